/*
 * Sends the signed-in user's gamification requests to the server with Volley: one POST loads the
 * profile, and three POSTs change the biography, the notification setting and the avatar. Each
 * method builds a StringRequest, adds form fields in getParams, sets a retry policy and queues it.
 * The reply arrives later on a listener, so each method returns before any result is known.
 * Results reach the screens only through local broadcasts: the profile is stored with Preferences
 * first and announced after, while the updates answer with "ocultarDialog" or "setAvatar". The
 * updates count as successful only when "codigo" is 100.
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
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.MisDatos;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SolicitudesAmistad;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so each call stands alone; two calls in flight may
 * answer in either order.
 */
public class WebServicePerfil {
    /**
     * Asks for the current user's profile summary; if every expected key parses, it stores the
     * profile and sends "cargarMisDatosPerfil" and then "cambiarColor". On the failure paths only
     * "cargarMisDatosPerfil" goes out, so a screen waiting on it still gets an answer.
     */
    public static void getDatosPerfil(final Context context){

        // One shared RequestQueue, bound to the application context, serves every call.
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringURL.TAG_URL_GAM_PERFIL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // A reply that is not a JSON object throws here and lands in the catch
                            // below, so nothing new is saved.
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("ResponseGam1", jsonObject.toString());

                            MisDatos gamificacion = new MisDatos();
                            // Each getX call throws if its key is missing or its value cannot be
                            // read as that type, so all of these keys are required; one bad key
                            // drops the whole profile, not just that field.
                            gamificacion.notificaciones = jsonObject.getBoolean("notificaciones");
                            gamificacion.nivel = jsonObject.getString("nivel");
                            gamificacion.imgNivel = jsonObject.getString("imgNivel");
                            gamificacion.puntosObtenidos = jsonObject.getInt("puntosObtenidos");
                            gamificacion.puntosMaximos = jsonObject.getInt("puntosMaximos");
                            gamificacion.avanceNivel = jsonObject.getDouble("avanceNivel");
                            gamificacion.puntosFaltantes = jsonObject.getInt("puntosFaltantes");
                            gamificacion.descripcion = jsonObject.getString("descripcion");
                            gamificacion.monedas = jsonObject.getInt("monedas");
                            gamificacion.insignias = jsonObject.getInt("insignias");
                            gamificacion.avatarImg = jsonObject.getString("avatarImg");
                            gamificacion.avatarNombre = jsonObject.getString("avatarNombre");

                            // The colour strings are stored as received and are not checked here;
                            // the "cambiarColor" broadcast sent after the save announces them.
                            gamificacion.colorPrimary = jsonObject.getString("colorPrimary");
                            gamificacion.colorPrimaryDark = jsonObject.getString("colorPrimaryDark");

                            gamificacion.saberMasUrl = jsonObject.getString("saberMasUrl");

                            // This count is stored as sent and is not compared with the length of
                            // the array below.
                            gamificacion.solicitudesAmistad = jsonObject.getInt("solicitudesAmistad");

                            JSONArray solicitudesAmistadArray = jsonObject.getJSONArray("solicitudesAmistadArreglo");
                            // An empty array adds nothing; otherwise there is one entry per
                            // element in server order, and each entry keeps only its
                            // "imagenSolicitud" image.
                            for (int x = 0; x<solicitudesAmistadArray.length(); x++){
                                SolicitudesAmistad mundial = new SolicitudesAmistad();
                                mundial.imgUrl = solicitudesAmistadArray.getJSONObject(x).getString("imagenSolicitud");
                                gamificacion.solicitudesList.add(mundial);
                            }

                            // The save comes before the broadcasts, so a receiver that reads
                            // Preferences when they arrive finds the new values.
                            Preferences.saveDatosPerfil(context,gamificacion);

                            Intent intent = new Intent("cargarMisDatosPerfil");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            // Colours are announced only on success; the failure paths skip
                            // "cambiarColor", so the colours stay as they were.
                            Intent intent2 = new Intent("cambiarColor");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);

                        } catch (Throwable t) {
                            // The inner try guards the reporting itself: if the log, the message
                            // or the broadcast throws, the same three steps run once more.
                            try {
                                Log.e("ResponseGam1", "Error en el Parseo JSON: \"" + response + "\"e:" + t.getMessage());
                                Messages.ShowErrorJSON(context);
                                Intent intent = new Intent("cargarMisDatosPerfil");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }catch (Exception e){
                                e.printStackTrace();
                                Log.e("ResponseGam1", "Error en el Parseo JSON2: \"" + response + "\"e:" + e.getMessage());
                                Messages.ShowErrorJSON(context);
                                Intent intent = new Intent("cargarMisDatosPerfil");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ResponseGam1", error.getMessage());
                Messages.ShowErrorInternet(context);
                Intent intent = new Intent("cargarMisDatosPerfil");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("Usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                return params;
            }
        };

        // A 10000 ms timeout with Volley's default of one retry and multiplier 1: the first try
        // waits 10 s and the retry 20 s, so an unreachable server takes about 30 s to reach
        // onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Sends new biography text for the current user, and the reply carries only a "codigo". Every
     * path (code 100, another code, a parse failure, a network error) sends "ocultarDialog", so a
     * dialog waiting on it is always told to close.
     */
    public static void setBiografia(final Context context,final String biografia){

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringURL.TAG_URL_GAM_BIOGRAFIA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("ResponseGam1-Bio", jsonObject.toString());


                            // A reply without an integer "codigo" throws and goes to the catch,
                            // which also hides the dialog.
                            int codigo = jsonObject.getInt("codigo");
                            // Both branches hide the dialog; a "codigo" other than 100 also
                            // shows the JSON error message.
                            if (codigo == 100) {
                                Intent intent = new Intent("ocultarDialog");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent("ocultarDialog");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                Messages.ShowErrorJSON(context);
                            }


                        } catch (Throwable t) {
                            try {
                                Log.e("ResponseGam1-Bio", "Error en el Parseo JSON: \"" + response + "\"e:" + t.getMessage());
                                Intent intent = new Intent("ocultarDialog");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                Messages.ShowErrorJSON(context);
                            }catch (Exception e){
                                e.printStackTrace();
                                Log.e("ResponseGam2-Bio", "Error en el Parseo JSON2: \"" + response + "\"e:" + e.getMessage());
                                Intent intent = new Intent("ocultarDialog");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                Messages.ShowErrorJSON(context);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ResponseGam3-Bio", error.getMessage());
                // The dialog is hidden before the internet message is shown, the same order as on
                // the other failure paths of this method.
                Intent intent = new Intent("ocultarDialog");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Messages.ShowErrorInternet(context);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                // Volley URL-encodes the text in UTF-8 when it builds the body, so any characters
                // can be sent, including an empty string.
                params.put("biografia", biografia);
                return params;
            }
        };
        // A 5000 ms timeout with one default retry: 5 s, then 10 s, about 15 s in all. A retry
        // resends the same POST, so the server may receive the change twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Sends the new notification setting as the integer "valor" for the current user. Like
     * setBiografia, it always answers with "ocultarDialog"; a code other than 100 or a parse
     * failure adds the JSON error message, and a network failure adds the internet message.
     */
    public static void setNotificacionesGamificacion(final Context context, final int valor){

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringURL.TAG_URL_GAM_NOTIFICACIONES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("ResponseGam1-Notif", jsonObject.toString());


                            int codigo = jsonObject.getInt("codigo");
                            // As in setBiografia, both branches hide the dialog and any other
                            // code also shows the JSON error message.
                            if (codigo == 100) {
                                Intent intent = new Intent("ocultarDialog");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent("ocultarDialog");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                Messages.ShowErrorJSON(context);
                            }


                        } catch (Throwable t) {
                            try {
                                Log.e("ResponseGam1-Notif", "Error en el Parseo JSON: \"" + response + "\"e:" + t.getMessage());
                                Intent intent = new Intent("ocultarDialog");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                Messages.ShowErrorJSON(context);
                            }catch (Exception e){
                                e.printStackTrace();
                                Log.e("ResponseGam1-Notif", "Error en el Parseo JSON2: \"" + response + "\"e:" + e.getMessage());
                                Intent intent = new Intent("ocultarDialog");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                Messages.ShowErrorJSON(context);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ResponseGam1-Notif", error.getMessage());
                Intent intent = new Intent("ocultarDialog");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Messages.ShowErrorInternet(context);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                // The int is sent as decimal text, for example 1 becomes "1"; it is not
                // range-checked here, so any int goes to the server.
                params.put("valor", String.valueOf(valor));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Asks the server to switch the current user's avatar to idAvatar. Only the id is sent; nombre
     * and imagen stay on the device and travel as extras in the "setAvatar" broadcast on success,
     * so the receiver gets them without the server sending them back.
     */
    public static void setAvatar(final Context context, final int idAvatar, final String nombre, final String imagen){

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringURL.TAG_URL_GAM_SET_AVATAR,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("ResponseGam1-SetAva", jsonObject.toString());


                            int codigo = jsonObject.getInt("codigo");
                            // Only code 100 sends "setAvatar" with extras; any other code shows
                            // the JSON error and sends no broadcast, so no receiver hears of the
                            // rejected change.
                            if (codigo == 100) {
                                Intent intent = new Intent("setAvatar");
                                intent.putExtra("nombre", nombre);
                                intent.putExtra("imagen", imagen);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            } else {
                                Messages.ShowErrorJSON(context);
                            }


                        } catch (Throwable t) {
                            try {
                                Log.e("ResponseGam2-SetAva", "Error en el Parseo JSON: \"" + response + "\"e:" + t.getMessage());
                                // After a parse failure "setAvatar" still goes out, so its
                                // listener reloads profile and avatars and closes its dialog; the
                                // user sees the JSON error message.
                                Intent intent = new Intent("setAvatar");
                                // This broadcast has no "nombre" or "imagen" extras, so
                                // getStringExtra for them returns null on this path.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                Messages.ShowErrorJSON(context);

                            }catch (Exception e){
                                e.printStackTrace();
                                Log.e("ResponseGam3-SetAva", "Error en el Parseo JSON2: \"" + response + "\"e:" + e.getMessage());

                                // If the reporting itself fails, only the message is repeated; no
                                // broadcast goes out on this path.
                                Messages.ShowErrorJSON(context);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ResponseGam4-SetAva", error.getMessage());
                Messages.ShowErrorInternet(context);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                // Only the id identifies the avatar to the server; for example, 7 is sent as "7".
                params.put("idAvatar", String.valueOf(idAvatar));
                return params;
            }
        };
        // The same 5 s then 10 s timing as the other updates, and a retry resends the POST.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }
}
