/*
 * Fetches a graduate's status with a GET on the shared Volley queue, passing the action name and
 * matricula in the query string. A non-empty "estatus" saves the whole reply through Preferences
 * and broadcasts "cargarEstatusEgresado", while an empty one shows a toast. A network failure
 * shows a toast and broadcasts "cargarDatosControlEscolar" instead, so a listener can carry on
 * without the status.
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
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebServiceEgresados {

    /**
     * Returns once the request is queued; the singleton queue is shared with other calls and is
     * not stopped here.
     */
    public static void WebServiceEstatusEgresados(final Context context, final String matricula) {
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest getRequest = new StringRequest(Request.Method.GET,
                String.format(new StringURL().getTAG_EGRESADOS_ESTATUS()+"?a=%1$s&p=%2$s","getEstatusEgreso",matricula),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // getString throws if "estatus" is absent, which sends control to the
                            // catch before anything is saved.
                            Log.d("ADANEGRESO:", jsonObject.getString("estatus"));

                            String estatus = jsonObject.getString("estatus");
                            if (estatus != null && !estatus.isEmpty()){
                                // The entire reply is stored as text, not just estatus, so readers
                                // of the saved data get every field the server sent.
                                Preferences.saveDatosEstatusEgresado(context, jsonObject.toString());
                                Intent intent = new Intent("cargarEstatusEgresado");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            } else {
                                // A toast can be shown here because Volley delivers responses on
                                // the main thread by default.
                                Toast.makeText(context,"Error al cargar estatus del egresado",Toast.LENGTH_LONG).show();
                            }


                        } catch (Throwable e) {
                            try {
                                // The raw response is logged so that a reply that is not JSON can
                                // be inspected.
                                Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:"+e.getMessage());
                                Messages.ShowErrorJSON(context);
                            } catch (Exception e1) {
                                // This path falls back to broadcasting "cargarDatosControlEscolar"
                                // only when showing the JSON error itself throws.
                                e1.printStackTrace();
                                Intent intent = new Intent("cargarDatosControlEscolar");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                        Log.e(this.getClass().getName(), "Verifique su conexion: ");
                        Toast.makeText(context, "Verifique su conexión a internet", Toast.LENGTH_SHORT).show();
                        // Unlike the parse-failure path, a network failure sends this broadcast
                        // every time, after the toast.
                        Intent intent = new Intent("cargarDatosControlEscolar");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                // Repeats the two values that String.format already placed in the query string.
                Map<String, String>  params = new HashMap<String, String>();
                params.put("a", "getEstatusEgreso");
                params.put("p", matricula);
                return params;
            }
        };

        // A 5000 ms timeout and one retry at 10000 ms under the default backoff multiplier of 1.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(getRequest);
    }

}
