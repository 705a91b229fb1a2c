/*
 * Sends an edited profile (address, colonia, phone, marital status) to the server as a form POST
 * on the shared Volley queue. On a success code it writes the same values into the local SQLite
 * copy and sends the local broadcast syncYesActDatosExitoDos so listening screens can refresh.
 * There are two static entry points. The student one picks its endpoint from the stored tipo. The
 * asesor one also sends cell phone, email, CURP and RFC, packed as JSON in a single data field.
 * Each response, parse failure and network failure dismisses the caller's ProgressDialog before
 * any message is shown through Messages.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices;

import android.app.ProgressDialog;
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
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebServiceActualizaDatos {
    Context context;

    public void WebServicesActualizaDatos(Context context) {
        this.context = context;
    }

    /**
     * Returns as soon as the request is queued. The dialog handling, the SQLite update and the
     * broadcast all happen later in the listeners, which is why every argument is final and
     * captured by the anonymous classes.
     */
    public static void getActualizaDatos(final Context context, final String domicilio, final String colonia, final String telefono, final String edo_civil, final ProgressDialog pDialog) {
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        //Leemos el tipo para cambiar la url de la api.

        int tipo = Preferences.loadTipo(context);
        // Tipo 1, 2 and 3 each select their own endpoint; for any other stored tipo the URL keeps
        // this empty value.
        String tag = "";
        if (tipo == 1) {
            tag = StringURL.getTAG_URL_ACTUALIZA_DATOS();
        } else if (tipo == 2) {
            tag = StringURL.getTAG_URL_ACTUALIZA_DATOS_SABES();
        } else if (tipo == 3) {
            tag = StringURL.getTAG_URL_ACTUALIZA_DATOS_EDUCO();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, tag,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // The body is parsed before the dialog is dismissed, so a malformed
                            // body or a missing Codigo key jumps straight to the catch below,
                            // which dismisses it there instead.
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("ResponseWSAcDa", jsonObject.toString());
                            int codigo = jsonObject.getInt("Codigo");
                            pDialog.dismiss();

                            // Only two codes are handled: 100 updates local data and notifies, and
                            // 0 shows the JSON error. Any other code just leaves the dialog closed
                            // with no message and no broadcast.
                            switch (codigo) {
                                case 0:
                                    Messages.ShowErrorJSON(context);
                                    break;
                                case 100:
                                    // SQLite is updated from the values the caller sent, not from
                                    // the response, and only after the server returns 100.
                                    SQLite.updateMisDatos(context, domicilio, colonia, telefono, edo_civil);
                                    // Every update path in this package (text-only and with photo,
                                    // student and asesor) sends this same action name on success.
                                    Intent intent = new Intent("syncYesActDatosExitoDos");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    break;                          }
                        } catch (Throwable t) {
                            // If handling the failure itself throws, the inner catch dismisses and
                            // shows the JSON error once more.
                            try {
                                pDialog.dismiss();
                                Log.e("Parseo", "Error en el Parseo JSON: \"" + t.getMessage() + "\"e:" + response);
                                Messages.ShowErrorJSON(context);
                            } catch (Exception e) {
                                pDialog.dismiss();
                                e.printStackTrace();
                                Log.e("Parseo", "Error en el Parseo JSON2: \"" + e.getMessage() + "\"e:" + response);
                                Messages.ShowErrorJSON(context);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley failure (timeout, no connection, HTTP error) ends here after any
                // retries, and shows the connection message instead of the JSON one.
                pDialog.dismiss();
                VolleyLog.d("Error.ResponseI", error.getMessage());
                Messages.ShowErrorInternet(context);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sent as URL-encoded form fields in the POST body. The matricula is not a
                // parameter of this method; it is read from the stored user each time the body is
                // built.
                params.put("matricula", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                params.put("domicilio", domicilio);
                params.put("colonia", colonia);
                params.put("telefono", telefono);
                params.put("edo_civil", edo_civil);
                return params;
            }
        };

        // Volley's default max retries is 1 and its backoff multiplier is 1, so the first attempt
        // waits 5000 ms and the retry waits 5000 + 5000×1 = 10000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);

    }

    /**
     * Uses one fixed asesor endpoint regardless of tipo, and takes four extra fields beyond the
     * student variant.
     */
    public static void getActualizaDatosAsesor(final Context context, final String domicilio, final String colonia, final String telefono, final String edo_civil,
                                               final String telefonoCel, final String correo, final String curp, final String rfc, final ProgressDialog pDialog) {
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringURL.getTAG_URL_ACTUALIZA_DATOS_ASESOR(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("ResponseWSAcDa2", jsonObject.toString());
                            // This endpoint reports through estatusCode instead of Codigo. 1 means
                            // saved and triggers the local update, 402 shows the no-update
                            // message, and other codes only close the dialog.
                            int codigo = jsonObject.getInt("estatusCode");
                            pDialog.dismiss();

                            switch (codigo) {
                                case 402:
                                    Messages.showNoActualizarAsesor(context);
                                    break;
                                case 1:
                                    // The argument order differs from the parameter order:
                                    // telefonoCel goes third and telefono sixth.
                                    SQLite.updateMisDatosAsesor(context, domicilio, colonia, telefonoCel, edo_civil, telefono, correo, curp, rfc);
                                    Intent intent = new Intent("syncYesActDatosExitoDos");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    break;                        }
                        } catch (Throwable t) {
                            try {
                                pDialog.dismiss();
                                Log.e("Parseo", "Error en el Parseo JSON: \"" + t.getMessage() + "\"e:" + response);
                                // Unlike the student path, a parse failure here shows the
                                // no-update message, not the JSON error.
                                Messages.showNoActualizarAsesor(context);
                            } catch (Exception e) {
                                pDialog.dismiss();
                                e.printStackTrace();
                                Log.e("Parseo", "Error en el Parseo JSON2: \"" + e.getMessage() + "\"e:" + response);
                                Messages.showNoActualizarAsesor(context);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                VolleyLog.d("Error.ResponseI", error.getMessage());
                Messages.ShowErrorInternet(context);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The server receives a single form field named data whose value is JSON text,
                // e.g.
                // {"usuario":"…","accion":"actualizar","domicilio":"…",…,"tipodispositivo":"movil"},
                // not one form field per value.
                JsonObject gsonObject = new JsonObject();
                gsonObject.addProperty("usuario", Preferences.LoadSharedPreferencesUser(context));
                gsonObject.addProperty("accion", "actualizar");

                gsonObject.addProperty("domicilio", domicilio);

                gsonObject.addProperty("colonia", colonia);
                gsonObject.addProperty("telefono", telefono);
                gsonObject.addProperty("telefonoCelular", telefonoCel);
                gsonObject.addProperty("estadoCivil", edo_civil);
                gsonObject.addProperty("correoPersonal", correo);
                gsonObject.addProperty("curp", curp);
                gsonObject.addProperty("rfc", rfc);
                gsonObject.addProperty("tipodispositivo", "movil");
                Gson gson = new Gson();
                String json = gson.toJson(gsonObject);

                params.put("data", json);
                Log.d("Parametros", json);

                return params;
            }
        };

        // Same timing as the student request: 5000 ms for the first attempt, then 10000 ms for the
        // single retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);

    }
}
