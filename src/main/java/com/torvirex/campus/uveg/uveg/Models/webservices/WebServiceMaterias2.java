package com.torvirex.campus.uveg.uveg.Models.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Config.EndPoints;
import com.torvirex.campus.uveg.uveg.Models.application.Curso;
import com.torvirex.campus.uveg.uveg.Models.application.MateriasN;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.fcm.MyFirebaseInstanceIDService;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the student's course of the period with its subjects, then the activities of those
 * subjects, and tells the home screen through local broadcasts. Both answers carry estatusCode 1
 * and the model (Curso, MateriasN) under "data"; anything else changes nothing.
 */
public class WebServiceMaterias2 {

    private static final String TAG = WebServiceMaterias2.class.getName();

    /**
     * EDUCO (tipo 3) subjects, once the maintenance check answered mantenimiento "0". The dialog is
     * dismissed when the course answer, or an error, arrives.
     */
    public static void getMateriasEduco(Context context, String matricula, ProgressDialog progressDialog, String mantenimiento) {
        getCurso(context, matricula, progressDialog);
    }

    /**
     * The course is stored, the device moves to its notification topics, the programme is
     * registered, the notices are asked for and "actualizaMaterias" is sent; the activities follow.
     * progressDialog may be null.
     */
    static void getCurso(final Context context, final String matricula, final ProgressDialog progressDialog) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("matricula", matricula);

        new VolleyRequest(context) {
            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);
                if (progressDialog != null) progressDialog.dismiss();
                try {
                    if (response.getInt("estatusCode") == 1) {
                        Curso curso = new Gson().fromJson(response.getJSONObject("data").toString(), Curso.class);
                        Curso cursoAnterior = Preferences.getDatosCurso(context);
                        Preferences.saveDatosCurso(context, curso);
                        if (cursoAnterior == null) { // the first course after a log-in
                            WebServiceBitacora.enviaLogDos(context, BitacoraAcciones.loginValido, matricula);
                        }
                        MyFirebaseInstanceIDService.subscribeCurso(context, cursoAnterior, curso);
                        WebServiceProgramas.enviaProgramas(context, matricula, curso);
                        WebServiceAviso.obtenerAviso(context);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("actualizaMaterias"));
                        getActividades(context, matricula);
                    } else {
                        Log.d(TAG, "response: " + response.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(VolleyError e) {
                if (progressDialog != null) progressDialog.dismiss();
            }
        }.getRequestAsJson(Request.Method.POST, EndPoints.CAMPUS_MATERIAS_INFO_CURSO, params);
    }

    /**
     * Activities of the subjects: SABES (tipo 2) nests them in modules, the others under each
     * subject. After "cargarActividadesMaterias" come the challenge courses (kept only when the
     * student's view is "retos") and, for a graduate (estatus "10"), the graduation status.
     */
    private static void getActividades(final Context context, final String matricula) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("matricula", matricula);

        new VolleyRequest(context) {
            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);
                try {
                    if (response.getInt("estatusCode") == 1) {
                        MateriasN materiasN = new Gson().fromJson(response.getJSONObject("data").toString(), MateriasN.class);
                        Preferences.saveDatosMateriasActividades(context, materiasN);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("cargarActividadesMaterias"));
                    } else {
                        Log.d(TAG, "response: " + response.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WebServiceCursosReing.getMaterias(context, matricula);
                if (Preferences.getEstatus(context).equals("10")) {
                    WebServiceEgresados.WebServiceEstatusEgresados(context, matricula);
                }
            }
        }.getRequestAsJson(Request.Method.POST, Preferences.loadTipo(context) == 2
                ? EndPoints.CAMPUS_MATERIAS_UNIDADES_CURSO_SABES : EndPoints.CAMPUS_MATERIAS_UNIDADES_CURSO_ACTIVIDADES, params);
    }
}
