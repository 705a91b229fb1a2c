/*
 * Asks the advisor-calendar endpoint for calendars and stores the parsed result in Preferences.
 * Both static methods build the same POST: a single form field "data" holding a JSON string with
 * the stored user, a fixed action and the caller's list serialized by Gson. On a response with
 * estatusCode 1, each calendar and its nested dates are parsed into CalendarioAsesor and
 * FechasAsesor objects, collected in one container, and saved in one call. Parse failures show a
 * JSON error message, and network failures show a connectivity toast. Neither method returns data;
 * readers must load it from Preferences after the response arrives.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torvirex.campus.uveg.uveg.Models.application.CalendarioAsesor;
import com.torvirex.campus.uveg.uveg.Models.application.FechasAsesor;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebServiceCalendarioAsesor {


    /**
     * Queues the request and returns at once; the stored calendars change only later, inside
     * onResponse.
     */
    public static void WebServiceCalendarioAsesor(final Context context, final List<CalendarioAsesor>  calendarioAsesorList) {

        // One request queue is shared by every call.
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        StringURL stringURL = new StringURL();

        // POST to the advisor URL; the response body arrives as a raw string and is parsed by hand
        // below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringURL.getTAG_URL_ASESOR(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        Log.d("ResponseWSCaAs", jsonResponse.toString(4));
                        // Reading "mensaje" happens before the status check, so a response lacking
                        // that key falls into the catch block even if the data is valid.
                        Log.d("Mensaje:",jsonResponse.getString("mensaje"));

                        // Only status 1 is stored; any other status leaves the saved calendars
                        // untouched and shows nothing to the user.
                        if (jsonResponse.getInt("estatusCode") == 1){

                            JSONArray jsonArray = jsonResponse.getJSONObject("data").getJSONArray("Calendarios");
                            // Used purely as a holder: only its calendarioAsesorList is filled,
                            // and the whole object is what gets saved.
                            CalendarioAsesor catalogoCalendarios = new CalendarioAsesor();

                            for (int i = 0; i < jsonArray.length(); i++){

                                CalendarioAsesor calendario = new CalendarioAsesor();
                                JSONObject calendariosJson = jsonArray.getJSONObject(i);

                                calendario.calendario = calendariosJson.getInt("IdCalendario");
                                calendario.calendarioNombre = calendariosJson.getString("Calendario");
                                calendario.periodoActivo = calendariosJson.getInt("PeriodoActivo");
                                calendario.periodoActivoFecha = calendariosJson.getString("PeriodoActivoFecha");
                                calendario.imagenCalendario = calendariosJson.getString("ImagenCalendario");

                                // Each calendar carries its own date array; an empty array leaves
                                // that calendar's fechasAsesorList empty but still adds the
                                // calendar.
                                JSONArray fechasCalendario = calendariosJson.getJSONArray("FechasCalendario");
                                for (int j = 0; j < fechasCalendario.length(); j++){
                                    JSONObject fechasJson = fechasCalendario.getJSONObject(j);
                                    FechasAsesor f = new FechasAsesor();

                                    f.fechaDescripcion = fechasJson.getString("FechaDescripcion");
                                    f.fecha = fechasJson.getString("Fecha");
                                    f.imagenFecha = fechasJson.getString("Imagen");
                                    calendario.fechasAsesorList.add(f);
                                }

                                catalogoCalendarios.calendarioAsesorList.add(calendario);
                            }
                            // Saved once, after every calendar parsed, so a bad entry midway
                            // throws before this line and the previously stored data stays as it
                            // was.
                            Preferences.saveDatosFechasCalendario(context, catalogoCalendarios);
                        }
                    } catch (Throwable e) {
                        // Catching Throwable sends any missing key, wrong type or malformed JSON
                        // here; the raw response is logged, and the inner try keeps a failure
                        // while showing the message from escaping the listener.
                        try {
                            Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + e.getMessage());
                            Messages.ShowErrorJSON(context);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                Log.e(getClass().getName(), "Verifique su conexion: ");

                // Any Volley error, timeouts included, is reported as a connectivity problem;
                // nothing is stored or cleared.
                Toast.makeText(context,"Verifique su conexión a internet",Toast.LENGTH_SHORT).show();
            }
        }) {

            // Volley calls this when building the body, so the user id is read from Preferences at
            // send time, not when the method is invoked.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                JsonObject jsonObjectPost = new JsonObject();
                Gson g = new Gson();
                // The list becomes a JSON string and is then added as a string property, so it is
                // encoded twice: a list serialized as [{"a":1}] travels inside "data" as
                // "[{\"a\":1}]".
                String fechas = g.toJson(calendarioAsesorList);

                jsonObjectPost.addProperty("usuario", Preferences.LoadSharedPreferencesUser(context));
                jsonObjectPost.addProperty("accion", "consultarCalendario");
                jsonObjectPost.addProperty("calendariosTipo", fechas);
                String req = g.toJson(jsonObjectPost);

                // The server receives one form field, "data", whose value is the whole JSON object
                // as text.
                params.put("data", req);

                Log.d("Parametros", req);
                return params;
            }
        };

        // Per Volley's DefaultRetryPolicy: 10000 ms first timeout, one retry, multiplier 1.0, so
        // the retry waits 10000 + 10000 × 1.0 = 20000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                (float) 1.0));
        requestQueue.add(stringRequest);
    }

    /**
     * Posts to the same URL with the same body and parses and saves the reply the same way,
     * differing only in its log tag; both methods write to the same stored calendar data, so the
     * last response to arrive wins.
     */
    public static void WebServiceCalendarioAdministrativo(final Context context, final List<CalendarioAsesor>  calendarioAsesorList) {

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        StringURL stringURL = new StringURL();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringURL.getTAG_URL_ASESOR(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    Log.d("ResponseWSCaAs2", jsonResponse.toString(4));
                    Log.d("Mensaje:",jsonResponse.getString("mensaje"));

                    // As above, only status 1 replaces the stored calendars.
                    if (jsonResponse.getInt("estatusCode") == 1){

                        JSONArray jsonArray = jsonResponse.getJSONObject("data").getJSONArray("Calendarios");
                        CalendarioAsesor catalogoCalendarios = new CalendarioAsesor();

                        for (int i = 0; i < jsonArray.length(); i++){

                            CalendarioAsesor calendario = new CalendarioAsesor();
                            JSONObject calendariosJson = jsonArray.getJSONObject(i);

                            calendario.calendario = calendariosJson.getInt("IdCalendario");
                            calendario.calendarioNombre = calendariosJson.getString("Calendario");
                            calendario.periodoActivo = calendariosJson.getInt("PeriodoActivo");
                            calendario.periodoActivoFecha = calendariosJson.getString("PeriodoActivoFecha");
                            calendario.imagenCalendario = calendariosJson.getString("ImagenCalendario");

                            JSONArray fechasCalendario = calendariosJson.getJSONArray("FechasCalendario");
                            for (int j = 0; j < fechasCalendario.length(); j++){
                                JSONObject fechasJson = fechasCalendario.getJSONObject(j);
                                FechasAsesor f = new FechasAsesor();

                                f.fechaDescripcion = fechasJson.getString("FechaDescripcion");
                                f.fecha = fechasJson.getString("Fecha");
                                f.imagenFecha = fechasJson.getString("Imagen");
                                calendario.fechasAsesorList.add(f);
                            }

                            catalogoCalendarios.calendarioAsesorList.add(calendario);
                        }

                        // Same save call as the advisor method, overwriting whatever either method
                        // stored before.
                        Preferences.saveDatosFechasCalendario(context, catalogoCalendarios);
                    }} catch (Throwable e) {
                    try {
                        Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + e.getMessage());
                        Messages.ShowErrorJSON(context);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                Log.e(getClass().getName(), "Verifique su conexion: ");

                Toast.makeText(context,"Verifique su conexión a internet",Toast.LENGTH_SHORT).show();
            }
        }) {

            // Body identical to the advisor request: "usuario", accion "consultarCalendario" and
            // the serialized list inside "data".
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                JsonObject jsonObjectPost = new JsonObject();
                Gson g = new Gson();
                String fechas = g.toJson(calendarioAsesorList);

                jsonObjectPost.addProperty("usuario", Preferences.LoadSharedPreferencesUser(context));
                jsonObjectPost.addProperty("accion", "consultarCalendario");
                jsonObjectPost.addProperty("calendariosTipo", fechas);
                String req = g.toJson(jsonObjectPost);

                params.put("data", req);

                Log.d("Parametros", req);
                return params;
            }
        };

        // Same timing as above: 10000 ms, then 20000 ms on the single retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                (float) 1.0));
        requestQueue.add(stringRequest);
    }
}
