/*
 * Fetches the school calendar for the "sabes" platform and updates Preferences and SQLite from it,
 * then announces the change with a local broadcast. Each call creates its own Volley queue and
 * stops it in whichever listener runs. The reply's "Codigo" selects one of three stored states:
 * next-period date (10), active-period phases (100), or a "no dates" placeholder (0); other codes
 * change nothing. Each of these three paths ends by broadcasting "actualizarFechaSabes" so
 * listening screens can reload.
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
import com.android.volley.toolbox.Volley;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebServiceCalendarioEscolarSabes {

    public static void getCalendarioEscolarSabes(final Context context) {

        // A fresh queue per call, not the shared singleton; stopping it in both listeners limits
        // it to this one request.
        final RequestQueue requestQueue = Volley.newRequestQueue(context);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringURL.getTAG_URL_CALENDARIOSABES(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stopped before parsing, so the queue ends even when parsing below throws.
                requestQueue.stop();

                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    Log.d("ResponseWSCalSab", jsonResponse.toString());

                    int code = jsonResponse.getInt("Codigo");

                    if (code != 0) {
                        switch (code) {
                            // Saves the next period's date, clears the stored phase data, and
                            // replaces the table with a single row holding that date.
                            case 10://fecha del próximo cuatrimestre
                                String proximoCuatrimestre = jsonResponse.getString("proximoCuatrimestre");
                                Preferences.savenombrePeriodoFechaSabes2(context,proximoCuatrimestre);
                                Preferences.borrarFecha(context);
                                SQLite.deleteCalendarioEscolar(context);
                                SQLite.insertCalendarioEscolarSabes2(context,
                                        "Fecha de próximo periodo",
                                        proximoCuatrimestre,
                                        "examenfinal");
                                Intent intenSabes = new Intent("actualizarFechaSabes");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intenSabes);
                                break;
                            case 100://fecha del cuatrimestre activo
                                // Preferences are written before "Datos" is read, so a reply
                                // missing "Datos" leaves them updated while the SQLite rows stay
                                // as before.
                                String nombreFaseActual = jsonResponse.getString("nombreFaseActual");
                                String cierreFaseActual = jsonResponse.getString("cierreFaseActual");
                                String cuatrimestreActivo = jsonResponse.getString("cuatrimestreActivo");
                                Preferences.savenombrePeriodoFechaSabes(context,nombreFaseActual,cierreFaseActual);
                                Preferences.savenombreCuatrimestreActivoSabes(context, cuatrimestreActivo);
                                Preferences.borrarFecha2(context);
                                JSONArray datos = jsonResponse.getJSONArray("Datos");

                                // The old rows are deleted only after "Datos" parsed, then
                                // replaced with the new list.
                                SQLite.deleteCalendarioEscolar(context);
                                SQLite.insertCalendarioEscolarSabes(context,datos);
                                // Sent after both Preferences and SQLite are updated, so receivers
                                // read the new data.
                                Intent intent = new Intent("actualizarFechaSabes");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                break;

                        }
                    }else{
                        // Code 0 replaces the table with one placeholder row of empty date and
                        // clears both date groups in Preferences before broadcasting.
                        SQLite.deleteCalendarioEscolar(context);
                        SQLite.insertCalendarioEscolarSabes2(context,
                                "No hay fechas disponibles",
                                "",
                                "calendario");
                        Preferences.borrarFecha2(context);
                        Preferences.borrarFecha(context);
                        Intent intent2 = new Intent("actualizarFechaSabes");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);

                    }

                }catch (Throwable e){
                    // Any Throwable from parsing or storage lands here; no broadcast is sent, so
                    // receivers keep showing the previous data.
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
                // The queue is stopped on failure too; stored data is left unchanged.
                requestQueue.stop();
                VolleyLog.d("Error.ResponseI", error.getMessage());
                Messages.ShowErrorInternet(context);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("matricula", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                // The "plataforma" field is what separates this request's parameters from the
                // plain school-calendar request, which sends only the matricula.
                params.put("plataforma", "sabes");

                return params;
            }
        };
        // Same timing as the plain calendar request: 5000 ms, then 10000 ms on the single retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                1,
                (float) 1.0));

        requestQueue.add(stringRequest);
    }


}
