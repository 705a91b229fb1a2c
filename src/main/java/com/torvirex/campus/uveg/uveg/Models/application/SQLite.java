/*
 * Static helpers that keep a per-user local copy of profile, academic, financial, calendar,
 * document and notification data in SQLite tables reached through an SQLite_DB helper. Each method
 * builds a new SQLite_DB from the caller's Context, opens a readable or writable database, stores
 * the handle in the shared static DB field, runs its SQL and closes the handle at the end of a
 * successful run. Most rows are keyed by the value from Preferences.LoadSharedPreferencesUser:
 * insert methods write it as IDUser, and read methods filter on it (as Matricula in MisDatos). The
 * delete methods empty whole tables, and the messages table is keyed by a usuario argument
 * instead. Write methods report failures only through Log.d or printStackTrace, while read methods
 * return an empty string or the list built before the failure.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvirex.campus.uveg.uveg.Config.SQLite_DB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All methods are static and take a Context on each call, so the class is used without creating an
 * instance.
 */
public class SQLite {

    Context context;
    /**
     * Overwritten by every method before use, so after any call it holds whichever handle the most
     * recent call opened; no method reuses a handle left here by an earlier call.
     */
    public static SQLiteDatabase DB;

    /**
     * Returns the Nombre of the first MisDatos row whose Matricula matches, or "" when no row
     * matches. String.valueOf turns a null matricula into the text "null", which is then searched
     * for as a Matricula. On any exception Messages.ShowNoSaveSQLite is shown and "" is returned,
     * so the result alone does not tell a failure apart from a missing row.
     */
    public static String selectNombre(Context c, String matricula) {
        try{
            String nombre = "";
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getReadableDatabase();
            // The Matricula is bound as a "?" argument rather than concatenated into the SQL, so
            // its content is never parsed as SQL.
            Cursor curR = DB.rawQuery("SELECT Nombre FROM MisDatos WHERE Matricula=?", new String[]{String.valueOf(matricula)});
            // A false result from moveToFirst means zero rows, and nombre keeps its initial "".
            if (curR.moveToFirst())//SI ES VERDADERO ENCONTRO ALGUN RESULTADO
            {
                nombre = curR.getString(0); //GUARDAMOS EN NOMBRE EL PRIMER ELEMENTO DE LA BD
                curR.close();
                DB.close();
            }
            return nombre;
        }catch (Exception e){
            Messages.ShowNoSaveSQLite(c);
            return "";
        }

    }

    /**
     * Same lookup as selectNombre but returns the Genero column. It returns "" both when no row
     * matches and after an exception, which also shows Messages.ShowNoSaveSQLite.
     */
    public static String selectGenero(Context c, String matricula) {
        try {
            String genero = "";
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getReadableDatabase();
            Cursor curR = DB.rawQuery("SELECT Genero FROM MisDatos WHERE Matricula=?", new String[]{String.valueOf(matricula)});
            if (curR.moveToFirst())//SI ES VERDADERO ENCONTRO ALGUN RESULTADO
            {
                genero = curR.getString(0); //GUARDAMOS EN GENERO EL PRIMER ELEMENTO DE LA BD
                curR.close();
                DB.close();
            }
            return genero;
        }catch (Exception e){
            Messages.ShowNoSaveSQLite(c);
            return "";
        }

    }

    /**
     * Unlike the other two selects, the Matricula comes from Preferences.LoadSharedPreferencesUser
     * rather than a parameter. The value read is the one set by datetime('now','localtime') in
     * insertMisDatos, insertMisDatosAsesor and the updateMisDatos methods, so it is text shaped
     * like "YYYY-MM-DD HH:MM:SS".
     */
    public static String selectFechaActualizacion(Context c) {
        try {
            String fecha = "";
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getReadableDatabase();
            Cursor curR = DB.rawQuery("SELECT FechaActualizacion FROM MisDatos WHERE Matricula=?", new String[]{String.valueOf(Preferences.LoadSharedPreferencesUser(c))});
            if (curR.moveToFirst())//SI ES VERDADERO ENCONTRO ALGUN RESULTADO
            {
                fecha = curR.getString(0); //GUARDAMOS EN FECHA EL PRIMER ELEMENTO DE LA BD
                curR.close();
                DB.close();
            }
            return fecha;
        }catch (Exception e){
            Messages.ShowNoSaveSQLite(c);
            return "";
        }
    }

    /**
     * Inserts one HistorialAcademico row per element of history, each element being a JSON object
     * whose keys match the column names, with IDUser set to the current user. JSONObject.getString
     * throws for a missing key; the statements are not wrapped in a transaction, so rows inserted
     * for earlier elements stay, the loop stops, DB.close is skipped and the error is only logged.
     * An empty array inserts nothing. Rows are only ever added here, and deleteHistorialAcademico
     * is what removes them.
     */
    public static void insertHistorialAcademico(Context c, JSONArray history){
        try {
            //ACCEDEMOS A LA BASE DE DATOS, GUARDARÁN LOS DATOS EN LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            for (int i = 0; i < history.length(); i++) {
                JSONObject dataMateria = history.getJSONObject(i);
                // The column list, the nine placeholders and the argument array are in the same
                // order. Adding a column needs a matching "?" and argument at the same position,
                // or values shift into the wrong columns.
                DB.execSQL("INSERT INTO HistorialAcademico(" +
                        "IDUser" + "," +
                        "Periodo" + "," +
                        "ClaveMateria" + "," +
                        "NombreMateria" + "," +
                        "Grupo" + "," +
                        "Asesor" + "," +
                        "CalificacionFinal" + "," +
                        "CalificacionRecuperacion" + "," +
                        "Boleta"+"" +
                        ")" +
                        "VALUES(?,?,?,?,?,?,?,?,?)",
                        new Object[]{
                                Preferences.LoadSharedPreferencesUser(c),
                                dataMateria.getString("Periodo"),
                                dataMateria.getString("ClaveMateria"),
                                dataMateria.getString("NombreMateria"),
                                dataMateria.getString("Grupo"),
                                dataMateria.getString("Asesor"),
                                dataMateria.getString("CalificacionFinal"),
                                dataMateria.getString("CalificacionRecuperacion"),
                                dataMateria.getString("Boleta")});
            }
            // Reached only when every element was inserted without an exception.
            DB.close();
        } catch (Exception error) {
            Log.d("error al borrar datos", error.getMessage());
        }
    }

    /**
     * Overwrites four contact fields on the MisDatos row whose Matricula equals the current user
     * and stamps FechaActualizacion with local time, which selectFechaActualizacion reads back.
     * Celular is stored in Telefono and EstadoCivil in Civil. If no row matches, the UPDATE
     * changes nothing and raises no error, so it only has an effect after insertMisDatos or
     * insertMisDatosAsesor has created the row.
     */
    public static void updateMisDatos(Context c, String Domicilio, String Colonia, String Celular, String EstadoCivil){
        try {
            //ACCEDEMOS A LA BASE DE DATOS, GUARDARÁN LOS DATOS EN LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            // The FechaActualizacion value is computed by SQLite itself, so only five placeholders
            // are bound: four contact fields, then the Matricula for the WHERE clause last.
            DB.execSQL("UPDATE MisDatos set " +
                    "Domicilio=?," +
                    "Colonia=?," +
                    "Telefono=?," +
                    "Civil=?"+", "+
                    "FechaActualizacion=datetime('now','localtime')"+" "+
                    "WHERE Matricula=?",
                    new Object[]{Domicilio, Colonia, Celular, EstadoCivil, Preferences.LoadSharedPreferencesUser(c)});
            DB.close();
        } catch (Exception error) {
            Log.d("error al act datos", error.getMessage());
        }
    }

    /**
     * Same as updateMisDatos, plus the TelCasa, CorreoPersonal, CURP and RFC columns that
     * insertMisDatosAsesor fills. The telefono parameter goes to TelCasa, while Celular goes to
     * Telefono. The nine arguments follow the placeholders: four contact fields, four extra
     * fields, then the Matricula for WHERE.
     */
    public static void updateMisDatosAsesor(Context c, String Domicilio, String Colonia, String Celular, String EstadoCivil, String telefono, String correo, String curp, String rfc){
        try {
            //ACCEDEMOS A LA BASE DE DATOS, GUARDARÁN LOS DATOS EN LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            DB.execSQL("UPDATE MisDatos set " +
                    "Domicilio=?," +
                    "Colonia=?," +
                    "Telefono=?," +
                    "Civil=?"+", "+
                    "FechaActualizacion=datetime('now','localtime')"+","+
                    "TelCasa=?,"+"CorreoPersonal=?,CURP=?,RFC=?"+" "+
                    "WHERE Matricula=?",
                    new Object[]{Domicilio, Colonia, Celular, EstadoCivil, telefono, correo, curp, rfc,
                            Preferences.LoadSharedPreferencesUser(c)});
            DB.close();
        } catch (Exception error) {
            Log.d("error al act datos", error.getMessage());
        }
    }

    /**
     * Sets DocumentoEstatus and DocumentoEstatusNum on every Expediente row with the given
     * ExpedienteID, whatever its IDUser. The ints are bound as strings, so estatus 2 and expID 15
     * bind "2" and "15", and returnExpedienteList reads them back with getInt as 2 and 15.
     */
    public static void updateExpediente(Context c, String mensaje, int estatus, int expID){
        try {
            //ACCEDEMOS A LA BASE DE DATOS, GUARDARÁN LOS DATOS EN LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            DB.execSQL("UPDATE Expediente set " +
                    "DocumentoEstatus=?," +
                    "DocumentoEstatusNum=?"+" "+
                    "WHERE ExpedienteID=?",
                    new Object[]{mensaje, String.valueOf(estatus), String.valueOf(expID)});
            DB.close();
        } catch (Exception error) {
            Log.d("error al act datos", error.getMessage());
        }
    }

    /**
     * Inserts one CalendarioEscolar row per element of row. aluminscr, a and enlacecalend are
     * repeated into AlumnoInscrito, PeriodoActivo and ImagenCalendario on every row, while the
     * three date fields come from each JSON object. For example, three events with aluminscr 1
     * give three rows, all with AlumnoInscrito 1 and the same ImagenCalendario. With an empty
     * array nothing is stored; insertCalendarioEscolar2 stores those three values without events.
     */
    public static void insertCalendarioEscolar(Context c,int aluminscr, String a,JSONArray row, String enlacecalend ){
        try {
            //ACCEDEMOS A LA BASE DE DATOS, GUARDARÁN LOS DATOS EN LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            for (int i = 0; i < row.length(); i++) {
                JSONObject calendario = row.getJSONObject(i);
                DB.execSQL("INSERT INTO CalendarioEscolar(" +
                        "IDUser" + "," +
                        "AlumnoInscrito" + "," +
                        "PeriodoActivo" + "," +
                        "FechaDescripcion" + "," +
                        "Fecha" + "," +
                        "FechaImagen" + "," +
                        "ImagenCalendario" + "" +
                        ")" +
                        "VALUES(?,?,?,?,?,?,?)",
                        new Object[]{
                                Preferences.LoadSharedPreferencesUser(c),
                                aluminscr,
                                a,
                                calendario.getString("FechaDescripcion"),
                                calendario.getString("Fecha"),
                                calendario.getString("FechaImagen"),
                                enlacecalend});
            }
            DB.close();
        } catch (Exception error) {
            Log.d("error al insertar", error.getMessage());
        }
    }

    /**
     * AlumnoInscrito is fixed to 1 and PeriodoActivo and ImagenCalendario to '' inside the SQL
     * text. Only IDUser and the three JSON date fields are bound, so the four placeholders match
     * the four arguments.
     */
    public static void insertCalendarioEscolarSabes(Context c, JSONArray events){
        try {
            //ACCEDEMOS A LA BASE DE DATOS, GUARDARÁN LOS DATOS EN LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            for (int i = 0; i < events.length(); i++) {
                JSONObject calendario = events.getJSONObject(i);
                DB.execSQL("INSERT INTO CalendarioEscolar(" +
                        "IDUser" + "," +
                        "AlumnoInscrito" + "," +
                        "PeriodoActivo" + "," +
                        "FechaDescripcion" + "," +
                        "Fecha" + "," +
                        "FechaImagen" + "," +
                        "ImagenCalendario" + "" +
                        ")" +
                        "VALUES(?,1,'',?,?,?,'')",
                        new Object[]{
                                Preferences.LoadSharedPreferencesUser(c),
                                calendario.getString("FechaDescripcion"),
                                calendario.getString("Fecha"),
                                calendario.getString("FechaImagen")});
            }
            DB.close();
        } catch (Exception error) {
            Log.d("error al insertar", error.getMessage());
        }
    }

    /**
     * Single-row form of insertCalendarioEscolarSabes: des, fec and img go straight into
     * FechaDescripcion, Fecha and FechaImagen, with the same fixed 1 and '' values.
     */
    public static void insertCalendarioEscolarSabes2(Context c,String des,String fec, String img) {
        try {
            //ACCEDEMOS A LA BASE DE DATOS, GUARDARÁN LOS DATOS EN LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            DB.execSQL("INSERT INTO CalendarioEscolar(" +
                    "IDUser" + "," +
                    "AlumnoInscrito" + "," +
                    "PeriodoActivo" + "," +
                    "FechaDescripcion" + "," +
                    "Fecha" + "," +
                    "FechaImagen" + "," +
                    "ImagenCalendario" + "" +
                    ")" +
                    "VALUES(?,1,'',?,?,?,'')",
                    new Object[]{Preferences.LoadSharedPreferencesUser(c), des, fec, img});
            DB.close();
        } catch (Exception error) {
            Log.d("error al insertar", error.getMessage());
        }
    }

    /**
     * Inserts a single row that sets only IDUser, AlumnoInscrito, PeriodoActivo and
     * ImagenCalendario. The date columns are left out of the column list, so SQLite gives them
     * their declared default, or NULL when none is declared. returnCalendarioList returns this row
     * next to the event rows.
     */
    public static void insertCalendarioEscolar2(Context c,int aluminscr, String a, String enlacecalend ){
        try {
            //ACCEDEMOS A LA BASE DE DATOS, GUARDARÁN LOS DATOS EN LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            DB.execSQL("INSERT INTO CalendarioEscolar(" +
                    "IDUser" + "," +
                    "AlumnoInscrito" + "," +
                    "PeriodoActivo" + "," +
                    "ImagenCalendario" + "" +
                    ")" +
                    "VALUES(?,?,?,?)",
                    new Object[]{Preferences.LoadSharedPreferencesUser(c), aluminscr, a, enlacecalend});
            DB.close();
        } catch (Exception error) {
            Log.d("error al insertar2", error.getMessage());
        }
    }


    /**
     * Adds one Saldos row for the current user with all four totals bound as given strings.
     * SaldoNumero is later read with getInt in returnSaldosList, so it needs to hold something
     * SQLite can convert to an integer.
     */
    public static void insertSaldos(Context c, String Cargos, String Abonos, String Saldo, String SaldoNumero){
        try {
            //ACCEDEMOS A LA BASE DE DATOS, GUARDARÁN LOS DATOS EN LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
                // This is a single statement with no loop, so each call adds exactly one row, and
                // a second call before deleteSaldos leaves two rows for the user.
                DB.execSQL("INSERT INTO Saldos(" +
                        "IDUser" + "," +
                        "Cargos" + "," +
                        "Abonos" + "," +
                        "Saldo" + "," +
                        "SaldoNumero" + "" +
                        ")" +
                        "VALUES(?,?,?,?,?)",
                        new Object[]{Preferences.LoadSharedPreferencesUser(c), Cargos, Abonos, Saldo, SaldoNumero});
            DB.close();
        } catch (Exception error) {
            Log.d("error al borrar datos", error.getMessage());
        }
    }

    /**
     * Inserts one Cargos row per JSON object, using the Periodo, Fecha, Concepto, Referencia and
     * Importe keys. returnCargosList reads rows by descending _id, so if _id grows with each
     * insert, an array [A, B, C] is read back as C, B, A.
     */
    public static void insertCargos(Context c, JSONArray row){
        try {
            //ACCEDEMOS A LA BASE DE DATOS, GUARDARÁN LOS DATOS EN LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            for (int i = 0; i < row.length(); i++) {
                JSONObject dataMateria = row.getJSONObject(i);
                DB.execSQL("INSERT INTO Cargos(" +
                        "IDUser" + "," +
                        "Periodo" + "," +
                        "Fecha" + "," +
                        "Concepto" + "," +
                        "Referencia" + "," +
                        "Importe" + "" +
                        ")" +
                        "VALUES(?,?,?,?,?,?)",
                        new Object[]{
                                Preferences.LoadSharedPreferencesUser(c),
                                dataMateria.getString("Periodo"),
                                dataMateria.getString("Fecha"),
                                dataMateria.getString("Concepto"),
                                dataMateria.getString("Referencia"),
                                dataMateria.getString("Importe")});
            }
            DB.close();
        } catch (Exception error) {
            Log.d("error al borrar datos", error.getMessage());
        }
    }

    /**
     * Same pattern as insertCargos, with an extra Banco field taken from each JSON object and
     * seven placeholders.
     */
    public static void insertAbonos(Context c, JSONArray row){
        try {
            //ACCEDEMOS A LA BASE DE DATOS, GUARDARÁN LOS DATOS EN LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            for (int i = 0; i < row.length(); i++) {
                JSONObject dataMateria = row.getJSONObject(i);
                DB.execSQL("INSERT INTO Abonos(" +
                        "IDUser" + "," +
                        "Periodo" + "," +
                        "Fecha" + "," +
                        "Banco" + "," +
                        "Concepto" + "," +
                        "Referencia" + "," +
                        "Importe" + "" +
                        ")" +
                        "VALUES(?,?,?,?,?,?,?)",
                        new Object[]{
                                Preferences.LoadSharedPreferencesUser(c),
                                dataMateria.getString("Periodo"),
                                dataMateria.getString("Fecha"),
                                dataMateria.getString("Banco"),
                                dataMateria.getString("Concepto"),
                                dataMateria.getString("Referencia"),
                                dataMateria.getString("Importe")});
            }
            DB.close();
        } catch (Exception error) {
            Log.d("error al borrar datos", error.getMessage());
        }
    }

    /**
     * Inserts one Bancos row per JSON object. The single enlace argument is stored in the Enlace
     * column of every row inserted by the call.
     */
    public static void insertBancos(Context c, JSONArray row, String enlace){
        try {
            //ACCEDEMOS A LA BASE DE DATOS, GUARDARÁN LOS DATOS EN LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            for (int i = 0; i < row.length(); i++) {
                JSONObject dataMateria = row.getJSONObject(i);
                DB.execSQL("INSERT INTO Bancos(" +
                        "IDUser" + "," +
                        "NombreBanco" + "," +
                        "DatosDeposito" + "," +
                        "ReferenciaBanco" + "," +
                        "Enlace" + "" +
                        ")" +
                        "VALUES(?,?,?,?,?)",
                        new Object[]{
                                Preferences.LoadSharedPreferencesUser(c),
                                dataMateria.getString("NombreBanco"),
                                dataMateria.getString("DatosDeposito"),
                                dataMateria.getString("ReferenciaBanco"),
                                enlace});
            }
            DB.close();
        } catch (Exception error) {
            Log.d("error al borrar datos", error.getMessage());
        }
    }

    /**
     * Inserts one Kardex row per element. The JSON keys are lowerCamelCase and some differ from
     * the column names: "materia" goes to NombreMateria and "profesor" to Asesor. nota is shared
     * by every row. Android's org.json getString turns a JSON null into the text "null", which
     * returnKardexList maps back to "" for CalificacionRecuperacion.
     */
    public static void insertKardex(Context c, JSONArray row, String nota){
        try {
            //ACCEDEMOS A LA BASE DE DATOS, GUARDARÁN LOS DATOS EN LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            for (int i = 0; i < row.length(); i++) {
                JSONObject dataMateria = row.getJSONObject(i);
                // The eleven placeholders line up with the eleven-entry argument array; nota sits
                // tenth, between the calificacion fields and materiaPendiente.
                DB.execSQL("INSERT INTO Kardex(" +
                        "IDUser" + "," +
                        "OrdenAparicion" + "," +
                        "Periodo" + "," +
                        "ClaveMateria" + "," +
                        "NombreMateria" + "," +
                        "Grupo" + "," +
                        "Asesor" + "," +
                        "CalificacionFinal" + "," +
                        "CalificacionRecuperacion" + "," +
                        "Nota" + "," +
                        "MateriaPendiente" + "" +
                        ")" +
                        "VALUES(?,?,?,?,?,?,?,?,?,?,? )",
                        new Object[]{
                                Preferences.LoadSharedPreferencesUser(c),
                                dataMateria.getString("ordenAparicion"),
                                dataMateria.getString("periodo"),
                                dataMateria.getString("claveMateria"),
                                dataMateria.getString("materia"),
                                dataMateria.getString("grupo"),
                                dataMateria.getString("profesor"),
                                dataMateria.getString("calificacionFinal"),
                                dataMateria.getString("calificacionRecuperacion"),
                                nota,
                                dataMateria.getString("materiaPendiente")});
            }
            DB.close();
        } catch (Exception error) {
            Log.d("error al borrar datos", error.getMessage());
        }
    }

    /**
     * Creates the MisDatos row. Matricula comes from the JSON "Usuario" key, not from Preferences.
     * NombreCompleto joins three keys with single spaces, so Nombre "A", PrimerApellido "B" and
     * SegundoApellido "C" give "A B C". TelefonoCelular is stored in Telefono and EstadoCivil in
     * Civil. FechaActualizacion is filled by SQLite with local time at insert.
     */
    public static void insertMisDatos(Context c, JSONObject row){
        try {
            //ACCEDEMOS A LA BASE DE DATOS, GUARDARÁN LOS DATOS EN LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            // The datetime call sits between the eighth and ninth placeholders, so the ninth bound
            // value, Imagen, lands in the Imagen column after FechaActualizacion.
            DB.execSQL("INSERT INTO MisDatos(" +
                    "Matricula" + "," +
                    "Nombre" + "," +
                    "NombreCompleto" + "," +
                    "Genero" + "," +
                    "Domicilio" + "," +
                    "Colonia" + "," +
                    "Telefono" + "," +
                    "Civil" + "," +
                    "FechaActualizacion" + "," +
                    "Imagen" + "" +
                    ")" +
                    "VALUES(?,?,?,?,?,?,?,?," +
                    "datetime('now','localtime')" + ", " +
                    "?)",
                    new Object[]{
                            row.getString("Usuario"),
                            row.getString("Nombre"),
                            row.getString("Nombre") + " " + row.getString("PrimerApellido") + " " + row.getString("SegundoApellido"),
                            row.getString("Genero"),
                            row.getString("Domicilio"),
                            row.getString("Colonia"),
                            row.getString("TelefonoCelular"),
                            row.getString("EstadoCivil"),
                            row.getString("Imagen")});
            DB.close();
        } catch (Exception error) {
            Log.d("error al insertar datos", error.getMessage());
        }
    }

    /**
     * Like insertMisDatos, but also fills TelCasa, CorreoPersonal, CURP and RFC, which
     * returnMisDatosAsesor and updateMisDatosAsesor use. The JSON "Telefono" key goes to TelCasa,
     * while "TelefonoCelular" goes to the Telefono column.
     */
    public static void insertMisDatosAsesor(Context c, JSONObject row){
        try {
            //ACCEDEMOS A LA BASE DE DATOS, GUARDARÁN LOS DATOS EN LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            // Thirteen values are bound around the datetime expression: eight before it and five
            // after it (Imagen, TelCasa, CorreoPersonal, CURP, RFC).
            DB.execSQL("INSERT INTO MisDatos(" +
                    "Matricula" + "," +
                    "Nombre" + "," +
                    "NombreCompleto" + "," +
                    "Genero" + "," +
                    "Domicilio" + "," +
                    "Colonia" + "," +
                    "Telefono" + "," +
                    "Civil" + "," +
                    "FechaActualizacion" + "," +
                    "Imagen" + "," +
                    "TelCasa" + "," +
                    "CorreoPersonal" + "," +
                    "CURP" + "," +
                    "RFC" +
                    ")" +
                    "VALUES(?,?,?,?,?,?,?,?," +
                    "datetime('now','localtime')" + "," +
                    "?,?,?,?,?)",
                    new Object[]{
                            row.getString("Usuario"),
                            row.getString("Nombre"),
                            row.getString("Nombre") + " " + row.getString("PrimerApellido") + " " + row.getString("SegundoApellido"),
                            row.getString("Genero"),
                            row.getString("Domicilio"),
                            row.getString("Colonia"),
                            row.getString("TelefonoCelular"),
                            row.getString("EstadoCivil"),
                            row.getString("Imagen"),
                            row.getString("Telefono"),
                            row.getString("CorreoPersonal"),
                            row.getString("CURP"),
                            row.getString("RFC")});
            DB.close();
        } catch (Exception error) {
            Log.d("error al insertar datos", error.getMessage());
        }
    }

    /**
     * Adds one DatosEscolares row for the current user from five strings, which
     * returnDatosEscolares reads back in the same column order.
     */
    public static void insertDatosEscolares(Context c, String trayectoria, String trayectoriaDe, String trayectoriaTotal, String promOficial, String promAcademico){
        try {
            //ACCEDEMOS A LA BASE DE DATOS, GUARDARÁN LOS DATOS EN LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            DB.execSQL("INSERT INTO DatosEscolares(" +
                    "IDUser" + "," +
                    "Trayectoria" + "," +
                    "TrayectoriaDe" + "," +
                    "TrayectoriaTotal" + "," +
                    "PromOficial" + "," +
                    "PromAcademico" + "" +
                    ")" +
                    "VALUES(?,?,?,?,?,?)",
                    new Object[]{Preferences.LoadSharedPreferencesUser(c), trayectoria, trayectoriaDe, trayectoriaTotal, promOficial, promAcademico});
            DB.close();
        } catch (Exception error) {
            Log.d("error al insertar datos", error.getMessage());
        }
    }

    /**
     * Inserts one Expediente row per document in row. color, estatus and fecha are repeated into
     * ColorEstatusExpediente, EstatusExpediente and Fecha on every row. The per-document fields
     * come from JSON, including the ExpedienteID that updateExpediente later matches on.
     */
    public static void insertExpediente(Context c, JSONArray row, String color, String estatus, String fecha){
        try {
            //ACCEDEMOS A LA BASE DE DATOS, GUARDARÁN LOS DATOS EN LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            for (int i = 0; i < row.length(); i++) {
                JSONObject dataMateria = row.getJSONObject(i);
                DB.execSQL("INSERT INTO Expediente(" +
                        "IDUser" + "," +
                        "Documento" + "," +
                        "DocumentoEstatus" + "," +
                        "DocumentoEstatusNum" + "," +
                        "EnlaceDescarga" + "," +
                        "ExpedienteID" + "," +
                        "DocumentoColor" + "," +
                        "ColorEstatusExpediente" + "," +
                        "EstatusExpediente" + "," +
                        "Fecha" + "," +
                        "ExpedienteExtension" + "" +
                        ")" +
                        "VALUES(?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{
                                Preferences.LoadSharedPreferencesUser(c),
                                dataMateria.getString("Documento"),
                                dataMateria.getString("DocumentoEstatus"),
                                dataMateria.getString("DocumentoEstatusNum"),
                                dataMateria.getString("EnlaceDescarga"),
                                dataMateria.getString("ExpedienteID"),
                                dataMateria.getString("DocumentoColor"),
                                color,
                                estatus,
                                fecha,
                                dataMateria.getString("ExpedienteExtension")});
            }
            DB.close();
        } catch (Exception error) {
            Log.d("error al insertar datos", error.getMessage());
        }
    }

    /**
     * Removes every HistorialAcademico row for all IDUser values, not only the current user's.
     * This also empties the history side of the join in returnHistorialList and the Boleta lookup
     * in returnKardexList.
     */
    public static void deleteHistorialAcademico(Context c){
        try {
            //ACCEDEMOS A LA BASE DE DATOS Y BORRAMOS LOS DATOS DE LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            DB.execSQL("DELETE FROM HistorialAcademico");
            DB.close();
        } catch (Exception error) {
            Log.d("error al borrar datos", error.getMessage());
        }
    }

    /**
     * Removes every Expediente row, whatever its IDUser.
     */
    public static void deleteExpediente(Context c){
        try {
            //ACCEDEMOS A LA BASE DE DATOS Y BORRAMOS LOS DATOS DE LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            DB.execSQL("DELETE FROM Expediente");
            DB.close();
        } catch (Exception error) {
            Log.d("error al borrar datos", error.getMessage());
        }
    }

    /**
     * Removes every DatosEscolares row, whatever its IDUser.
     */
    public static void deleteDatosEscolares(Context c){
        try {
            //ACCEDEMOS A LA BASE DE DATOS Y BORRAMOS LOS DATOS DE LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            DB.execSQL("DELETE FROM DatosEscolares");
            DB.close();
        } catch (Exception error) {
            Log.d("error al borrar datos", error.getMessage());
        }
    }

    /**
     * Removes every CalendarioEscolar row, including the event-less rows added by
     * insertCalendarioEscolar2.
     */
    public static void deleteCalendarioEscolar(Context c){
        try {
            //ACCEDEMOS A LA BASE DE DATOS Y BORRAMOS LOS DATOS DE LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            DB.execSQL("DELETE FROM CalendarioEscolar");
            DB.close();
        } catch (Exception error) {
            Log.d("error al borrar datos", error.getMessage());
        }
    }

    /**
     * Removes every Saldos row, whatever its IDUser.
     */
    public static void deleteSaldos(Context c){
        try {
            //ACCEDEMOS A LA BASE DE DATOS Y BORRAMOS LOS DATOS DE LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            DB.execSQL("DELETE FROM Saldos");
            DB.close();
        } catch (Exception error) {
            Log.d("error al borrar datos", error.getMessage());
        }
    }

    /**
     * Removes every Cargos row, whatever its IDUser.
     */
    public static void deleteCargos(Context c){
        try {
            //ACCEDEMOS A LA BASE DE DATOS Y BORRAMOS LOS DATOS DE LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            DB.execSQL("DELETE FROM Cargos");
            DB.close();
        } catch (Exception error) {
            Log.d("error al borrar datos", error.getMessage());
        }
    }

    /**
     * Removes every Abonos row, whatever its IDUser.
     */
    public static void deleteAbonos(Context c){
        try {
            //ACCEDEMOS A LA BASE DE DATOS Y BORRAMOS LOS DATOS DE LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            DB.execSQL("DELETE FROM Abonos");
            DB.close();
        } catch (Exception error) {
            Log.d("error al borrar datos", error.getMessage());
        }
    }

    /**
     * Removes every Bancos row, whatever its IDUser.
     */
    public static void deleteBancos(Context c){
        try {
            //ACCEDEMOS A LA BASE DE DATOS Y BORRAMOS LOS DATOS DE LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            DB.execSQL("DELETE FROM Bancos");
            DB.close();
        } catch (Exception error) {
            Log.d("error al borrar datos", error.getMessage());
        }
    }

    /**
     * Removes every Kardex row. returnHistorialList joins on Kardex, so after this it returns no
     * history even while HistorialAcademico still has rows.
     */
    public static void deleteKardex(Context c){
        try {
            //ACCEDEMOS A LA BASE DE DATOS Y BORRAMOS LOS DATOS DE LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            DB.execSQL("DELETE FROM Kardex");
            DB.close();
        } catch (Exception error) {
            Log.d("error al borrar datos", error.getMessage());
        }
    }

    /**
     * Returns every Saldos row for the current user, in no declared order because there is no
     * ORDER BY. It returns an empty list when there are no rows, and the rows built so far if an
     * exception interrupts the loop.
     */
    public static List<Saldos> returnSaldosList(Context c) {
        List<Saldos> list = new ArrayList<>();
        try{

            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getReadableDatabase();
            Cursor cursor = DB.rawQuery("SELECT Cargos,Abonos,Saldo,SaldoNumero FROM Saldos" +
                    " WHERE IDUser=?", new String[]{String.valueOf(Preferences.LoadSharedPreferencesUser(c))});
            if (cursor.moveToFirst()) {
                //RECORREMOS EL CURSOR HASTA QUE NO HAYA MAS REGISTROS
                do {
                    Saldos sal = new Saldos();
                    sal.cargos = cursor.getString(0);
                    sal.abonos = cursor.getString(1);
                    sal.saldo = cursor.getString(2);
                    // getInt converts the stored SaldoNumero with SQLite's integer conversion, so
                    // "250" becomes 250 and a NULL becomes 0.
                    sal.saldonumero =cursor.getInt(3);
                    list.add(sal);
                } while(cursor.moveToNext());
            }
            cursor.close();
            DB.close();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("SQL", "error al recuperar datos");
        }
        return list;
    }

    /**
     * Returns the current user's DatosEscolares rows, mapping the five columns in SELECT order
     * onto a DatosEscolares object. The list is empty when nothing is stored or the query fails.
     */
    public static List<DatosEscolares> returnDatosEscolares(Context c) {
        List<DatosEscolares> list = new ArrayList<>();
        try{

            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getReadableDatabase();
            Cursor cursor = DB.rawQuery("SELECT Trayectoria,TrayectoriaDe,TrayectoriaTotal,PromOficial,PromAcademico FROM DatosEscolares" +
                    " WHERE IDUser=?", new String[]{String.valueOf(Preferences.LoadSharedPreferencesUser(c))});
            if (cursor.moveToFirst()) {
                //RECORREMOS EL CURSOR HASTA QUE NO HAYA MAS REGISTROS
                do {
                    DatosEscolares ts = new DatosEscolares();
                    ts.trayectoria = cursor.getString(0);
                    ts.trayectoriaDe = cursor.getString(1);
                    ts.trayetoriaTotal = cursor.getString(2);
                    ts.promOficial = cursor.getString(3);
                    ts.promAcademico = cursor.getString(4);
                    list.add(ts);
                } while(cursor.moveToNext());
            }
            cursor.close();
            DB.close();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("SQL", "error al recuperar datos");
        }
        return list;
    }

    /**
     * Returns all CalendarioEscolar rows for the current user, both event rows and rows from
     * insertCalendarioEscolar2. Columns missing from a row come back as null from getString.
     */
    public static List<Calendario> returnCalendarioList(Context c) {
        List<Calendario> list = new ArrayList<>();
        try {
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getReadableDatabase();
            Cursor cursor = DB.rawQuery("SELECT AlumnoInscrito,PeriodoActivo,FechaDescripcion" +
                    ",Fecha,FechaImagen,ImagenCalendario FROM CalendarioEscolar" +
                    " WHERE IDUser=?", new String[]{String.valueOf(Preferences.LoadSharedPreferencesUser(c))});
            if (cursor.moveToFirst()) {
                //RECORREMOS EL CURSOR HASTA QUE NO HAYA MAS REGISTROS
                do {
                    Calendario calendario = new Calendario();
                    // AlumnoInscrito is read as an int into alumnoActivo, so the literal 1 written
                    // by the Sabes inserts reads as 1 and a NULL reads as 0.
                    calendario.alumnoActivo = cursor.getInt(0);
                    calendario.periodoActivo = cursor.getString(1);
                    calendario.fechaDescripcion = cursor.getString(2);
                    calendario.fecha = cursor.getString(3);
                    calendario.fechaImagen = cursor.getString(4);
                    calendario.imagenCalendario = cursor.getString(5);
                    list.add(calendario);
                } while (cursor.moveToNext());
            }
            cursor.close();
            DB.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("SQL", "error al recuperar datos");
        }
        return list;
    }

    /**
     * Returns the current user's Expediente rows with ten columns mapped by index. Indexes 2 and 4
     * are read with getInt, so the string-bound "2" and "15" from updateExpediente come back as 2
     * and 15.
     */
    public static List<Expediente> returnExpedienteList(Context c) {
        List<Expediente> list = new ArrayList<>();
        try{

            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getReadableDatabase();
            Cursor cursor = DB.rawQuery("SELECT Documento,DocumentoEstatus,DocumentoEstatusNum,EnlaceDescarga,ExpedienteID,DocumentoColor,ColorEstatusExpediente,EstatusExpediente,Fecha,ExpedienteExtension FROM Expediente" +
                    " WHERE IDUser=?", new String[]{String.valueOf(Preferences.LoadSharedPreferencesUser(c))});
            if (cursor.moveToFirst()) {
                //RECORREMOS EL CURSOR HASTA QUE NO HAYA MAS REGISTROS
                do {
                    Expediente exp = new Expediente();
                    exp.documento = cursor.getString(0);
                    exp.documentoEstatus = cursor.getString(1);
                    exp.documentoEstatusNum = cursor.getInt(2);
                    exp.enlaceDescarga = cursor.getString(3);
                    exp.expedienteID = cursor.getInt(4);
                    exp.documentoColor = cursor.getString(5);
                    exp.colorExpediente = cursor.getString(6);
                    exp.estatusExpediente = cursor.getString(7);
                    exp.fecha = cursor.getString(8);
                    exp.expedienteExtension = cursor.getString(9);
                    list.add(exp);
                } while(cursor.moveToNext());
            }
            cursor.close();
            DB.close();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("SQL", "error al recuperar datos");
        }
        return list;
    }

    /**
     * Returns the current user's Cargos rows ordered by descending _id, which puts the most
     * recently inserted rows first when _id grows with each insert.
     */
    public static List<Cargos> returnCargosList(Context c) {
        List<Cargos> list = new ArrayList<>();
        try{

            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getReadableDatabase();
            Cursor cursor = DB.rawQuery("SELECT Periodo,Fecha,Concepto,Referencia,Importe FROM Cargos" +
                    " WHERE IDUser=? ORDER BY _id DESC", new String[]{String.valueOf(Preferences.LoadSharedPreferencesUser(c))});
            if (cursor.moveToFirst()) {
                //RECORREMOS EL CURSOR HASTA QUE NO HAYA MAS REGISTROS
                do {
                    Cargos carg = new Cargos();
                    carg.periodo = cursor.getString(0);
                    carg.fecha = cursor.getString(1);
                    carg.concepto = cursor.getString(2);
                    carg.referencia = cursor.getString(3);
                    carg.importe = cursor.getString(4);
                    list.add(carg);
                } while(cursor.moveToNext());
            }
            cursor.close();
            DB.close();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("SQL", "error al recuperar datos");
        }
        return list;
    }

    /**
     * Returns the current user's Abonos rows by descending _id, with Banco at index 2 between
     * Fecha and Concepto.
     */
    public static List<Abonos> returnAbonosList(Context c) {
        List<Abonos> list = new ArrayList<>();
        try{

            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getReadableDatabase();
            Cursor cursor = DB.rawQuery("SELECT Periodo,Fecha,Banco,Concepto,Referencia,Importe FROM Abonos" +
                    " WHERE IDUser=? ORDER BY _id DESC", new String[]{String.valueOf(Preferences.LoadSharedPreferencesUser(c))});
            if (cursor.moveToFirst()) {
                //RECORREMOS EL CURSOR HASTA QUE NO HAYA MAS REGISTROS
                do {
                    Abonos abo = new Abonos();
                    abo.periodo = cursor.getString(0);
                    abo.fecha = cursor.getString(1);
                    abo.banco = cursor.getString(2);
                    abo.concepto = cursor.getString(3);
                    abo.referencia = cursor.getString(4);
                    abo.importe = cursor.getString(5);
                    list.add(abo);
                } while(cursor.moveToNext());
            }
            cursor.close();
            DB.close();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("SQL", "error al recuperar datos");
        }
        return list;
    }

    /**
     * Reads the MisDatos row whose Matricula equals the current user. The list holds at most as
     * many entries as rows share that Matricula, usually one, and is empty before insertMisDatos
     * runs.
     */
    public static List<MisDatos> returnMisDatos(Context c) {
        List<MisDatos> list = new ArrayList<>();
        try{

            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getReadableDatabase();
            Cursor cursor = DB.rawQuery("SELECT NombreCompleto,Genero,Domicilio" +
                    ",Colonia,Telefono,Civil,Imagen FROM MisDatos" +
                    " WHERE Matricula=?", new String[]{String.valueOf(Preferences.LoadSharedPreferencesUser(c))});
            if (cursor.moveToFirst()) {
                //RECORREMOS EL CURSOR HASTA QUE NO HAYA MAS REGISTROS
                do {
                    MisDatos datos = new MisDatos();
                    datos.nombreCompleto = cursor.getString(0);
                    datos.genero = cursor.getString(1);
                    datos.domicilio = cursor.getString(2);
                    datos.colonia = cursor.getString(3);
                    datos.telefono = cursor.getString(4);
                    datos.edo_civil = cursor.getString(5);
                    datos.imagen = cursor.getString(6);
                    list.add(datos);
                } while(cursor.moveToNext());
            }
            cursor.close();
            DB.close();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("SQL", "error al recuperar datos");
        }
        return list;
    }

    /**
     * Same as returnMisDatos, with four more columns (TelCasa, CorreoPersonal, CURP, RFC) at
     * indexes 7 to 10. Those are filled by insertMisDatosAsesor and read as null for rows created
     * by insertMisDatos.
     */
    public static List<MisDatos> returnMisDatosAsesor(Context c) {
        List<MisDatos> list = new ArrayList<>();
        try{

            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getReadableDatabase();
            Cursor cursor = DB.rawQuery("SELECT NombreCompleto,Genero,Domicilio" +
                    ",Colonia,Telefono,Civil,Imagen,TelCasa,CorreoPersonal,CURP,RFC FROM MisDatos" +
                    " WHERE Matricula=?", new String[]{String.valueOf(Preferences.LoadSharedPreferencesUser(c))});
            if (cursor.moveToFirst()) {
                //RECORREMOS EL CURSOR HASTA QUE NO HAYA MAS REGISTROS
                do {
                    MisDatos datos = new MisDatos();
                    datos.nombreCompleto = cursor.getString(0);
                    datos.genero = cursor.getString(1);
                    datos.domicilio = cursor.getString(2);
                    datos.colonia = cursor.getString(3);
                    datos.telefono = cursor.getString(4);
                    datos.edo_civil = cursor.getString(5);
                    datos.imagen = cursor.getString(6);
                    datos.telcasa = cursor.getString(7);
                    datos.correo = cursor.getString(8);
                    datos.curp = cursor.getString(9);
                    datos.rfc = cursor.getString(10);
                    list.add(datos);
                } while(cursor.moveToNext());
            }
            cursor.close();
            DB.close();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("SQL", "error al recuperar datos");
        }
        return list;
    }

    /**
     * Returns the current user's Bancos rows in stored order, each carrying the shared Enlace
     * value that insertBancos wrote.
     */
    public static List<Bancos> returnBancosList(Context c) {
        List<Bancos> list = new ArrayList<>();
        try{

            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getReadableDatabase();
            Cursor cursor = DB.rawQuery("SELECT NombreBanco,DatosDeposito,ReferenciaBanco,Enlace FROM Bancos" +
                    " WHERE IDUser=?", new String[]{String.valueOf(Preferences.LoadSharedPreferencesUser(c))});
            if (cursor.moveToFirst()) {
                //RECORREMOS EL CURSOR HASTA QUE NO HAYA MAS REGISTROS
                do {
                    Bancos ban = new Bancos();
                    ban.nombreBanco = cursor.getString(0);
                    ban.datosDeposito = cursor.getString(1);
                    ban.referenciaBanco = cursor.getString(2);
                    ban.enlace = cursor.getString(3);
                    list.add(ban);
                } while(cursor.moveToNext());
            }
            cursor.close();
            DB.close();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("SQL", "error al recuperar datos");
        }
        return list;
    }

    /**
     * Joins HistorialAcademico (A) with Kardex (B) on ClaveMateria, filtering on the Kardex
     * IDUser, so a subject absent from Kardex is dropped. DISTINCT removes exact duplicates only.
     * If Kardex has a subject with OrdenAparicion 3 and 5, its history row appears twice, once per
     * value. Results are ordered by descending OrdenAparicion, then ascending CalificacionFinal.
     */
    public static List<HistorialAcademico> returnHistorialList(Context c) {
        List<HistorialAcademico> list = new ArrayList<>();
        try {

            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getReadableDatabase();
            Cursor cursor = DB.rawQuery("SELECT DISTINCT B.OrdenAparicion,A.Periodo,A.ClaveMateria,A.NombreMateria,A.Grupo,A.Asesor,A.CalificacionFinal,A.CalificacionRecuperacion,A.Boleta FROM HistorialAcademico A JOIN Kardex B on(A.ClaveMateria==B.ClaveMateria) " +
                    "WHERE B.IDUser=? ORDER BY OrdenAparicion DESC,A.CalificacionFinal", new String[]{String.valueOf(Preferences.LoadSharedPreferencesUser(c))});
            if (cursor.moveToFirst()) {
                //RECORREMOS EL CURSOR HASTA QUE NO HAYA MAS REGISTROS
                do {
                    HistorialAcademico hits = new HistorialAcademico();
                    // Indexes follow the SELECT list, where OrdenAparicion is at index 0, not the
                    // order of these assignments.
                    hits.periodo = cursor.getString(1);
                    hits.claveMateria = cursor.getString(2);
                    hits.ordenAparacion = cursor.getString(0);
                    hits.nombreMateria = cursor.getString(3);
                    hits.grupo = cursor.getString(4);
                    hits.asesor = cursor.getString(5);
                    hits.calificacionFinal = cursor.getString(6);
                    hits.calificacionRecuperacion = cursor.getString(7);
                    hits.boleta = cursor.getString(8);
                    list.add(hits);
                } while (cursor.moveToNext());
            }
            cursor.close();
            DB.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("SQL", "error al recuperar datos");
        }
        return list;
    }


    /**
     * Returns the current user's Kardex rows by ascending OrdenAparicion. For each row, a second
     * query finds the HistorialAcademico Boleta for the same ClaveMateria and user and keeps the
     * largest, so Boletas "1" and "2" give "2". When nothing matches, boleta keeps its default. A
     * NULL in CalificacionFinal or CalificacionRecuperacion makes getString return null; calling
     * equals on it throws, and the catch returns the rows built so far.
     */
    public static List<Kardex> returnKardexList(Context c) {
        List<Kardex> list = new ArrayList<>();
        try{

            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getReadableDatabase();
            Cursor cursor = DB.rawQuery("SELECT OrdenAparicion,Periodo,ClaveMateria,NombreMateria,Grupo" +
                    ",Asesor,CalificacionFinal,CalificacionRecuperacion,Nota,MateriaPendiente FROM Kardex WHERE IDUser=?" +
                    " ORDER BY(OrdenAparicion) ASC", new String[]{String.valueOf(Preferences.LoadSharedPreferencesUser(c))});
            // Dumping the cursor for the log walks every row, and the moveToFirst just below
            // repositions the cursor at the first row before mapping starts.
            Log.d("debugsql", DatabaseUtils.dumpCursorToString(cursor));
            if (cursor.moveToFirst()) {
                //RECORREMOS EL CURSOR HASTA QUE NO HAYA MAS REGISTROS
                do {
                    Kardex k = new Kardex();
                    k.ordenAparicion = cursor.getString(0);
                    k.periodo = cursor.getString(1);
                    k.clave = cursor.getString(2);
                    k.materia = cursor.getString(3);
                    k.grupo = cursor.getString(4);
                    k.asesor = cursor.getString(5);
                    // An empty CalificacionFinal is shown as "0", so "" becomes "0" and "9" stays
                    // "9".
                    if(cursor.getString(6).equals("")){
                        k.calificacion = "0";
                    }else{
                        k.calificacion = cursor.getString(6);
                    }
                    Log.d("TestSq",cursor.getString(7));
                    // The text "null" is what a JSON null becomes through getString in
                    // insertKardex, and it is shown as an empty recuperation grade.
                    if(cursor.getString(7).equals(null)|| cursor.getString(7).equals("null")){
                        k.cr = "";
                    }else{
                        k.cr = cursor.getString(7);
                    }
                    k.nota = cursor.getString(8);
                    k.materiapendiente = cursor.getString(9);
                    // The nested query runs on the same open DB while the outer cursor is still
                    // open. Its cursor is closed on each iteration, before the outer cursor and DB
                    // are closed.
                    Cursor cursor_H = DB.rawQuery("SELECT Boleta FROM HistorialAcademico WHERE ClaveMateria=?" +
                            " AND IDUser=? ORDER BY Boleta DESC",
                            new String[]{String.valueOf(k.clave), String.valueOf(Preferences.LoadSharedPreferencesUser(c))});
                    Log.d("debugsql", DatabaseUtils.dumpCursorToString(cursor_H));
                    if(cursor_H.moveToFirst()) {
                        k.boleta = cursor_H.getString(0);
                    }
                    cursor_H.close();
                    list.add(k);
                }while(cursor.moveToNext());
            }
            cursor.close();
            DB.close();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("SQL", "error al recuperar datos");
        }
        return list;
    }

    /**
     * Removes every MisDatos row. No other table is touched, so academic and financial rows keyed
     * by IDUser stay until their own delete methods run.
     */
    public static void DeleteSQLite(Context c){
        try {
            //ACCEDEMOS A LA BASE DE DATOS Y BORRAMOS LOS DATOS DE LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            DB.execSQL("Delete FROM MisDatos");
            DB.close();
        } catch (Exception error) {
            Log.d("error al borrar datos", error.getMessage());
        }
    }

    /**
     * Stores a received notification for usuario.
     */
    public static void SaveMessage(Context c, String usuario, String titulo, String body, String fecha, String imagen, String confirmacion, String idnotificacion, String tipoConfirmacion, String enlace){
        // Rows are keyed by the usuario argument, not by Preferences. usuarioAmigo is left out of
        // the column list, so it takes its column default; SaveMessage2 is the form that fills it.
        // Failures are only printed.
        try {
            //ACCEDEMOS A LA BASE DE DATOS, GUARDARÁN LOS DATOS EN LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            DB.execSQL("insert into Mensajes" +
                    "(Usuario, Titulo, Mensaje, Fecha, Imagen, Confirmacion, idNotificacion, tipoConfirmacion, enlace "+
                    ")values(?,?,?,?,?,?,?,?,?)",
                    new Object[]{
                            usuario,
                            titulo,
                            body,
                            fecha,
                            imagen,
                            confirmacion,
                            idnotificacion,
                            tipoConfirmacion,
                            enlace});
            DB.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same insert as SaveMessage, with a tenth column, usuarioAmigo, taken from amigo.
     * returnMessageList reads that column only for messages titled "Nueva Solicitud de amistad".
     */
    public static void SaveMessage2(Context c, String usuario, String titulo, String body, String fecha, String imagen, String confirmacion, String idnotificacion, String tipoConfirmacion, String enlace,String amigo){
        try {
            //ACCEDEMOS A LA BASE DE DATOS, GUARDARÁN LOS DATOS EN LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            DB.execSQL("insert into Mensajes" +
                    "(Usuario, Titulo, Mensaje, Fecha, Imagen, Confirmacion, idNotificacion, tipoConfirmacion, enlace, usuarioAmigo"+
                    ")values(?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{
                            usuario,
                            titulo,
                            body,
                            fecha,
                            imagen,
                            confirmacion,
                            idnotificacion,
                            tipoConfirmacion,
                            enlace,
                            amigo});
            DB.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the messages stored for usuario, newest _id first. SELECT * makes the indexes depend
     * on the table's column order: _id at 0, then Usuario through enlace at 1 to 9, and
     * usuarioAmigo at 10. A null titulo makes equals throw, which ends in the catch with the
     * messages built so far.
     */
    public static  List<Mensaje> returnMessageList(Context c,String usuario){
        List<Mensaje> lista=new ArrayList <>();
        try {
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getReadableDatabase();
            String query = "SELECT * FROM  Mensajes WHERE Usuario = ? ORDER BY _id DESC";
            String[] args = new String[]{usuario};
            Cursor cursor = DB.rawQuery(query, args);
            if(cursor.moveToFirst()){
                do{
                    Mensaje mensaje = new Mensaje();
                    // The integer _id is kept as text, for example "42", which is the form
                    // DeleteMessage takes to delete that row.
                    mensaje.id = String.valueOf(cursor.getInt(0));
                    mensaje.usuario = cursor.getString(1);
                    mensaje.titulo = cursor.getString(2);
                    mensaje.mensaje = cursor.getString(3);
                    mensaje.fecha = cursor.getString(4);
                    mensaje.imagen = cursor.getString(5);
                    mensaje.confirmacion=cursor.getString(6);
                    mensaje.idnotificacion=cursor.getString(7);
                    mensaje.tipoConfirmacion=cursor.getString(8);
                    mensaje.enlace = cursor.getString(9);

                    // usuarioAmigo is read only for this exact title; every other message leaves
                    // the field unset even if the column has a value.
                    if(mensaje.titulo.equals("Nueva Solicitud de amistad")) {
                        mensaje.usuarioAmigo = cursor.getString(10);
                    }
                    lista.add(mensaje);
                }while(cursor.moveToNext());
                cursor.close();
                DB.close();
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("SQL", "error al recuperar datos");
        }
        return lista;
    }

    /**
     * Deletes every message of every usuario, not only those of one user.
     */
    public static void DeleteMessages(Context c){
        try{
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            DB.execSQL("DELETE FROM Mensajes");
            DB.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes the single message whose _id equals id, the text taken from Mensaje.id in
     * returnMessageList. An id with no matching row deletes nothing.
     */
    public static void DeleteMessage(Context c,String id){
        try{
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            DB.execSQL("DELETE FROM Mensajes WHERE _id = ?", new String[]{id});
            DB.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes conf into tipoConfirmacion, not the Confirmacion column, on every row with the given
     * idNotificacion. The lowercase "mensajes" refers to the same Mensajes table because SQLite
     * table names are case-insensitive. Unlike the other message methods, a failure here also
     * shows Messages.ShowNoSaveSQLite.
     */
    public static void UpdateConfirmacion(Context c, String idnotif, String conf){
        try {
            //ACCEDEMOS A LA BASE DE DATOS, GUARDARÁN LOS DATOS EN LA TABLA
            SQLite_DB bdHelper = new SQLite_DB(c);
            DB = bdHelper.getWritableDatabase();
            DB.execSQL("update mensajes set tipoConfirmacion = ? where idNotificacion=?", new Object[]{conf, idnotif});
            DB.close();
        }catch (Exception e){
            e.printStackTrace();
            Messages.ShowNoSaveSQLite(c);
        }

    }
}
