/*
 * Performs the same expediente download as WebServiceExpediente: it POSTs the stored matricula to
 * the same endpoint and, when Codigo is 100, replaces the SQLite record with the returned rows,
 * color, status and date. It then broadcasts "obtenerExpediente" so an open screen can reload.
 * Codigo 0 and parse failures call Messages.ShowErrorJSON, network failures call
 * Messages.ShowErrorInternet, and none of these paths broadcast.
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

public class WebServiceExpedienteReConsulta {

    /**
     * Written only by WebServicesExpedienteReConsulta; the static request method never reads it.
     */
    Context context;

    /**
     * A void method, not a constructor, that stores the given context.
     */
    public void WebServicesExpedienteReConsulta(Context context) {
        this.context = context;
    }

    /**
     * Asynchronous: the caller learns of success only through the "obtenerExpediente" broadcast.
     */
    public static void getExpedienteConsulta(final Context context) {
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest getRequest = new StringRequest(Request.Method.POST,
                StringURL.getTAG_URL_EXPEDIENTE(),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            Log.d("ResponseWSExRe",jsonObject.toString());

                            int codeRequest = jsonObject.getInt("Codigo");

                            // Any Codigo besides 0 and 100 is ignored without a message, so no
                            // broadcast follows.
                            switch (codeRequest){
                                case 0:
                                    Messages.ShowErrorJSON(context);
                                    break;

                                case 100:

                                    JSONArray dataArray = jsonObject.getJSONArray("Datos");
                                    String color = jsonObject.getString("ColorEstatusExpediente");
                                    String estatusExp = jsonObject.getString("EstatusExpediente");
                                    String fecha = jsonObject.getString("Fecha");

                                    // Deleting and then inserting leaves one current record, and
                                    // both calls finish before the broadcast so receivers query
                                    // the fresh rows.
                                    SQLite.deleteExpediente(context);
                                    SQLite.insertExpediente(context, dataArray, color, estatusExp, fecha);

                                    // Sent only after a successful replace; if either SQLite call
                                    // throws, this is skipped and control goes to the catch.
                                    Intent intent = new Intent("obtenerExpediente");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    break;
                            }

                        } catch (Throwable e) {
                            try {
                                Log.e("Parseo", "Error en el Parseo JSON: \"" + e.getMessage() + "\"e:"+response);
                                Messages.ShowErrorJSON(context);
                            } catch (Exception e1) {
                                // A fallback used only when the first error message itself throws.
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
                // Read at send time from Preferences, because Volley calls getParams while it
                // builds the POST body.
                params.put("matricula", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                return params;
            }
        };

        // A 5000 ms first timeout and a single retry at 10000 ms.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(getRequest);
    }


}
