package com.torvirex.campus.uveg.uveg.Models.webservices;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.torvirex.campus.uveg.uveg.Config.EndPoints;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the student is enrolled in the period (estatus, and enrolment for the next one),
 * stores both and then loads the student's course (WebServiceMaterias2).
 */
public class WebServiceConsultarInscripcion {

    private static final String TAG = WebServiceConsultarInscripcion.class.getName();

    public static void getEstatusInscripcion(final Context context, final String matricula) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("matricula", matricula);

        new VolleyRequest(context) {
            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);
                try {
                    // Anything but estatusCode 1 leaves the stored status and course as they were.
                    if (response.getInt("estatusCode") == 1) {
                        Preferences.saveEstatus(context, response.getString("estatus"));
                        Preferences.SaveInscritoPeriodoSiguiente(context, response.getBoolean("inscritoPeriodoSiguiente"));
                        WebServiceMaterias2.getCurso(context, matricula, null);
                    } else {
                        Log.d(TAG, "response: " + response.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.getRequestAsJson(Request.Method.POST, EndPoints.CAMPUS_CONSULTAR_ALUMNO_INSCRITO, params);
    }
}
