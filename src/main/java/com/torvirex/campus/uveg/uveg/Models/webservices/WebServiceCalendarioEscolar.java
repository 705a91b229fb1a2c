/*
 * Fetches the school calendar for the stored user and rewrites the local SQLite copy from the
 * reply. The static request posts the matricula, and its listener reads "Codigo": 100 replaces the
 * stored calendar, 0 shows a JSON error, and other codes change nothing. Parse and network
 * failures show error messages instead.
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
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebServiceCalendarioEscolar {
    /**
     * Instance state, set only by the method below; the static request method takes its own
     * context argument.
     */
    Context context;
    /**
     * Declared with a void return, so this is an ordinary method, not a constructor, and runs only
     * when called explicitly.
     */
    public void WebServiceCalendarioEscolar(Context c){
        this.context = c;
    }

    /**
     * Queues the request on the shared Volley queue and returns; storage happens later in the
     * listener.
     */
    public static void getCalendarioEscolar(final Context context) {

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringURL.getTAG_URL_CALENDARIO(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    Log.d("ResponseCalEs", jsonResponse.toString());

                    int code = jsonResponse.getInt("Codigo");

                    // Code 0 is the failure path; any non-zero code other than 100 matches no case
                    // and leaves the stored calendar as it is.
                    if (code != 0) {
                        switch (code) {
                            case 100:
                                int AlumnoInscrito = jsonResponse.getInt("AlumnoInscrito");
                                String PeriodoActivo = jsonResponse.getString("PeriodoActivo");
                                // Every field is read before the delete below, so a missing key
                                // throws first and the existing rows survive.
                                JSONArray datos = jsonResponse.getJSONArray("Datos");
                                String ImagenCalendario = jsonResponse.getString("ImagenCalendario");
                                SQLite.deleteCalendarioEscolar(context);
                                // Enrolled students (1) get the date list stored; any other value
                                // stores only period and image, with no dates.
                                if (AlumnoInscrito == 1){
                                    SQLite.insertCalendarioEscolar(context, AlumnoInscrito, PeriodoActivo, datos, ImagenCalendario);
                                }else {
                                    SQLite.insertCalendarioEscolar2(context, AlumnoInscrito, PeriodoActivo, ImagenCalendario);
                                }

                        }
                    }else{
                        Messages.ShowErrorJSON(context);

                    }

                }catch (Throwable e){
                    try {
                        Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + e.getMessage());
                        Messages.ShowErrorJSON(context);
                    }catch (Exception e1){
                        e1.printStackTrace();
                        Log.e("Parseo", "Error en el Parseo JSON2: \"" + response + "\"e:" + e1.getMessage());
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // String.valueOf turns a null user into the text "null" rather than throwing.
                params.put("matricula", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                return params;
            }
        };
        // 5000 ms first timeout and one retry; with multiplier 1.0 the retry waits 10000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                1,
                (float) 1.0));


        requestQueue.add(stringRequest);
    }
}
