/*
 * Fetches five trajectory and average values and stores them in local SQLite. Both methods post
 * the stored user value as "data" with an apiKey header and expect a JSON object with an integer
 * estatus. On 200 they read five strings from "obj", delete the old rows and insert the new
 * values. getTrayectoria updates silently, while getTrayectoriaRefresh also broadcasts
 * "cargarTrayectoria" after the insert. Status 0 and parse failures show the JSON error, network
 * failures show the internet error, and any other status does nothing.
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
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebServiceTrayectoria {

    /**
     * This field is set only by the method below; the static requests take their own context.
     */
    Context context;

    /**
     * A void instance method, not a constructor; a new instance keeps context null until this is
     * called.
     */
    public void WebServicesTrayectoria(Context context) {
        this.context = context;
    }

    /**
     * Stores the values without a broadcast, so no receiver is told when the data changes.
     */
    public static void getTrayectoria(final Context context) {

        RequestQueue mRequestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, StringURL.getTAG_TRAYECTORIA(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Local variables
                JSONObject jsonObject = null;


                int estatus;


                try {


                    //Create json
                    jsonObject = new JSONObject(response);

                    Log.d("ResponseWSTray", jsonObject.toString());

                    // getInt throws if estatus is missing or not numeric, which sends control to
                    // the Throwable catch.
                    estatus = jsonObject.getInt("estatus");


                    // Only 0 and 200 are handled; for example, an estatus of 500 falls through
                    // with no message and no database change.
                    switch (estatus) {

                        case 0:
                            Messages.ShowErrorJSON(context);
                            break;
                        case 200:

                            // optJSONObject returns null when "obj" is absent or is not an object;
                            // the getString below then throws a NullPointerException, which the
                            // Throwable catch turns into the JSON error message.
                            JSONObject data = jsonObject.optJSONObject("obj");

                            // All five values are read before the delete, so a missing key aborts
                            // the update while the stored rows are still intact.
                            String trayectoria = data.getString("Trayectoria");
                            String trayectoriaDe = data.getString("TrayectoriaDe");
                            String trayectoriaTotal = data.getString("TrayectoriaTotal");
                            String promOficial = data.getString("PromOficial");
                            String promAcademico = data.getString("PromAcademico");

                            // The delete runs before the insert so the table keeps a single
                            // current set of values rather than adding a row on each call.
                            SQLite.deleteDatosEscolares(context);

                            SQLite.insertDatosEscolares(context,trayectoria,trayectoriaDe,trayectoriaTotal,promOficial,promAcademico);

                            break;
                    }


                } catch (Throwable ex) {
                    // The nested try repeats the log and the message in case the first attempt
                    // throws.
                    try {
                        Log.e("Parseo", "Error en el Parseo JSON: \"" + ex.getMessage() + "\"e:" + response);
                        Messages.ShowErrorJSON(context);


                    } catch (Exception ey) {

                        ey.printStackTrace();
                        Log.e("Parseo", "Error en el Parseo JSON2: \"" + ey.getMessage() + "\"e:" + response);
                        Messages.ShowErrorJSON(context);

                    }


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error.ResponseI", error.getMessage());
                // Unlike the library requests, no broadcast is sent on network failure.
                Messages.ShowErrorInternet(context);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The stored user value is sent in its string form under the key "data".
                params.put("data", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                return params;
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap();
                // The same fixed apiKey header is sent with every attempt, including the retry.
                headers.put("apiKey", "YOUR_API_KEY");
                return headers;
            }

        };

        // The timeout is 5000 ms, doubling to 10000 ms on the single default retry.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(mStringRequest);


    }

    /**
     * Same request and parsing as getTrayectoria, but on success it also notifies listeners that
     * the values were reloaded.
     */
    public static void getTrayectoriaRefresh(final Context context) {

        RequestQueue mRequestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, StringURL.getTAG_TRAYECTORIA(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Local variables
                JSONObject jsonObject = null;


                int estatus;


                try {


                    //Create json
                    jsonObject = new JSONObject(response);

                    Log.d("ResponseWSTra2", jsonObject.toString());

                    estatus = jsonObject.getInt("estatus");


                    switch (estatus) {

                        case 0:
                            Messages.ShowErrorJSON(context);
                            break;
                        case 200:

                            JSONObject data = jsonObject.optJSONObject("obj");

                            String trayectoria = data.getString("Trayectoria");
                            String trayectoriaDe = data.getString("TrayectoriaDe");
                            String trayectoriaTotal = data.getString("TrayectoriaTotal");
                            String promOficial = data.getString("PromOficial");
                            String promAcademico = data.getString("PromAcademico");

                            SQLite.deleteDatosEscolares(context);

                            SQLite.insertDatosEscolares(context,trayectoria,trayectoriaDe,trayectoriaTotal,promOficial,promAcademico);

                            // Only the 200 path broadcasts; status 0, unknown codes, parse
                            // failures and network errors leave receivers without a signal.
                            Intent intent = new Intent("cargarTrayectoria");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                            break;
                    }


                } catch (Throwable ex) {
                    try {
                        Log.e("Parseo", "Error en el Parseo JSON: \"" + ex.getMessage() + "\"e:" + response);
                        Messages.ShowErrorJSON(context);


                    } catch (Exception ey) {

                        ey.printStackTrace();
                        Log.e("Parseo", "Error en el Parseo JSON2: \"" + ey.getMessage() + "\"e:" + response);
                        Messages.ShowErrorJSON(context);

                    }


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error.ResponseI", error.getMessage());
                // The internet error message is the only outcome on a network failure; no
                // broadcast follows.
                Messages.ShowErrorInternet(context);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The request body is identical to getTrayectoria's.
                params.put("data", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                return params;
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap();
                headers.put("apiKey", "YOUR_API_KEY");
                return headers;
            }

        };

        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(mStringRequest);


    }

}
