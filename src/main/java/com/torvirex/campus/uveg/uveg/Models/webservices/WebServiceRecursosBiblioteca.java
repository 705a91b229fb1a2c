/*
 * Fetches three lists for the library screens with Volley POST requests: resource collections,
 * services and carousel items. Each method queues a StringRequest on the shared VolleySingleton
 * queue. Its listener parses a JSON envelope holding mensaje, estatusCode and data, maps each data
 * entry into a model object, and stores the filled container through Preferences before sending a
 * local broadcast. Resources and services both announce "cargarRecursosCID" and the carousel
 * announces "cargarCarouselCID". That broadcast is sent on every shown path: success, error code,
 * parse failure, listener exception and network error, so a waiting receiver is always signalled.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices;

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
import com.torvirex.campus.uveg.uveg.Models.application.CarouselCID;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.RecursosCID;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebServiceRecursosBiblioteca {

    /**
     * Requests the resource collection list with an empty parameter map. The response arrives on
     * the listener after this method has returned, so a caller learns that the request finished
     * only through the "cargarRecursosCID" broadcast.
     */
    public static void WebServiceConsultaRecursosCID(final Context context) {

        // The queue comes from the process-wide singleton, so this request shares scheduling and
        // caching with the app's other Volley calls.
        RequestQueue mRequestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        new StringURL();
        // Posts to the resources URL; the anonymous subclass at the end supplies the form
        // parameters.
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, StringURL.getTAG_URL_RECURSOS_CID(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The outer try catches exceptions raised outside the inner try, including any
                // thrown by the calls inside the inner catch block, and still sends the broadcast.
                try {

                    Log.d("ResponseWSReBi",response);

                    try {


                        //Create json
                        JSONObject jObj = new JSONObject(response);
                        Log.d("Mensaje:", jObj.getString("mensaje"));
                        // Only estatusCode 1 is taken as success; any other code shows the JSON
                        // error and still sends the broadcast, so a screen waiting on
                        // "cargarRecursosCID" is released on that path too.
                        if (jObj.getInt("estatusCode") == 1) {
                            //JSON process
                            JSONArray jsonArrayJSONArray = jObj.getJSONArray("data");
                            // One container collects all entries; each loop pass builds a separate
                            // RecursosCID for one item and appends it to recursosCIDEscolarList.
                            // With an empty data array the container is saved holding no added
                            // items.
                            RecursosCID recursosCID = new RecursosCID();
                            // getInt and getString throw JSONException when a key is missing or
                            // cannot be converted, so one bad entry ends the loop before the save
                            // call and the Throwable catch runs instead. For example, "id":"7"
                            // gives 7, while "id":"abc" throws.
                            for (int i = 0; i < jsonArrayJSONArray.length(); i++) {
                                JSONObject jObject = jsonArrayJSONArray.getJSONObject(i);
                                RecursosCID recursosCIDLista = new RecursosCID();
                                recursosCIDLista.id = jObject.getInt("id");
                                recursosCIDLista.nombre = jObject.getString("nombre");
                                recursosCIDLista.descripcion = jObject.getString("descripcion");
                                recursosCIDLista.estatus = jObject.getInt("estatus");
                                recursosCIDLista.orden = jObject.getInt("orden");
                                recursosCIDLista.imagen = jObject.getString("imagen");
                                // The url field is filled from the response key "urlMovil".
                                recursosCIDLista.url = jObject.getString("urlMovil");

                                recursosCID.recursosCIDEscolarList.add(recursosCIDLista);
                            }

                            //Save information
                            Preferences.saveDatosMenuColeccionesCID(context, recursosCID);
                            // The broadcast follows the save, so a receiver that reads Preferences
                            // on receipt finds the new list already stored.
                            Intent intent = new Intent("cargarRecursosCID");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        }else{
                            // Any estatusCode other than 1 shows the generic JSON error and saves
                            // nothing.
                            Messages.ShowErrorJSON(context);
                            Intent intent = new Intent("cargarRecursosCID");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }

                    } catch (Throwable tx) {
                        // Catching Throwable also covers non-JSON failures such as a
                        // NullPointerException. The raw response is logged with the message so
                        // that the bad body can be inspected.
                        Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + tx.getMessage());
                        Messages.ShowErrorJSON(context);
                        Intent intent = new Intent("cargarRecursosCID");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    }

                } catch (Exception ex) {

                    // Reached only when something fails outside the inner try/catch. No user
                    // message is shown here, but the broadcast still fires.
                    ex.printStackTrace();
                    Intent intent = new Intent("cargarRecursosCID");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs on network failures and timeouts once the retry policy is exhausted; the
                // Toast works because Volley delivers callbacks on the main thread.
                VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                Log.e(getClass().getName(), "Verifique su conexion: ");
                Toast.makeText(context, "Verifique su conexión a internet", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent("cargarRecursosCID");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // No parameters are added, so the POST carries an empty form body.
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };

        // The first attempt times out at 5000 ms. With Volley's default of one retry and a backoff
        // multiplier of 1, the retry timeout grows to 5000 + 5000 × 1 = 10000 ms before the error
        // listener runs.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(mStringRequest);


    }

    /**
     * Requests the services list with accion=consultarServicios and stores it through
     * saveDatosMenuServiciosCID. It broadcasts the same "cargarRecursosCID" action as the
     * resources method, so a receiver cannot tell from the action alone which of the two lists was
     * stored.
     */
    public static void WebServiceConsultaServiciosCID(final Context context) {

        RequestQueue mRequestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        new StringURL();
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, StringURL.getTAG_URL_SERVICIOS_CID(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.d("ResponseWSReBi2",response);

                    try {


                        //Create json
                        JSONObject jObj = new JSONObject(response);
                        Log.d("Mensaje:", jObj.getString("mensaje"));
                        // As with resources, only code 1 counts as success.
                        if (jObj.getInt("estatusCode") == 1) {
                            //JSON process
                            JSONArray jsonArrayJSONArray = jObj.getJSONArray("data");
                            RecursosCID recursosCID = new RecursosCID();
                            for (int i = 0; i < jsonArrayJSONArray.length(); i++) {
                                JSONObject jObject = jsonArrayJSONArray.getJSONObject(i);
                                RecursosCID recursosCIDLista = new RecursosCID();
                                recursosCIDLista.id = jObject.getInt("id");
                                recursosCIDLista.nombre = jObject.getString("nombre");
                                recursosCIDLista.descripcion = jObject.getString("descripcion");
                                // No "estatus" key is read for services, so that field keeps
                                // whatever value RecursosCID gives it on construction.
                                recursosCIDLista.orden = jObject.getInt("orden");
                                recursosCIDLista.imagen = jObject.getString("imagen");
                                // Unlike the resources parser, the link comes from the key "url".
                                recursosCIDLista.url = jObject.getString("url");

                                recursosCID.recursosCIDEscolarList.add(recursosCIDLista);
                            }

                            //Save information
                            Preferences.saveDatosMenuServiciosCID(context, recursosCID);
                            // Shares the resources action, so one receiver handles both requests.
                            Intent intent = new Intent("cargarRecursosCID");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        }else{
                            Messages.ShowErrorJSON(context);
                            Intent intent = new Intent("cargarRecursosCID");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }

                    } catch (Throwable tx) {
                        Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + tx.getMessage());
                        Messages.ShowErrorJSON(context);
                        Intent intent = new Intent("cargarRecursosCID");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    }

                } catch (Exception ex) {

                    ex.printStackTrace();
                    Intent intent = new Intent("cargarRecursosCID");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                Log.e(getClass().getName(), "Verifique su conexion: ");
                Toast.makeText(context, "Verifique su conexión a internet", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent("cargarRecursosCID");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // This parameter is the only difference in the request body from the resources
                // call, which sends an empty form.
                params.put("accion", "consultarServicios");
                return params;
            }

        };

        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(mStringRequest);


    }

    /**
     * Requests carousel items, posting to the services URL with an empty form. Each data entry is
     * mapped into a CarouselCID, the list is stored with saveDatosMenuCarouselCID, and the
     * "cargarCarouselCID" broadcast is sent on every path.
     */
    public static void WebServiceConsultaCarouselCID(final Context context) {

        RequestQueue mRequestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        new StringURL();
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, StringURL.getTAG_URL_SERVICIOS_CID(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.d("ResponseWSReBi3",response);

                    try {


                        //Create json
                        JSONObject jObj = new JSONObject(response);
                        Log.d("Mensaje:", jObj.getString("mensaje"));
                        if (jObj.getInt("estatusCode") == 1) {
                            //JSON process
                            JSONArray jsonArrayJSONArray = jObj.getJSONArray("data");
                            // The outer CarouselCID acts only as a container; the entries go into
                            // its carouselCIDList.
                            CarouselCID carouselCID = new CarouselCID();
                            for (int i = 0; i < jsonArrayJSONArray.length(); i++) {
                                JSONObject jObject = jsonArrayJSONArray.getJSONObject(i);
                                CarouselCID carouselCIDLista = new CarouselCID();
                                // Every carousel field is read with getString, which also accepts
                                // numbers and returns their text: for example, an orden of 3 is
                                // stored as "3".
                                carouselCIDLista.id = jObject.getString("id");
                                carouselCIDLista.libro = jObject.getString("libro");
                                carouselCIDLista.imagen = jObject.getString("imagen");
                                carouselCIDLista.enlace = jObject.getString("enlace");
                                carouselCIDLista.orden = jObject.getString("orden");
                                carouselCIDLista.estatus = jObject.getString("estatus");
                                carouselCIDLista.titulo = jObject.getString("titulo");

                                carouselCID.carouselCIDList.add(carouselCIDLista);
                            }

                            //Save information
                            Preferences.saveDatosMenuCarouselCID(context, carouselCID);
                            // The save comes first, so a receiver reading Preferences sees the new
                            // carousel.
                            Intent intent = new Intent("cargarCarouselCID");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        }else{
                            Messages.ShowErrorJSON(context);
                            Intent intent = new Intent("cargarCarouselCID");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }

                    } catch (Throwable tx) {
                        Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + tx.getMessage());
                        Messages.ShowErrorJSON(context);
                        Intent intent = new Intent("cargarCarouselCID");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    }

                } catch (Exception ex) {

                    ex.printStackTrace();
                    Intent intent = new Intent("cargarCarouselCID");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                Log.e(getClass().getName(), "Verifique su conexion: ");
                // The same connection Toast is shown on failure for all three requests.
                Toast.makeText(context, "Verifique su conexión a internet", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent("cargarCarouselCID");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };

        // The same 5000 ms timeout is used, growing to 10000 ms on the single default retry.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(mStringRequest);


    }




}
