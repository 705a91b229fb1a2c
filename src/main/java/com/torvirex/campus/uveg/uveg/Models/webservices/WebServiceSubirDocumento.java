/*
 * Uploads one document for a student file as a multipart POST and reports the outcome to the user.
 * The request sends matricula, ext, expedienteEstructuraId and a fixed usuarioid as form fields,
 * plus the bytes as one file part. The caller's ProgressDialog is dismissed on each path. A
 * msgResultado other than "error" counts as success and also broadcasts "cambiarEstadoExpediente";
 * failures show ShowExitoSubirDocumento with code 0.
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
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleyMultipartRequest;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebServiceSubirDocumento {

    /**
     * This field is set only by the instance method below; the static upload uses its own context
     * parameter.
     */
    Context context;

    /**
     * This is a void instance method, not a constructor, so creating the class with new leaves
     * context null until this is called.
     */
    public void WebServicesSubirDocumento(Context context) {
        this.context = context;
    }

    /**
     * The caller supplies the file bytes and an already created ProgressDialog that this method
     * dismisses. typeImage picks the part's file name, nameImage is passed as the DataPart's third
     * argument, and consecutivo is sent as expedienteEstructuraId.
     */
    public static void getSubirDocumento(final Context context, final byte[] image, final int typeImage, final String nameImage, final String ext, final String matricula, final String consecutivo, final ProgressDialog pDialog) {

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, StringURL.getTAG_SUBIR_DOCUMENTO(),
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {


                        try {

                            // Decodes the body with the platform default charset, which is UTF-8
                            // on Android.
                            String res = new String(response.data);
                            // The dialog is closed before parsing, so it is already gone when the
                            // result message appears, even if parsing then fails.
                            pDialog.dismiss();
                            Log.d("responseWSSuDo" ,res);

                            JSONObject jsonObject = new JSONObject(res);
                            String msgResultado = jsonObject.getString("msgResultado");

                            // Only the exact string "error" is treated as failure; any other value
                            // goes to the success branch with code 100.
                            if (msgResultado.equals("error")) {

                                Messages.ShowExitoSubirDocumento(context,0);


                            } else {

                                Messages.ShowExitoSubirDocumento(context,100);
                                // Sent only on success, so a screen listening for it refreshes the
                                // file's state only after an accepted upload.
                                Intent intent = new Intent("cambiarEstadoExpediente");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);


                            }
                        } catch (Throwable tx) {
                            // The nested try repeats the dismiss and the failure message in case
                            // logging or the first message call throws.
                            try {
                                pDialog.dismiss();
                                Log.e("Parseo", "Error en el Parseo JSON: \"" + tx.getMessage() + "\"e:" + response);
                                Messages.ShowExitoSubirDocumento(context,0);
                            } catch (Exception ex) {
                                pDialog.dismiss();
                                ex.printStackTrace();
                                Log.e("Parseo", "Error en el Parseo JSON2: \"" + ex.getMessage() + "\"e:" + response);
                                Messages.ShowExitoSubirDocumento(context,0);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors close the dialog and show the failure message.
                error.printStackTrace();
                // The dialog is dismissed here as well, so it does not stay on screen after a
                // timeout.
                pDialog.dismiss();
                Messages.ShowExitoSubirDocumento(context,0);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("matricula", matricula);
                params.put("ext", ext);
                params.put("expedienteEstructuraId", consecutivo);
                // The user id field is always sent as "0".
                params.put("usuarioid", "0");

                return params;

            }

            /*
            * Type 1 is sent as an image, anything else as a PDF
            * */
            @Override
            protected Map<String, DataPart> getByteData() {
                // One part is always sent under the key "file".
                Map<String, DataPart> params = new HashMap<>();
                if (typeImage == 1) {

                    params.put("file", new DataPart("file.jpg", image, nameImage));

                } else {
                    params.put("file", new DataPart("file.pdf", image, nameImage));

                }

                return params;
            }
        };

        //adding the request to volley
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(7000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The timeout is 7000 ms, which becomes 14000 ms on the single default retry with backoff
        // multiplier 1.
        VolleySingleton.getInstance(context).addToRequestQueue(volleyMultipartRequest);
    }

}
