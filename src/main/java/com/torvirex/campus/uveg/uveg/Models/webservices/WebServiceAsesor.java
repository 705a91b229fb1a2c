/*
 * Each public method builds its payload through datos, posts it through envia and, in its
 * listeners, stores the parsed models in Preferences. It then tells screens through a local
 * broadcast named after the step. datos starts every payload with the stored user and the action,
 * avisa sends an empty intent with the given action, and envia owns the request setup and retry
 * policy. The three load methods broadcast on success, refusal, parse failure and network error
 * alike. Receivers therefore learn only that the step ended and must reread Preferences to see
 * what changed.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torvirex.campus.uveg.uveg.Models.application.AlumnoCentroIdiomas;
import com.torvirex.campus.uveg.uveg.Models.application.Asesor;
import com.torvirex.campus.uveg.uveg.Models.application.AulasAsesor;
import com.torvirex.campus.uveg.uveg.Models.application.IdiomasTecnicos;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.application.UsuarioIdiomas;
import com.torvirex.campus.uveg.uveg.Models.fcm.MyFirebaseInstanceIDService;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Advisor and language-centre calls. All of them post one form field "data" holding a JSON
 * object whose "accion" picks the operation on StringURL.getTAG_URL_ASESOR(); answers carry
 * estatusCode 1 (ok) or 402 (no data / refused) and their payload under "data".
 */
public class WebServiceAsesor {

    /**
     * Log tag for the payloads that envia writes out.
     */
    private static final String TAG = WebServiceAsesor.class.getName();

    /**
     * Loads the asesor's platforms (with courses and groups), classrooms and calendars, saves them
     * with the Control Escolar link and the platform, registers the asesor and the device, and
     * then loads the services menu for those calendars. "cargarDatosAsesor" is sent and the dialog
     * closed whatever the outcome.
     */
    public static void WebServiceAsesor(final Context context, final ProgressDialog progressDialog, final String perfil) {
        // The payload already holds usuario and accion; perfil is the only field added here.
        JsonObject datos = datos(context, "consultarAsesor");
        datos.addProperty("perfil", perfil);
        envia(context, datos, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only code 1 stores anything; a 402 skips straight to registering the asesor
                    // and the device below.
                    if (json.getInt("estatusCode") == 1) {
                        JSONObject data = json.getJSONObject("data");
                        // A missing "asesor", "urlControlEscolar" or "plataforma" key throws here
                        // or on the next lines. The catch then shows the JSON error, and the
                        // registration calls further down are skipped.
                        Asesor asesor = new Gson().fromJson(data.getJSONObject("asesor").toString(), Asesor.class);
                        Preferences.saveDatosAsesor(context, asesor);
                        Preferences.saveUrlControlEscolar(context, data.getString("urlControlEscolar"));
                        Preferences.savePlataforma(context, data.getString("plataforma"));
                        // The services menu needs the calendars of the asesor just parsed, so it
                        // is requested only inside the success branch.
                        WebServiceMenuControlEscolar.WebServiceMenuControlEscolar(context, perfil, asesor.calendarios);
                    }
                    // This runs for any status code as long as parsing reached this point, and it
                    // uses the user stored in preferences rather than the one in the answer.
                    WebServiceGuardaAsesor.guardaAsesor(context, Preferences.LoadSharedPreferencesUser(context), perfil);
                    String token = MyFirebaseInstanceIDService.getToken_2(context);
                    // A token equal to the empty string means there is nothing to register with
                    // the push service yet.
                    if (!"".equals(token)) {
                        WebServiceFcm.sendRegistrationToServer(context, token);
                    }
                } catch (Throwable t) {
                    // Throwable is caught, so failures in the Preferences or web-service calls
                    // above land here as well as JSON errors. In every case the steps after the
                    // failing line are skipped.
                    Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + t.getMessage());
                    Messages.ShowErrorJSON(context);
                }
                // Dismiss and broadcast sit outside the try, so they happen on success, refusal
                // and parse failure alike.
                progressDialog.dismiss();
                avisa(context, "cargarDatosAsesor");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                progressDialog.dismiss();
                Toast.makeText(context, "Verifique su conexión a internet", Toast.LENGTH_SHORT).show();
                // The network-error path sends the same broadcast, so a screen waiting on
                // "cargarDatosAsesor" is released whatever happens.
                avisa(context, "cargarDatosAsesor");
            }
        });
    }

    /**
     * Loads the classrooms of a staff user into the stored Asesor (kept or new) and sends
     * "cargarAulas".
     */
    public static void WebServiceAulasAdministrativo(final Context context, String perfil) {
        JsonObject datos = datos(context, "consultarAulas");
        datos.addProperty("perfil", perfil);
        envia(context, datos, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("estatusCode") == 1) {
                        // Only the classroom list is replaced. Other fields of a stored Asesor are
                        // kept, and without one a blank Asesor is saved holding just the
                        // classrooms.
                        Asesor asesor = Preferences.getDatosAsesor(context);
                        if (asesor == null) {
                            asesor = new Asesor();
                        }
                        // The TypeToken carries the generic List<AulasAsesor> type, which a plain
                        // class literal cannot express, so Gson builds AulasAsesor elements.
                        List<AulasAsesor> aulas = new Gson().fromJson(json.getJSONObject("data").getJSONArray("aulas").toString(),
                                new TypeToken<List<AulasAsesor>>() {}.getType());
                        asesor.aulas = aulas;
                        Preferences.saveDatosAsesor(context, asesor);
                    }
                } catch (Throwable t) {
                    // Unlike the asesor load, a parse failure here shows no message to the user;
                    // only the log and the broadcast below follow.
                    Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + t.getMessage());
                }
                avisa(context, "cargarAulas");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                avisa(context, "cargarAulas");
            }
        });
    }

    /**
     * Loads the student's language-centre courses (each with its activities and their maintenance
     * flag) and the technical languages, saves both and sends "cargarAulasAlumno".
     */
    public static void WebServiceMantenimientoIdiomas(final Context context) {
        // This call sends only the stored user and the action, with no extra fields.
        envia(context, datos(context, "consultarIdiomas"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("estatusCode") == 1) {
                        JSONObject data = json.getJSONObject("data");
                        Gson gson = new Gson();
                        // The two saves are independent. If "alumnoCentroIdiomas" parses but
                        // "idiomasTecnicos" is missing, the first is stored and the second keeps
                        // its old value.
                        Preferences.saveDatosAlumnoCentroIdiomas(context,
                                gson.fromJson(data.getJSONObject("alumnoCentroIdiomas").toString(), AlumnoCentroIdiomas.class));
                        Preferences.saveDatosAlumnoCentroIdiomasTecnicos(context,
                                gson.fromJson(data.getJSONObject("idiomasTecnicos").toString(), IdiomasTecnicos.class));
                    }
                } catch (Throwable t) {
                    Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + t.getMessage());
                }
                avisa(context, "cargarAulasAlumno");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                avisa(context, "cargarAulasAlumno");
            }
        });
    }

    /**
     * Enrols the student in the free language course cursoId (1 Inglés, 2 Japonés, 3 Francés,
     * 4 Alemán). Success sends "enrolarIdiomasExito" with the String extra "idiomaId"; a refusal
     * shows ShowErrorEnrolarIdiomas. The dialog is closed either way.
     */
    public static void WebServiceAulasAlumnoEnrolar(final Context context, UsuarioIdiomas usuarioIdiomas, final String cursoId,
                                                    final ProgressDialog progressDialog) {
        JsonObject datos = datos(context, "enrolarIdiomas");
        // addProperty replaces the "usuario" that datos put in from preferences, so the server
        // receives the enrolment user's own usuario.
        datos.addProperty("usuario", usuarioIdiomas.usuario);
        datos.addProperty("correo", usuarioIdiomas.correoOficial);
        datos.addProperty("rama", usuarioIdiomas.rama);
        datos.addProperty("nombres", usuarioIdiomas.nombres);
        datos.addProperty("cursoId", cursoId);
        envia(context, datos, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed before either the success broadcast or the error message,
                // so neither appears under it.
                progressDialog.dismiss();
                try {
                    if (new JSONObject(response).getInt("estatusCode") == 1) {
                        Intent intent = new Intent("enrolarIdiomasExito");
                        intent.putExtra("idiomaId", cursoId);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        // Returning here is what keeps the error message from showing after a
                        // successful enrolment. Any other code, or a reply that fails to parse,
                        // falls through to ShowErrorEnrolarIdiomas.
                        return;
                    }
                } catch (Throwable t) {
                    Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + t.getMessage());
                }
                Messages.ShowErrorEnrolarIdiomas(context);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                progressDialog.dismiss();
                // A network error sends no broadcast, so only the toast tells the user the
                // enrolment did not happen.
                Toast.makeText(context, "Verifique su conexión a internet", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every payload starts with the logged-in user and the action name; callers add their own
     * fields to the object this returns.
     */
    private static JsonObject datos(Context context, String accion) {
        JsonObject datos = new JsonObject();
        datos.addProperty("usuario", Preferences.LoadSharedPreferencesUser(context));
        datos.addProperty("accion", accion);
        return datos;
    }

    /**
     * The intent carries only an action and no extras, so receivers react to the name alone.
     */
    private static void avisa(Context context, String accion) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(accion));
    }

    /**
     * datos is captured by the anonymous request and serialised in getParams. Volley calls
     * getParams when it builds the body, so the request sends the object's state at that moment.
     */
    private static void envia(Context context, final JsonObject datos, Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringURL.getTAG_URL_ASESOR(), listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The whole JSON object travels as the value of a single form field named "data".
                params.put("data", new Gson().toJson(datos));
                Log.d(TAG, params.get("data"));
                return params;
            }
        };
        // Ten-second timeout with one retry. With backoff multiplier 1, Volley doubles the timeout
        // to 20 s for the retry, so a dead connection waits about 30 s before the error listener
        // runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        requestQueue.add(stringRequest);
    }
}
