/*
 * Three separate network calls for the game's avatars and coins, each a POST on the shared Volley
 * queue that sends the stored user id as a form parameter. getAvatars and getBalanceMonedas parse
 * a JSON reply into Avatars or BalanceMonedas objects and save it through Preferences. They then
 * broadcast "cargarAvatars" or "cargarBalance", and they send the same broadcast after a parse or
 * network failure. setComprarAvatar sends a purchase by avatar id and broadcasts
 * "finComprarAvatar" only when the server answers with codigo 100. The methods are static, keep no
 * fields and share nothing but the queue and Preferences.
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
import com.torvirex.campus.uveg.uveg.Models.application.Avatars;
import com.torvirex.campus.uveg.uveg.Models.application.BalanceMonedas;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Clase que obtiene los datos de los Avatares que se pueden Seleccionar, Comprar o que ya vienen de predetrminados
 * y otorgados por el casa para el juego.
 */

public class WebServiceAvatar {


    /**
     *
     * @param context Contexto de la Aplicación
     */
    public static void getAvatars(final Context context, final String avatar) {

        // Only enqueues the request; the reply is handled later in the listeners below.
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest getRequest = new StringRequest( StringRequest.Method.POST, StringURL.TAG_URL_GAM_AVATARS,
                new Response.Listener<String>(){

                    @Override
                    public void onResponse(String response) {
                        try{

                            // Every avatar must carry each key read below; one missing or mistyped
                            // field throws and the whole list is dropped, because saveAvatars runs
                            // only after the loop.
                            JSONObject jObj = new JSONObject(response);
                            Log.d("ResponseGam3", jObj.toString());

                            Avatars  avatars = new Avatars();
                            JSONArray jsonAvatars= jObj.getJSONArray("avatars");
                            for (int i = 0; i < jsonAvatars.length(); i++) {
                                Avatars  tempAvatar = new Avatars();
                                JSONObject object = jsonAvatars.getJSONObject(i);
                                tempAvatar.id = object.getInt("id");
                                tempAvatar.nombre = object.getString("nombre");
                                tempAvatar.descripcion = object.getString("descripcion");
                                tempAvatar.imagen = object.getString("imagen");
                                tempAvatar.costo =  object.getInt("costo");
                                // org.json's getBoolean accepts a JSON boolean or the strings
                                // "true" and "false"; any other value throws.
                                tempAvatar.seleccionado = object.getBoolean("seleccionado");
                                tempAvatar.comprado = object.getBoolean("comprado");
                                // The colors are kept as the server's strings; nothing here parses
                                // or checks them.
                                tempAvatar.colorPrimary = object.getString("colorPrimary");
                                tempAvatar.colorPrimaryDark = object.getString("colorPrimaryDark");
                                //Cargando a array principal
                                avatars.avatarsList.add(tempAvatar);

                            }

                            // The save comes before the broadcast so that receivers reloading from
                            // Preferences see the new list; an empty avatars array saves an empty
                            // list.
                            Preferences.saveAvatars(context ,avatars);

                            Intent intent = new Intent("cargarAvatars");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }catch (Throwable t) {
                            // Catching Throwable covers a failure in saveAvatars too; the JSON
                            // error message is shown and "cargarAvatars" is still broadcast, so
                            // listeners stop waiting.
                            try{
                                Log.e("ResponseGam3", "Error en el Parseo JSON: \"" + response + "\"e:" + t.getMessage());
                                Messages.ShowErrorJSON(context);
                                Intent intent = new Intent("cargarAvatars");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }catch (Exception e) {
                                // Runs only if the recovery above throws, and repeats the log, the
                                // message and the broadcast.
                                e.printStackTrace();
                                Log.e("ResponseGam3", "Error en el Parseo JSON2: \"" + response + "\"e:" + e.getMessage());
                                Messages.ShowErrorJSON(context);
                                Intent intent = new Intent("cargarAvatars");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors, timeouts and HTTP error statuses end here with the connection
                // message and the same broadcast as on success.
                VolleyLog.d("ResponseGam3", error.getMessage());
                Messages.ShowErrorInternet(context);
                Intent intent = new Intent("cargarAvatars");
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
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                // The avatar argument is sent unchanged next to the user id, and both are read
                // when Volley builds the body.
                params.put("avatar", avatar);
                return params;
            }

        };

        // First timeout 5000 ms and one retry; with a backoff of 1.0 the retry gets 10000 ms, so
        // up to about 15 s of waiting can pass before the error listener runs.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

        queue.add(getRequest);
    }

    /**
     *
     * @param context Contexto de la Aplicación
     */
    public static void getBalanceMonedas(final Context context) {

        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest getRequest = new StringRequest( StringRequest.Method.POST, StringURL.TAG_URL_GAM_AVATARS_BALANCE,
                new Response.Listener<String>(){

                    @Override
                    public void onResponse(String response) {
                        try{

                            JSONObject jObj = new JSONObject(response);
                            Log.d("ResponseGam3-Balan", jObj.toString());

                            BalanceMonedas balanceMonedas = new BalanceMonedas();
                            // The summary fields sit at the top level of the reply, next to the
                            // history array, and all three are required.
                            balanceMonedas.imagen = jObj.getString("imagen");
                            balanceMonedas.monedasTotalesObtenidas = jObj.getInt("monedasTotalesObtenidas");
                            balanceMonedas.monedasActuales = jObj.getInt("monedasActuales");

                            JSONArray jsonHistorial = jObj.getJSONArray("historialMonedasArray");
                            for (int i = 0; i < jsonHistorial.length(); i++) {
                                BalanceMonedas tempBalanceMonedas = new BalanceMonedas();
                                JSONObject object = jsonHistorial.getJSONObject(i);

                                // Rows alternate by position, not by content: index 0 gets
                                // tipoView 1, index 1 gets 2, and index 2 gets 1 again.
                                if(i % 2 == 0){
                                    tempBalanceMonedas.tipoView = 1;
                                }else{
                                    tempBalanceMonedas.tipoView = 2;
                                }

                                // numero and color must convert to int, while tipo, descripcion,
                                // valor and fecha stay strings; a failed conversion throws and
                                // drops the whole balance.
                                tempBalanceMonedas.numero  = object.getInt("numero");
                                tempBalanceMonedas.tipo = object.getString("tipo");
                                tempBalanceMonedas.descripcion =  object.getString("descripcion");
                                tempBalanceMonedas.valor = object.getString("valor");
                                tempBalanceMonedas.fecha = object.getString("fecha");
                                tempBalanceMonedas.color = object.getInt("color");


                                //Cargando a array principal
                                balanceMonedas.balanceMonedasList.add(tempBalanceMonedas);

                            }

                            // Saved only after the summary and every history entry parse, then
                            // "cargarBalance" is broadcast.
                            Preferences.saveBalanceMonedas(context ,balanceMonedas);

                            Intent intent = new Intent("cargarBalance");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }catch (Throwable t) {
                            try{
                                // A bad reply or a failed save shows the JSON error and still
                                // broadcasts "cargarBalance".
                                Log.e("ResponseGam3-Balan", "Error en el Parseo JSON: \"" + response + "\"e:" + t.getMessage());
                                Messages.ShowErrorJSON(context);
                                Intent intent = new Intent("cargarBalance");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }catch (Exception e) {
                                e.printStackTrace();
                                Log.e("ResponseGam3-Balan", "Error en el Parseo JSON2: \"" + response + "\"e:" + e.getMessage());
                                Messages.ShowErrorJSON(context);
                                Intent intent = new Intent("cargarBalance");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Connection failures show the network message and send the same broadcast as on
                // success.
                VolleyLog.d("ResponseGam3-Balan", error.getMessage());
                Messages.ShowErrorInternet(context);
                Intent intent = new Intent("cargarBalance");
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
                // Only the user id is sent with this request.
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                return params;
            }

        };

        getRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

        queue.add(getRequest);

    }

    /**
     * Compra un Avatar de acuerdo al ID
     * @param context Contexto de la Aplicación
     * @param idAvatar ID del Avatar a comprar
     */
    public static void setComprarAvatar(final Context context, final int idAvatar) {

        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest postRequest = new StringRequest( StringRequest.Method.POST, StringURL.TAG_URL_GAM_COMPRAR_AVATAR,
                new Response.Listener<String>(){

                    @Override
                    public void onResponse(String response) {
                        try{

                            JSONObject jObj = new JSONObject(response);
                            Log.d("ResponseGam1-SetAva", jObj.toString());
                            // Only codigo 100 counts as a finished purchase and sends
                            // "finComprarAvatar"; any other code shows the JSON error and sends no
                            // broadcast, so a receiver of that action hears nothing.
                            int codigo = jObj.getInt("codigo");
                            if(codigo == 100){
                                Intent intent = new Intent("finComprarAvatar");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }else{
                                Messages.ShowErrorJSON(context);
                            }

                        }catch (Throwable t) {
                            try{
                                // A reply that is not JSON or lacks codigo is only logged here; no
                                // message is shown and nothing is broadcast.
                                Log.e("ResponseGam2-SetAva", "Error en el Parseo JSON: \"" + response + "\"e:" + t.getMessage());

                                Intent intent = new Intent("setAvatar");

                            }catch (Exception e) {
                                e.printStackTrace();
                                Log.e("ResponseGam3-SetAva", "Error en el Parseo JSON2: \"" + response + "\"e:" + e.getMessage());
                                Messages.ShowErrorJSON(context);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the user sees the connection message, and again no
                        // broadcast is sent.
                        VolleyLog.d("ResponseGam4-SetAva", error.getMessage());
                        Messages.ShowErrorInternet(context);
                    }
                }
        ){

            /**
             * Passing the POST parameters
             * */
            @Override
            protected Map<String,String> getParams() {
                Map<String,String> params = new HashMap<String,String>();
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                // The id is sent as its decimal string, so 7 becomes "7".
                params.put("idAvatar", String.valueOf(idAvatar));
                return params;
            }

        };

        // The same policy as the other calls: 5000 ms, then one resend with 10000 ms if the first
        // attempt times out.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000,1,1.0f));
        queue.add(postRequest);
    }

}
