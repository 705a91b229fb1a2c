/*
 * Sends the same profile update as the text-only service, but as a multipart POST that also
 * carries a JPEG profile photo. The form fields and the image part are built lazily by the
 * overridden getParams and getByteData when Volley sends the request. The response listener
 * decodes the raw bytes, decides success from a result field and then mirrors the text fields into
 * SQLite and broadcasts syncYesActDatosExitoDos. The caller's ProgressDialog is dismissed on
 * success, parse failure and network failure alike.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleyMultipartRequest;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebServiceActualizaDatosFoto {
    Context context;

    public void WebServicesActualozarDatos(Context context) {
        this.context = context;
    }

    /**
     * Unlike the text-only service, any tipo other than 2 or 3 falls back to the default endpoint,
     * so the URL is never left empty here.
     */
    public static void getActualizarDatos(final Context context, final byte[] byteImagen, final String domicilio, final String colonia, final String telefono, final String edo_civil, final ProgressDialog pDialog) {

        //Leemos el tipo para cambiar la url de la api.
        int tipo = Preferences.loadTipo(context);
        String tag = "";
        if (tipo == 2) {
            tag = StringURL.getTAG_URL_ACTUALIZA_DATOS_SABES();
        } else if (tipo == 3) {
            tag = StringURL.getTAG_URL_ACTUALIZA_DATOS_EDUCO();
        } else {
            tag = StringURL.getTAG_URL_ACTUALIZA_DATOS();
        }

        // The listener gets the raw NetworkResponse rather than a String, because the multipart
        // request hands back the response bytes.
        VolleyMultipartRequest multiStringRequest = new VolleyMultipartRequest(Request.Method.POST, tag, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // Decodes the body with the platform default charset; on Android this is
                    // UTF-8.
                    String responseString = new String(response.data);
                    pDialog.dismiss();
                    Log.d("responseWSAcDF", responseString);
                    JSONObject msgResultado = new JSONObject(responseString);
                    // getString throws if msgResultado is missing, which leads to the catch. Any
                    // value other than exactly "error" counts as success, e.g. "ok" or "" both
                    // update SQLite and broadcast.
                    String msg = msgResultado.getString("msgResultado");
                    if (msg.equals("error")) {
                        Messages.ShowErrorJSON(context);
                    } else {
                        // Only the text fields are written locally; the uploaded image bytes are
                        // not stored by this call.
                        SQLite.updateMisDatos(context, domicilio, colonia, telefono, edo_civil);
                        Intent intent = new Intent("syncYesActDatosExitoDos");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                } catch (Throwable t) {
                    try {
                        pDialog.dismiss();
                        // Appending response logs the NetworkResponse object's string form, not
                        // the decoded body shown in the earlier debug log.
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
                // A network failure closes the dialog and shows a connection error message.
                error.printStackTrace();
                pDialog.dismiss();
                Messages.ShowErrorInternet(context);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Unlike the text-only service, the stored user is put in directly without
                // String.valueOf.
                params.put("matricula", Preferences.LoadSharedPreferencesUser(context));
                params.put("domicilio", domicilio);
                params.put("colonia", colonia);
                params.put("telefono", telefono);
                params.put("edo_civil", edo_civil);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                params.put("image", new DataPart(Preferences.LoadSharedPreferencesUser(context) + "_perfil.jpg", byteImagen, "image/jpeg"));
                return params;
            }
        };

        // An explicit single retry with backoff 1: the first attempt waits 10000 ms and the retry
        // 10000 + 10000×1 = 20000 ms, which allows time for the larger multipart upload.
        multiStringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(multiStringRequest);


    }

    /**
     * Asesor variant with the photo. It always uses the asesor endpoint and reads estatusCode
     * instead of msgResultado.
     */
    public static void getActualizarDatosAsesor(final Context context, final byte[] byteImagen, final String domicilio, final String colonia, final String telefono,
                                                final String edo_civil, final String telefonoCel, final String correo, final String curp, final String rfc, final ProgressDialog pDialog) {

        VolleyMultipartRequest multiStringRequest = new VolleyMultipartRequest(Request.Method.POST, StringURL.getTAG_URL_ACTUALIZA_DATOS_ASESOR(), new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    String responseString = new String(response.data);
                    pDialog.dismiss();
                    Log.d("responseWSAcDF2", responseString);
                    JSONObject msgResultado = new JSONObject(responseString);
                    // If estatusCode is missing, getInt throws before the second dismiss and the
                    // catch handles the dialog.
                    int codigo = msgResultado.getInt("estatusCode");
                    pDialog.dismiss();

                    // 1 updates the asesor row and broadcasts, 402 shows the no-update message,
                    // and any other code only closes the dialog.
                    switch (codigo) {
                        case 402:
                            Messages.showNoActualizarAsesor(context);
                            break;
                        case 1:
                            SQLite.updateMisDatosAsesor(context, domicilio, colonia, telefonoCel, edo_civil, telefono, correo, curp, rfc);
                            Intent intent = new Intent("syncYesActDatosExitoDos");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            break;
                    }
                } catch (Throwable t) {
                    try {
                        pDialog.dismiss();
                        Log.e("Parseo", "Error en el Parseo JSON: \"" + t.getMessage() + "\"e:" + response);
                        // As in the text-only asesor path, a parse failure shows the no-update
                        // message.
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
                // Prints the stack trace only; unlike the text-only service, nothing goes through
                // VolleyLog.
                error.printStackTrace();
                pDialog.dismiss();
                Messages.ShowErrorInternet(context);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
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

                // accion is sent both inside the data JSON and as its own form field.
                params.put("data", json);
                params.put("accion", "actualizar");
                Log.d("Parametros", json);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // Same image part as the student variant: the file is named after the stored user
                // with the _perfil.jpg suffix.
                params.put("image", new DataPart(Preferences.LoadSharedPreferencesUser(context) + "_perfil.jpg", byteImagen, "image/jpeg"));
                return params;
            }
        };

        // Same single-retry timing as the student upload: 10000 ms, then 20000 ms.
        multiStringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(multiStringRequest);


    }
}
