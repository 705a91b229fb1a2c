package com.torvirex.campus.uveg.uveg.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A fresh install and an upgraded install of the local cache end with the same tables. */
@RunWith(RobolectricTestRunner.class)
public class SQLite_DBTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallHasEveryMigratedColumn() {
        SQLiteDatabase db = new SQLite_DB(context).getWritableDatabase();
        // A fresh install must already hold the columns that older installs only get by upgrading.
        assertEquals(3, db.getVersion());
        assertTrue(columns(db, "MisDatos").containsAll(Arrays.asList("Matricula", "Imagen", "TelCasa", "CorreoPersonal", "CURP", "RFC")));
        assertTrue(columns(db, "Mensajes").contains("usuarioAmigo"));
    }

    @Test
    public void upgradeFromVersionOneOrTwoMatchesFreshInstall() {
        SQLiteDatabase fresh = new SQLite_DB(context).getWritableDatabase();
        List<String> misDatos = columns(fresh, "MisDatos");
        List<String> mensajes = columns(fresh, "Mensajes");
        // The fresh handle is closed before the loop deletes the file, so each pass starts from a
        // database that only the hand-built old schema has touched.
        fresh.close();
        // Each old version starts from a deleted file, so SQLite_DB finds an existing database at
        // that version instead of the one left by the previous pass.
        for (int version = 1; version <= 2; version++) {
            context.deleteDatabase("uveg.db");
            SQLiteDatabase old = context.openOrCreateDatabase("uveg.db", Context.MODE_PRIVATE, null);
            // Version 2's MisDatos already has TelCasa, CorreoPersonal, CURP and RFC, while
            // version 1's ends at Imagen; Mensajes lacks usuarioAmigo in both.
            old.execSQL("CREATE TABLE MisDatos(_id INTEGER PRIMARY KEY AUTOINCREMENT, Matricula TEXT, Nombre TEXT,"
                    + " NombreCompleto TEXT, Genero TEXT, Domicilio TEXT, Colonia TEXT, Telefono TEXT, Civil TEXT,"
                    + " FechaActualizacion TEXT, Imagen TEXT"
                    + (version == 2 ? ", TelCasa TEXT, CorreoPersonal TEXT, CURP TEXT, RFC TEXT)" : ")"));
            old.execSQL("CREATE TABLE Mensajes(_id INTEGER PRIMARY KEY AUTOINCREMENT, Usuario TEXT, Titulo TEXT,"
                    + " Mensaje TEXT, Fecha TEXT, Imagen TEXT, Confirmacion TEXT, idNotificacion TEXT,"
                    + " tipoConfirmacion TEXT, enlace TEXT)");
            // A row written before the upgrade must still be readable afterwards, so the upgrade
            // has to keep existing data.
            old.execSQL("INSERT INTO MisDatos(Matricula) VALUES('A123')");
            old.setVersion(version);
            old.close();

            SQLiteDatabase db = new SQLite_DB(context).getWritableDatabase();
            // Comparing whole lists, not containsAll, also checks column order and that no extra
            // columns appear.
            assertEquals(misDatos, columns(db, "MisDatos"));
            assertEquals(mensajes, columns(db, "Mensajes"));
            try (Cursor c = db.rawQuery("SELECT Matricula FROM MisDatos", null)) {
                assertTrue(c.moveToFirst());
                assertEquals("A123", c.getString(0));
            }
            db.close();
        }
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        // table_info returns one row per column, and the name column holds the column's name.
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndexOrThrow("name")));
            }
        }
        return names;
    }
}
