/*
 * Sends four kinds of POST request for administrator statistics to the same endpoint URL, told
 * apart only by the accion value inside a JSON string posted as the form field data. Each method
 * builds a Volley StringRequest, queues it on the shared queue from VolleySingleton and returns at
 * once, so all further work happens in the listeners. On estatusCode 1 a listener walks the nested
 * JSON reply into model objects, stores them through Preferences, and then sends a local broadcast
 * so a screen can reload from storage. Parse failures, network errors and other status codes also
 * end with the caller's ProgressDialog dismissed and, except for codes other than 1 and 402 in the
 * academic-information request, the same broadcast.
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
import com.torvirex.campus.uveg.uveg.Models.application.AdministradorDetalle;
import com.torvirex.campus.uveg.uveg.Models.application.AdministradorDetalleDatos;
import com.torvirex.campus.uveg.uveg.Models.application.AdministradorDetalleDatosTBC;
import com.torvirex.campus.uveg.uveg.Models.application.AdministradorDetalleTBC;
import com.torvirex.campus.uveg.uveg.Models.application.Administrativo;
import com.torvirex.campus.uveg.uveg.Models.application.Contenido;
import com.torvirex.campus.uveg.uveg.Models.application.DatosAdministrativo;
import com.torvirex.campus.uveg.uveg.Models.application.FechaReporte;
import com.torvirex.campus.uveg.uveg.Models.application.Idioma;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Periodo;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.ProgramasEstudio;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.fcm.MyFirebaseInstanceIDService;
import com.torvirex.campus.uveg.uveg.Models.utils.DatesController;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state of its own: every method is static, gets what it needs through its arguments, and
 * shares only the Volley queue and the storage reached through Preferences.
 */
public class WebServiceAdministrador {



    /**
     * Asks for the academic-information summary for the given usuario and perfil. Nothing is
     * returned; the result reaches the app as data saved with Preferences.saveDatosAdministrativo
     * followed by a cargarDatosInformacionAcademica broadcast. The pDialog passed in is dismissed
     * by the listener once a reply or error arrives, so closing it belongs to this method.
     */
    public static void WebServiceInformacionAcademica(final Context context, final ProgressDialog pDialog, final String usuario, final String perfil) {
        // construir volley
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        StringURL objStringURL = new StringURL();
        // URL del webservice
        String tag_json_obj = StringURL.getTAG_URL_ADMIN_INFO_ACADEMICA();
        // Creacion del StringRequest
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                tag_json_obj, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any missing key, wrong value type or malformed body throws inside this block and
                // jumps to the catch, so a half-built Administrativo is never saved and neither
                // the registration calls nor the success broadcast run.
                try {
                    // Creccion del JSONObjet con la respuesta
                    JSONObject jObj = new JSONObject(response);
                    // toString(4) re-renders the parsed reply with four-space indents purely for
                    // the log; the JSONObject constructor before it has already thrown if the body
                    // was not a JSON object.
                    Log.d("ResponseWSAd", jObj.toString(4));
                    // Analisis del JSONObjet
                    String message = jObj.getString("mensaje");
                    Log.d("Mensaje:", message);
                    // Both mensaje and estatusCode must be present: getString and getInt throw
                    // when a key is absent, and getInt also throws when the value cannot be read
                    // as a number, so either problem takes the catch path.
                    int estatusCode = jObj.getInt("estatusCode");
                    if (estatusCode == 1) {

                        // Root of the tree built below, which mirrors the reply's nesting:
                        // InformacionAcademica entries hold Datos, each Datos holds Periodos, and
                        // each Periodo holds Contenidos. One entry with two Datos of three
                        // Periodos each yields two DatosAdministrativo objects with three Periodo
                        // objects apiece.
                        Administrativo objAdministrativo = new Administrativo();
                        JSONObject objJSONObject = jObj.getJSONObject("data");
                        JSONArray objInformacionAcademica = objJSONObject.getJSONArray("InformacionAcademica");

                        for (int i = 0; i < objInformacionAcademica.length(); i++) {
                            JSONObject jDatos = objInformacionAcademica.getJSONObject(i);

                            int PerfilValido = jDatos.getInt("PerfilValido");
                            Log.d("perfilValidoYY", String.valueOf(PerfilValido));
                            // perfilValido is a single field on the root, so each
                            // InformacionAcademica entry overwrites it; with entries carrying 1
                            // and then 0, the saved value is 0.
                            objAdministrativo.perfilValido = PerfilValido;

                            JSONArray objDatos = jDatos.getJSONArray("Datos");
                            for (int j = 0; j < objDatos.length(); j++) {
                                JSONObject objDato = objDatos.getJSONObject(j);
                                // A fresh object per Datos item; its fields are read with
                                // getString, which also returns numbers as text, so totals,
                                // differences and trends are kept as strings.
                                DatosAdministrativo objDatosAdministrativo = new DatosAdministrativo();
                                objDatosAdministrativo.textoEncabezado = objDato.getString("TextoEncabezado");
                                objDatosAdministrativo.nombreTotal = objDato.getString("NombreTotal");
                                objDatosAdministrativo.matriculaTotal = objDato.getString("MatriculaTotal");
                                objDatosAdministrativo.diferenciaTotal = objDato.getString("DiferenciaTotal");
                                objDatosAdministrativo.tendenciaTotal = objDato.getString("TendenciaTotal");
                                // Added to the list before its periods are read; the list holds
                                // this same object, so the periods appended below still end up in
                                // the saved tree.
                                objAdministrativo.datosAdministrativoList.add(objDatosAdministrativo);
                                JSONArray objPeriodos = objDato.getJSONArray("Periodos");


                                for (int k = 0; k < objPeriodos.length(); k++) {
                                    JSONObject objPeriodo = objPeriodos.getJSONObject(k);
                                    // Each Periodo hangs off the DatosAdministrativo created above
                                    // and is attached before its Contenidos are read, for the same
                                    // reason.
                                    Periodo objPeriodo2 = new Periodo();
                                    objPeriodo2.periodo = objPeriodo.getString("Periodo");
                                    objDatosAdministrativo.listaPeriodo.add(objPeriodo2);
                                    JSONArray objContenidos = objPeriodo.getJSONArray("Contenidos");
                                    for (int l = 0; l < objContenidos.length(); l++) {
                                        JSONObject objContenido = objContenidos.getJSONObject(l);
                                        // Each Contenido carries one division's figures for the
                                        // enclosing period, together with its own PeriodoId, all
                                        // read as text.
                                        Contenido objContenido2 = new Contenido();
                                        objContenido2.division = objContenido.getString("Division");
                                        objContenido2.matricula = objContenido.getString("Matricula");
                                        objContenido2.diferencia = objContenido.getString("Diferencia");
                                        objContenido2.tendencia = objContenido.getString("Tendencia");
                                        objContenido2.periodoId = objContenido.getString("PeriodoId");
                                        objPeriodo2.contenidoList.add(objContenido2);
                                    }
                                }
                            }
                        }
                        // Runs only after the whole reply has parsed: records the adviser using
                        // the user stored in preferences and the requested perfil, then registers
                        // the push token. These calls come before the save and the broadcast, on
                        // both the 1 and 402 paths.
                        WebServiceGuardaAsesor.guardaAsesor(context, Preferences.LoadSharedPreferencesUser(context), perfil);
                        String token = MyFirebaseInstanceIDService.getToken_2(context);
                        // An empty token skips the server registration; guardaAsesor above has run
                        // regardless.
                        if (!"".equals(token)) {
                            WebServiceFcm.sendRegistrationToServer(context, token);
                        }

                        // Saving before broadcasting matters: a receiver of
                        // cargarDatosInformacionAcademica that reloads from Preferences then finds
                        // this reply's data rather than the previous one.
                        Preferences.saveDatosAdministrativo(context, objAdministrativo);
                        Intent intent = new Intent("cargarDatosInformacionAcademica");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } else if (estatusCode == 402) {
                        // Status 402 repeats the registration steps and the broadcast but parses
                        // and saves nothing, so whatever Preferences held before stays in place.
                        WebServiceGuardaAsesor.guardaAsesor(context, Preferences.LoadSharedPreferencesUser(context), perfil);
                        String token = MyFirebaseInstanceIDService.getToken_2(context);
                        if (!"".equals(token)) {
                            WebServiceFcm.sendRegistrationToServer(context, token);
                        }
                        Intent intent = new Intent("cargarDatosInformacionAcademica");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                    // Runs for every status code that parsed; codes other than 1 and 402 reach
                    // only this step, with no broadcast and no registration.
                    pDialog.dismiss();
                } catch (Throwable t) {
                    // The raw reply is embedded in the log text between quotes so the exact body
                    // that failed can be read from the log.
                    String message = "Error en el Parseo JSON: \"" + response + "\"";
                    // The inner try keeps the fallback alive: if logging or broadcasting throws
                    // here, the second handler still dismisses the dialog and sends the same
                    // broadcast, so the waiting screen is told either way.
                    try {
                        Log.e("Parseo", message + "e:" + t.getMessage());
                        pDialog.dismiss();
                        Intent intent = new Intent("cargarDatosInformacionAcademica");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pDialog.dismiss();
                        Intent intent = new Intent("cargarDatosInformacionAcademica");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }

                } //try catch

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Volley calls this when the request fails after its retry, whether by
                        // timeout, an error HTTP status or no connection; all of these show the
                        // same connection message, close the dialog and still broadcast so the
                        // screen stops waiting.
                        VolleyLog.d("Error.ResponseNoInternet", volleyError.getMessage());
                        pDialog.dismiss();
                        // getClass() here is the anonymous ErrorListener, so the tag is that
                        // listener's class name, not this class's.
                        Log.e(getClass().getName(),"Verifique su conexion: ");
                        Toast.makeText(context, "Verifique su conexión a internet", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("cargarDatosInformacionAcademica");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    }
                }) {

            // Volley calls this when it builds the POST body and form-encodes the map, so the
            // server receives a single field named data whose value is the JSON text built below.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                JsonObject objJsonObject = new JsonObject();
                // With usuario u1 and perfil p1 the field value is
                // {"usuario":"u1","perfil":"p1","accion":"consultarInfoAcademica"}; the accion
                // value is what selects this query at the shared URL.
                Gson gson = new Gson();// Convirtiendo JSONObject a string para poder enviarlo por parametro
                objJsonObject.addProperty("usuario", usuario);
                objJsonObject.addProperty("perfil", perfil);
                objJsonObject.addProperty("accion", "consultarInfoAcademica");
                String jsonString = gson.toJson(objJsonObject);
                params.put("data", jsonString);
                Log.d("Parametros", jsonString);
                return params;
            }
        };

        // Timeout of 10000 ms with one retry; with the default backoff multiplier of 1 the retry's
        // timeout doubles to 20000 ms, so the dialog can stay up for about 30 seconds before the
        // error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));// Para reintentar
        // añado las peticion a la cola
        queue.add(stringRequest);
    }


    /**
     * Loads per-language figures and report dates for the date formateada. The division argument
     * is never sent to the server; it only travels back to receivers as the division extra on
     * cargarDatosTarjetasAdmin.
     */
    public static void WebServiceDetalleTarjetaAdminIdiomas(final Context context, final ProgressDialog pDialog, final String division, String formateada) {
        // construir volley
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        StringURL objStringURL = new StringURL();
        // URL del webservice
        String tag_json_obj = StringURL.getTAG_URL_ADMIN_INFO_ACADEMICA();
        // Creacion del StringRequest
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                tag_json_obj, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Unlike the other replies, mensaje is not read here, so only estatusCode is
                    // required at the top level.
                    JSONObject jObj = new JSONObject(response);
                    Log.d("ResponseWSIdiomas", jObj.toString(4));
                    int estatusCode = jObj.getInt("estatusCode");
                    // Only estatusCode 1 saves. Any other code dismisses the dialog and
                    // broadcasts without saving.
                    if (estatusCode == 1) {
                        // On success both data.DetalleInformacionAcademica and data.fechas must
                        // exist; a missing one throws and sends the whole reply to the catch, so
                        // nothing is saved.
                        JSONObject objDatos = jObj.getJSONObject("data");
                        // A single AdministradorDetalle carries everything from this reply:
                        // heading, view marker, languages and report dates.
                        AdministradorDetalle objIdioma = new AdministradorDetalle();
                        JSONArray jsonDetalleInformacionAcademica = objDatos.getJSONArray("DetalleInformacionAcademica");
                        // Each detail entry builds a new idiomasList from all its Tarjetas and
                        // then replaces objIdioma.idiomasList, so with several entries only the
                        // last one's languages are kept.
                        for (int i = 0; i < jsonDetalleInformacionAcademica.length(); i++) {
                            JSONObject detalleIdiomas = jsonDetalleInformacionAcademica.getJSONObject(i);

                            JSONArray informacionAcademicaIdiomas = detalleIdiomas.getJSONArray("Tarjetas");
                            List<Idioma> idiomasList = new ArrayList<>();
                            for (int j = 0; j < informacionAcademicaIdiomas.length(); j++) {
                                JSONObject informacionAcademicaIdiomasObject = informacionAcademicaIdiomas.getJSONObject(j);
                                // encabezado and view are single fields, so each card overwrites
                                // them and the last card's heading is the one saved; view is set
                                // to 1 on every card.
                                objIdioma.encabezado = informacionAcademicaIdiomasObject.getString("encabezado");
                                objIdioma.view = 1;
                                JSONArray idiomasJSONArray = informacionAcademicaIdiomasObject.getJSONArray("idiomas");
                                for (int k = 0; k < idiomasJSONArray.length(); k++) {
                                    JSONObject idiomasJSONArrayObject = idiomasJSONArray.getJSONObject(k);
                                    Idioma idiomasList1 = new Idioma();
                                    idiomasList1.nombre = idiomasJSONArrayObject.getString("nombre");
                                    // participantes, nuevoingreso and activo are read with getInt,
                                    // so each must be a number or a numeric string, otherwise the
                                    // reply goes to the catch.
                                    idiomasList1.participantes = idiomasJSONArrayObject.getInt("participantes");
                                    idiomasList1.nuevoingreso = idiomasJSONArrayObject.getInt("nuevoingreso");
                                    idiomasList1.activo = idiomasJSONArrayObject.getInt("activo");
                                    idiomasList.add(idiomasList1);
                                }
                            }
                            objIdioma.idiomasList = idiomasList;
                        }
                        // Dates are read after the languages and appended to fechaReporteList in
                        // reply order, each keeping anio, mes and completo as text.
                        JSONArray fechasJSONArray = objDatos.getJSONArray("fechas");
                        for (int i = 0; i < fechasJSONArray.length(); i++) {
                            JSONObject fechasJSONObject = fechasJSONArray.getJSONObject(i);
                            FechaReporte fechaReporteList = new FechaReporte();
                            fechaReporteList.anio = fechasJSONObject.getString("anio");
                            fechaReporteList.mes = fechasJSONObject.getString("mes");
                            fechaReporteList.completo = fechasJSONObject.getString("completo");

                            // compuesto joins the year and the month text from
                            // DatesController.obtenerMes with one space; for anio A and a mes that
                            // obtenerMes turns into M it holds "A M", while mes keeps the raw
                            // value.
                            String rawText = DatesController.obtenerMes(fechasJSONObject.getString("mes"));
                            String formattedString = fechasJSONObject.getString("anio") + " " + rawText;
                            fechaReporteList.compuesto = formattedString;

                            objIdioma.fechaReporteList.add(fechaReporteList);
                        }


                        // Uses the same save call and broadcast action as
                        // WebServiceDetalleTarjetaAdmin, and saving comes first so a receiver
                        // reloading from Preferences sees this reply.
                        Preferences.saveDatosTarjetas(context, objIdioma);
                        Intent intent = new Intent("cargarDatosTarjetasAdmin");
                        intent.putExtra("division", division);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        // On success the dialog closes after the broadcast; the other branches
                        // below each dismiss it as well.
                        pDialog.dismiss();

                    } else {
                        pDialog.dismiss();
                        Intent intent = new Intent("cargarDatosTarjetasAdmin");
                        intent.putExtra("division", division);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }

                } catch (Throwable t) {
                    // Parse failures here also show the JSON error message to the user before
                    // closing the dialog, unlike the academic-information request, which only
                    // logs.
                    String message = "Error en el Parseo JSON: \"" + response + "\"";
                    try {
                        t.printStackTrace();
                        Log.e("ResponseWSIdiomas", message + "e:" + t.getMessage());
                        Log.e("ResponseWSIdiomas", "Error en el Parseo JSON:" + t.getMessage());
                        Messages.ShowErrorJSON(context);
                        pDialog.dismiss();
                        Intent intent = new Intent("cargarDatosTarjetasAdmin");
                        intent.putExtra("division", division);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } catch (Exception e) {
                        // Reached only if the handling above throws; it repeats the dismissal and
                        // broadcast so receivers are still told.
                        Log.e("ResponseWSIdiomas", e.getMessage());
                        e.printStackTrace();
                        pDialog.dismiss();
                        Intent intent = new Intent("cargarDatosTarjetasAdmin");
                        intent.putExtra("division", division);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }

                } //try catch
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network failures get both Volley's log entry and a stack trace, then the
                        // same connection message and broadcast as the other requests.
                        VolleyLog.e("ResponseWSIdiomas", volleyError);
                        volleyError.printStackTrace();
                        pDialog.dismiss();
                        Log.e(getClass().getName(), "Verifique su conexion: ");
                        Toast.makeText(context, "Verifique su conexión a internet", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("cargarDatosTarjetasAdmin");
                        intent.putExtra("division", division);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }) {

            // Sends only accion and fecha; no user, perfil or division goes to the server for this
            // query.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                JsonObject objJsonObject = new JsonObject();
                Gson gson = new Gson();// Convirtiendo JSONObject a string para poder enviarlo por parametro
                // consultarDetalleCentro selects this query at the shared URL; fecha is formateada
                // exactly as the caller passed it, with no formatting applied here.
                objJsonObject.addProperty("accion", "consultarDetalleCentro");
                objJsonObject.addProperty("fecha", formateada);
                String jsonString = gson.toJson(objJsonObject);
                params.put("data", jsonString);
                Log.d("Parametros", jsonString);
                return params;
            }
        };
        // Twice the timeout of the other detail request: 20000 ms, and the single retry doubles
        // that to 40000 ms under the default multiplier of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));// Para reintentar
        // añado las peticion a la cola
        queue.add(stringRequest);
    }

    /**
     * Requests detail cards for one division and period. As in the language request, every
     * estatusCode ends with a broadcast and a dismissed dialog, and here codes other than 1 also
     * show the JSON error message.
     */
    public static void WebServiceDetalleTarjetaAdmin(final Context context, final String periodo, final ProgressDialog pDialog, final String division) {
        // construir volley
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        StringURL objStringURL = new StringURL();
        // URL del webservice
        String tag_json_obj = StringURL.getTAG_URL_ADMIN_INFO_ACADEMICA();
        // Creacion del StringRequest
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                tag_json_obj, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // As in the other parsers, any exception inside this block, including a missing
                // required key, skips the save and reaches the catch, which still broadcasts.
                try {
                    // Creccion del JSONObjet con la respuesta
                    JSONObject jObj = new JSONObject(response);
                    Log.d("ResponseWSAdm", jObj.toString(4));
                    // Analisis del JSONObjet
                    String message = jObj.getString("mensaje");
                    Log.d("Mensaje:", message);
                    int estatusCode = jObj.getInt("estatusCode");
                    // Only code 1 parses; for any other code the reply's data is not touched at
                    // all.
                    if (estatusCode == 1) {
                        // One AdministradorDetalle collects the consulted period, the period
                        // choices and the cards from every DetalleInformacionAcademica entry.
                        AdministradorDetalle objAdministradorDetalle = new AdministradorDetalle();
                        JSONObject objJSONObject = jObj.getJSONObject("data");
                        JSONArray objDetalleInformacionAcademica = objJSONObject.getJSONArray("DetalleInformacionAcademica");

                        for (int i = 0; i < objDetalleInformacionAcademica.length(); i++) {
                            JSONObject jDatos = objDetalleInformacionAcademica.getJSONObject(i);

                            // A single field, so each entry overwrites it and the last entry's
                            // PeriodoConsulta is the one saved.
                            objAdministradorDetalle.periodoConsulta = jDatos.getString("PeriodoConsulta");

                            JSONArray arrayPeriodosJSONObject = jDatos.getJSONArray("Periodos");
                            // Unlike periodoConsulta, period choices append across entries: two
                            // entries with three Periodos each give six items. Id must be numeric
                            // because it is read with getInt.
                            for (int i2 = 0; i2 < arrayPeriodosJSONObject.length(); i2++) {
                                JSONObject periodosJSONObject = arrayPeriodosJSONObject.getJSONObject(i2);
                                ProgramasEstudio programasEstudio = new ProgramasEstudio();
                                programasEstudio.idtexto = periodosJSONObject.getInt("Id");
                                programasEstudio.texto = periodosJSONObject.getString("Texto");
                                objAdministradorDetalle.periodosList.add(programasEstudio);
                            }
                            JSONArray objTarjetas = jDatos.getJSONArray("Tarjetas");
                            for (int j = 0; j < objTarjetas.length(); j++) {
                                JSONObject objDato = objTarjetas.getJSONObject(j);
                                // A fresh card object per Tarjeta. TipoView decides which keys are
                                // read: 1 is totals with programme lists, 2 is indicators, 3 is
                                // plain counts, and 4 is subjects with Porcentaje, Numerador,
                                // Denominador and Orden.
                                AdministradorDetalleDatos objDatosAdministrativo = new AdministradorDetalleDatos();
                                if (objDato.getInt("TipoView") == 1) {
                                    // Division is compared with exact, case-sensitive equality;
                                    // only Licenciatura Modular takes the split form with separate
                                    // Lic44 and Lic41 subtotals and lists.
                                    if (objDato.getString("Division").equals("Licenciatura Modular")) {
                                        objDatosAdministrativo.encabezado = objDato.getString("Encabezado");
                                        objDatosAdministrativo.total = objDato.getString("Total");
                                        objDatosAdministrativo.total44 = objDato.getString("SubTotalLic44");
                                        objDatosAdministrativo.total41 = objDato.getString("SubTotalLic41");
                                        objDatosAdministrativo.tipoView = objDato.getInt("TipoView");
                                        objDatosAdministrativo.division = objDato.getString("Division");

                                        // Both ProgramasEstudioLic44 and ProgramasEstudioLic41 are
                                        // required for this division; either one missing throws
                                        // and the whole reply is discarded.
                                        JSONArray objprogramasEstudios44 = objDato.getJSONArray("ProgramasEstudioLic44");
                                        for (int k = 0; k < objprogramasEstudios44.length(); k++) {
                                            JSONObject programasEstudios44 = objprogramasEstudios44.getJSONObject(k);
                                            ProgramasEstudio objProgramasEstudio142 = new ProgramasEstudio();
                                            objProgramasEstudio142.programa = programasEstudios44.getString("Programa");
                                            objProgramasEstudio142.cantidad = programasEstudios44.getString("Cantidad");
                                            objDatosAdministrativo.programasEstudioList44.add(objProgramasEstudio142);
                                        }
                                        JSONArray objprogramasEstudio41 = objDato.getJSONArray("ProgramasEstudioLic41");
                                        for (int k = 0; k < objprogramasEstudio41.length(); k++) {
                                            JSONObject programasEstudios41 = objprogramasEstudio41.getJSONObject(k);
                                            ProgramasEstudio objProgramasEstudio143 = new ProgramasEstudio();
                                            objProgramasEstudio143.programa = programasEstudios41.getString("Programa");
                                            objProgramasEstudio143.cantidad = programasEstudios41.getString("Cantidad");
                                            objDatosAdministrativo.programasEstudioList41.add(objProgramasEstudio143);
                                        }

                                    } else {
                                        // Other divisions keep one total and, at most, one
                                        // programme list.
                                        objDatosAdministrativo.encabezado = objDato.getString("Encabezado");
                                        objDatosAdministrativo.total = objDato.getString("Total");
                                        objDatosAdministrativo.tipoView = objDato.getInt("TipoView");
                                        objDatosAdministrativo.division = objDato.getString("Division");


                                        // ProgramasEstudio is the only optional array in this
                                        // parser: has() guards it, so a card without it is saved
                                        // with no programmes added instead of failing.
                                        if (objDato.has("ProgramasEstudio")) {
                                            JSONArray objprogramaEstudio = objDato.getJSONArray("ProgramasEstudio");
                                            for (int k = 0; k < objprogramaEstudio.length(); k++) {
                                                JSONObject programaEstudio = objprogramaEstudio.getJSONObject(k);
                                                ProgramasEstudio objProgramasEstudio2 = new ProgramasEstudio();
                                                objProgramasEstudio2.programa = programaEstudio.getString("Programa");
                                                objProgramasEstudio2.cantidad = programaEstudio.getString("Cantidad");
                                                objDatosAdministrativo.programasEstudioList.add(objProgramasEstudio2);
                                            }
                                        }
                                    }

                                } else {
                                    // Indicator cards reuse ProgramasEstudio objects, filling
                                    // titulo, numerador, denominador and porcentaje as text, and
                                    // store them in programasEstudioList; total and division are
                                    // not read for this type.
                                    if (objDato.getInt("TipoView") == 2) {
                                        objDatosAdministrativo.encabezado = objDato.getString("Encabezado");
                                        objDatosAdministrativo.tipoView = objDato.getInt("TipoView");


                                        JSONArray objIndicador = objDato.getJSONArray("Indicadores");
                                        for (int k = 0; k < objIndicador.length(); k++) {
                                            JSONObject indicadoresJSONObject = objIndicador.getJSONObject(k);
                                            ProgramasEstudio objProgramasEstudio2 = new ProgramasEstudio();
                                            objProgramasEstudio2.titulo = indicadoresJSONObject.getString("Titulo");
                                            objProgramasEstudio2.numerador = indicadoresJSONObject.getString("Numerador");
                                            objProgramasEstudio2.denominador = indicadoresJSONObject.getString("Denominador");
                                            objProgramasEstudio2.porcentaje = indicadoresJSONObject.getString("Porcentaje");
                                            objDatosAdministrativo.programasEstudioList.add(objProgramasEstudio2);
                                        }
                                    } else {
                                        if (objDato.getInt("TipoView") == 3) {
                                            // Count cards fill only titulo and cantidad for each
                                            // item in Datos.
                                            objDatosAdministrativo.encabezado = objDato.getString("Encabezado");
                                            objDatosAdministrativo.tipoView = objDato.getInt("TipoView");

                                            JSONArray datosarray = objDato.getJSONArray("Datos");
                                            for (int k = 0; k < datosarray.length(); k++) {
                                                JSONObject datosJSONObject = datosarray.getJSONObject(k);
                                                ProgramasEstudio objProgramasEstudio2 = new ProgramasEstudio();
                                                objProgramasEstudio2.titulo = datosJSONObject.getString("Titulo");
                                                objProgramasEstudio2.cantidad = datosJSONObject.getString("Cantidad");
                                                objDatosAdministrativo.programasEstudioList.add(objProgramasEstudio2);
                                            }
                                        } else if (objDato.getInt("TipoView") == 4) {
                                            // Subject cards also read Division and FechaFinGrupo
                                            // and split the same way as TipoView 1: MateriasLic44
                                            // and MateriasLic41 for Licenciatura Modular, Materias
                                            // for any other division.
                                            objDatosAdministrativo.encabezado = objDato.getString("Encabezado");
                                            objDatosAdministrativo.tipoView = objDato.getInt("TipoView");
                                            objDatosAdministrativo.division = objDato.getString("Division");
                                            objDatosAdministrativo.fechaFinGrupo = objDato.getString("FechaFinGrupo");

                                            if (objDato.getString("Division").equals("Licenciatura Modular")) {
                                                JSONArray objMaterias44 = objDato.getJSONArray("MateriasLic44");
                                                for (int k = 0; k < objMaterias44.length(); k++) {
                                                    JSONObject materiasJSONObject = objMaterias44.getJSONObject(k);
                                                    ProgramasEstudio objProgramasEstudio2 = new ProgramasEstudio();
                                                    objProgramasEstudio2.titulo = materiasJSONObject.getString("Titulo");
                                                    objProgramasEstudio2.porcentaje = materiasJSONObject.getString("Porcentaje");
                                                    objProgramasEstudio2.numerador = materiasJSONObject.getString("Numerador");
                                                    objProgramasEstudio2.denominador = materiasJSONObject.getString("Denominador");
                                                    // Orden is read with getString, so a numeric value
                                                    // is kept as its text, such as "2".
                                                    objProgramasEstudio2.orden = materiasJSONObject.getString("Orden");
                                                    objDatosAdministrativo.programasEstudioList44.add(objProgramasEstudio2);
                                                }
                                                JSONArray objMaterias41 = objDato.getJSONArray("MateriasLic41");
                                                for (int k = 0; k < objMaterias41.length(); k++) {
                                                    JSONObject materiasJSONObject = objMaterias41.getJSONObject(k);
                                                    ProgramasEstudio objProgramasEstudio2 = new ProgramasEstudio();
                                                    objProgramasEstudio2.titulo = materiasJSONObject.getString("Titulo");
                                                    objProgramasEstudio2.porcentaje = materiasJSONObject.getString("Porcentaje");
                                                    objProgramasEstudio2.numerador = materiasJSONObject.getString("Numerador");
                                                    objProgramasEstudio2.denominador = materiasJSONObject.getString("Denominador");
                                                    objProgramasEstudio2.orden = materiasJSONObject.getString("Orden");
                                                    objDatosAdministrativo.programasEstudioList41.add(objProgramasEstudio2);
                                                }
                                            } else {
                                                // Despite the local name, this is the plain Materias
                                                // array, and its items go into programasEstudioList
                                                // rather than the Lic41 list.
                                                JSONArray objMaterias41 = objDato.getJSONArray("Materias");
                                                for (int k = 0; k < objMaterias41.length(); k++) {
                                                    JSONObject materiasJSONObject = objMaterias41.getJSONObject(k);
                                                    ProgramasEstudio objProgramasEstudio2 = new ProgramasEstudio();
                                                    objProgramasEstudio2.titulo = materiasJSONObject.getString("Titulo");
                                                    objProgramasEstudio2.porcentaje = materiasJSONObject.getString("Porcentaje");
                                                    objProgramasEstudio2.numerador = materiasJSONObject.getString("Numerador");
                                                    objProgramasEstudio2.denominador = materiasJSONObject.getString("Denominador");
                                                    objProgramasEstudio2.orden = materiasJSONObject.getString("Orden");
                                                    objDatosAdministrativo.programasEstudioList.add(objProgramasEstudio2);
                                                }
                                            }
                                        }
                                    }
                                }


                                // Every card is added whatever its TipoView; a value outside 1 to
                                // 4 matches no branch and adds a card with none of its fields
                                // read.
                                objAdministradorDetalle.administradorDetalleDatosList.add(objDatosAdministrativo);
                            }
                        }
                        // Saved before the broadcast so receivers reloading from Preferences see
                        // these cards; the division extra echoes the argument given to this
                        // method.
                        Preferences.saveDatosTarjetas(context, objAdministradorDetalle);
                        Intent intent = new Intent("cargarDatosTarjetasAdmin");
                        intent.putExtra("division", division);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent("cargarDatosTarjetasAdmin");
                        intent.putExtra("division", division);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        // For codes other than 1 the broadcast goes out first and the JSON error
                        // message follows; nothing is saved, so cards stored from an earlier reply
                        // remain.
                        Messages.ShowErrorJSON(context);
                    }
                    // Closes the dialog after either branch above.
                    pDialog.dismiss();
                } catch (Throwable t) {
                    String message = "Error en el Parseo JSON: \"" + response + "\"";
                    try {
                        t.printStackTrace();
                        Log.e("Parseo", message + "e:" + t.getMessage());
                        Log.e("Parseo", "Error en el Parseo JSON:" + t.getMessage());
                        // Parse failures both notify the user and broadcast, so the screen is
                        // released even though no cards were saved.
                        Messages.ShowErrorJSON(context);
                        pDialog.dismiss();
                        Intent intent = new Intent("cargarDatosTarjetasAdmin");
                        intent.putExtra("division", division);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } catch (Exception e) {
                        // Reached only if the handling above throws; it repeats the dismissal and
                        // broadcast without showing any message.
                        e.printStackTrace();
                        pDialog.dismiss();
                        Intent intent = new Intent("cargarDatosTarjetasAdmin");
                        intent.putExtra("division", division);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }

                } //try catch
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Same handling as the other error listeners: connection message, closed
                        // dialog, and a broadcast carrying the division.
                        VolleyLog.d("Error.ResponseNoInternet", volleyError.getMessage());
                        pDialog.dismiss();
                        Log.e(getClass().getName(),"Verifique su conexion: ");
                        Toast.makeText(context, "Verifique su conexión a internet", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("cargarDatosTarjetasAdmin");
                        intent.putExtra("division", division);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }) {

            // The server gets division and periodoId from the arguments along with the accion; for
            // division D and periodo P the data field is
            // {"division":"D","periodoId":"P","accion":"consultarDetalleInfoAcademica"}.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                JsonObject objJsonObject = new JsonObject();
                Gson gson = new Gson();// Convirtiendo JSONObject a string para poder enviarlo por parametro
                objJsonObject.addProperty("division", division);
                objJsonObject.addProperty("periodoId", periodo);
                objJsonObject.addProperty("accion", "consultarDetalleInfoAcademica");
                String jsonString = gson.toJson(objJsonObject);
                params.put("data", jsonString);
                Log.d("ParametrosJSON", jsonString);
                return params;
            }
        };
        // 10000 ms timeout and one retry, which the default multiplier of 1 stretches to 20000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));// Para reintentar
        // añado las peticion a la cola
        queue.add(stringRequest);

    }

    /**
     * Loads the TBC detail cards. It takes no filter, so the request carries only its accion, and
     * results go to Preferences.saveDatosTarjetasTBC and the cargarDatosTarjetasAdminTBC
     * broadcast.
     */
    public static void WebServiceDetalleTarjetaAdminTBC(final Context context, final ProgressDialog pDialog) {
        // construir volley
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        StringURL objStringURL = new StringURL();
        // URL del webservice
        String tag_json_obj = StringURL.getTAG_URL_ADMIN_INFO_ACADEMICA();
        // Creacion del StringRequest
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                tag_json_obj, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The raw body is logged before any parsing, so it appears in the log even
                    // when the JSON below is rejected.
                    Log.d("ResponseWSAdm2", response);
                    // The inner catch takes every Throwable from parsing; the outer catch only
                    // sees exceptions from the logging above or from the inner catch's own
                    // handling.
                    try {
                        // Creccion del JSONObjet con la respuesta
                        JSONObject jObj = new JSONObject(response);
                        // Analisis del JSONObjet
                        String message = jObj.getString("mensaje");
                        Log.d("Mensaje:", message);
                        int estatusCode = jObj.getInt("estatusCode");
                        if (estatusCode == 1) {
                            // The root object receives every card of TipoView 1 or 2, plus one
                            // flat table built from the TipoView 2 cards.
                            AdministradorDetalleTBC objAdministradorDetalleTBC = new AdministradorDetalleTBC();
                            // Declared outside the loops, so each TipoView 2 card appends to this
                            // same list; two such cards with three rows each give a table of 30
                            // entries.
                            List<AdministradorDetalleTBC> administradorDetalleTBCList = new ArrayList<>();
                            JSONObject objJSONObject = jObj.getJSONObject("data");
                            JSONArray objDetalleInformacionAcademica = objJSONObject.getJSONArray("DetalleInformacionAcademicaTBC");
                            for (int j = 0; j < objDetalleInformacionAcademica.length(); j++) {
                                JSONObject jDatos2 = objDetalleInformacionAcademica.getJSONObject(j);
                                JSONArray objTarjetas = jDatos2.getJSONArray("Tarjetas");
                                for (int i = 0; i < objTarjetas.length(); i++) {
                                    JSONObject objDato = objTarjetas.getJSONObject(i);
                                    AdministradorDetalleDatosTBC administradorDetalleDatosTBC = new AdministradorDetalleDatosTBC();
                                    // Summary cards nest their Contenido rows as child
                                    // AdministradorDetalleDatosTBC objects holding Titulo, Texto1
                                    // and Texto2.
                                    if (objDato.getInt("TipoView") == 1) {
                                        administradorDetalleDatosTBC.encabezado = objDato.getString("Encabezado");
                                        administradorDetalleDatosTBC.tipoview = objDato.getInt("TipoView");
                                        JSONArray objDatos = objDato.getJSONArray("Contenido");
                                        for (int k = 0; k < objDatos.length(); k++) {
                                            JSONObject jDatos = objDatos.getJSONObject(k);
                                            AdministradorDetalleDatosTBC administradorDetalleDatosTBC2 = new AdministradorDetalleDatosTBC();
                                            administradorDetalleDatosTBC2.titulo = jDatos.getString("Titulo");
                                            administradorDetalleDatosTBC2.texto1 = jDatos.getString("Texto1");
                                            administradorDetalleDatosTBC2.texto2 = jDatos.getString("Texto2");
                                            administradorDetalleDatosTBC.administradorDetalleDatosTBCList.add(administradorDetalleDatosTBC2);// Agregando los Datos

                                        }
                                        // Only TipoView 1 and 2 cards are added here; any other
                                        // value is skipped entirely, unlike the non-TBC parser,
                                        // which adds it empty.
                                        objAdministradorDetalleTBC.administradorDetalleTBCList.add(administradorDetalleDatosTBC);
                                    } else if (objDato.getInt("TipoView") == 2) {
                                        // The Contenido array is read before the card fields, and
                                        // the card is added at once; its table goes to the root
                                        // object rather than onto the card.
                                        JSONArray objDatos = objDato.getJSONArray("Contenido");
                                        administradorDetalleDatosTBC.encabezado = objDato.getString("Encabezado");
                                        administradorDetalleDatosTBC.tipoview = objDato.getInt("TipoView");
                                        objAdministradorDetalleTBC.administradorDetalleTBCList.add(administradorDetalleDatosTBC);


                                        // The table is flattened column by column: this pass takes
                                        // each row's Periodo, and the next four passes take
                                        // CentrosActivos, Matricula, Crecimiento and
                                        // AbandonoEscolar. With 3 rows the list gets 15 entries:
                                        // indexes 0 to 2 hold Periodo values, 3 to 5
                                        // CentrosActivos, and so on, each stored in the periodo
                                        // field.
                                        for (int k = 0; k < objDatos.length(); k++) {
                                            JSONObject jDatos = objDatos.getJSONObject(k);
                                            AdministradorDetalleTBC administradorDetalleTBCTabla = new AdministradorDetalleTBC();
                                            administradorDetalleTBCTabla.periodo = jDatos.getString("Periodo");// Agregando los DatosTablas

                                            // A cell equal to the column's header text gets color
                                            // 0; other cells alternate by row index, even k giving
                                            // 2 and odd k giving 1. Rows header, a, b therefore
                                            // get 0, 1, 2.
                                            if (administradorDetalleTBCTabla.periodo.equals("Periodo")) {
                                                administradorDetalleTBCTabla.color = 0;
                                            } else {
                                                if (k % 2 == 0) {
                                                    administradorDetalleTBCTabla.color = 2;
                                                } else {
                                                    administradorDetalleTBCTabla.color = 1;
                                                }
                                            }

                                            administradorDetalleTBCList.add(administradorDetalleTBCTabla);
                                        }
                                        // The header text compared here, Centros Activos, has a
                                        // space that the JSON key lacks; the check is on the cell
                                        // value, not the key.
                                        for (int k = 0; k < objDatos.length(); k++) {
                                            JSONObject jDatos = objDatos.getJSONObject(k);
                                            AdministradorDetalleTBC administradorDetalleTBCTabla = new AdministradorDetalleTBC();
                                            administradorDetalleTBCTabla.periodo = jDatos.getString("CentrosActivos");// Agregando los DatosTablas
                                            if (administradorDetalleTBCTabla.periodo.equals("Centros Activos")) {
                                                administradorDetalleTBCTabla.color = 0;
                                            } else {
                                                if (k % 2 == 0) {
                                                    administradorDetalleTBCTabla.color = 2;
                                                } else {
                                                    administradorDetalleTBCTabla.color = 1;
                                                }
                                            }


                                            administradorDetalleTBCList.add(administradorDetalleTBCTabla);
                                        }
                                        for (int k = 0; k < objDatos.length(); k++) {
                                            JSONObject jDatos = objDatos.getJSONObject(k);
                                            AdministradorDetalleTBC administradorDetalleTBCTabla = new AdministradorDetalleTBC();
                                            administradorDetalleTBCTabla.periodo = jDatos.getString("Matricula");// Agregando los DatosTablas
                                            // Matrícula is matched with its accent and exact case,
                                            // so a header cell spelled any other way is colored by
                                            // parity like a data row.
                                            if (administradorDetalleTBCTabla.periodo.equals("Matrícula")) {
                                                administradorDetalleTBCTabla.color = 0;
                                            } else {
                                                if (k % 2 == 0) {
                                                    administradorDetalleTBCTabla.color = 2;
                                                } else {
                                                    administradorDetalleTBCTabla.color = 1;
                                                }
                                            }

                                            administradorDetalleTBCList.add(administradorDetalleTBCTabla);
                                        }
                                        for (int k = 0; k < objDatos.length(); k++) {
                                            JSONObject jDatos = objDatos.getJSONObject(k);
                                            AdministradorDetalleTBC administradorDetalleTBCTabla = new AdministradorDetalleTBC();
                                            administradorDetalleTBCTabla.periodo = jDatos.getString("Crecimiento");// Agregando los DatosTablas
                                            // For this column the key and the header text are the
                                            // same word.
                                            if (administradorDetalleTBCTabla.periodo.equals("Crecimiento")) {
                                                administradorDetalleTBCTabla.color = 0;
                                            } else {
                                                if (k % 2 == 0) {
                                                    administradorDetalleTBCTabla.color = 2;
                                                } else {
                                                    administradorDetalleTBCTabla.color = 1;
                                                }
                                            }

                                            administradorDetalleTBCList.add(administradorDetalleTBCTabla);
                                        }

                                        for (int k = 0; k < objDatos.length(); k++) {
                                            JSONObject jDatos = objDatos.getJSONObject(k);
                                            AdministradorDetalleTBC administradorDetalleTBCTabla = new AdministradorDetalleTBC();
                                            administradorDetalleTBCTabla.periodo = jDatos.getString("AbandonoEscolar");// Agregando los DatosTablas
                                            // Abandono Escolar, with a space, is the header text
                                            // expected in the AbandonoEscolar column.
                                            if (administradorDetalleTBCTabla.periodo.equals("Abandono Escolar")) {
                                                administradorDetalleTBCTabla.color = 0;
                                            } else {
                                                if (k % 2 == 0) {
                                                    administradorDetalleTBCTabla.color = 2;
                                                } else {
                                                    administradorDetalleTBCTabla.color = 1;
                                                }
                                            }
                                            administradorDetalleTBCList.add(administradorDetalleTBCTabla);
                                        }

                                        // Reassigned to the same list for each TipoView 2 card, so
                                        // the root ends up holding all their cells in card order.
                                        objAdministradorDetalleTBC.administradorDetalleTBCTabla = administradorDetalleTBCList;
                                    }
                                }
                            }
                            // Saved before the broadcast so receivers read the new cards from
                            // Preferences.
                            Preferences.saveDatosTarjetasTBC(context, objAdministradorDetalleTBC);
                            Intent intent = new Intent("cargarDatosTarjetasAdminTBC");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent("cargarDatosTarjetasAdminTBC");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            // Other codes broadcast and then show the JSON error message; nothing
                            // is saved.
                            Messages.ShowErrorJSON(context);
                        }
                        // Reached after both branches, closing the dialog whatever the status
                        // code.
                        pDialog.dismiss();
                    } catch (Throwable t) {
                        // Parse failures log the raw body again, show the JSON error message,
                        // close the dialog and broadcast so the screen stops waiting.
                        String message = "Error en el Parseo JSON: \"" + response + "\"";
                        Log.e("Parseo", message + "e:" + t.getMessage());
                        Log.e("Parseo", "Error en el Parseo JSON:" + t.getMessage());
                        Messages.ShowErrorJSON(context);
                        pDialog.dismiss();
                        Intent intent = new Intent("cargarDatosTarjetasAdminTBC");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } //try catch
                } catch (Exception e) {
                    // Fallback if the first log call or the handling above throws: it prints the
                    // trace, closes the dialog and broadcasts, with no message to the user.
                    e.printStackTrace();
                    pDialog.dismiss();
                    Intent intent = new Intent("cargarDatosTarjetasAdminTBC");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network failures broadcast with no extras, matching the success and
                        // parse-failure paths of this request.
                        VolleyLog.d("Error.ResponseNoInternet", volleyError.getMessage());
                        pDialog.dismiss();
                        Log.e(getClass().getName(),"Verifique su conexion: ");
                        Toast.makeText(context, "Verifique su conexión a internet", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("cargarDatosTarjetasAdminTBC");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    }
                }) {

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                JsonObject objJsonObject = new JsonObject();
                Gson gson = new Gson();// Convirtiendo JSONObject a string para poder enviarlo por parametro
                // No user, period or division is sent, so the data field is just
                // {"accion":"consultarDetalleInfoAcademicaTBC"}.
                objJsonObject.addProperty("accion", "consultarDetalleInfoAcademicaTBC");
                String jsonString = gson.toJson(objJsonObject);
                params.put("data", jsonString);
                Log.d("Parametros", jsonString);
                return params;
            }
        };
        // Shortest timeout of the four requests, 5000 ms; the one retry under the default
        // multiplier of 1 gets 10000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));// Para reintentar
        // añado las peticion a la cola
        queue.add(stringRequest);

    }

}
