/*
 * Fetches extracurricular course data, the student's subjects in those courses, a maintenance
 * status and course enrollment results from POST endpoints through one shared Volley queue. Parsed
 * results are saved through Preferences, and local broadcasts tell listeners that new data is
 * ready. Each public static method builds a StringRequest whose form body comes from getParams,
 * sets a 10-second timeout with one retry, and queues it. The maintenance checks read a plain "0"
 * response as the signal to go on to the course or subject loaders; any other body saves a single
 * "Mantenimiento" placeholder. The course loader starts the subject loader when the student is
 * enrolled. The loaders broadcast their action string on failure as well as on success, so
 * receivers should be registered before a call is made.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.torvirex.campus.uveg.uveg.Models.application.Curso;
import com.torvirex.campus.uveg.uveg.Models.application.CursosPromocion;
import com.torvirex.campus.uveg.uveg.Models.application.CursosPromocionAlumnoEc;
import com.torvirex.campus.uveg.uveg.Models.application.Materia;
import com.torvirex.campus.uveg.uveg.Models.application.MateriaCursosEc;
import com.torvirex.campus.uveg.uveg.Models.application.MateriaCursosEcAlumno;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.application.UsuarioIdiomas;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only static methods and one static flag. Nothing here creates an instance, and every request
 * is fire-and-forget: results reach callers through Preferences and local broadcasts, not through
 * return values.
 */
public class WebServiceAprendizajeExtracurricular {

    /**
     * Static flag shared by every call to WebServiceEnrolarCursosEc2. Each call resets it to false
     * before queuing, and the response listener sets it to true only when the server reports
     * "inscrito" as true. Calls that overlap write to the same field.
     */
    static boolean insc =false;

    /**
     * Asks for the promotional course list of the student identified by matricula,
     * correoElectronico and rama. It saves two lists, all courses and the ones not yet taken, and
     * then broadcasts "cargarCursosEc". The same action is also broadcast when the status is not
     * 1, when parsing fails and when the network fails, so a receiver can stop its loading state
     * on any outcome. When the student turns out to be enrolled in Educo, this method also starts
     * WebServiceMateriasEc, which reports separately through "cargarMateriasEc".
     */
    public static void WebServiceCursosEc(final Context context, final String matricula, final String correoElectronico,
                                          final String rama){
        // A single RequestQueue, built from the application context, is shared by every call.
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, new StringURL().getTAG_URL_CURSOS_EC(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = null;
                        try {
                            Log.d("ResponseWSApEx", response);
                            try {
                                jsonObject = new JSONObject(response);
                                // getInt throws if "estatusCode" is missing or not numeric. The
                                // Throwable catch below then shows the JSON error and still
                                // broadcasts.
                                int estatusCode = jsonObject.getInt("estatusCode");
                                // Any estatusCode other than 1 saves nothing but still broadcasts
                                // "cargarCursosEc", so listeners are not left waiting.
                                if (estatusCode == 1) {
                                    CursosPromocion cursosPromocion = new CursosPromocion();
                                    // The store (CursosTiendita) offers the courses not yet taken.
                                    CursosPromocion cursosTiendita = new CursosPromocion();
                                    /*integramos los datos json en el modelo de cursos*/
                                    JSONObject dataObject = jsonObject.getJSONObject("data");

                                    // "alumnoEducoId" and "matriculaEduco" are read only for
                                    // enrolled students, because the response may leave them out
                                    // otherwise. When the flag is false, those two fields keep
                                    // whatever defaults CursosPromocion gives them.
                                    if (dataObject.getBoolean("inscritoEduco")) {
                                        cursosPromocion.alumnoEducoId = dataObject.getString("alumnoEducoId");
                                        cursosPromocion.matriculaEduco = dataObject.getString("matriculaEduco");
                                        cursosPromocion.inscritoEduco = dataObject.getBoolean("inscritoEduco");
                                    } else {
                                        cursosPromocion.inscritoEduco = dataObject.getBoolean("inscritoEduco");
                                    }

                                    /* Parseamos los objetos que vienen dentro de los Cursos */
                                    JSONArray cursosPromocionArray = dataObject.getJSONArray("cursosPromocion");
                                    // An empty "cursosPromocion" array skips the loop, and two
                                    // empty lists are still saved. The empty lists overwrite any
                                    // earlier saved courses.
                                    for (int i = 0; i < cursosPromocionArray.length(); i++) {
                                        JSONObject cursosPromocionObject = cursosPromocionArray.getJSONObject(i);
                                        CursosPromocionAlumnoEc cursosPromocionAlumnoEc = new CursosPromocionAlumnoEc();
                                        cursosPromocionAlumnoEc.programaEstudioId = cursosPromocionObject.getString("programaEstudioId");
                                        cursosPromocionAlumnoEc.descripcion = cursosPromocionObject.getString("descripcion");
                                        cursosPromocionAlumnoEc.tipoCursoId = cursosPromocionObject.getInt("tipoCursoId");
                                        cursosPromocionAlumnoEc.ligaRegistro = cursosPromocionObject.getString("ligaRegistro");
                                        // Every key read in this loop must be present with a
                                        // usable type. If one course lacks one, the whole parse is
                                        // dropped and nothing is saved, not even the courses that
                                        // were already read.
                                        cursosPromocionAlumnoEc.imagenPrograma = cursosPromocionObject.getString("imagenpograma");
                                        cursosPromocionAlumnoEc.costo = cursosPromocionObject.getString("costo");
                                        // A per-course "inscrito" value is trusted only when the
                                        // student is enrolled in Educo. Otherwise it is forced to
                                        // false, which puts every course into the store list.
                                        if (dataObject.getBoolean("inscritoEduco")) {
                                            cursosPromocionAlumnoEc.inscrito = cursosPromocionObject.getBoolean("inscrito");
                                        } else {
                                            cursosPromocionAlumnoEc.inscrito = false;
                                        }
                                        // The same object goes into both lists when it is not
                                        // enrolled. For example, three courses with inscrito true,
                                        // false, false give a full list of 3 and a store list of
                                        // 2.
                                        cursosPromocion.cursosPromocionAlumnoEcList.add(cursosPromocionAlumnoEc);
                                        if (!cursosPromocionAlumnoEc.inscrito) cursosTiendita.cursosPromocionAlumnoEcList.add(cursosPromocionAlumnoEc);
                                    }

                                    if(cursosPromocion.inscritoEduco) {
                                        WebServiceMateriasEc(context, cursosPromocion.matriculaEduco);
                                    }

                                    // Both lists are saved before the broadcast, so receivers of
                                    // "cargarCursosEc" that read Preferences find the new data.
                                    // Moving the broadcast above these calls would let them read
                                    // stale lists.
                                    Preferences.saveDatosCursosEc(context, cursosPromocion);
                                    Preferences.saveDatosCursosTiendita(context, cursosTiendita);
                                    Intent intent = new Intent("cargarCursosEc");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                } else {
                                    Intent intent = new Intent("cargarCursosEc");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                }

                            } catch (Throwable te) {
                                // This catch takes every Throwable from parsing, saving and
                                // broadcasting. The full response body is logged to help find
                                // which field failed.
                                Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + te.getMessage());
                                Messages.ShowErrorJSON(context);
                                Intent intent = new Intent("cargarCursosEc");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            // The outer catch is reached only by an exception from the first log
                            // call or from inside the inner catch block, because the inner block
                            // catches every Throwable.
                            e.printStackTrace();
                            Intent intent = new Intent("cargarCursosEc");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }

                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Runs after the retry policy gives up or on an HTTP error status. It
                        // shows a connection toast and still broadcasts so waiting screens are
                        // released.
                        VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                        Log.e(this.getClass().getName(), "Verifique su conexion: 2");
                        Toast.makeText(context, "Verifique su conexión a internet", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("cargarCursosEc");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                })

        {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form-encoded POST body. The three
                // values are those captured from the method's arguments.
                Map<String, String> params = new HashMap<String, String>();
                params.put("matricula", matricula);
                params.put("correoElectronico", correoElectronico);
                params.put("rama", rama);
                return params;
            }
        };
        // Arguments are an initial timeout of 10000 ms, 1 retry and a backoff multiplier of 1. The
        // retry timeout grows by timeout × multiplier, so a dead server takes about 10 s, then 20
        // s, roughly 30 s in total, before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the subjects of an Educo student and saves them as one MateriaCursosEc list, then
     * broadcasts "cargarMateriasEc". It is called directly by WebServiceCursosEc and
     * WebServiceMantenimientoEC2. Both response formats for "Materias" give the same
     * MateriaCursosEcAlumno fields. Every path, success or failure, ends with the same broadcast,
     * although failures save nothing.
     */
    public static void WebServiceMateriasEc(final Context context, final String matricula){
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, new StringURL().getTAG_URL_MATERIAS_EC(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = null;
                        try {
                            Log.d("ResponseWSMateriasEc", response);
                            try {
                                // get("Materias") throws if the key is absent. The Throwable catch
                                // then shows the JSON error and broadcasts, leaving the earlier
                                // saved subjects in place.
                                jsonObject = new JSONObject(response);

                                // "Materias" can arrive either as a JSON array or as an object
                                // keyed by index, so the type is checked before choosing a parser.
                                // Any other type, such as null or a string, is skipped but still
                                // broadcast.
                                Object materiaCursosAlumnos = jsonObject.get("Materias");
                                MateriaCursosEc materiaCursosEc = new MateriaCursosEc();

                                if (materiaCursosAlumnos instanceof JSONArray) {
                                    JSONArray materiasJsonArray = jsonObject.getJSONArray("Materias");
                                    // An empty array means the student has no subjects. The empty
                                    // list is saved, so earlier data is cleared before the broadcast.
                                    if (materiasJsonArray.length() > 0) {
                                        // Each item needs every key below. "avance" is read as a
                                        // string and parsed, so "45.5" becomes 45.5f, while a
                                        // non-numeric value throws NumberFormatException and
                                        // discards the whole list.
                                        for (int i = 0; i < materiasJsonArray.length(); i++) {
                                            JSONObject materiasJsonObject = materiasJsonArray.getJSONObject(i);
                                            MateriaCursosEcAlumno materiaCursosEcAlumno = new MateriaCursosEcAlumno();
                                            materiaCursosEcAlumno.imagen = materiasJsonObject.getString("imagen");
                                            materiaCursosEcAlumno.nombre = materiasJsonObject.getString("nombre");
                                            materiaCursosEcAlumno.calificacion = materiasJsonObject.getInt("calificacion");
                                            materiaCursosEcAlumno.avance = Float.parseFloat(materiasJsonObject.getString("avance"));
                                            materiaCursosEcAlumno.url = materiasJsonObject.getString("url");
                                            materiaCursosEcAlumno.urlMensajes = materiasJsonObject.getString("urlMensajes");
                                            materiaCursosEcAlumno.mensajes = materiasJsonObject.getInt("mensajes");
                                            // "0" marks a real subject. The maintenance methods
                                            // save a placeholder with "1", so readers of the saved
                                            // list can tell the two apart.
                                            materiaCursosEcAlumno.mantenimiento = "0";
                                            materiaCursosEc.materiaCursosEcAlumnoList.add(materiaCursosEcAlumno);
                                        }

                                        // The list is saved before the broadcast, so receivers
                                        // read the fresh subjects.
                                        Preferences.saveDatosMateriasCursosEc(context, materiaCursosEc);
                                        Intent intent = new Intent("cargarMateriasEc");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    } else {
                                        Preferences.saveDatosMateriasCursosEc(context, materiaCursosEc);
                                        Intent intent = new Intent("cargarMateriasEc");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    }
                                } else if(materiaCursosAlumnos instanceof JSONObject){
                                    // Las materias llegan como objeto indexado; se convierten a arreglo
                                    JSONObject materiasJsonObject = jsonObject.getJSONObject("Materias");
                                    // Unlike the array case, an empty object saves nothing and
                                    // shows the JSON error dialog instead. The earlier saved
                                    // subjects remain, and the broadcast still goes out.
                                    if(materiasJsonObject.length()>0) {
                                        Iterator<String> materiasIterator = materiasJsonObject.keys();
                                        JSONArray arrayMaterias = new JSONArray();

                                        // Android's JSONObject keeps keys in the order they were
                                        // parsed. The array therefore follows the response order,
                                        // not the numeric order of the keys: {"1":a,"0":b} gives a
                                        // then b.
                                        while (materiasIterator.hasNext()) {
                                            // Values are copied as they are. A value that is not
                                            // an object makes getJSONObject below throw, and then
                                            // the whole list is discarded.
                                            arrayMaterias.put(materiasJsonObject.get(materiasIterator.next()));
                                        }

                                        for (int i = 0; i < arrayMaterias.length(); i++) {
                                            JSONObject materiaObject = arrayMaterias.getJSONObject(i);
                                            MateriaCursosEcAlumno materiaCursosAlumno = new MateriaCursosEcAlumno();
                                            materiaCursosAlumno.imagen = materiaObject.getString("imagen");
                                            materiaCursosAlumno.nombre = materiaObject.getString("nombre");
                                            materiaCursosAlumno.calificacion = materiaObject.getInt("calificacion");
                                            materiaCursosAlumno.avance = Float.parseFloat(materiaObject.getString("avance"));
                                            materiaCursosAlumno.url = materiaObject.getString("url");
                                            materiaCursosAlumno.urlMensajes = materiaObject.getString("urlMensajes");
                                            materiaCursosAlumno.mensajes = materiaObject.getInt("mensajes");
                                            materiaCursosAlumno.mantenimiento = "0";
                                            materiaCursosEc.materiaCursosEcAlumnoList.add(materiaCursosAlumno);
                                        }

                                        Preferences.saveDatosMateriasCursosEc(context, materiaCursosEc);
                                        Intent intent = new Intent("cargarMateriasEc");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    } else {
                                        Messages.ShowErrorJSON(context);
                                        Intent intent = new Intent("cargarMateriasEc");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    }

                                } else {
                                    // Nothing is saved in this case, so readers keep whatever
                                    // subject list was stored before.
                                    Intent intent = new Intent("cargarMateriasEc");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                }

                            } catch (Throwable te) {
                                Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + te.getMessage());
                                Messages.ShowErrorJSON(context);
                                Intent intent = new Intent("cargarMateriasEc");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent("cargarMateriasEc");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }

                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                        // Unlike the other methods, this error path shows no toast and only logs
                        // and broadcasts. The reason is that it runs as a follow-up request
                        // started by other loaders.
                        Log.e(this.getClass().getName(), "Verifique su conexion: 3");
                        Intent intent = new Intent("cargarMateriasEc");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("matricula", matricula);
                // "tipo" is fixed to "educo". Only the matricula varies between calls.
                params.put("tipo", "educo");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        requestQueue.add(stringRequest);
    }

    /**
     * Checks whether the Educo classrooms are under maintenance before loading courses. The body
     * must equal exactly "0" to continue to WebServiceCursosEc with the same three arguments. Any
     * other text, including "0" with surrounding whitespace, or "1", saves a single placeholder
     * subject instead. The success paths broadcast "cargarMateriasEc", either here or later from
     * the chained course and subject loaders. The error paths broadcast "cargarCursosEc".
     */
    public static void WebServiceMantenimientoEC(final Context context, final String matricula,
                                          final String correoElectronico, final String rama){
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, new StringURL().getTAG_URL_MANTENIMIENTO_EC(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("ResponseWSApExMan", response);
                            try {
                                // The body is compared as plain text, not parsed as JSON. For that
                                // reason, the catch blocks below are reached only by failures in
                                // saving, broadcasting or the chained call, despite their log
                                // message.
                                if(response.equals("0")){
                                    Log.d("ResponseWSApExMan", "0");
                                    // matricula, correoElectronico and rama are captured only so
                                    // they can be passed on here. This request's own body uses
                                    // none of them.
                                    WebServiceCursosEc(context, matricula, correoElectronico, rama);
                                } else {
                                    Log.d("ResponseWSApExMan", "1");
                                    // A single-item list replaces any saved subjects. The
                                    // placeholder carries mantenimiento "1", empty URLs and zero
                                    // grade, progress and messages, so a screen can show a
                                    // maintenance tile instead of real subjects.
                                    MateriaCursosEc materiaCursosEc = new MateriaCursosEc();
                                    MateriaCursosEcAlumno materiaCursosEcAlumno = new MateriaCursosEcAlumno();
                                    materiaCursosEcAlumno.imagen = "https://www.institucion.example/assets/img/mantenimiento-100.jpg";
                                    materiaCursosEcAlumno.nombre = "Mantenimiento";
                                    materiaCursosEcAlumno.calificacion = 0;
                                    materiaCursosEcAlumno.avance = 0;
                                    materiaCursosEcAlumno.url = "";
                                    materiaCursosEcAlumno.urlMensajes = "";
                                    materiaCursosEcAlumno.mensajes = 0;
                                    materiaCursosEcAlumno.mantenimiento = "1";
                                    materiaCursosEc.materiaCursosEcAlumnoList.add(materiaCursosEcAlumno);
                                    // Saved before the broadcast so receivers of
                                    // "cargarMateriasEc" read the placeholder.
                                    Preferences.saveDatosMateriasCursosEc(context, materiaCursosEc);
                                    Intent intent = new Intent("cargarMateriasEc");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                }
                            } catch (Throwable te) {
                                Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + te.getMessage());
                                Messages.ShowErrorJSON(context);
                                // Errors here broadcast "cargarCursosEc" even though the success
                                // path broadcasts "cargarMateriasEc". The same applies to EC3.
                                Intent intent = new Intent("cargarCursosEc");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent("cargarCursosEc");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }

                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                        Log.e(this.getClass().getName(), "Verifique su conexion: 2");
                        Toast.makeText(context, "Verifique su conexión a internet", Toast.LENGTH_SHORT).show();
                        // Only "cargarCursosEc" is broadcast on network failure. A receiver
                        // waiting only for "cargarMateriasEc" gets no signal from this path.
                        Intent intent = new Intent("cargarCursosEc");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The body carries only this fixed action. Each of the three maintenance methods
                // sends the same request to the same URL and differs only in what it does with the
                // reply.
                params.put("accion", "consultaAulasEduco");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        requestQueue.add(stringRequest);
    }

    /**
     * Same maintenance check as WebServiceMantenimientoEC, but a "0" body continues straight to
     * WebServiceMateriasEc for the given matricula, skipping the course list. Every outcome here,
     * including parse and network failures, broadcasts "cargarMateriasEc", so a single receiver
     * covers all cases.
     */
    public static void WebServiceMantenimientoEC2(final Context context, final String matricula){
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, new StringURL().getTAG_URL_MANTENIMIENTO_EC(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("ResponseWSApExMan2", response);
                            try {
                                if(response.equals("0")){
                                    Log.d("ResponseWSApExMan2", "0");
                                    // On this path the broadcast comes later from
                                    // WebServiceMateriasEc, once the subject request finishes.
                                    WebServiceMateriasEc(context, matricula);
                                } else {
                                    Log.d("ResponseWSApExMan2", "1");
                                    MateriaCursosEc materiaCursosEc = new MateriaCursosEc();
                                    MateriaCursosEcAlumno materiaCursosEcAlumno = new MateriaCursosEcAlumno();
                                    materiaCursosEcAlumno.imagen = "https://www.institucion.example/assets/img/mantenimiento-100.jpg";
                                    materiaCursosEcAlumno.nombre = "Mantenimiento";
                                    materiaCursosEcAlumno.calificacion = 0;
                                    materiaCursosEcAlumno.avance = 0;
                                    materiaCursosEcAlumno.url = "";
                                    materiaCursosEcAlumno.urlMensajes = "";
                                    materiaCursosEcAlumno.mensajes = 0;
                                    materiaCursosEcAlumno.mantenimiento = "1";
                                    materiaCursosEc.materiaCursosEcAlumnoList.add(materiaCursosEcAlumno);
                                    // Overwrites the saved subject list with the lone placeholder
                                    // before announcing it.
                                    Preferences.saveDatosMateriasCursosEc(context, materiaCursosEc);
                                    Intent intent = new Intent("cargarMateriasEc");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                }
                            } catch (Throwable te) {
                                Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + te.getMessage());
                                Messages.ShowErrorJSON(context);
                                Intent intent = new Intent("cargarMateriasEc");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent("cargarMateriasEc");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }

                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                        Log.e(this.getClass().getName(), "Verifique su conexion: 2");
                        Toast.makeText(context, "Verifique su conexión a internet", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("cargarMateriasEc");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accion", "consultaAulasEduco");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        requestQueue.add(stringRequest);
    }

    /**
     * Maintenance check used while a ProgressDialog is showing. A "0" body hands the matricula,
     * the dialog and "0" to WebServiceMaterias2.getMateriasEduco and does not dismiss the dialog
     * here. Any other body saves a Curso holding one "Mantenimiento" Materia, starts the program
     * and notice requests, broadcasts "actualizaMaterias" and dismisses the dialog. Failures
     * broadcast "cargarCursosEc".
     */
    public static void WebServiceMantenimientoEC3(final Context context, final String matricula,
                                                  final ProgressDialog progressBar){
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                new StringURL().getTAG_URL_MANTENIMIENTO_EC(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("ResponseWSApExMan3", response);
                            try {
                                if(response.equals("0")){
                                    Log.d("ResponseWSApExMan3", "0");
                                    WebServiceMaterias2.getMateriasEduco(context, matricula, progressBar,"0");
                                } else {
                                    // This placeholder uses the Curso/Materia model rather than
                                    // MateriaCursosEc. It is saved with saveDatosCurso, not the
                                    // subject list used by the other two maintenance methods.
                                    Curso curso = new Curso();
                                    Materia materia = new Materia();
                                        materia.nombre = "Mantenimiento";
                                        // The grade here is -99, while the MateriaCursosEc
                                        // placeholder in the other maintenance methods uses 0.
                                        // Code that reads the saved Curso sees this value.
                                        materia.calificacion = -99;
                                        materia.avance = 0;
                                        materia.url = "";
                                        materia.mensajes = 0;
                                        materia.urlImagen = "https://www.institucion.example/assets/img/mantenimiento-100.jpg";
                                        materia.urlMensajes = "";
                                        curso.tiempo_entrega = "";
                                        curso.materias.add(materia);
                                        Log.d("Tester", "WebServiceMantenimientoEC3");
                                        // The Curso is saved first, and then the same object is
                                        // passed to enviaProgramas. The broadcast goes out after
                                        // both calls, so receivers of "actualizaMaterias" read the
                                        // saved placeholder.
                                        Preferences.saveDatosCurso(context, curso);
                                        WebServiceProgramas.enviaProgramas(context, matricula, curso);
                                        WebServiceAviso.obtenerAviso(context);
                                        Intent intent = new Intent("actualizaMaterias");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        // The dialog is dismissed last, after every follow-up
                                        // request has been queued.
                                        progressBar.dismiss();
                                }
                            } catch (Throwable te) {
                                // The progress dialog is also dismissed on these error paths and
                                // in the error listener.
                                Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + te.getMessage());
                                Messages.ShowErrorJSON(context);
                                // Dismissed before broadcasting, so the dialog does not stay on
                                // screen when parsing or saving fails.
                                progressBar.dismiss();
                                Intent intent = new Intent("cargarCursosEc");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressBar.dismiss();
                            Intent intent = new Intent("cargarCursosEc");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }

                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                        // Dismissed first so the dialog is gone before the toast appears.
                        progressBar.dismiss();
                        Log.e(this.getClass().getName(), "Verifique su conexion: 2");
                        Toast.makeText(context, "Verifique su conexión a internet", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("cargarCursosEc");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accion", "consultaAulasEduco");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        requestQueue.add(stringRequest);
    }

    /**
     * Enrolls the student in one program, sending programaEstudioId as "programaId" and
     * usuario.usuario as "matriculaUveg". On an "inscrito" value of true it shows a toast and
     * broadcasts "enrolarCursosEcExito" with the course name and image URL as extras. A false
     * value, a parse failure or a network error only shows messages and closes the dialog; no
     * broadcast is sent.
     */
    public static void WebServiceEnrolarCursosEc(final Context context, final UsuarioIdiomas usuario, final ProgressDialog progressDialog,
                                                 final String curso, final String cursoImagenUrl, final String programaEstudioId){
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, new StringURL().getTAG_URL_ENROLAR_EC(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = null;
                        try {
                            Log.d("ResponseWSApEx2", response);
                            try {
                                jsonObject = new JSONObject(response);
                                // getBoolean throws if "inscrito" is missing or not a boolean. The
                                // dismiss on the next line is then skipped, and the catch
                                // dismisses the dialog instead.
                                boolean inscrito = jsonObject.getBoolean("inscrito");
                                // The dialog closes before the branch, so both the success and
                                // failure outcomes leave it dismissed.
                                progressDialog.dismiss();
                                if (inscrito) {
                                    //Se creo el registro en aula
                                    Toast.makeText(context, "Enrolado A curso con exito", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent("enrolarCursosEcExito");
                                    // The receiver reads the extras under the keys "curso" and
                                    // "cursoUrlImagen"; renaming them here breaks the receiver.
                                    intent.putExtra("curso", curso);
                                    intent.putExtra("cursoUrlImagen", cursoImagenUrl);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                }
                                else{
                                    Toast.makeText(context, "Problema", Toast.LENGTH_LONG).show();
                                    Messages.ShowErrorJSON(context);
                                    progressDialog.dismiss();
                                }

                            } catch (Throwable te) {
                                Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + te.getMessage());
                                Messages.ShowErrorJSON(context);
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                        // The dialog is dismissed on network failure too, so the caller never has
                        // to close it itself.
                        progressDialog.dismiss();
                        Log.e(this.getClass().getName(), "Verifique su conexion: 4");
                        Toast.makeText(context, "Verifique su conexión a internet", Toast.LENGTH_SHORT).show();
                    }
                })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("programaId", programaEstudioId);
                params.put("matriculaUveg", usuario.usuario);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        requestQueue.add(stringRequest);
    }



    /**
     * Variant of WebServiceEnrolarCursosEc that picks which student id to send from
     * Preferences.loadTipo, and records success in the static flag insc. On a true "inscrito"
     * value it always broadcasts "actualizarInfoCursosEC" with the caller's indice. It also sends
     * "enrolarCursosEcExito" with the course extras, but only when the saved tipo is 1. The dialog
     * is dismissed on every outcome.
     */
    public static boolean WebServiceEnrolarCursosEc2(final Context context, final UsuarioIdiomas usuario, final ProgressDialog progressDialog,
                                                 final String curso, final String cursoImagenUrl, final String programaEstudioId, final int indice){
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Reset before queuing, so a success from an earlier call does not carry over into this
        // one.
        insc = false;
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, new StringURL().getTAG_URL_ENROLAR_EC(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = null;
                        try {
                            Log.d("ResponseWSApEx", response);
                            try {
                                jsonObject = new JSONObject(response);
                                boolean inscrito = jsonObject.getBoolean("inscrito");
                                progressDialog.dismiss();
                                if (inscrito) {
                                    // Set before the broadcasts, so any receiver that reads the
                                    // flag during them sees true.
                                    insc = true;
                                    //Se creo el registro en aula
                                    if(Preferences.loadTipo(context) == 1){
                                        Intent intent = new Intent("enrolarCursosEcExito");
                                        intent.putExtra("curso", curso);
                                        intent.putExtra("cursoUrlImagen", cursoImagenUrl);
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    }
                                    Intent intent = new Intent("actualizarInfoCursosEC");
                                    // The caller's indice goes back in the broadcast so the
                                    // receiver can find which course entry to refresh.
                                    intent.putExtra("indice", indice);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                }
                                else{
                                    Log.e("Test", "Problema");
                                    Toast.makeText(context, "Problema", Toast.LENGTH_LONG).show();
                                    Messages.ShowErrorJSON(context);
                                    // Already false after the reset at the start of the call. It
                                    // is set again here to make the failure outcome explicit.
                                    insc=false;
                                    progressDialog.dismiss();
                                }

                            } catch (Throwable te) {
                                Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + te.getMessage());
                                Messages.ShowErrorJSON(context);
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                        progressDialog.dismiss();
                        Log.e(this.getClass().getName(), "Verifique su conexion:1 ");
                        Toast.makeText(context, "Verifique su conexión a internet", Toast.LENGTH_SHORT).show();
                    }
                })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley builds the body. With tipo 1 and usuario "A1" the body is
                // programaId, matriculaUveg=A1 and perfil=1. With tipo 3 the id goes under
                // "matriculaEduco" instead. Any other tipo sends only programaId.
                int tipoMat = Preferences.loadTipo(context);
                Log.d("codi", String.valueOf(tipoMat));
                params.put("programaId", programaEstudioId);
                if(tipoMat == 1) {
                    params.put("matriculaUveg", usuario.usuario);
                    params.put("perfil", "1");
                }
                if(tipoMat == 3) {
                    params.put("matriculaEduco", usuario.usuario);
                    params.put("perfil", "1");
                }
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        requestQueue.add(stringRequest);
        return insc;
    }

}
