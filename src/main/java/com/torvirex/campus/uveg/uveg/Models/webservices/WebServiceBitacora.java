/*
 * Sends one activity-log record to the CAMPUS_BITACORA endpoint for each call, through four static
 * entry points that differ in where the user id comes from, which action numbers skip course data,
 * and whether a detail text is added. Each method first checks the shared static switch `active`,
 * then reads latitude, longitude and IP from Preferences and fills a string map with user, program
 * ids, role, action and location. A throwaway VolleyRequest subclass sends the map, and its
 * response handler only logs the server's "msg" field. Callers get nothing back.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices;

import android.content.Context;
import android.util.Log;

import com.torvirex.campus.uveg.uveg.Config.EndPoints;
import com.torvirex.campus.uveg.uveg.Models.application.Curso;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceBitacora {

    private final static String TAG = WebServiceConfirma.class.getName();



    //Probar bitácora con este apagador
    private static boolean active = true;




    /**
     * Logs an action for the user id stored in Preferences; the program ids and role come from the
     * stored course unless the action is 2.
     */
    public static void enviaLog(final Context context, int accion) {


        if(!active){
            return;
        }

        String matricula = Preferences.getMatricula(context);

        String latitud = Preferences.getLatitud(context);
        String longitud = Preferences.getLongitud(context);

        String ip = Preferences.getIP(context);

        Map<String, String> parameters = new HashMap<>();

        // Action 2 sends placeholder program ids "0" and role "n/a" and never reads the stored
        // course, so it is logged even when no course data exists.
        if (accion == 2) {

            parameters.put("usuario", matricula);
            parameters.put("programaAcademico", "0");
            parameters.put("programaEstudios", "0");
            parameters.put("rol", "n/a");
            parameters.put("accion", String.valueOf(accion));
            parameters.put("ip", ip);
            parameters.put("lat", latitud);
            parameters.put("long", longitud);

        } else {



                // Both program ids come from the stored Curso, and the role is fixed to
                // "estudiante".
                Curso curso = Preferences.getDatosCurso(context);
                if (curso == null) {
                    return;//Si no hay curso returna porque no se mandan datos de curso
                }

                parameters.put("usuario", matricula);
                parameters.put("programaAcademico", curso.programaAcademicoId);
                parameters.put("programaEstudios", curso.programaEstudioId);
                parameters.put("rol", "estudiante");
                parameters.put("accion", String.valueOf(accion));
                parameters.put("ip", ip);

                parameters.put("lat", latitud);
                parameters.put("long", longitud);

        }

        // The success callback is empty; results surface only through onJsonResponse, which calls
        // the parent handler first and then logs "msg".
        VolleyRequest volleyRequest = new VolleyRequest(context) {
            @Override
            public void onSuccessCallback() {

            }

            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);

                // A response without "msg" throws JSONException, which is only printed; no retry
                // happens and the user sees nothing.
                try {
                    String msg = response.getString("msg");
                    Log.d(TAG, "response: " + msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // The map built above is passed as the request parameters; this call is the method's last
        // step and its only side effect beyond logging.
        volleyRequest.getRequestAsJson(1, EndPoints.CAMPUS_BITACORA, parameters);

    }

    /**
     * Same as enviaLog except that the user id is the matricula argument rather than the stored
     * one; location and IP still come from Preferences.
     */
    public static void enviaLogDos(final Context context, int accion, String matricula) {

        if(!active){
            return;
        }


        String latitud = Preferences.getLatitud(context);
        String longitud = Preferences.getLongitud(context);

        String ip = Preferences.getIP(context);

        Map<String, String> parameters2 = new HashMap<>();

        // Action 2 again skips the course; any other action needs a stored Curso or nothing is
        // sent.
        if (accion == 2) {

            parameters2.put("usuario", matricula);
            parameters2.put("programaAcademico", "0");
            parameters2.put("programaEstudios", "0");
            parameters2.put("rol", "n/a");
            parameters2.put("accion", String.valueOf(accion));
            parameters2.put("ip", ip);
            parameters2.put("lat", latitud);
            parameters2.put("long", longitud);

        } else {



            Curso curso = Preferences.getDatosCurso(context);
            if (curso == null) {
                return;//Si no hay curso returna porque no se mandan datos de curso
            }

            parameters2.put("usuario", matricula);
            parameters2.put("programaAcademico", curso.programaAcademicoId);
            parameters2.put("programaEstudios", curso.programaEstudioId);
            parameters2.put("rol", "estudiante");
            parameters2.put("accion", String.valueOf(accion));
            parameters2.put("ip", ip);

            parameters2.put("lat", latitud);
            parameters2.put("long", longitud);

        }

        VolleyRequest volleyRequest = new VolleyRequest(context) {
            @Override
            public void onSuccessCallback() {

            }

            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);

                try {
                    String msg = response.getString("msg");
                    Log.d(TAG, "response: " + msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        volleyRequest.getRequestAsJson(1, EndPoints.CAMPUS_BITACORA, parameters2);

    }

    /**
     * Unlike the other methods this never reads Curso, so it cannot return early after the
     * `active` check, and it branches on action 24 instead of 2.
     */
    public static void enviaLogTres(final Context context, int accion, String matricula, String perfil) {

        if(!active){
            return;
        }


        String latitud = Preferences.getLatitud(context);
        String longitud = Preferences.getLongitud(context);

        String ip = Preferences.getIP(context);

        Map<String, String> parameters3 = new HashMap<>();

        // Example: action 24 sends programaAcademico "0", programaEstudios "0", rol "n/a"; action
        // 3 with perfil p sends "100", "100" and rol p.
        if (accion == 24) {

            parameters3.put("usuario", matricula);
            parameters3.put("programaAcademico", "0");
            parameters3.put("programaEstudios", "0");
            parameters3.put("rol", "n/a");
            parameters3.put("accion", String.valueOf(accion));
            parameters3.put("ip", ip);
            parameters3.put("lat", latitud);
            parameters3.put("long", longitud);

        } else {



            parameters3.put("usuario", matricula);
            parameters3.put("programaAcademico", "100");
            parameters3.put("programaEstudios", "100");
            parameters3.put("rol", perfil);
            parameters3.put("accion", String.valueOf(accion));
            parameters3.put("ip", ip);

            parameters3.put("lat", latitud);
            parameters3.put("long", longitud);

        }

        VolleyRequest volleyRequest = new VolleyRequest(context) {
            @Override
            public void onSuccessCallback() {

            }

            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);

                try {
                    String msg = response.getString("msg");
                    Log.d(TAG, "response: " + msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        volleyRequest.getRequestAsJson(1, EndPoints.CAMPUS_BITACORA, parameters3);

    }


    /**
     * Same as enviaLog, with the extra detalle text attached only when the course branch is taken.
     */
    public static void enviaLogDetalle(final Context context, int accion, String detalle) {


        if(!active){
            return;
        }


        String matricula = Preferences.getMatricula(context);

        String latitud = Preferences.getLatitud(context);
        String longitud = Preferences.getLongitud(context);

        String ip = Preferences.getIP(context);

        Map<String, String> parameters = new HashMap<>();

        // On action 2 the detalle argument is not put in the map, so the server receives no detail
        // for it.
        if (accion == 2) {

            parameters.put("usuario", matricula);
            parameters.put("programaAcademico", "0");
            parameters.put("programaEstudios", "0");
            parameters.put("rol", "n/a");
            parameters.put("accion", String.valueOf(accion));
            parameters.put("ip", ip);

            parameters.put("lat", latitud);
            parameters.put("long", longitud);

        } else {



                Curso curso = Preferences.getDatosCurso(context);
                if (curso == null) {
                    return;//Si no hay curso returna porque no se mandan datos de curso
                }

                parameters.put("usuario", matricula);
                parameters.put("programaAcademico", curso.programaAcademicoId);
                parameters.put("programaEstudios", curso.programaEstudioId);
                parameters.put("rol", "estudiante");
                parameters.put("accion", String.valueOf(accion));
                parameters.put("ip", ip);

                parameters.put("lat", latitud);
                parameters.put("long", longitud);
                // Added last, and only here; a null detalle is still put into the map under this
                // key.
                parameters.put("detalle", detalle);
        }

        VolleyRequest volleyRequest = new VolleyRequest(context) {
            @Override
            public void onSuccessCallback() {

            }

            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);

                try {
                    String msg = response.getString("msg");
                    Log.d(TAG, "response: " + msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        volleyRequest.getRequestAsJson(1, EndPoints.CAMPUS_BITACORA, parameters);

    }

}
