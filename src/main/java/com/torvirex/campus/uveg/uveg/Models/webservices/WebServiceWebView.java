/*
 * Fetches WebView settings from the server and saves them through Preferences.
 * getWebViewConfiguracion posts the stored user value as "matricula" and reads an integer Codigo.
 * On 100 it turns each element of Datos into a WebViewConfig holding fifteen flags, including the
 * type, plus an initial scale value, and collects them in one WebViewConfiguracion. The
 * configuration is saved only after the whole array has been read. Codigo 0 and parse failures
 * show the JSON error; other codes and network failures save nothing and show the user nothing.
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
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.application.WebViewConfig;
import com.torvirex.campus.uveg.uveg.Models.application.WebViewConfiguracion;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebServiceWebView {

    /**
     * This field is set only by the method below; the static request uses its parameter instead.
     */
    Context context;

    /**
     * A void instance method, not a constructor, so a new instance keeps context null until it is
     * called.
     */
    public void WebServiceWebViewContext(Context context) {
        this.context = context;
    }

    public static void getWebViewConfiguracion(final Context context) {

        RequestQueue mRequestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, StringURL.getTAG_Web_View(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Local variables
                JSONObject jsonObject = null;


                int estatus;


                try {


                    //Create json
                    jsonObject = new JSONObject(response);

                    Log.d("ResponseWSVW", jsonObject.toString());

                    // The status comes from "Codigo", and here success is 100.
                    estatus = jsonObject.getInt("Codigo");


                    // Codes other than 0 and 100 fall through without a message or a save.
                    switch (estatus) {

                        case 0:
                            Messages.ShowErrorJSON(context);
                            break;
                        case 100:

                            WebViewConfiguracion webViewConfiguracion = new WebViewConfiguracion();

                            JSONArray jsonArray = jsonObject.getJSONArray("Datos");

                            // One WebViewConfig is built per Datos entry, in array order. All
                            // sixteen keys are required, because any missing key throws and skips
                            // the save. getBoolean accepts true or the strings "true"/"false" in
                            // any case: "TRUE" gives true, while 1 throws.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject arrayJSONObject = jsonArray.getJSONObject(i);
                                WebViewConfig webViewConfig = new WebViewConfig();
                                webViewConfig.tipo = arrayJSONObject.getInt("Tipo");
                                webViewConfig.setUseWideViewPort = arrayJSONObject.getBoolean("setUseWideViewPort");
                                webViewConfig.setLoadWithOverviewMode = arrayJSONObject.getBoolean("setLoadWithOverviewMode");
                                webViewConfig.setFocusable = arrayJSONObject.getBoolean("setFocusable");
                                webViewConfig.setFocusableInTouchMode = arrayJSONObject.getBoolean("setFocusableInTouchMode");
                                webViewConfig.setJavaScriptEnabled = arrayJSONObject.getBoolean("setJavaScriptEnabled");
                                webViewConfig.setRenderPriority = arrayJSONObject.getBoolean("setRenderPriority");
                                webViewConfig.setCacheMode = arrayJSONObject.getBoolean("setCacheMode");
                                webViewConfig.setDomStorageEnabled = arrayJSONObject.getBoolean("setDomStorageEnabled");
                                webViewConfig.setDatabaseEnabled = arrayJSONObject.getBoolean("setDatabaseEnabled");
                                webViewConfig.setAppCacheEnabled = arrayJSONObject.getBoolean("setAppCacheEnabled");
                                webViewConfig.setScrollBarStyle = arrayJSONObject.getBoolean("setScrollBarStyle");
                                webViewConfig.setBuiltInZoomControls = arrayJSONObject.getBoolean("setBuiltInZoomControls");
                                webViewConfig.setDisplayZoomControls = arrayJSONObject.getBoolean("setDisplayZoomControls");
                                // The scale is held in two fields: a boolean flag here and a
                                // separate integer value read next.
                                webViewConfig.setInitialScale = arrayJSONObject.getBoolean("setInitialScale");
                                webViewConfig.setInitialScaleValue = arrayJSONObject.getInt("setInitialScaleValue");


                                webViewConfiguracion.wbconfig.add(webViewConfig);
                            }

                            // The save comes after the loop, so a partly parsed array never
                            // replaces the stored configuration.
                            Preferences.saveDatosWebView(context,webViewConfiguracion);

                            break;
                    }


                } catch (Throwable ex) {
                    // The nested try repeats the log and the message in case the first attempt
                    // throws.
                    try {
                        Log.e("Parseo", "Error en el Parseo JSON: \"" + ex.getMessage() + "\"e:" + response);
                        Messages.ShowErrorJSON(context);


                    } catch (Exception ey) {

                        ey.printStackTrace();
                        Log.e("Parseo", "Error en el Parseo JSON2: \"" + ey.getMessage() + "\"e:" + response);
                        Messages.ShowErrorJSON(context);

                    }


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged, so the user gets no message and the previous
                // configuration stays in place.
                VolleyLog.d("Error.ResponseI", error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The stored user value is sent in its string form under the key "matricula".
                params.put("matricula", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                return params;
            }

        };

        // The timeout is 5000 ms, growing to 10000 ms on Volley's single default retry.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(mStringRequest);


    }

}
