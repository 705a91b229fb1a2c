/*
 * Downloads the student's expediente by POSTing the stored matricula. When Codigo is 100 it
 * replaces the local SQLite copy with the returned rows plus the status color, status text and
 * date. A Codigo of 0 or any parse failure calls Messages.ShowErrorJSON, and a network failure
 * calls Messages.ShowErrorInternet. No broadcast is sent, so screens see the update only by
 * reading the database again.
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

public class WebServiceExpediente {

    /**
     * Set only by WebServicesExpediente; the static getExpediente uses its own parameter and never
     * reads this field.
     */
    Context context;

    /**
     * Declared void, so this is an ordinary instance method rather than a constructor; it only
     * stores the context.
     */
    public void WebServicesExpediente(Context context) {
        this.context = context;
    }

    /**
     * The matricula is not a parameter; it is read from Preferences when Volley builds the request
     * body.
     */
    public static void getExpediente(final Context context) {
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest getRequest = new StringRequest(Request.Method.POST,
                StringURL.getTAG_URL_EXPEDIENTE(),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("ResponseWSExp",jsonObject.toString());

                            int codeRequest = jsonObject.getInt("Codigo");

                            // Codes other than 0 and 100 match no case and are ignored without any
                            // message.
                            switch (codeRequest){
                                case 0:
                                    Messages.ShowErrorJSON(context);
                                    break;

                                case 100:

                                    JSONArray dataArray = jsonObject.getJSONArray("Datos");
                                    String color = jsonObject.getString("ColorEstatusExpediente");
                                    String estatusExp = jsonObject.getString("EstatusExpediente");
                                    String fecha = jsonObject.getString("Fecha");

                                    // Deleting first keeps only the latest record, but if the
                                    // insert then throws, the catch shows the JSON error after the
                                    // old rows are already gone.
                                    SQLite.deleteExpediente(context);
                                    SQLite.insertExpediente(context, dataArray, color, estatusExp, fecha);
                                    break;
                            }

                        } catch (Throwable e) {
                            try {
                                Log.e("Parseo", "Error en el Parseo JSON: \"" + e.getMessage() + "\"e:"+response);
                                Messages.ShowErrorJSON(context);
                            } catch (Exception e1) {
                                // Reached only if showing the first error message throws; it logs
                                // the new exception and tries the message once more.
                                e1.printStackTrace();
                                Log.e("Parseo", "Error en el Parseo JSON2: \"" + e1.getMessage() + "\"e:"+response);
                                Messages.ShowErrorJSON(context);
                            }
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        VolleyLog.d("Error.ResponseI", error.getMessage());
                        Messages.ShowErrorInternet(context);

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // String.valueOf turns whatever LoadSharedPreferencesUser returns into text for
                // the form field.
                params.put("matricula", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                return params;
            }
        };

        // A 5000 ms first timeout and one retry at 10000 ms.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(getRequest);
    }
}
