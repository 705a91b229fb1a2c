/*
 * Downloads the kardex subject list for the stored user by Volley POST on the shared queue and
 * stores it in SQLite. The response shape differs from the history call: success is "estatus" 200
 * and the rows sit under obj.materias. Both methods send the user value as "data" along with an
 * apiKey header. The refresh variant also broadcasts "cargarKardex" after storing. Parse or
 * storage failures show the JSON error message, and network failures show the connection message.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class WebServiceKardex {

    Context context;
    /**
     * Void return type makes this an ordinary method, not a constructor; the static methods never
     * read the field it sets.
     */
    public void  WebServicesKardex(Context context) {
        this.context = context;
    }

    /**
     * Queues the request and returns at once; the outcome is handled only in the listeners.
     */
    public static void getKardex(final Context context){
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest request= new StringRequest(Request.Method.POST, StringURL.getTAG_URL_KARDEX(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject ResponseWS;
                try {
                    ResponseWS = new JSONObject(response);
                    Log.d("ResponseWSKa", ResponseWS.toString());
                    // A missing "estatus" throws into the catch; values other than 0 and 200 fall
                    // through with no message and no change to stored data.
                    switch (ResponseWS.getInt("estatus")) {

                        case 0:
                            Messages.ShowErrorJSON(context);
                            break;
                        case 200:
                            // Both nested reads happen before the delete, so a response lacking
                            // "obj" or "materias" leaves the old kardex rows untouched.
                            JSONObject msg= ResponseWS.getJSONObject("obj");
                            JSONArray objAcademico = msg.getJSONArray("materias");
                            SQLite.deleteKardex(context);
                            SQLite.insertKardex(context,objAcademico,"");
                            break;
                    }
                } catch (Throwable t) {
                    try {
                        Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + t.getMessage());
                        Messages.ShowErrorJSON(context);
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.e("Parseo", "Error en el Parseo JSON2: \"" + response + "\"e:" + e.getMessage());
                        Messages.ShowErrorJSON(context);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error.ResponseI", error.getMessage());
                Messages.ShowErrorInternet(context);
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                // Sent under the key "data", not "matricula" as in the other calls, and read from
                // preferences at send time when Volley builds the body.
                params.put("data",  String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                return params;
            }

            // Overrides Volley's getHeaders with a raw Map, so every kardex request carries this
            // fixed apiKey header as its only custom header.
            public Map getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("apiKey", "YOUR_API_KEY");
                return headers;
            }

        };

        // First attempt times out at 5000 ms; the single retry gets 5000 + 5000 × 1 = 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                1,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Identical to getKardex except that success also sends a local broadcast, so a registered
     * receiver can reload once storage is done.
     */
    public static void getKardexRefresh(final Context context){
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest request= new StringRequest(Request.Method.POST, StringURL.getTAG_URL_KARDEX(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject ResponseWS;
                try {
                    ResponseWS = new JSONObject(response);
                    Log.d("ResponseWSKar2", ResponseWS.toString());
                    switch (ResponseWS.getInt("estatus")) {

                        case 0:
                            Messages.ShowErrorJSON(context);
                            break;
                        case 200:
                            JSONObject msg= ResponseWS.getJSONObject("obj");
                            JSONArray objAcademico = msg.getJSONArray("materias");
                            SQLite.deleteKardex(context);
                            SQLite.insertKardex(context,objAcademico,"");
                            // Sent only for estatus 200 and only after insertKardex returns;
                            // parse, storage and network failures send no broadcast.
                            Intent intent = new Intent("cargarKardex");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            break;
                    }
                } catch (Throwable t) {
                    try {
                        Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + t.getMessage());
                        Messages.ShowErrorJSON(context);
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.e("Parseo", "Error en el Parseo JSON2: \"" + response + "\"e:" + e.getMessage());
                        Messages.ShowErrorJSON(context);
                    }
                }

            }
        }, new Response.ErrorListener() {
            // Timeouts after the retry and non-2xx HTTP statuses both end here and show the
            // connection message.
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error.ResponseI", error.getMessage());
                Messages.ShowErrorInternet(context);
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                params.put("data",  String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                return params;
            }

            public Map getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("apiKey", "YOUR_API_KEY");
                return headers;
            }

        };

        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                1,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
