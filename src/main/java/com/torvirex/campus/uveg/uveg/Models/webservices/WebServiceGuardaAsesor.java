/*
 * Sends a usuario and perfil pair to EndPoints.CAMPUS_GUARDA_ASESOR as a POST through
 * VolleyRequest and only logs the reply.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.torvirex.campus.uveg.uveg.Config.EndPoints;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceGuardaAsesor {

    private static final String TAG = WebServiceGuardaAsesor.class.getName();

    /**
     * Nothing is returned or broadcast, so the caller cannot tell whether the save succeeded.
     */
    public static void guardaAsesor(final Context context, String usuario, String perfil) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("usuario", usuario);
        params.put("perfil", perfil);

        VolleyRequest volleyRequest = new VolleyRequest(context){
            @Override
            public void onSuccessCallback() {
                
            }

            @Override
            public void onJsonResponse(JSONObject response){
                // super runs first so that VolleyRequest's handling comes before the logging.
                super.onJsonResponse(response);
                String res = "";
                try {
                    // Checking has first avoids a JSONException when msg is absent; in that case
                    // the whole reply is logged instead.
                    if (response.has("msg")) {
                        res = response.getString("msg");
                        Log.d(TAG, "response: " + res);
                    }else{
                        Log.d(TAG, "response: " + response.toString());
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        };
        volleyRequest.getRequestAsJson(Request.Method.POST, EndPoints.CAMPUS_GUARDA_ASESOR, params);

    }

}
