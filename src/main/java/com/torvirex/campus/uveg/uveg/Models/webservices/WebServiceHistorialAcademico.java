/*
 * Fetches the stored user's academic history by Volley POST on the shared queue and writes it into
 * SQLite. Both static methods build the same request with the user value sent as "matricula". On
 * code 100 the "Datos" array replaces the stored history. Code 0 or any parse or storage failure
 * shows the history error message, and network failures show the connection message. The refresh
 * variant also sends a local "cargarHistorial" broadcast after storing.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices;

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
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebServiceHistorialAcademico {
    Context context;
    /**
     * Has a void return type, so Java treats it as an ordinary method rather than a constructor;
     * the field is set only when it is called, and the static methods never read it.
     */
    public void  WebServicesHistorialAcademico(Context context) {
        this.context = context;
    }

    /**
     * Returns as soon as the request is queued; the result is handled later in the listeners, and
     * this variant sends no broadcast on success.
     */
    public static void getHistorialAcademico(final Context context){
        // All calls share one RequestQueue, and nothing is cancelled between calls.
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest request= new StringRequest(Request.Method.POST, StringURL.getTAG_URL_HISTORIAL_ACADEMICO(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ResponseWS = new JSONObject(response);
                    Log.d("ResponseWSHiAc", ResponseWS.toString(4));
                    // A missing "Codigo" key throws into the catch below; codes other than 0 and
                    // 100 match no case and change nothing, with no message.
                    switch (ResponseWS.getInt("Codigo")) {

                        case 0:
                            Messages.ShowErrorJSONHistorial(context);
                            break;
                        case 100:
                            // Read before the delete, so a response without "Datos" throws here
                            // and the stored history is left as it was.
                            JSONArray objAcademico = ResponseWS.getJSONArray("Datos");
                            SQLite.deleteHistorialAcademico(context);
                            SQLite.insertHistorialAcademico(context,objAcademico);
                            break;
                    }
                } catch (Throwable t) {
                    try {
                        Log.e("Parseo", "Error en el Parseo JSON: \"" + t.getMessage() + "\"e:" + response);
                        Messages.ShowErrorJSONHistorial(context);
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.e("Parseo", "Error en el Parseo JSON2: \"" + e.getMessage() + "\"e:" + response);
                        Messages.ShowErrorJSONHistorial(context);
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
                params.put("matricula",  String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                return params;
            }
        };

        // 5000 ms timeout with one retry; with the default multiplier of 1 the retry gets 5000 +
        // 5000 × 1 = 10000 ms, so the error listener can run about 15 s after sending.
        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                1,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


    /**
     * Same request and handling as getHistorialAcademico, plus a broadcast on success.
     */
    public static void getHistorialAcademicoRefresh(final Context context){
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest request= new StringRequest(Request.Method.POST, StringURL.getTAG_URL_HISTORIAL_ACADEMICO(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ResponseWS = new JSONObject(response);
                    Log.d("ResponseWSHiAc2", ResponseWS.toString());
                    switch (ResponseWS.getInt("Codigo")) {

                        case 0:
                            Messages.ShowErrorJSONHistorial(context);
                            break;
                        case 100:
                            JSONArray objAcademico = ResponseWS.getJSONArray("Datos");
                            SQLite.deleteHistorialAcademico(context);
                            SQLite.insertHistorialAcademico(context,objAcademico);
                            // Sent only on code 100 and only after the insert returns, so a
                            // receiver that reloads sees the new rows; failure paths send no
                            // broadcast.
                            Intent intent = new Intent("cargarHistorial");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            break;
                    }
                } catch (Throwable t) {
                    try {
                        Log.e("Parseo", "Error en el Parseo JSON: \"" + t.getMessage() + "\"e:" + response);
                        Messages.ShowErrorJSONHistorial(context);
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.e("Parseo", "Error en el Parseo JSON2: \"" + e.getMessage() + "\"e:" + response);
                        Messages.ShowErrorJSONHistorial(context);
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
                params.put("matricula",  String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                1,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
