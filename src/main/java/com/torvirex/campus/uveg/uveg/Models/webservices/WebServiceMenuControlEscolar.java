/*
 * Fetches the control-escolar menu from one server endpoint in four variants. Each variant is a
 * static method that builds a Volley form POST, adds it to the shared queue, and handles the reply
 * in callbacks. Each one parses a JSON object with mensaje, estatusCode and a data array, turns
 * every data entry into a ControlEscolar item, and stores the list through Preferences. Except on
 * code 402, it then sends a local broadcast telling screens the load ended. The variants differ in
 * their extra form fields, the keys each entry must carry, whether items are filtered, which list
 * and save call they use, and which broadcast action they send. Only the first variant chains a
 * further request, to WebServiceCalendarioAsesor, after its menu is saved.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices;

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
import com.torvirex.campus.uveg.uveg.Models.application.CalendarioAsesor;
import com.torvirex.campus.uveg.uveg.Models.application.ControlEscolar;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static entry points and no fields, so separate calls share nothing but the Volley
 * request queue.
 */
public class WebServiceMenuControlEscolar{
    /**
     * Sends tipo=perfil and appMovil=1, then filters the returned calendar entries against
     * calendarioAsesorList. The list is read when the response arrives, not when this method is
     * called, and the same list is passed on to WebServiceCalendarioAsesor. Timeouts follow
     * DefaultRetryPolicy(5000, 1, 1.0f): a first attempt of 5000 ms, then one retry whose timeout
     * grows by 5000 × 1.0 to 10000 ms, and only after that does the error listener run.
     */
    public static void WebServiceMenuControlEscolar(final Context context, final String perfil, final List<CalendarioAsesor> calendarioAsesorList){

        // One RequestQueue, built on the application context, is shared by every call.
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        //Creating a new string request
        StringRequest request =new StringRequest(Request.Method.POST, new StringURL().getTAG_URL_MENU_CONTROL_ESCOLAR(), new Response.Listener<String>() {
            @Override
                    public void onResponse(String response) {

                // This outer try only sees exceptions raised outside the inner one, for example
                // from inside the inner catch block; it still sends the finish broadcast so
                // listeners are not left waiting.
                try{
                    Log.d("ResponseWSCoEs",response);
                    try {
                        // A missing key or a wrong type makes any getter below throw
                        // JSONException. That lands in the Throwable catch, which shows the error
                        // message, sends the finish broadcast and saves nothing.
                        JSONObject MenuCurso = new JSONObject(response);
                        ControlEscolar controlEscolar;

                        // mensaje is only logged, yet getString still requires it, so a reply
                        // without it takes the parse-error path even when estatusCode is 1.
                        String mensaje = MenuCurso.getString("mensaje");
                        Log.d("Mensaje:",mensaje);
                        int codigo = MenuCurso.getInt("estatusCode");
                        // Only 1 saves data and only 402 shows an error. Any other code only sends
                        // the finish broadcast, so listeners are told the load ended.
                        if (codigo == 1) {
                                JSONArray jmenu = MenuCurso.getJSONArray("data");
                                Log.d("Jrsd",jmenu.toString(4));
                                // This object is only a container: each data entry becomes its own
                                // ControlEscolar appended to the container's controlEscolarList,
                                // and only the container is saved.
                                controlEscolar = new ControlEscolar();
                                // Entries are visited in server order and kept items stay in that
                                // order. An empty data array saves an empty list and still sends
                                // the broadcast and the follow-up request.
                                for (int j = 0; j < jmenu.length(); j++) {
                                    JSONObject menu = jmenu.getJSONObject(j);
                                    ControlEscolar controlEscolarGrupo = new ControlEscolar();
                                    controlEscolarGrupo.id = menu.getInt("id");
                                    controlEscolarGrupo.servicio = menu.getString("servicio");
                                    controlEscolarGrupo.urlImagen = menu.getString("img");
                                    // This variant requires all four keys, url included, on every
                                    // entry; one incomplete entry rejects the whole reply.
                                    controlEscolarGrupo.url = menu.getString("url");
                                    Log.d("JonathanMF",controlEscolarGrupo.servicio);



                                    // A calendar entry is added once for each element of
                                    // calendarioAsesorList whose calendario id matches it, so the
                                    // same item can be added more than once. Example: with ids [1,
                                    // 1, 3], Calendario Escolar is added twice, Calendario
                                    // Doctorado once, and Calendario Maestrías not at all. An
                                    // empty list drops all three calendar entries.
                                    if(controlEscolarGrupo.servicio.equals("Calendario Escolar") || controlEscolarGrupo.servicio.equals("Calendario Maestrías") || controlEscolarGrupo.servicio.equals("Calendario Doctorado")){
                                        for (int a = 0; a < calendarioAsesorList.size(); a++){
                                            int calendarioId = calendarioAsesorList.get(a).calendario;
                                            Log.d("CDCS", calendarioId + "");

                                            switch(controlEscolarGrupo.servicio){
                                                case "Calendario Escolar":
                                                    // Id 1 keeps "Calendario Escolar", id 2 "Calendario
                                                    // Maestrías" and id 3 "Calendario Doctorado".
                                                    // Matching is on the exact service text from the
                                                    // server, accents included.
                                                    if(calendarioId==1){
                                                        controlEscolar.controlEscolarList.add(controlEscolarGrupo);
                                                    }
                                                    break;
                                                case "Calendario Maestrías":
                                                    if(calendarioId==2){
                                                        controlEscolar.controlEscolarList.add(controlEscolarGrupo);
                                                    }
                                                    break;
                                                case "Calendario Doctorado":
                                                    if(calendarioId==3){
                                                        controlEscolar.controlEscolarList.add(controlEscolarGrupo);
                                                    }
                                                    break;
                                            }
                                        }
                                    }else if(controlEscolarGrupo.servicio.equals("Control Escolar")){
                                        // The Control Escolar entry is kept only when the URL
                                        // stored in Preferences for it is not the empty string.
                                        if(!Preferences.getUrlControlEscolar(context).equals("")){
                                            controlEscolar.controlEscolarList.add(controlEscolarGrupo);
                                        }
                                    }else{
                                        // Every service name other than the three calendars and
                                        // Control Escolar is kept without any check.
                                        controlEscolar.controlEscolarList.add(controlEscolarGrupo);
                                    }

                                }
                                // The list is saved before the broadcast, so a receiver that
                                // reloads from Preferences on that broadcast finds the new menu.
                                Preferences.saveDatosMenuControlEscolar(context,controlEscolar);

                            //Avisamos por broadcast local que terminó la carga
                            Intent intent = new Intent("cargarDatosControlEscolar");
                            // The finish broadcast is sent before the follow-up calendario-asesor
                            // request is queued, so listeners are not held until that second
                            // request completes.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                            //carga el web service del Calendario Asesor
                            WebServiceCalendarioAsesor.WebServiceCalendarioAsesor(context, calendarioAsesorList);
                        }
                        else if (codigo ==  402){
                            // Code 402 shows the JSON error message but sends no finish broadcast
                            // and saves nothing.
                            Messages.ShowErrorJSON(context);
                        }
                        else {
                            //Avisamos por broadcast local que terminó la carga
                            Intent intent = new Intent("cargarDatosControlEscolar");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    } catch (Throwable t) {
                        Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + t.getMessage());

                        // Unlike code 402, a parse failure both shows the error message and sends
                        // the finish broadcast, so a waiting screen can stop its loading state.
                        Messages.ShowErrorJSON(context);
                        //Avisamos por broadcast local que terminó la carga
                        Intent intent = new Intent("cargarDatosControlEscolar");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    //Avisamos por broadcast local que terminó la carga
                    Intent intent = new Intent("cargarDatosControlEscolar");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

            }
        }, new Response.ErrorListener() {
            // Volley calls this once per request, after the retry is used up or on an error
            // status. The toast therefore shows the connection message whatever the cause.
            @Override
            public void onErrorResponse(VolleyError error) {
                //Showing toast
                VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                Log.e(getClass().getName(), "Verifique su conexion: ");
                Toast.makeText(context, "Verifique su conexión a internet", Toast.LENGTH_SHORT).show();

                // The broadcast still goes out when no data arrived, so listeners hear the same
                // action for success and failure alike.
                Intent intent = new Intent("cargarDatosControlEscolar");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }) {
            //agregando parametros a la peticion
            @Override
            protected Map<String, String> getParams() {

                // Volley sends this map form-encoded in the POST body and calls this method when
                // it builds the body, not when the request is created.
                Map<String, String> params = new HashMap<String, String>();

                //Agregando parametros al mapa
                params.put("tipo", perfil);
                // appMovil is the constant 1 in all four variants; only tipo and, for ERP, two
                // extra fields change between them.
                params.put("appMovil", "1");
                Log.d("tipoGeneral", perfil);
                Log.d("appMovil", "1");

                //Retornando parametros
                return params;
            }
        };


        //agregando Retry Policy
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

        //Agregando string request
        requestQueue.add(request);

    }

    /**
     * Uses the same endpoint and parameters as WebServiceMenuControlEscolar but keeps every entry
     * without filtering. It does not read url, so that field is left unset on its items. Success
     * and other non-402 codes send cargarDatosControlEscolarAlumno, while failures send
     * cargarDatosControlEscolar. Retries follow the same 5000 ms policy with one retry.
     */
    public static void WebServiceMenuControlEscolarAlumno(final Context context, final String perfil){
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        //Creating a new string request
        StringRequest request =new StringRequest(Request.Method.POST, new StringURL().getTAG_URL_MENU_CONTROL_ESCOLAR(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    Log.d("Responsable", response);
                    Log.d("Responsable", perfil);
                    Log.d("Responsable", new StringURL().getTAG_URL_MENU_CONTROL_ESCOLAR());
                    try {
                        JSONObject MenuCurso = new JSONObject(response);
                        ControlEscolar controlEscolar;

                        String mensaje = MenuCurso.getString("mensaje");
                        Log.d("Mensaje:",mensaje);
                        int codigo = MenuCurso.getInt("estatusCode");
                        // Codes other than 1 and 402 send the finish broadcast without saving.
                        if (codigo == 1) {
                            // Only id, servicio and img are required on each entry here; an entry
                            // without url is still accepted.
                            JSONArray jmenu = MenuCurso.getJSONArray("data");
                            controlEscolar = new ControlEscolar();
                            for (int j = 0; j < jmenu.length(); j++) {
                                JSONObject menu = jmenu.getJSONObject(j);
                                ControlEscolar controlEscolarGrupo = new ControlEscolar();
                                controlEscolarGrupo.id = menu.getInt("id");
                                controlEscolarGrupo.servicio = menu.getString("servicio");
                                controlEscolarGrupo.urlImagen = menu.getString("img");
                                // Without filtering, the saved list matches the data array one to
                                // one, duplicates included.
                                controlEscolar.controlEscolarList.add(controlEscolarGrupo);
                            }
                            // This is the same save call the general and administrative variants
                            // use.
                            Preferences.saveDatosMenuControlEscolar(context,controlEscolar);

                            //Avisamos por broadcast local que terminó la carga
                            Intent intent = new Intent("cargarDatosControlEscolarAlumno");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                        else if (codigo ==  402){
                            Messages.ShowErrorJSON(context);
                        }
                        else {
                            //Avisamos por broadcast local que terminó la carga
                            Intent intent = new Intent("cargarDatosControlEscolarAlumno");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    } catch (Throwable t) {
                        Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + t.getMessage());
                        // Failures here broadcast cargarDatosControlEscolar, not the Alumno action
                        // sent on success. A receiver must listen for both actions to hear every
                        // outcome of this call.
                        Messages.ShowErrorJSON(context);
                        //Avisamos por broadcast local que terminó la carga
                        Intent intent = new Intent("cargarDatosControlEscolar");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    //Avisamos por broadcast local que terminó la carga
                    Intent intent = new Intent("cargarDatosControlEscolar");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Showing toast
                VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                Log.e(getClass().getName(), "Verifique su conexion: ");
                Toast.makeText(context, "Verifique su conexión a internet", Toast.LENGTH_SHORT).show();
                //Avisamos por broadcast local que terminó la carga
                Intent intent = new Intent("cargarDatosControlEscolar");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }) {
            //agregando parametros a la peticion
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                //Agregando parametros al mapa
                params.put("tipo", perfil);
                params.put("appMovil", "1");
                Log.d("tipoAlumno", perfil);
                Log.d("appMovil", "1");
                //Retornando parametros
                return params;
            }
        };


        //agregando Retry Policy
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

        //Agregando string request
        requestQueue.add(request);
    }

    /**
     * Uses the same request as the Alumno variant, but each entry must also carry url. Every entry
     * is kept. Success sends cargarDatosControlEscolarAlumno, the same action the Alumno variant
     * uses, while parse and network failures send cargarDatosControlEscolar.
     */
    public static void WebServiceMenuControlEscolarAdministrativo(final Context context, final String perfil){

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        //Creating a new string request
        StringRequest request =new StringRequest(Request.Method.POST, new StringURL().getTAG_URL_MENU_CONTROL_ESCOLAR(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    Log.d("ResponseWSMeCo",response);
                    try {
                        JSONObject MenuCurso = new JSONObject(response);
                        ControlEscolar controlEscolar;

                        String mensaje = MenuCurso.getString("mensaje");
                        Log.d("Mensaje:",mensaje);
                        int codigo = MenuCurso.getInt("estatusCode");
                        if (codigo == 1) {
                            JSONArray jmenu = MenuCurso.getJSONArray("data");
                            controlEscolar = new ControlEscolar();
                            for (int j = 0; j < jmenu.length(); j++) {
                                JSONObject menu = jmenu.getJSONObject(j);
                                ControlEscolar controlEscolarGrupo = new ControlEscolar();
                                controlEscolarGrupo.id = menu.getInt("id");
                                controlEscolarGrupo.servicio = menu.getString("servicio");
                                controlEscolarGrupo.urlImagen = menu.getString("img");
                                controlEscolarGrupo.url = menu.getString("url");

                                // With no filtering, each data entry becomes one saved item in
                                // server order.
                                controlEscolar.controlEscolarList.add(controlEscolarGrupo);
                            }
                            // This shares its save call with the other non-ERP variants, so it
                            // writes the same stored menu.
                            Preferences.saveDatosMenuControlEscolar(context,controlEscolar);

                            //Avisamos por broadcast local que terminó la carga
                            Intent intent = new Intent("cargarDatosControlEscolarAlumno");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                        else if (codigo ==  402){
                            Messages.ShowErrorJSON(context);
                        }
                        else {
                            //Avisamos por broadcast local que terminó la carga
                            Intent intent = new Intent("cargarDatosControlEscolarAlumno");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    } catch (Throwable t) {
                        Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + t.getMessage());
                        Messages.ShowErrorJSON(context);
                        //Avisamos por broadcast local que terminó la carga
                        Intent intent = new Intent("cargarDatosControlEscolar");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    //Avisamos por broadcast local que terminó la carga
                    Intent intent = new Intent("cargarDatosControlEscolar");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Showing toast
                VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                Log.e(getClass().getName(), "Verifique su conexion: ");
                Toast.makeText(context, "Verifique su conexión a internet", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent("cargarDatosControlEscolar");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }) {
            //agregando parametros a la peticion
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                //Agregando parametros al mapa
                params.put("tipo", perfil);
                params.put("appMovil", "1");
                Log.d("tipoAdmin", perfil);
                Log.d("appMovil", "1");

                //Retornando parametros
                return params;
            }
        };


        //agregando Retry Policy
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

        //Agregando string request
        requestQueue.add(request);

    }
    /**
     * Adds tipoAdm=1 and the stored matricula to the usual tipo and appMovil fields. It collects
     * entries in controlEscolarERPList and saves them through the separate ERP save call. Success
     * and other non-402 codes broadcast cargarDatosControlEscolarERP; parse and network failures
     * broadcast cargarDatosControlEscolar.
     */
    public static void WebServiceMenuControlEscolarERP(final Context context, final String perfil){
        //para la comunicación con el servidor
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        //Creating a new string request
        StringRequest request =new StringRequest(Request.Method.POST, new StringURL().getTAG_URL_MENU_CONTROL_ESCOLAR(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    Log.d("ERP",response);
                    try {
                        JSONObject MenuCurso = new JSONObject(response);
                        ControlEscolar controlEscolar;

                        String mensaje = MenuCurso.getString("mensaje");
                        Log.d("Mensaje:",mensaje);
                        int codigo = MenuCurso.getInt("estatusCode");
                        if (codigo == 1) {
                            JSONArray jmenu = MenuCurso.getJSONArray("data");
                            controlEscolar = new ControlEscolar();
                            for (int j = 0; j < jmenu.length(); j++) {
                                JSONObject menu = jmenu.getJSONObject(j);
                                ControlEscolar controlEscolarGrupo = new ControlEscolar();
                                controlEscolarGrupo.id = menu.getInt("id");
                                controlEscolarGrupo.servicio = menu.getString("servicio");
                                controlEscolarGrupo.urlImagen = menu.getString("img");
                                controlEscolarGrupo.url = menu.getString("url");
                                // Items go to controlEscolarERPList rather than
                                // controlEscolarList, matching the ERP save call that follows.
                                controlEscolar.controlEscolarERPList.add(controlEscolarGrupo);
                            }
                            Preferences.saveDatosMenuControlEscolarERP(context,controlEscolar);
                            Preferences.getDatosMenuControlEscolarERP(context);

                            //Avisamos por broadcast local que terminó la carga
                            Intent intent = new Intent("cargarDatosControlEscolarERP");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        }
                        else if (codigo ==  402)
                            Messages.ShowErrorJSON(context);
                        else {
                            //Avisamos por broadcast local que terminó la carga
                            Intent intent = new Intent("cargarDatosControlEscolarERP");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    } catch (Throwable t) {
                        Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + t.getMessage());

                        Messages.ShowErrorJSON(context);
                        //Avisamos por broadcast local que terminó la carga
                        Intent intent = new Intent("cargarDatosControlEscolar");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    //Avisamos por broadcast local que terminó la carga
                    Intent intent = new Intent("cargarDatosControlEscolar");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Showing toast
                VolleyLog.d("Error.ResponseNoInternet", error.getMessage());
                Log.e(getClass().getName(), "Verifique su conexion: ");
                Toast.makeText(context, "Verifique su conexión a internet", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent("cargarDatosControlEscolar");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }) {
            //agregando parametros a la peticion
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                //Agregando parametros al mapa
                params.put("tipo", perfil);
                params.put("appMovil", "1");
                params.put("tipoAdm", "1");
                // matricula is read from Preferences when Volley builds the body, not when this
                // method was called. A value stored after the call but before sending is the one
                // that goes out.
                params.put("matricula", Preferences.getMatricula(context));
                Log.d("ADANtipo", perfil);
                Log.d("appMovil", "1");
                Log.d("tipoAdm", "1");
                Log.d("matricula", Preferences.getMatricula(context));

                //Retornando parametros
                return params;
            }
        };


        //agregando Retry Policy
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

        //Agregando string request
        requestQueue.add(request);
    }
}
