/*
 * Opens the local SQLite file uveg.db and defines its schema at version 3. onCreate builds every
 * table from scratch and then applies the same column additions that onUpgrade applies to older
 * files. A fresh install and an upgraded install therefore end with the same columns. Every table
 * has an autoincrement _id, and values, including amounts and dates, are mostly stored as TEXT.
 */
package com.torvirex.campus.uveg.uveg.Config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLite_DB extends SQLiteOpenHelper
{
    //Creamos el Nombre de la Base de Datos
    private static final String BD_Nombre="uveg.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version for
     * existing files. A matching case must then be added there, and the same change must be made
     * in onCreate.
     */
    private static final int BD_Version = 3;
    //*** VERSION 2: Campos Nuevos en Mis Datos
    //*** VERSION 3: Campo nuevo en Mensajes
//******************************************************************************************************************************************

// Constructor de la Clase, Inicializamos el nombre y la versión de la BD
    public SQLite_DB(Context context)
    {
        // The null cursor factory selects the default cursors. The file is only created or opened
        // when a readable or writable database is first requested from this helper.
        super(context, BD_Nombre, null, BD_Version);
    }
//******************************************************************************************************************************************
    // Metodo que creará la Base de Datos cada vez que la creemos por primera vez
    @Override
    public void onCreate(SQLiteDatabase db)
    {
//Creamos las tablas que guardaran los datos

        db.execSQL("CREATE TABLE MisDatos(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Matricula TEXT," +
                "Nombre TEXT," +
                "NombreCompleto TEXT," +
                "Genero TEXT," +
                "Domicilio TEXT, " +
                "Colonia TEXT, " +
                "Telefono TEXT, " +
                "Civil TEXT, " +
                "FechaActualizacion TEXT, " +
                "Imagen TEXT)");

        // Rows are tied to a user only by the IDUser text column. There is no foreign key or
        // unique constraint, so the same record can be inserted twice.
        db.execSQL("CREATE TABLE HistorialAcademico(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "IDUser TEXT," +
                "Periodo TEXT," +
                "ClaveMateria TEXT," +
                "NombreMateria TEXT, " +
                "Grupo TEXT, " +
                "Asesor TEXT," +
                "CalificacionFinal TEXT," +
                "CalificacionRecuperacion TEXT, " +
                "Boleta TEXT)");

        // OrdenAparicion is an integer column, so ORDER BY on it sorts numerically. The grade
        // columns are TEXT and would sort as text.
        db.execSQL("CREATE TABLE Kardex(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "IDUser TEXT," +
                "OrdenAparicion INT," +
                "Periodo TEXT," +
                "ClaveMateria TEXT," +
                "NombreMateria TEXT, " +
                "Grupo TEXT, " +
                "Asesor TEXT, " +
                "CalificacionFinal TEXT, " +
                "CalificacionRecuperacion TEXT, " +
                "Nota TEXT, " +
                "MateriaPendiente TEXT)");

        // Amounts are stored as TEXT, so SQLite compares them as text: "100" sorts before "20".
        // Any arithmetic or numeric ordering needs an explicit conversion.
        db.execSQL("CREATE TABLE Saldos(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "IDUser TEXT," +
                "Cargos TEXT," +
                "Abonos TEXT," +
                "Saldo TEXT, " +
                "SaldoNumero TEXT)");

        db.execSQL("CREATE TABLE Cargos(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "IDUser TEXT, " +
                "Periodo TEXT, " +
                "Fecha TEXT, " +
                "Concepto TEXT, " +
                "Referencia TEXT, " +
                "Importe TEXT)");

        db.execSQL("CREATE TABLE Abonos(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "IDUser TEXT, " +
                "Periodo TEXT, " +
                "Fecha TEXT, " +
                "Banco TEXT, " +
                "Concepto TEXT, " +
                "Referencia TEXT, " +
                "Importe TEXT)");

        db.execSQL("CREATE TABLE Bancos(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "IDUser TEXT, " +
                "NombreBanco TEXT, " +
                "DatosDeposito TEXT, " +
                "ReferenciaBanco TEXT, " +
                "Enlace TEXT)");

        db.execSQL("CREATE TABLE CalendarioEscolar(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "IDUser TEXT, " +
                "AlumnoInscrito INT," +
                "PeriodoActivo TEXT," +
                "FechaDescripcion TEXT," +
                "Fecha TEXT, " +
                "FechaImagen TEXT, " +
                "ImagenCalendario TEXT)");

        db.execSQL("CREATE TABLE Expediente(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "IDUser TEXT, " +
                "Documento TEXT, " +
                "DocumentoEstatus TEXT, " +
                "DocumentoEstatusNum TEXT, " +
                "EnlaceDescarga TEXT, " +
                "ExpedienteID TEXT, " +
                "DocumentoColor TEXT, " +
                "ColorEstatusExpediente TEXT, " +
                "EstatusExpediente TEXT, " +
                "Fecha TEXT, " +
                "ExpedienteExtension TEXT)");

        // Messages are keyed by Usuario rather than IDUser. The usuarioAmigo column is not created
        // here; updateTwo adds it.
        db.execSQL("CREATE TABLE Mensajes(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Usuario TEXT, " +
                "Titulo TEXT, " +
                "Mensaje TEXT, " +
                "Fecha TEXT, " +
                "Imagen TEXT, " +
                "Confirmacion TEXT, " +
                "idNotificacion TEXT, " +
                "tipoConfirmacion TEXT, " +
                "enlace TEXT)");
        db.execSQL("CREATE TABLE DatosEscolares(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "IDUser TEXT, " +
                "Trayectoria TEXT, " +
                "TrayectoriaDe TEXT, " +
                "TrayectoriaTotal TEXT," +
                "PromOficial TEXT," +
                "PromAcademico TEXT)");

        // onUpgrade never runs on a fresh create, so both column updates are applied here. This
        // brings new installs to the version 3 columns. They must run after the CREATE statements
        // because they alter MisDatos and Mensajes.
        updateOne(db);
        updateTwo(db);
    }
//******************************************************************************************************************************************
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The cases fall through on purpose, with no break. From version 1, updateOne and then
        // updateTwo run; from version 2, only updateTwo runs. Any other stored version changes
        // nothing.
        switch(oldVersion)
        {
            // Reached only when oldVersion is 1, so this check always passes.
            case 1:
                    if(oldVersion < 2)
                        updateOne(db);
            // Entered directly for a version 2 file, or by fall-through from case 1.
            case 2:
                if(oldVersion < 3)
                    updateTwo(db);
        }
    }

    /**
     * ALTER TABLE ADD appends each column, and existing rows get NULL in it. SQLite rejects adding
     * a column that already exists, so this must run exactly once per database.
     */
    public void updateOne(SQLiteDatabase db)
    {
        db.execSQL("ALTER TABLE MisDatos add TelCasa TEXT");
        db.execSQL("ALTER TABLE MisDatos add CorreoPersonal TEXT");
        db.execSQL("ALTER TABLE MisDatos add CURP TEXT");
        db.execSQL("ALTER TABLE MisDatos add RFC TEXT");
    }

    /**
     * Adds usuarioAmigo to Mensajes. Like updateOne, it fails if the column is already present.
     */
    public void updateTwo(SQLiteDatabase db)
    {
        db.execSQL("ALTER TABLE Mensajes add usuarioAmigo TEXT");
    }

}
