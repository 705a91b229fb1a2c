/*
 * Loads another user's gamification profile by username and parses it, with its activity feed and
 * badges, into one AmigosPerfil. The result is stored with Preferences and then
 * "dialogVerPerfilCargar" is sent. A parse failure stores null instead and still sends the
 * broadcast, while a network failure only shows a message. The request carries only the friend's
 * name, not the current user.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices.gamificacion;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.torvirex.campus.uveg.uveg.Models.application.ActividadGamificacion;
import com.torvirex.campus.uveg.uveg.Models.application.AmigosPerfil;
import com.torvirex.campus.uveg.uveg.Models.application.Insignias;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static only, with no fields; the profile is handed on through Preferences, not returned to the
 * caller.
 */
public class WebServicePerfilAmigo {
    /**
     * Returns at once; the profile appears in Preferences later, so receivers should read it only
     * after "dialogVerPerfilCargar" arrives.
     */
    public static void verPerfil(final Context context, final String usuarioAmigo){
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringURL.TAG_URL_GAM_VER_PERFIL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("ResponsePerfAmigo1", jsonObject.toString());

                            AmigosPerfil amigosPerfil = new AmigosPerfil();

                            amigosPerfil.amigoNombre = jsonObject.getString("amigoNombre");
                            amigosPerfil.amigoImg = jsonObject.getString("amigoImg");

                            // Here nivel is read as an integer, so a non-numeric value throws and
                            // drops the whole profile.
                            amigosPerfil.nivel = jsonObject.getInt("nivel");
                            amigosPerfil.imgNivel = jsonObject.getString("imgNivel");

                            amigosPerfil.puntosObtenidos = jsonObject.getInt("puntosObtenidos");
                            amigosPerfil.puntosMaximos = jsonObject.getInt("puntosMaximos");
                            amigosPerfil.avanceNivel = jsonObject.getDouble("avanceNivel");

                            amigosPerfil.biografia = jsonObject.getString("biografia");
                            amigosPerfil.avatarImg = jsonObject.getString("avatarImg");
                            amigosPerfil.avatarNombre = jsonObject.getString("avatarNombre");
                            amigosPerfil.monedas = jsonObject.getInt("monedas");
                            amigosPerfil.imgMonedas = jsonObject.getString("imgMonedas");
                            amigosPerfil.imgInsignias = jsonObject.getString("imgInsignias");
                            amigosPerfil.insignias = jsonObject.getInt("insignias");

                            //JsonArray Actividades
                            JSONArray jsonArrayActividades = jsonObject.getJSONArray("actividadArray");
                            // Every field read in this loop is required for each entry, so one
                            // malformed activity fails the whole profile, not just that entry. An
                            // empty array leaves the list empty.
                            for( int i=0; i<jsonArrayActividades.length(); i++){
                                JSONObject temporal= jsonArrayActividades.getJSONObject(i);

                                ActividadGamificacion actividadGamificacion = new ActividadGamificacion();
                                actividadGamificacion.usuario = temporal.getString("usuario");
                                actividadGamificacion.imagen = temporal.getString("imagen");
                                actividadGamificacion.tipo = temporal.getInt("tipo");
                                // tipo 1 maps to view type 1, and tipo 3 maps to view type 2 plus
                                // the friend's image. Any other tipo, such as 2, gets no tipoView
                                // here and no imagenAmigo read.
                                if (actividadGamificacion.tipo == 1){
                                    actividadGamificacion.tipoView = 1;
                                }else if (actividadGamificacion.tipo == 3){
                                    actividadGamificacion.tipoView = 2;
                                    actividadGamificacion.imagenAmigo = temporal.getString("imagenAmigo");
                                }
                                actividadGamificacion.variable1 = temporal.getString("variable1");
                                actividadGamificacion.variable2 = temporal.getString("variable2");
                                actividadGamificacion.variable3 = temporal.getString("variable3");
                                actividadGamificacion.variable4 = temporal.getString("variable4");
                                actividadGamificacion.variable5 = temporal.getString("variable5");
                                actividadGamificacion.materiaId = temporal.getString("materiaId");
                                actividadGamificacion.fecha = temporal.getString("fecha");
                                actividadGamificacion.fechaLarga = temporal.getString("fecha_larga");

                                amigosPerfil.actividadGamificacionList.add(actividadGamificacion);

                            }

                            // getJSONArray throws if this exact key is absent, and then the whole
                            // profile fails.
                            JSONArray jsonArrayInsignias = jsonObject.getJSONArray("insiginiasArray");
                            for( int i=0; i<jsonArrayInsignias.length(); i++){
                                JSONObject temporal= jsonArrayInsignias.getJSONObject(i);

                                Insignias insignias = new Insignias();

                                insignias.nombre = temporal.getString("nombre");
                                insignias.imagen = temporal.getString("imagen");
                                // The server's "descripcion" is stored in descripcion1, and every
                                // badge gets tipo 2 whatever the reply says.
                                insignias.descripcion1 = temporal.getString("descripcion");
                                insignias.numero = temporal.getInt("numero");
                                insignias.tipo = 2;

                                amigosPerfil.insigniasList.add(insignias);
                            }


                            //Guardar en las preferences
                            Preferences.savePerfilAmigo(context,amigosPerfil);

                            //Enviar broadcast para que se actualice 1
                            Intent intent = new Intent("dialogVerPerfilCargar");
                            // Sent only after the save, so a receiver that reads the stored
                            // profile when this arrives finds this friend's data.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        } catch (Throwable t) {
                            try {
                                Log.e("ResponsePerfAmigo2", "Error en el Parseo JSON: \"" + response + "\"e:" + t.getMessage());
                                // On a parse failure the stored profile is cleared and
                                // "dialogVerPerfilCargar" still goes out, so the waiting dialog
                                // closes without an old profile; an error message is shown too.
                                Preferences.savePerfilAmigo(context, null);
                                Intent intent = new Intent("dialogVerPerfilCargar");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                Messages.ShowErrorJSON(context);
                            }catch (Exception e){
                                // If clearing the profile or broadcasting throws, only the message
                                // is shown; no broadcast goes out on this path.
                                e.printStackTrace();
                                Log.e("ResponsePerfAmigo3", "Error en el Parseo JSON2: \"" + response + "\"e:" + e.getMessage());
                                Messages.ShowErrorJSON(context);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ResponsePerfAmigo4", error.getMessage());
                Messages.ShowErrorInternet(context);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                // The caller's usuarioAmigo is sent unchanged under "amigo", and Volley reads it
                // when it builds the body.
                params.put("amigo", usuarioAmigo);
                return params;
            }
        };
        // A 10 s first try and one retry at 20 s, so a failure takes about 30 s to show.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
