/*
 * Both methods put the user, the notification id and one extra field into a form map and hand it
 * to envia. envia posts that map to the endpoint the caller chose through VolleyRequest. Nothing
 * is returned or broadcast to the caller.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.torvirex.campus.uveg.uveg.Config.EndPoints;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receipts of push messages: insertLog records that a message reached the device, updateLog the
 * user's answer to it ("confirma" or "rechaza"). Both are fire and forget; the reply is only
 * logged.
 */
public class WebServiceConfirma {

    private static final String TAG = WebServiceConfirma.class.getName();

    /**
     * tipoDispositivo comes from the caller; WebServiceChecaInscrito passes
     * DeviceInfo.getTipoDispositivo.
     */
    public static void insertLog(final Context context, String usuario, String idNotificacion, String tipoDispositivo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("usuario", usuario);
        params.put("idnotificacion", idNotificacion);
        params.put("tipodispositivo", tipoDispositivo);
        envia(context, EndPoints.CAMPUS_GUARDA_LOG, params);
    }

    public static void updateLog(final Context context, String usuario, String idNotificacion, String tipoConfirmacion) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("usuario", usuario);
        params.put("idnotificacion", idNotificacion);
        params.put("tipoconfirmacion", tipoConfirmacion);
        envia(context, EndPoints.CAMPUS_CONFIRMA_LOG, params);
    }

    private static void envia(Context context, String url, Map<String, String> params) {
        VolleyRequest volleyRequest = new VolleyRequest(context) {
            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);
                // optString falls back to the whole reply when it has no "msg" key, so the log
                // line is never empty.
                Log.d(TAG, "response: " + response.optString("msg", response.toString()));
            }
        };
        volleyRequest.getRequestAsJson(Request.Method.POST, url, params);
    }
}
