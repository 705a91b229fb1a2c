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
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleyCallback;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Checks a user and password against the school's directory (LDAP). The answer is
 * {"estatusCode":1,"data":{...}} when the credentials are valid (data holds what the login
 * saves) and {"estatusCode":402,"mensaje":...} when they are refused.
 */
public class WebServiceChecaLDAP {

    /**
     * Re-checks the stored credentials (home refresh). A refused check shows
     * Messages.ShowCheckLDAP, which closes the session; network failures change nothing.
     */
    public static void WebServiceChecaLDAP(final Context context, String usuario, String pwd) {
        WebServiceConsultaLDAP(new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject ResponseWS = new JSONObject(result);
                    if (ResponseWS.getInt("estatusCode") == 402) {
                        Messages.ShowCheckLDAP(context);
                    }
                } catch (Throwable t) {
                    Log.e("Parseo", "Error en el Parseo JSON: \"" + result + "\"e:" + t.getMessage());
                }
            }

            @Override
            public void onError(String result) {
                VolleyLog.d("Error.ResponseLDAP", result);
            }
        }, context, usuario, pwd);
    }

    /**
     * Posts usuario and pwd and hands the raw answer to callback.onSuccess, or the network error
     * to callback.onError.
     */
    public static void WebServiceConsultaLDAP(final VolleyCallback callback, final Context context, final String usuario, final String pwd) {
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.POST, StringURL.getTAG_URL_LDAP(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ResponseWSLDAP", response);
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("usuario", usuario);
                params.put("pwd", pwd);
                return params;
            }
        };

        // No retry: a second POST of the same credentials would only repeat the check.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
