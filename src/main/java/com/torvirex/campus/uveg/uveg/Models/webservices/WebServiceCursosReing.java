/*
 * Posts a student's matricula to the reinscription courses endpoint and parses the reply into a
 * four-level tree of courses, units, challenges and lessons. It stores that list through
 * Preferences and announces it with a local "cargarReing" broadcast. Each call builds and starts
 * its own Volley queue, and whichever callback runs stops it, so one queue serves one request.
 * Nothing is saved or broadcast unless estatusCode is 1 and vistaCursos is "retos". Any missing or
 * mistyped key sends the whole parse into the catch, so a partial list is never stored.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torvirex.campus.uveg.uveg.Models.application.CursoReing;
import com.torvirex.campus.uveg.uveg.Models.application.LeccionesReing;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.RetosReing;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.application.UnidadesReing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebServiceCursosReing {

    /**
     * Returns as soon as the request is queued and reports results only through the broadcast; the
     * getParams override captures matricula and sends it as the single form field.
     */
    public static void getMaterias(final Context context, final String matricula) {
        // The queue is new for each call and not shared, and Volley.newRequestQueue starts its
        // threads, which is why both callbacks call stop().
        final RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest getRequest = new StringRequest(Request.Method.POST,
                new StringURL().getTAG_URL_CURSOS_REING(),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // Stopping first releases this call's dispatcher threads whether or not
                        // the parsing below succeeds.
                        requestQueue.stop();
                        try {
                            JSONObject object = new JSONObject(response);
                            int estatusCode = object.getInt("estatusCode");

                            // getString returns a nested object as its JSON text, so re-parsing it
                            // accepts data sent either as an object or as a JSON-encoded string.
                            JSONObject dataArray = new JSONObject(object.getString("data"));
                            String vistaCursos =  dataArray.getString("vistaCursos");

                            Log.d("ADANXXX", String.valueOf(estatusCode));
                            Log.d("ADANZZZ", vistaCursos);

                            // Both conditions must hold; any other code or view value falls
                            // through silently, leaving the previously saved courses untouched and
                            // sending no broadcast.
                            if (estatusCode == 1 && vistaCursos.equals("retos")) {
                                Log.d("ADANREING","chido");
                                JSONArray jsonArray = dataArray.getJSONArray("cursos");

                                CursoReing cursoReing;
                                UnidadesReing unidadesReing;
                                RetosReing retosReing;
                                LeccionesReing leccionesReing;
                                JSONObject cursoArray, unidadesArray, retosArray, leccionesArray;

                                // The list is built in full before saving, so a failure on any
                                // course, unit, challenge or lesson discards everything parsed so
                                // far.
                                List<CursoReing> cursoReingList = new ArrayList<CursoReing>();

                                Log.d("ADANREING",jsonArray.toString());

                                // The nesting runs course, then Unidades, then retos, then
                                // lecciones; an empty array at any level is accepted and leaves
                                // that child list empty, but a missing key throws.
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    cursoReing = new CursoReing();

                                    cursoArray = jsonArray.getJSONObject(i);

                                    // Every field is read with getString, which keeps numeric
                                    // values as text, so a score of 8.5 is stored as "8.5"; a
                                    // missing key throws and ends the parse.
                                    cursoReing.cursoId = cursoArray.getString("id");
                                    cursoReing.nombre = cursoArray.getString("nombre");
                                    cursoReing.numActividadesCurso = cursoArray.getString("numActividadesCurso");
                                    cursoReing.avanceActividadesCurso = cursoArray.getString("avanceActividadesCurso");
                                    cursoReing.calificacionCurso = cursoArray.getString("calificacionCurso");
                                    cursoReing.image = cursoArray.getString("image");
                                    cursoReing.urlCurso = cursoArray.getString("urlCurso");

                                    // The units key starts with a capital U, unlike the lowercase
                                    // array keys at the other levels.
                                    JSONArray jsonArrayUnidades = cursoArray.getJSONArray("Unidades");

                                    for (int j = 0; j < jsonArrayUnidades.length(); j++) {

                                       unidadesReing = new UnidadesReing();

                                       unidadesArray = jsonArrayUnidades.getJSONObject(j);

                                       unidadesReing.unidadId = unidadesArray.getString("id");
                                       unidadesReing.descripcion = unidadesArray.getString("descripcion");
                                       unidadesReing.actividadesPorUnidad = unidadesArray.getString("actividadesPorUnidad");
                                       unidadesReing.actividadesPendientesPorUnidad = unidadesArray.getString("actividadesPendientesPorUnidad");
                                       unidadesReing.ponderacionEnCurso = unidadesArray.getString("ponderacionEnCurso");
                                       unidadesReing.puntuacionUnidad = unidadesArray.getString("puntuacionUnidad");

                                       JSONArray jsonArrayRetos = unidadesArray.getJSONArray("retos");

                                       for (int k = 0; k < jsonArrayRetos.length(); k++){

                                           retosReing = new RetosReing();

                                           retosArray = jsonArrayRetos.getJSONObject(k);

                                           retosReing.retoId = retosArray.getString("id");
                                           retosReing.descripcion = retosArray.getString("descripcion");
                                           retosReing.numReto = retosArray.getString("numReto");
                                           retosReing.status = retosArray.getString("status");
                                           retosReing.condicionStatus = retosArray.getString("condicionStatus");
                                           retosReing.calificacion = retosArray.getString("calificacion");
                                           retosReing.ponderacionEnUnidad = retosArray.getString("ponderacionEnUnidad");
                                           retosReing.url = retosArray.getString("url");
                                           retosReing.msjRestriccion = retosArray.getString("msjRestriccion");

                                           JSONArray jsonArrayLecciones = retosArray.getJSONArray("lecciones");

                                           for (int l = 0; l < jsonArrayLecciones.length(); l++) {

                                               leccionesReing = new LeccionesReing();

                                               leccionesArray = jsonArrayLecciones.getJSONObject(l);

                                               leccionesReing.leccionId = leccionesArray.getString("id");
                                               leccionesReing.descripcion = leccionesArray.getString("descripcion");
                                               leccionesReing.numLeccion = leccionesArray.getString("numLeccion");
                                               leccionesReing.status = leccionesArray.getString("status");
                                               leccionesReing.url = leccionesArray.getString("url");
                                               leccionesReing.calificacion = leccionesArray.getString("calificacion");
                                               // The lesson's ponderacion is read from the
                                               // "ponderacionEnUnidad" key, the same key name the
                                               // challenges use.
                                               leccionesReing.ponderacion = leccionesArray.getString("ponderacionEnUnidad");

                                               // Children are appended only after their own fields
                                               // and descendants have parsed, so each parent's list
                                               // holds complete objects in server order.
                                               retosReing.lecciones.add(leccionesReing);
                                           }

                                           unidadesReing.retos.add(retosReing);

                                       }

                                       cursoReing.unidades.add(unidadesReing);
                                    }

                                    Log.d("ADANREING2",cursoReing.toString());

                                    cursoReingList.add(cursoReing);
                                }

                                Log.d("ADANREING2", "termino");

                                // The list is saved before the broadcast so that receivers of
                                // "cargarReing" can read it from Preferences.
                                Preferences.saveDatosCursosReing(context,cursoReingList);

                                // The intent carries no extras and serves only as a signal to
                                // reload.
                                Intent intent = new Intent("cargarReing");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);


                            }


                        } catch (Throwable e) {
                            // Catching Throwable means any parse or save failure is only logged,
                            // and no broadcast goes out, so listeners are not told the load
                            // failed.
                            try {
                                Log.e("Parseo", "Error en el Parseo JSON: \"" + e.getMessage() + "\"e:"+e.getMessage());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and timeouts end here once the retry policy is used up;
                        // the queue is stopped and nothing is broadcast.
                        requestQueue.stop();

                        VolleyLog.d("Error.Response", error.getMessage());

                        Log.e(this.getClass().getName(), "Verifique su conexion: ");

                    }
                }
        ) {
            // Volley reads these params when it builds the POST body and sends matricula as a
            // form-encoded field.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("matricula", matricula);

                return params;
            }
        };

        // The first attempt has a 5000 ms timeout and one retry is allowed; with the default
        // backoff multiplier of 1 the retry timeout grows to 5000 + 5000 times 1 = 10000 ms, so an
        // unreachable server fails after about 15 s.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(getRequest);
    }
}
