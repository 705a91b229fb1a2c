/*
 * Fetches the signed-in user's own activity feed and friends' activity feed in one POST, parses
 * both JSON arrays into ActividadGamificacion items, saves them through Preferences and then sends
 * a local "cargarActividad" broadcast. getActividades only enqueues the request and returns at
 * once; the work happens later in Volley's callbacks. The same broadcast is sent after a
 * successful save, after a parse failure and after a network error, so a listener can stop waiting
 * in each case. The intent carries no extras, so the parsed data reaches other code only through
 * Preferences.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices.gamificacion;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.torvirex.campus.uveg.uveg.Models.application.ActividadGamificacion;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Obtiene el listado de actividades tanto personales, como de amigos.
 *
 */
public class WebServiceActividad {

    /**
     *
     * @param context Contexto de la Aplicación
     */
    public static void getActividades(final Context context) {

        // The request goes on the app-wide queue held by VolleySingleton, so this method never
        // blocks on the network.
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest getRequest = new StringRequest( StringRequest.Method.POST, StringURL.TAG_URL_GAM_ACTIVIDAD,
                new Response.Listener<String>(){

                    @Override
                    public void onResponse(String response) {
                        try{

                            // A missing key or wrong type in any field below throws from org.json
                            // and jumps to the catch, so nothing is saved unless the whole reply
                            // parses; two empty arrays still save an empty result and broadcast.
                            JSONObject jObj = new JSONObject(response);
                            Log.d("ResponseGam2", jObj.toString());

                            // One container collects both lists; each entry is its own
                            // ActividadGamificacion, appended in server order to the list it came
                            // from.
                            ActividadGamificacion actividadGamificacion = new ActividadGamificacion();
                            JSONArray jsonMisActividades= jObj.getJSONArray("misActividades");
                            for (int i = 0; i < jsonMisActividades.length(); i++) {
                                ActividadGamificacion  tempActividadGamificacion = new ActividadGamificacion();
                                JSONObject object = jsonMisActividades.getJSONObject(i);
                                tempActividadGamificacion.id = object.getInt("id");
                                tempActividadGamificacion.usuario = object.getString("usuario");
                                tempActividadGamificacion.tipo = object.getInt("tipo");
                                // For own entries tipo picks tipoView: 1 gives 1 and 3 gives 2;
                                // any other tipo leaves tipoView at the value the constructor
                                // sets.
                                if(tempActividadGamificacion.tipo == 1){
                                    tempActividadGamificacion.tipoView = 1;
                                }else if(tempActividadGamificacion.tipo == 3){
                                    tempActividadGamificacion.tipoView = 2;
                                    // imagenAmigo is read only for tipo 3 here, so an own entry of
                                    // tipo 3 without that key fails the whole parse, while other
                                    // types may omit it.
                                    tempActividadGamificacion.imagenAmigo = object.getString("imagenAmigo");
                                }
                                tempActividadGamificacion.imagen = object.getString("imagen");
                                tempActividadGamificacion.variable1 = object.getString("variable1");
                                tempActividadGamificacion.variable2 = object.getString("variable2");
                                tempActividadGamificacion.variable3 = object.getString("variable3");
                                tempActividadGamificacion.variable4 = object.getString("variable4");
                                tempActividadGamificacion.variable5 = object.getString("variable5");
                                tempActividadGamificacion.materiaId = object.getString("materiaId");
                                tempActividadGamificacion.fecha = object.getString("fecha");
                                tempActividadGamificacion.fechaLarga = object.getString("fecha_larga");

                                actividadGamificacion.actividadGamificacionList.add(tempActividadGamificacion);

                            }


                            // The friends array is read under this key exactly as written; if it
                            // is absent, getJSONArray throws after the own list is built and the
                            // save is skipped.
                            JSONArray jsonActiviadesAmigos= jObj.getJSONArray("activiaddesAmigos");
                            for (int i = 0; i < jsonActiviadesAmigos.length(); i++) {
                                ActividadGamificacion  tempActividadGamificacion = new ActividadGamificacion();
                                JSONObject object = jsonActiviadesAmigos.getJSONObject(i);
                                tempActividadGamificacion.id = object.getInt("id");
                                tempActividadGamificacion.usuario = object.getString("usuario");
                                tempActividadGamificacion.tipo = object.getInt("tipo");

                                // For friends, tipo 1 maps to tipoView 3 rather than 1, so the
                                // same tipo gets a different view than in the own list; tipo 3
                                // shares tipoView 2.
                                if(tempActividadGamificacion.tipo == 1){
                                    tempActividadGamificacion.tipoView = 3;
                                }else if(tempActividadGamificacion.tipo == 3){
                                    tempActividadGamificacion.tipoView = 2;
                                }

                                // Friend entries read only variable1 to variable3 but need
                                // matricula, nombreAmigo and imagenAmigo for every tipo, whereas
                                // own entries need variable4, variable5 and materiaId.
                                tempActividadGamificacion.imagen = object.getString("imagen");
                                tempActividadGamificacion.variable1 = object.getString("variable1");
                                tempActividadGamificacion.variable2 = object.getString("variable2");
                                tempActividadGamificacion.variable3 = object.getString("variable3");
                                tempActividadGamificacion.fecha = object.getString("fecha");
                                tempActividadGamificacion.matricula = object.getString("matricula");
                                tempActividadGamificacion.fechaLarga = object.getString("fecha_larga");

                                tempActividadGamificacion.nombreAmigo = object.getString("nombreAmigo");
                                tempActividadGamificacion.imagenAmigo = object.getString("imagenAmigo");

                                //Cargando a array principal
                                actividadGamificacion.actividadAmigosGamificacionList.add(tempActividadGamificacion);

                            }

                            // Saving happens before the broadcast so that a receiver reloading
                            // from Preferences finds the new data.
                            Preferences.saveDatosActividad(context ,actividadGamificacion);
                            Intent intent = new Intent("cargarActividad");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }catch (Throwable t) {
                            // Catching Throwable also covers a failure inside saveDatosActividad;
                            // the JSON error message is shown and the broadcast is still sent.
                            try{
                                Log.e("ResponseGam2", "Error en el Parseo JSON: \"" + response + "\"e:" + t.getMessage());
                                Messages.ShowErrorJSON(context);
                                Intent intent = new Intent("cargarActividad");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }catch (Exception e) {
                                // Reached only if the recovery above throws; it repeats the log,
                                // the message and the broadcast so that listeners are notified
                                // once more.
                                e.printStackTrace();
                                Log.e("ResponseGam2", "Error en el Parseo JSON2: \"" + response + "\"e:" + e.getMessage());
                                Messages.ShowErrorJSON(context);
                                Intent intent = new Intent("cargarActividad");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts after the retry and HTTP error statuses end here,
                // with the connection message and the same broadcast as on success.
                VolleyLog.d("ResponseGam2", error.getMessage());
                Messages.ShowErrorInternet(context);
                Intent intent = new Intent("cargarActividad");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
        ){

            /**
             * Passing the POST parameters
             * */
            @Override
            protected Map<String,String> getParams() {
                Map<String,String> params = new HashMap<String,String>();
                // getParams runs when Volley builds the form-encoded body, so the stored user is
                // read at send time, not when the request object is created.
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                return params;
            }

        };

        // First timeout 15000 ms, one retry, and a backoff of 1.0 adds 15000 × 1.0, so the retry
        // waits 30000 ms; after two failed attempts the error listener runs.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(15000,1,1.0f));

        queue.add(getRequest);
    }
}
