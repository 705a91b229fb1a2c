/*
 * Wraps two POST calls to the classroom endpoints on the shared Volley queue. Both send an apiKey
 * header. One fetches a section's classroom list, stores the obj array as JSON text through
 * Preferences keyed with the section id, and sends local broadcasts only on failure. The other
 * looks up a user on a given host and database and hands the raw response or error text to a
 * VolleyCallback supplied by the caller.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices;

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
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleyCallback;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebServiceAulas {

    static int bol = -1;

    /**
     * A successful fetch sends no broadcast; its only effect is the value passed to
     * Preferences.saveAulas.
     */
    public static void WebServiceObtenerAulas(final Context context, final int id) {
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        new StringURL();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringURL.getTAG_URL_AULAS(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            // Throws if the body is not JSON or obj is missing or not an array,
                            // and control goes to the catch.
                            JSONArray jsonObjectAulas = new JSONObject(response).getJSONArray("obj");
                            Log.d("Busqueda", "" + jsonObjectAulas.toString());

                            // The array is stored as its JSON text together with the requested
                            // section id.
                            Preferences.saveAulas(context, jsonObjectAulas.toString(), id);

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse failures are reported under cargarAulasAlumno, while network
                            // failures below use obtenerAulas, so listeners can tell the two apart
                            // by action.
                            Intent intent = new Intent("cargarAulasAlumno");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure both shows the connection message and broadcasts obtenerAulas.
                VolleyLog.d("Error.ResponseI", error.getMessage());
                Messages.ShowErrorInternet(context);
                Intent intent = new Intent("obtenerAulas");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The section id goes as a form field in text form, e.g. id 42 is sent as "42".
                params.put("idSeccion", String.valueOf(id));
                return params;
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("apiKey", "YOUR_API_KEY");
                return headers;
            }
        };
        // 10000 ms for the first attempt and, with Volley's single default retry and backoff of 1,
        // 20000 ms for the retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Does no parsing itself: the raw response body goes to callback.onSuccess, and the caller
     * decides what it means.
     */
    public static void WebServiceServiceUsuario(final VolleyCallback callback, final Context context, final String usuario, final String host, final String bd) {
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        new StringURL();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringURL.getTAG_URL_AULAS_USUARIO(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            callback.onSuccess(response);

                        } catch (Exception e) {
                            // This catch runs only when the callback throws; the failure is then
                            // broadcast as cargarAulasAlumno.
                            e.printStackTrace();
                            Intent intent = new Intent("cargarAulasAlumno");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                // Unlike WebServiceObtenerAulas, no message is shown here; the caller gets
                // error.toString() and handles it.
                callback.onError(error.toString());
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields: usuario, host and bd, each passed through as the caller gave it.
                Map<String, String> params = new HashMap<>();
                params.put("usuario", usuario);
                params.put("host", host);
                params.put("bd", bd);
                return params;
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("apikey", "YOUR_API_KEY");
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
