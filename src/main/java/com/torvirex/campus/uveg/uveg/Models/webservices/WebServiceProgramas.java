/*
 * Reports a student's academic program to the campus registration endpoint in one fire-and-forget
 * POST. enviaProgramas builds a form map from the matricula and three Curso fields, then hands it
 * to an anonymous VolleyRequest subclass. That subclass only logs the response text, and the
 * static active flag switches the whole call off.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.torvirex.campus.uveg.uveg.Config.EndPoints;
import com.torvirex.campus.uveg.uveg.Models.application.Curso;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceProgramas {
    private static String TAG = "WebServiceProgramas";
    /**
     * Public and static, so any caller can switch reporting off for every later call; it is
     * checked only on entry to enviaProgramas.
     */
    public static boolean active = true;

    public static void enviaProgramas(final Context context, String matricula, Curso curso){
        if (!active) return;
        Map<String, String> params = new HashMap<String, String>();

        //Agregando parametros al mapa
        params.put("matricula",matricula);
        // curso must not be null, and its three fields are sent as given.
        params.put("programaAcademicoId",curso.programaAcademicoId);
        params.put("programaEstudioId",curso.programaEstudioId);
        params.put("modalidad",curso.modalidad);

        new VolleyRequest(context) {
            @Override
            public void onJsonResponse(JSONObject response) {
                // The base handling runs first; then the response key is logged. A reply without
                // that key only prints the JSONException.
                super.onJsonResponse(response);
                try {
                    String resp = response.getString("response");
                    Log.v(TAG, resp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccessCallback() {

            }
        }.getRequestAsJson(Request.Method.POST, EndPoints.CAMPUS_GUARDA_REGISTRO, params);
    }
}
