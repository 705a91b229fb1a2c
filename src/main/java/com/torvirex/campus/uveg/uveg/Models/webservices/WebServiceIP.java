/*
 * Asks a web service for an IP value for the stored user and, on code 100, saves it with
 * Preferences.saveIP. Unlike the other calls, it builds a private Volley queue per call and stops
 * that queue once the single request finishes. Network errors are only logged, with no message
 * shown.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebServiceIP {

    Context context;
    public void WebServicesIP(Context context) {
        this.context = context;
    }
    public static void  getIP(final Context context){
        // Each call starts a new queue with its own dispatcher threads; the stop calls in both
        // listeners end them after this one request.
        final RequestQueue requestQueue = Volley.newRequestQueue(context);

        StringRequest request= new StringRequest(Request.Method.POST, StringURL.getTAG_IP(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stopped before parsing, so the queue's threads end even when the parse throws.
                requestQueue.stop();
                try {
                    JSONObject ResponseWS = new JSONObject(response);
                    Log.d("ResponseWSIP", ResponseWS.toString());
                    // Codes other than 0 and 100 fall through without saving or showing anything.
                    switch (ResponseWS.getInt("Codigo")) {
                        case 0:
                            Messages.ShowErrorJSON(context);
                            break;
                        case 100:
                            // A missing "IP" key throws here, so nothing is saved and the JSON
                            // error message is shown instead.
                            String ip = ResponseWS.getString("IP");
                            Log.d("ipxxx:",ip);
                            Preferences.saveIP(context,ip);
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
                // The queue is stopped on failure too, so its threads don't outlive the request.
                requestQueue.stop();
                VolleyLog.d("Error.ResponseI", error.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                params.put("matricula",  String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                return params;
            }
        };

        // 5000 ms timeout and one retry at 10000 ms, so at most two attempts are made before the
        // error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                1,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
