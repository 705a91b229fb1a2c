/*
 * Fetches gamification badge data from the server and passes it to the rest of the app through
 * stored preferences and local broadcasts. Each of the three static methods posts the current user
 * on the shared Volley queue. The response listener parses the JSON into a model object and, when
 * there is something to store, saves it with a Preferences call and broadcasts an intent action
 * without extras. getInsignias and getHistorialInsignia broadcast the same action whether they
 * succeed or fail, so the intent alone does not tell receivers the outcome. muestraInsignia
 * broadcasts only when a new badge exists and the profile allows notifications, and it stays
 * silent on parse errors.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices.gamificacion;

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
import com.torvirex.campus.uveg.uveg.Models.application.HistorialInsignias;
import com.torvirex.campus.uveg.uveg.Models.application.InsigniaDesbloqueada;
import com.torvirex.campus.uveg.uveg.Models.application.Insignias;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.MisDatos;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields. The only state the methods share is the Volley queue and whatever Preferences
 * stores.
 */
public class WebServiceInsignias {
    //Obtiene las insignias desbloqueadas y las que faltan por desbloquear
    public static void getInsignias (final Context context)
    {   final String TAG = "ResponseGam4";

        // A single RequestQueue is shared by every call.
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        // A form POST: Volley sends the map from getParams as the body. It hands the raw reply
        // text to the listener below, or calls the error listener on a network failure, an HTTP
        // error status or a timeout.
        StringRequest postRequest = new StringRequest(Request.Method.POST, StringURL.TAG_URL_GAM_INSIGNIAS,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try {
                            // Any body that is not a JSON object throws here and goes to the catch
                            // block below, with nothing saved.
                            JSONObject jsonObject = new JSONObject(response);
                            // The whole parsed response is logged at debug level, including any
                            // user fields it carries.
                            Log.d(TAG, jsonObject.toString());

                            // Only the two list fields of this container are filled here, and the
                            // container is later saved as one object.
                            Insignias insignias = new Insignias();
                            //Armo la lista de todas las insignias desbloqueadas
                            JSONArray jsonArrayInsignia = jsonObject.getJSONArray("insigniasDesbloqueadas");
                            // An unlocked entry carries usuario, id_insignia and numero on top of
                            // the fields it shares with locked entries. A missing key or a
                            // non-numeric value for an int field throws a JSONException and aborts
                            // the whole parse.
                            for (int i = 0; i < jsonArrayInsignia.length(); i++){
                                Insignias insigniasTemp = new Insignias();
                                JSONObject jsonObjT = jsonArrayInsignia.getJSONObject(i);
                                insigniasTemp.usuario = jsonObjT.getString("usuario");
                                insigniasTemp.id_insignia = jsonObjT.getInt("id_insignia");
                                insigniasTemp.id = jsonObjT.getInt("id");
                                insigniasTemp.nombre = jsonObjT.getString("nombre");
                                insigniasTemp.descripcion1 = jsonObjT.getString("descripcion1");
                                insigniasTemp.descripcion2 = jsonObjT.getString("descripcion2");
                                insigniasTemp.imagen = jsonObjT.getString("imagen");
                                insigniasTemp.valoracion = jsonObjT.getInt("valoracion");
                                insigniasTemp.tipo = jsonObjT.getInt("tipo");
                                insigniasTemp.habilitada = jsonObjT.getInt("habilitada");
                                insigniasTemp.info_promo = jsonObjT.getString("info_promo");
                                insigniasTemp.numero = jsonObjT.getInt("numero");
                                insignias.insigniasDesbloqueadas.add(insigniasTemp);
                            }//Fin for

                            //Armo la lista de todas las insignias NO desbloqueadas
                            JSONArray jsonArrayInsigniaNoDesb = jsonObject.getJSONArray("insigniasPorDesbloquear");
                            // Locked entries are read without usuario, id_insignia and numero, so
                            // those fields keep whatever a new Insignias object holds.
                            for (int i = 0; i < jsonArrayInsigniaNoDesb.length(); i++){
                                Insignias insigniasTemp = new Insignias();
                                JSONObject jsonObjT = jsonArrayInsigniaNoDesb.getJSONObject(i);
                                insigniasTemp.id = jsonObjT.getInt("id");
                                insigniasTemp.nombre = jsonObjT.getString("nombre");
                                insigniasTemp.descripcion1 = jsonObjT.getString("descripcion1");
                                insigniasTemp.descripcion2 = jsonObjT.getString("descripcion2");
                                insigniasTemp.imagen = jsonObjT.getString("imagen");
                                insigniasTemp.valoracion = jsonObjT.getInt("valoracion");
                                insigniasTemp.tipo= jsonObjT.getInt("tipo");
                                insigniasTemp.habilitada= jsonObjT.getInt("habilitada");
                                insigniasTemp.info_promo= jsonObjT.getString("info_promo");
                                insignias.insigniasPorDesbloquear.add(insigniasTemp);
                            }//fin for

                            //Guardo en el shared preference todas las insignias obtenidas
                            Preferences.saveInsignias(context, insignias);
                            //Mando un intent avisando que acabe de cargar todas las insignias
                            Intent intent = new Intent("cargarInsignias");
                            // Saving happens only after both arrays have parsed, so a failure part
                            // way through leaves the previously stored badges untouched. Because
                            // the intent has no extras, the badges reach receivers only through
                            // what was just saved.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        } catch (Throwable t) {
                            // Catches every Throwable, not only JSONException, so any failure
                            // while parsing, saving or broadcasting ends here. The same action as
                            // on success is then sent, with nothing new saved.
                            try{
                                Log.e(TAG, "Error en el Parseo JSON: " + "\"" + response + "\"" + "e:" + t.getMessage());
                                Messages.ShowErrorJSON(context);
                                //Mando un intent avisando que ocurrio un error
                                Intent intent = new Intent("cargarInsignias");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }catch (Exception e){
                                // If reporting the first error throws, the log, message and
                                // broadcast are tried once more. An exception thrown inside this
                                // block is not caught.
                                e.printStackTrace();
                                Log.e(TAG, "Error en el Parseo JSON2: " + "\"" + response + "\"" + "e:" + e.getMessage());
                                Messages.ShowErrorJSON(context);
                                //Mando un intent avisando que ocurrio un error
                                Intent intent = new Intent("cargarInsignias");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }
                    }
                },

                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Printed only when Volley's debug logging is enabled.
                        VolleyLog.d(TAG, error.getMessage());
                        // Network failures and timeouts show the connectivity message rather than
                        // the JSON one, and still send the same action as success.
                        Messages.ShowErrorInternet(context);
                        //Mando un intent avisando que ocurrio un error
                        Intent intent = new Intent("cargarInsignias");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }){
            @Override
            protected Map<String, String> getParams()
            {
                // Volley calls this when it builds the request body, which is form-encoded from
                // this map.
                Map<String, String>  params = new HashMap<String, String>();

                // The user is read from Preferences when Volley builds the body, not when
                // getInsignias is called, and is turned into text with String.valueOf.
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                return params;
            }
        };
        //Poliza de tiempo. Duracion de 5segundos
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // With DefaultRetryPolicy(5000, 1, 1.0f), the first attempt waits 5000 ms and the single
        // retry waits 5000 + 5000 × 1.0 = 10000 ms. The error listener can therefore fire after
        // about 15 seconds in all, and the POST may reach the server twice.
        queue.add(postRequest);
    }//Fin getInsignias

    //Obtiene el historial de una insignia
    public static void getHistorialInsignia (final Context context, final int id_insignia){
        final String TAGHis = "ResponseGam4-InsigHisto";

        // The listeners keep the passed Context and use it after the reply arrives, for
        // Preferences, messages and broadcasts, so it has to stay usable until the request ends.
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        // Fetches one badge's history for the current user. The reply pairs summary fields at the
        // top level with a detalleHistorialArray of timeline entries.
        StringRequest postRequest = new StringRequest(Request.Method.POST, StringURL.TAG_URL_GAM_INSIGNIAS_HISTORIAL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAGHis, jsonObject.toString());

                            // Top-level fields fill the summary, while historialInsigniasList
                            // receives the timeline rows built below.
                            HistorialInsignias historialInsignias = new HistorialInsignias();
                            historialInsignias.nombre = jsonObject.getString("nombre");
                            historialInsignias.descripcion1 = jsonObject.getString("descripcion1");
                            historialInsignias.descripcion2 = jsonObject.getString("descripcion2");
                            historialInsignias.imagen = jsonObject.getString("imagen");
                            historialInsignias.valoracion = jsonObject.getInt("valoracion");
                            historialInsignias.vecesObtenida = jsonObject.getInt("vecesObtenida");
                            historialInsignias.totalPuntos = jsonObject.getInt("totalPuntos");

                            JSONArray jsonArrayHist = jsonObject.getJSONArray("detalleHistorialArray");
                            for (int i = 0; i < jsonArrayHist.length(); i++){
                                HistorialInsignias hisInsigniasTemp = new HistorialInsignias();
                                JSONObject jsonObjT = jsonArrayHist.getJSONObject(i);
                                // The header row is added only when the array has at least one
                                // entry, so an empty history yields an empty list with no header
                                // row.
                                if (i == 0){
                                    //Item extra de tipo 1 al inicio del timeline
                                    HistorialInsignias insigniasHisTemp = new HistorialInsignias();
                                    // Only tipoView is set on this row; its other fields keep the
                                    // defaults of a new HistorialInsignias.
                                    insigniasHisTemp.tipoView = 1;
                                    historialInsignias.historialInsigniasList.add(insigniasHisTemp);
                                }
                                // Entries alternate between view types 2 and 3 by index. For three
                                // entries the list becomes types 1, 2, 3, 2, one row longer than
                                // the array.
                                if ((i % 2) == 0) {
                                    hisInsigniasTemp.tipoView = 2;
                                }else{
                                    hisInsigniasTemp.tipoView = 3;
                                }
                                // fecha is kept as the server's string and is not parsed as a
                                // date.
                                hisInsigniasTemp.numero = jsonObjT.getInt("numero");
                                hisInsigniasTemp.descripcion = jsonObjT.getString("descripcion");
                                hisInsigniasTemp.fecha = jsonObjT.getString("fecha");
                                historialInsignias.historialInsigniasList.add(hisInsigniasTemp);
                            }

                            //Mandamos a guardar las insignias del historial al sharedpreferences
                            Preferences.saveHistorialInsignias(context, historialInsignias);
                            //Mando un intent avisando que acabe de cargar el historial
                            Intent intent = new Intent("cargarHistorialInsignia");
                            // As with the badge list, receivers get the data only from the saved
                            // history, which is left unchanged when parsing fails.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        } catch (Throwable t){
                            // Two-stage error reporting as in getInsignias: log, show the JSON
                            // error message, then broadcast cargarHistorialInsignia, all tried a
                            // second time if the first attempt throws.
                            try{
                                Log.e(TAGHis, "Error en el Parseo JSON: " + "\"" + response + "\"" + "e:" + t.getMessage());
                                Messages.ShowErrorJSON(context);
                                //Mando un intent avisando que ocurrio un error
                                Intent intent = new Intent("cargarHistorialInsignia");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                            }catch (Exception e){
                                e.printStackTrace();
                                Log.e(TAGHis, "Error en el Parseo JSON2: " + "\"" + response + "\"" + "e:" + e.getMessage());
                                Messages.ShowErrorJSON(context);
                                //Mando un intent avisando que ocurrio un error
                                Intent intent = new Intent("cargarHistorialInsignia");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                            }
                        }
                    }
                },

                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        VolleyLog.d(TAGHis, error.getMessage());
                        // A network failure or timeout shows the connectivity message and sends
                        // the same action as success.
                        Messages.ShowErrorInternet(context);
                        //Mando un intent avisando que ocurrio un error
                        Intent intent = new Intent("cargarHistorialInsignia");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();

                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                // id_insignia is sent as decimal text; for example, 7 becomes "7".
                params.put("id_insignia", String.valueOf(id_insignia));

                return params;
            }
        };
        //Poliza de tiempo. Duracion de 5segundos
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // Same policy as the badge list: 5000 ms, then one retry of 10000 ms.
        queue.add(postRequest);
    }//fin getHistorialInsignia

    //Consulta si hay una insignia recien desbloqueada para mostrarla
    public static void muestraInsignia (final Context context){
        final String TAGHis = "ResponseMuesI1";

        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        // Asks whether a badge was just unlocked for the user. Unlike the other two methods, it
        // sends a broadcast only when one was.
        StringRequest postRequest = new StringRequest(Request.Method.POST, StringURL.TAG_URL_GAM_MUESTRA_INSIGNIA,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAGHis, jsonObject.toString());


                            // When hayInsignia is false, the rest of the body is ignored, nothing
                            // is stored and no intent is sent. A missing hayInsignia key throws
                            // and is only logged.
                            if (jsonObject.getBoolean("hayInsignia")){
                                InsigniaDesbloqueada insigniaDesbloqueada = new InsigniaDesbloqueada();
                                insigniaDesbloqueada.colorFondo = jsonObject.getString("colorFondo");
                                insigniaDesbloqueada.nombre = jsonObject.getString("nombre");
                                insigniaDesbloqueada.id = jsonObject.getInt("id");
                                insigniaDesbloqueada.imagen = jsonObject.getString("imagen");
                                insigniaDesbloqueada.saberMasUrl = jsonObject.getString("saberMasUrl");
                                insigniaDesbloqueada.descripcion = jsonObject.getString("descripcion");
                                // medallaMateria, siguienteMedalla and subeNivel use getBoolean,
                                // which also accepts the strings "true" and "false" in any case.
                                insigniaDesbloqueada.medallaMateria = jsonObject.getBoolean("medallaMateria");
                                insigniaDesbloqueada.variable4 = jsonObject.getString("variable4");
                                insigniaDesbloqueada.variable5 = jsonObject.getString("variable5");
                                insigniaDesbloqueada.puntos = jsonObject.getInt("puntos");
                                insigniaDesbloqueada.monedas = jsonObject.getInt("monedas");
                                insigniaDesbloqueada.siguienteMedalla = jsonObject.getBoolean("siguienteMedalla");
                                // The two increments are the only fractional values and stay
                                // doubles. The points, coins and levels use getInt, which
                                // truncates, so 2.7 sent for puntos would be read as 2.
                                insigniaDesbloqueada.incremento1 = jsonObject.getDouble("incremento1");
                                insigniaDesbloqueada.incremento2 = jsonObject.getDouble("incremento2");
                                insigniaDesbloqueada.maxPuntos = jsonObject.getInt("maxPuntos");
                                insigniaDesbloqueada.newMaxPuntos = jsonObject.getInt("newMaxPuntos");
                                insigniaDesbloqueada.level = jsonObject.getInt("level");
                                insigniaDesbloqueada.newLevel = jsonObject.getInt("newLevel");
                                insigniaDesbloqueada.puntajeFinal = jsonObject.getInt("puntajeFinal");
                                insigniaDesbloqueada.subeNivel = jsonObject.getBoolean("subeNivel");
                                insigniaDesbloqueada.imgNivel = jsonObject.getString("imgNivel");
                                insigniaDesbloqueada.imgNivelNuevo = jsonObject.getString("imgNivelNuevo");
                                insigniaDesbloqueada.imgMoneda = jsonObject.getString("imgMoneda");
                                insigniaDesbloqueada.animJSONNivel = jsonObject.getString("animJSONNivel");

                                // animJSONNivelColor is read only on a level-up, so the server may
                                // omit it otherwise. Without a level-up it is set to an empty
                                // string rather than left unset.
                                if (insigniaDesbloqueada.subeNivel){
                                    insigniaDesbloqueada.animJSONNivelColor = jsonObject.getString("animJSONNivelColor");
                                }else{
                                    insigniaDesbloqueada.animJSONNivelColor = "";
                                }

                                //Mandamos a guardar la insignia desbloqueada al sharedpreferences
                                Preferences.saveInsigniaDesbloqueada(context, insigniaDesbloqueada);
                                //Si el usuario tiene activadas las notificaciones, avisamos para mostrar el dialogo
                                MisDatos misDatos = Preferences.getDatosPerfil(context);
                                // The badge is saved before this check, so it is stored even when
                                // no dialog is requested. A null profile or disabled notifications
                                // means no broadcast.
                                if (misDatos != null)
                                    if (misDatos.notificaciones) {
                                        // Sent only from here. The intent has no extras, so the
                                        // badge reaches receivers only through the copy just
                                        // saved.
                                        Intent intent = new Intent("dialogMostrarInsignia");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    }
                            }//Fin hayInsignia

                        } catch (Throwable t){
                            // Parse failures here are only logged: no error message is shown and
                            // no intent is sent, so the user sees nothing.
                            try{
                                Log.e("ResponseMuesI2", "Error en el Parseo JSON: " + "\"" + response + "\"" + "e:" + t.getMessage());
                            }catch (Exception e){
                                e.printStackTrace();
                                Log.e("ResponseMuesI3", "Error en el Parseo JSON2: " + "\"" + response + "\"" + "e:" + e.getMessage());
                            }
                        }
                    }
                },

                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        VolleyLog.d("ResponseMuesI4", error.getMessage());
                        // A network failure shows the connectivity message, but no intent follows.
                        Messages.ShowErrorInternet(context);
                    }
                }){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));

                return params;
            }
        };
        //Poliza de tiempo. Duracion de 15segundos
        postRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        // With the 15000 ms timeout and one retry, the second attempt waits 15000 + 15000 × 1.0 =
        // 30000 ms. That is about 45 seconds before the error listener runs.
        queue.add(postRequest);
    }//Fin muestraInsignia
}
