/*
 * Sends the friend features of the gamification backend as form-encoded POST requests through
 * Volley, and turns each reply into saved data, a local broadcast or an error dialog. Every method
 * builds one StringRequest. Its getParams adds the stored user id plus any arguments of the
 * method, then the method sets a retry policy and enqueues the request, returning before any reply
 * exists. getAmigos and buscarAmigos parse arrays of person records into an Amigos holder and save
 * it through Preferences before broadcasting, because their intents carry no data. The other
 * methods check an integer "codigo" against 100. solicitudBuscarAmistad,
 * cancelarSolicitudBuscarAmistad and the two Notificacion methods hit the same endpoints as their
 * plain twins but broadcast nothing.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices.gamificacion;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.torvirex.campus.uveg.uveg.Models.application.Amigos;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only static methods and no fields. The state the methods share lives outside it: the queue
 * returned by VolleySingleton, the user id and lists kept by Preferences, and the
 * LocalBroadcastManager actions that screens listen for.
 */
public class WebServiceAmigos {
    /**
     * Loads four groups for the stored user in one request: friends, friend requests, pending
     * requests and recommendations. Success, an unreadable reply and a network failure each end
     * with a "cargarAmigos" broadcast, so a screen waiting on that action hears back in each of
     * these cases, with or without fresh data.
     */
    public static void getAmigos(final Context context){
        // A shared RequestQueue is reused, so every call runs on the same dispatcher threads
        // and cache.
        final RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        // The anonymous listener, error listener and request subclass all capture context, so it
        // stays reachable until Volley delivers a result or the request is dropped.
        StringRequest sr = new StringRequest(Request.Method.POST, StringURL.TAG_URL_GAM_AMIGOS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // json holds the root of the reply; jsonObject is reused for each array element in
                // turn, so it only ever points at the record being copied.
                JSONObject jsonObject, json;
                String nombreCompleto,imagenAmigo,matricula,fechaRegistro,programaEstudio,descripcion,imgNivel,imgInsignias,avatarNombre,avatarImagen;
                int nivel, insignias;
                try {
                    //Parseo de JSON
                    json = new JSONObject(response);
                    // The reply is logged after it has been parsed and re-serialized, so a reply
                    // that is not valid JSON never reaches this line and is logged raw in the
                    // catch block instead.
                    Log.d("ResponseGam4-Amigos1", json.toString());
                    // One Amigos instance acts as the container: its totals and its four lists
                    // collect the parsed records, and each record is itself an Amigos with only
                    // the person fields filled in.
                    Amigos amigos = new Amigos();
                    //Amigos
                    amigos.totalAmigos = json.getInt("amigos");
                    // getJSONArray throws when the key is missing or does not hold an array, so an
                    // empty group must arrive as []. For example "amigosArreglo": [] gives zero
                    // iterations and an empty list, while a missing key jumps to the catch block
                    // and nothing is saved. The "amigos" total is read separately and is not
                    // compared with the array length, so "amigos": 5 with three entries keeps 5.
                    JSONArray jsonArrayAmigos = json.getJSONArray("amigosArreglo");
                    // Every field below is read with getString or getInt, which throw on a missing
                    // key. One incomplete record anywhere in any group therefore abandons the
                    // whole reply, and saveAmigos is not reached, so what was saved earlier is not
                    // overwritten by this call.
                    for (int i = 0; i < jsonArrayAmigos.length(); i++) {
                        Amigos a = new Amigos();
                        jsonObject = jsonArrayAmigos.getJSONObject(i);
                        // Android's getString converts non-string values to text, so a number such
                        // as 42 becomes "42" and a JSON null comes back as the text "null" instead
                        // of throwing.
                        nombreCompleto = jsonObject.getString("nombreCompleto");
                        a.nombreCompleto=nombreCompleto;
                        imagenAmigo = jsonObject.getString("imagenAmigo");
                        a.imagenAmigo=imagenAmigo;
                        // getInt accepts both numbers and numeric strings and truncates: 7, "7"
                        // and 7.9 all give 7, while "siete" throws and sends control to the catch
                        // block.
                        nivel = jsonObject.getInt("nivel");
                        a.nivel=nivel;
                        imgNivel = jsonObject.getString("imgNivel");
                        a.imgNivel=imgNivel;
                        insignias = jsonObject.getInt("insignias");
                        a.insignias=insignias;
                        imgInsignias = jsonObject.getString("imgInsignias");
                        a.imgInsignias=imgInsignias;
                        avatarNombre = jsonObject.getString("avatarNombre");
                        a.avatarNombre=avatarNombre;
                        avatarImagen = jsonObject.getString("avatarImagen");
                        a.avatarImagen=avatarImagen;
                        programaEstudio = jsonObject.getString("programaEstudio");
                        a.programaEstudio=programaEstudio;
                        matricula = jsonObject.getString("matricula");
                        a.matricula=matricula;
                        // Only this group reads "descripcion". Requests and pending requests read
                        // "fechaRegistro" instead, and recommendations read neither, so those
                        // fields stay at their defaults in the other three lists.
                        descripcion = jsonObject.getString("descripcion");
                        a.descripcion = descripcion;

                        // The record is added only after all of its fields were read, so a partly
                        // filled entry never enters the list.
                        amigos.amigosList.add(a);
                    }
                    //Solicitudes amistad
                    amigos.totalSolicitudesAmistad = json.getInt("solicitudesAmistad");
                    // Like the friends group, this group has a separate total
                    // ("solicitudesAmistad") read just above. The field list matches the friends
                    // group except that "fechaRegistro" replaces "descripcion".
                    JSONArray jsonArraySolicitudesAmistad = json.getJSONArray("solicitudesAmistadArreglo");
                    for (int i = 0; i < jsonArraySolicitudesAmistad.length(); i++) {
                        Amigos a = new Amigos();
                        jsonObject = jsonArraySolicitudesAmistad.getJSONObject(i);
                        nombreCompleto = jsonObject.getString("nombreCompleto");
                        a.nombreCompleto=nombreCompleto;
                        imagenAmigo = jsonObject.getString("imagenAmigo");
                        a.imagenAmigo=imagenAmigo;
                        nivel = jsonObject.getInt("nivel");
                        a.nivel=nivel;
                        imgNivel = jsonObject.getString("imgNivel");
                        a.imgNivel=imgNivel;
                        insignias = jsonObject.getInt("insignias");
                        a.insignias=insignias;
                        imgInsignias = jsonObject.getString("imgInsignias");
                        a.imgInsignias=imgInsignias;
                        avatarNombre = jsonObject.getString("avatarNombre");
                        a.avatarNombre=avatarNombre;
                        avatarImagen = jsonObject.getString("avatarImagen");
                        a.avatarImagen=avatarImagen;
                        programaEstudio = jsonObject.getString("programaEstudio");
                        a.programaEstudio=programaEstudio;
                        matricula = jsonObject.getString("matricula");
                        a.matricula=matricula;
                        fechaRegistro = jsonObject.getString("fechaRegistro");
                        a.fechaRegistro=fechaRegistro;

                        // Requests go to their own list, so screens can tell them apart from
                        // friends by list alone; the records themselves carry no marker of their
                        // group.
                        amigos.solicitudesAmistadList.add(a);
                    }
                    //Solicitudes pendientes por aprobar
                    JSONArray jsonArraySolicitudesPendientesAmistad = json.getJSONArray("solicitudesPendientesAmistadArreglo");
                    // Unlike the first two groups, this one has no separate total in the reply;
                    // its size is only the length of the list.
                    for (int i = 0; i < jsonArraySolicitudesPendientesAmistad.length(); i++) {
                        Amigos a = new Amigos();
                        jsonObject = jsonArraySolicitudesPendientesAmistad.getJSONObject(i);
                        nombreCompleto = jsonObject.getString("nombreCompleto");
                        a.nombreCompleto=nombreCompleto;
                        imagenAmigo = jsonObject.getString("imagenAmigo");
                        a.imagenAmigo=imagenAmigo;
                        nivel = jsonObject.getInt("nivel");
                        a.nivel=nivel;
                        imgNivel = jsonObject.getString("imgNivel");
                        a.imgNivel=imgNivel;
                        insignias = jsonObject.getInt("insignias");
                        a.insignias=insignias;
                        imgInsignias = jsonObject.getString("imgInsignias");
                        a.imgInsignias=imgInsignias;
                        avatarNombre = jsonObject.getString("avatarNombre");
                        a.avatarNombre=avatarNombre;
                        avatarImagen = jsonObject.getString("avatarImagen");
                        a.avatarImagen=avatarImagen;
                        programaEstudio = jsonObject.getString("programaEstudio");
                        a.programaEstudio=programaEstudio;
                        matricula = jsonObject.getString("matricula");
                        a.matricula=matricula;
                        fechaRegistro = jsonObject.getString("fechaRegistro");
                        a.fechaRegistro=fechaRegistro;

                        // The same fields as the request group are copied, including
                        // "fechaRegistro", and a failure here still discards the friends and
                        // requests already parsed above.
                        amigos.solicitudesPendientesAmistadList.add(a);
                    }
                    //Amigos recomendados
                    JSONArray jsonArrayAmigosRecomendados = json.getJSONArray("amigosRecomendadosArreglo");
                    // Recommendations copy neither "descripcion" nor "fechaRegistro", so a reply
                    // that omits those keys for these entries still parses.
                    for (int i = 0; i < jsonArrayAmigosRecomendados.length(); i++) {
                        Amigos a = new Amigos();
                        jsonObject = jsonArrayAmigosRecomendados.getJSONObject(i);
                        nombreCompleto = jsonObject.getString("nombreCompleto");
                        a.nombreCompleto=nombreCompleto;
                        imagenAmigo = jsonObject.getString("imagenAmigo");
                        a.imagenAmigo=imagenAmigo;
                        nivel = jsonObject.getInt("nivel");
                        a.nivel=nivel;
                        imgNivel = jsonObject.getString("imgNivel");
                        a.imgNivel=imgNivel;
                        insignias = jsonObject.getInt("insignias");
                        a.insignias=insignias;
                        imgInsignias = jsonObject.getString("imgInsignias");
                        a.imgInsignias=imgInsignias;
                        avatarNombre = jsonObject.getString("avatarNombre");
                        a.avatarNombre=avatarNombre;
                        avatarImagen = jsonObject.getString("avatarImagen");
                        a.avatarImagen=avatarImagen;
                        programaEstudio = jsonObject.getString("programaEstudio");
                        a.programaEstudio=programaEstudio;
                        matricula = jsonObject.getString("matricula");
                        a.matricula=matricula;

                        // This is the last group. Only after all four loops succeed does control
                        // reach the save and the broadcast.
                        amigos.amigosRecomendadosList.add(a);
                    }
                    //Guardar en las preferencias
                    Preferences.saveAmigos(context,amigos);
                    //Cargar en la vista de amigos
                    Intent intent = new Intent("cargarAmigos");
                    // The save comes first, and the intent carries no extras, so whatever a
                    // receiver shows after this broadcast has to come from somewhere other than
                    // the intent, such as the copy just saved.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                } catch (Throwable t) {
                    // If logging, the dialog or the broadcast itself throws, the inner catch logs
                    // under a second tag and tries the dialog and broadcast once more. An
                    // exception there escapes the listener.
                    try{
                        //En caso de error en el JSON
                        Log.e("ResponseGam4-Amigos2", "Error en el Parseo JSON: \"" + response + "\"e:"+t.getMessage());
                        // The parse-error dialog is shown before the broadcast, so the list screen
                        // reloads with whatever was saved earlier while the dialog is up.
                        Messages.ShowErrorJSON(context);
                        //Cargar en la vista de amigos
                        Intent intent = new Intent("cargarAmigos");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }catch (Exception e){
                        //En caso de error en el JSON
                        e.printStackTrace();
                        Log.e("ResponseGam4-Amigos3", "Error en el Parseo JSON2: \"" + response + "\"e:"+e.getMessage());
                        Messages.ShowErrorJSON(context);
                        //Cargar en la vista de amigos
                        Intent intent = new Intent("cargarAmigos");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }

            }
        }, new Response.ErrorListener() {
            // Called after the retry policy is used up or on a non-retried failure. No reply body
            // is parsed, and Preferences is left unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {
                //En caso de error de conexion
                VolleyLog.d("ResponseGam4-Amigos4", error.getMessage());
                // VolleyLog above writes only when Volley's own debug logging is on. The dialog
                // and the "cargarAmigos" broadcast run regardless, in that order.
                Messages.ShowErrorInternet(context);
                //Cargar en la vista de amigos
                Intent intent = new Intent("cargarAmigos");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body at send time, and again for
                // a retried attempt, so the user id is read from Preferences then rather than when
                // getAmigos was called. The map is form-encoded into the body.
                Map<String, String> params = new HashMap<String, String>();
                // String.valueOf turns whatever LoadSharedPreferencesUser returns into text, so
                // the same user value is sent in every method here.
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                return params;
            }
        };
        // Adding request to request queue
        sr.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // DEFAULT_MAX_RETRIES is 1 and DEFAULT_BACKOFF_MULT is 1, so a timed-out attempt is
        // retried once with a timeout of 15000 + 15000 × 1 = 30000 ms. A dead connection therefore
        // reaches onErrorResponse after roughly 45 s. add returns at once; results come later
        // through the listeners.
        queue.add(sr);
    }
    /**
     * Asks the backend to remove usuarioEliminar from the stored user's friends. Only a "codigo"
     * of 100 or an unreadable reply broadcasts "recargarAmigos"; any other code just shows the
     * error dialog, and a network failure shows only the connection dialog.
     */
    public static void eliminarAmistad(final Context context, final String usuarioEliminar){
        final RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        // Posts to the delete endpoint, reusing the request shape of getAmigos with a shorter
        // timeout and a single status field in the reply.
        StringRequest sr = new StringRequest(Request.Method.POST, StringURL.TAG_URL_GAM_ELIMINAR_AMIGO, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                int codigo;

                try {
                    //Parseo de JSON
                    jsonObject = new JSONObject(response);
                    // The reply must be a JSON object; an array or plain text throws in the
                    // constructor above and lands in the catch block.
                    Log.d("ResponseElimAmigo1", jsonObject.toString());
                    // A reply without "codigo", or with a non-numeric one, throws here and is
                    // treated like an unparsable reply, including the reload broadcast.
                    codigo = jsonObject.getInt("codigo");
                    // For example {"codigo":100} broadcasts "recargarAmigos", while {"codigo":3}
                    // shows the generic error dialog and broadcasts nothing.
                    if(codigo == 100){
                        Intent intent = new Intent("recargarAmigos");
                        // The intent carries no extras; the receiver only learns that the deletion
                        // was accepted, not which friend was removed.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }else{
                        //En caso de error en el JSON
                        Messages.ShowErrorJSON(context);
                    }
                } catch (Throwable t) {
                    // On a parse failure the log line runs, the error dialog is shown and
                    // "recargarAmigos" reloads the list and closes the progress dialog.
                    try{
                        //En caso de error en el JSON
                        Log.e("ResponseElimAmigo2", "Error en el Parseo JSON: \"" + response + "\"e:"+t.getMessage());
                        Messages.ShowErrorJSON(context);
                        Intent intent = new Intent("recargarAmigos");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }catch (Exception e){
                        //En caso de error en el JSON
                        e.printStackTrace();
                        // This second path shows the dialog again but skips the broadcast.
                        Log.e("ResponseElimAmigo3", "Error en el Parseo JSON2: \"" + response + "\"e:"+e.getMessage());
                        Messages.ShowErrorJSON(context);
                    }
                }

            }
        }, new Response.ErrorListener() {
            // No broadcast is sent on a network failure, so a screen waiting for "recargarAmigos"
            // gets no signal after a timeout.
            @Override
            public void onErrorResponse(VolleyError error) {
                //En caso de error de conexion
                VolleyLog.d("ResponseElimAmigo4", error.getMessage());
                Messages.ShowErrorInternet(context);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                // Parameter keys are sent exactly as written, so changing the spelling of a key
                // changes what the backend receives.
                params.put("usuarioElimimar",usuarioEliminar);
                return params;
            }
        };
        // Adding request to request queue
        sr.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With a 5000 ms timeout and one retry, the second attempt waits 5000 + 5000 × 1 = 10000
        // ms, about 15 s in all before the error listener runs.
        queue.add(sr);
    }
    /**
     * Accepts a friend request from usuarioAmigo and shows the backend's message through a
     * "dialogAmigos" broadcast. Codes 100 and 2 both take that path, other codes show the generic
     * error, and an unreadable reply broadcasts "rechazar".
     */
    public static void aprobarAmistad(final Context context, final String usuarioAmigo){
        final RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, StringURL.TAG_URL_GAM_APROBAR_AMIGO, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                int codigo;

                try {
                    //Parseo de JSON
                    jsonObject = new JSONObject(response);
                    Log.d("ResponseAprobAmigo1", jsonObject.toString());
                    codigo = jsonObject.getInt("codigo");
                    // Codes 100 and 2 take identical paths, so on the client the two cases differ
                    // only in the "mensaje" text the backend sends.
                    if(codigo == 100){
                        //Mostrar mensaje del backend
                        Intent intent = new Intent("dialogAmigos");
                        // The same tipoView value 2 is sent for both codes; the receiver chooses
                        // its view from this extra.
                        intent.putExtra("tipoView", 2);
                        // getString throws if "mensaje" is missing. The exception is caught below,
                        // so the generic error dialog is shown instead.
                        intent.putExtra("mensaje",jsonObject.getString("mensaje"));
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }else if(codigo == 2){
                        //Mostrar error del backend
                        Intent intent = new Intent("dialogAmigos");
                        // The intent is rebuilt here rather than shared with the branch above;
                        // keep both extras identical if one branch changes.
                        intent.putExtra("tipoView", 2);
                        // A missing "mensaje" throws here too and ends in the catch block, as in
                        // the success branch.
                        intent.putExtra("mensaje",jsonObject.getString("mensaje"));
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }else{
                        //En caso de error en el JSON
                        Messages.ShowErrorJSON(context);
                    }

                } catch (Throwable t) {
                    // A parse failure logs, shows the error dialog and broadcasts "rechazar", so
                    // the lists reload and the tabs answer again.
                    try{
                        //En caso de error en el JSON
                        Log.e("RResponseAprobAmigo2", "Error en el Parseo JSON: \"" + response + "\"e:"+t.getMessage());
                        Messages.ShowErrorJSON(context);
                        Intent intent = new Intent("rechazar");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }catch (Exception e){
                        //En caso de error en el JSON
                        e.printStackTrace();
                        // This second path does not broadcast "rechazar", unlike the first one.
                        Log.e("ResponseAprobAmigo3", "Error en el Parseo JSON2: \"" + response + "\"e:"+e.getMessage());
                        Messages.ShowErrorJSON(context);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //En caso de error de conexion
                VolleyLog.d("ResponseAprobAmigo4", error.getMessage());
                // A network failure only shows the connection dialog; no "dialogAmigos" or
                // "rechazar" broadcast follows.
                Messages.ShowErrorInternet(context);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                params.put("usuarioAmigo", usuarioAmigo);
                return params;
            }
        };
        // Adding request to request queue
        sr.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
    }
    /**
     * Rejects the request from usuarioRechazar. A "codigo" of 100 broadcasts "rechazar". Any other
     * code, for example 2, ends with no broadcast and no dialog, and an unreadable reply shows
     * only the error dialog.
     */
    public static void rechazarAmistad(final Context context, final String usuarioRechazar) {
        final RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, StringURL.TAG_URL_GAM_RECHAZAR_AMIGO, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                int codigo;

                try {
                    //Parseo de JSON
                    jsonObject = new JSONObject(response);
                    Log.d("ResponseRechAmigo1", jsonObject.toString());
                    codigo = jsonObject.getInt("codigo");
                    // There is no else branch, so a readable reply with a code other than 100
                    // leaves the screen as it was.
                    if (codigo == 100) {
                        Intent intent = new Intent("rechazar");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                } catch (Throwable t) {
                    // Unlike the cancel and delete methods, this catch sends no broadcast, so the
                    // lists are not refreshed after an unreadable reply.
                    try {
                        //En caso de error en el JSON
                        Log.e("ResponseRechAmigo2", "Error en el Parseo JSON: \""+ response +"\"e:"+t.getMessage());
                        Messages.ShowErrorJSON(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("ResponseRechAmigo3", "Error en el Parseo JSON2: \"" + response + "\"e:" + e.getMessage());
                        Messages.ShowErrorJSON(context);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //En caso de error de conexion
                VolleyLog.d("ResponseRechAmigo4", error.getMessage());
                Messages.ShowErrorInternet(context);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                params.put("usuarioRechazar", usuarioRechazar);
                return params;
            }
        };
        // Adding request to request queue
        sr.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
    }
    /**
     * Withdraws the stored user's request to usuarioCancelar. Success broadcasts the same
     * "rechazar" action that the reject and send-request methods use, so one receiver handles all
     * three refreshes.
     */
    public static void cancelarSolicitudAmistad(final Context context, final String usuarioCancelar){
        final RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, StringURL.TAG_URL_GAM_CANCELAR_AMIGO, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                int codigo;

                try {
                    //Parseo de JSON
                    jsonObject = new JSONObject(response);
                    Log.d("ResponseCanSol1", jsonObject.toString());
                    codigo = jsonObject.getInt("codigo");
                    // {"codigo":100} broadcasts "rechazar"; any other readable code shows the
                    // error dialog without refreshing.
                    if(codigo == 100){
                        Intent intent = new Intent("rechazar");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }else{
                        //En caso de error en el JSON
                        Messages.ShowErrorJSON(context);
                    }
                } catch (Throwable t) {
                    // On a parse failure the log line runs, the error dialog is shown and
                    // "rechazar" refreshes the lists.
                    try{
                        //En caso de error en el JSON
                        Log.e("ResponseCanSol2", "Error en el Parseo JSON: \"" + response + "\"e:"+t.getMessage());
                        Messages.ShowErrorJSON(context);
                        Intent intent = new Intent("rechazar");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }catch (Exception e){
                        //En caso de error en el JSON
                        e.printStackTrace();
                        Log.e("ResponseCanSol3", "Error en el Parseo JSON2: \"" + response + "\"e:"+e.getMessage());
                        Messages.ShowErrorJSON(context);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //En caso de error de conexion
                VolleyLog.d("ResponseCanSol4", error.getMessage());
                Messages.ShowErrorInternet(context);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                params.put("usuarioCancelar", usuarioCancelar);
                return params;
            }
        };
        // Adding request to request queue
        sr.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
    }
    /**
     * Sends a friend request to usuarioSolicitar. Success broadcasts "rechazar"; other codes and
     * unreadable replies show only the error dialog, with no refresh.
     */
    public static void solicitudAmistad(final Context context, final String usuarioSolicitar){
        final RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, StringURL.TAG_URL_GAM_SOLICITUD_AMIGO, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                int codigo;

                try {
                    //Parseo de JSON
                    jsonObject = new JSONObject(response);
                    Log.d("ResponseSol1", jsonObject.toString());
                    codigo = jsonObject.getInt("codigo");
                    // Success reuses the "rechazar" action even though nothing is rejected;
                    // receivers cannot tell which operation triggered it.
                    if (codigo == 100) {
                        Intent intent = new Intent("rechazar");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }else {
                        //En caso de error en el JSON
                        Messages.ShowErrorJSON(context);
                    }
                } catch (Throwable t) {
                    // No broadcast here, so after an unreadable reply the screen keeps showing its
                    // previous state.
                    try {
                        //En caso de error en el JSON
                        Log.e("ResponseSol2", "Error en el Parseo JSON: \"" +response + "\"e:"+t.getMessage());
                        Messages.ShowErrorJSON(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("ResponseSol3", "Error en el Parseo JSON2: \"" +response + "\"e:"+e.getMessage());
                        Messages.ShowErrorJSON(context);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //En caso de error de conexion
                VolleyLog.d("ResponseSol4", error.getMessage());
                Messages.ShowErrorInternet(context);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                params.put("usuarioSolicitar", usuarioSolicitar);
                return params;
            }
        };
        // Adding request to request queue
        sr.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
    }
    /**
     * Searches people by cadena and buscarPrograma, saves the hits through saveBuscarAmigos and
     * broadcasts "cargarBuscarAmigos" after success, an unreadable reply or a network failure. The
     * results use the same Amigos holder, filling only its amigosList.
     */
    public static void buscarAmigos(final Context context, final String cadena, final String buscarPrograma){
        final RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, StringURL.TAG_URL_GAM_BUSCAR_AMIGOS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // json starts as the root of the reply and is then reassigned to each found record
                // inside the loop.
                JSONObject json;
                String nombreCompleto,imagenAmigo,matricula,programaEstudio,descripcion,imgNivel,imgInsignias,avatarNombre,avatarImagen;
                int nivel, insignias;
                try {
                    //Parseo de JSON
                    json = new JSONObject(response);
                    Log.d("ResponseGam4-Buscar1", json.toString());
                    // A fresh holder per search means results are replaced rather than appended,
                    // once the save below succeeds.
                    Amigos amigos = new Amigos();
                    //Amigos
                    JSONArray jsonArrayAmigos = json.getJSONArray("amigosEncontrados");
                    // Each record needs the same keys as a friend record in getAmigos,
                    // "descripcion" included; one missing key discards every hit and skips the
                    // save.
                    for (int i = 0; i < jsonArrayAmigos.length(); i++) {
                        Amigos a = new Amigos();
                        // After this assignment the root object is no longer reachable through
                        // json, so any other top-level key must be read before the loop starts.
                        json = jsonArrayAmigos.getJSONObject(i);
                        nombreCompleto = json.getString("nombreCompleto");
                        a.nombreCompleto=nombreCompleto;
                        imagenAmigo = json.getString("imagenAmigo");
                        a.imagenAmigo=imagenAmigo;
                        nivel = json.getInt("nivel");
                        a.nivel=nivel;
                        imgNivel = json.getString("imgNivel");
                        a.imgNivel=imgNivel;
                        insignias = json.getInt("insignias");
                        a.insignias=insignias;
                        imgInsignias = json.getString("imgInsignias");
                        a.imgInsignias=imgInsignias;
                        avatarNombre = json.getString("avatarNombre");
                        a.avatarNombre=avatarNombre;
                        avatarImagen = json.getString("avatarImagen");
                        a.avatarImagen=avatarImagen;
                        programaEstudio = json.getString("programaEstudio");
                        a.programaEstudio=programaEstudio;
                        matricula = json.getString("matricula");
                        a.matricula=matricula;
                        descripcion = json.getString("descripcion");
                        a.descripcion = descripcion;
                        // Each hit starts with enviado set to 0, regardless of anything in the
                        // reply, since no field of the reply is read for it.
                        a.enviado  =0;

                        // Order in the list follows the order of "amigosEncontrados"; nothing here
                        // sorts or removes duplicates.
                        amigos.amigosList.add(a);
                    }
                    //Guardar en las preferencias
                    Preferences.saveBuscarAmigos(context,amigos);
                    //Cargar en la vista de amigos
                    Intent intent = new Intent("cargarBuscarAmigos");
                    // The save happens before the broadcast, and the intent has no extras, so the
                    // search screen is woken only after the new results are stored.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                } catch (Throwable t) {
                    // Both nested paths still broadcast "cargarBuscarAmigos", so the search screen
                    // is released even when parsing fails.
                    try{
                        //En caso de error en el JSON
                        Log.e("ResponseGam4-Buscar2", "Error en el Parseo JSON: \"" + response + "\"e:"+t.getMessage());
                        Messages.ShowErrorJSON(context);
                        //Cargar en la vista de amigos
                        Intent intent = new Intent("cargarBuscarAmigos");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }catch (Exception e){
                        //En caso de error en el JSON
                        e.printStackTrace();
                        Log.e("ResponseGam4-Buscar3", "Error en el Parseo JSON2: \"" + response + "\"e:"+e.getMessage());
                        Messages.ShowErrorJSON(context);
                        //Cargar en la vista de amigos
                        Intent intent = new Intent("cargarBuscarAmigos");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }

            }
        }, new Response.ErrorListener() {
            // A failed search leaves the saved results of the previous search untouched.
            @Override
            public void onErrorResponse(VolleyError error) {
                //En caso de error de conexion
                VolleyLog.d("ResponseGam4-Buscar4", error.getMessage());
                //Cargar en la vista de amigos
                Intent intent = new Intent("cargarBuscarAmigos");
                // Here the broadcast comes before the dialog, the opposite order from getAmigos,
                // so the search view reloads first.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Messages.ShowErrorInternet(context);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Three keys are posted: the stored user id, the search text and the program
                // filter, with values read at send time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                params.put("cadena", cadena);
                // The parameter key is all lower case, unlike the Java argument name, and is sent
                // exactly as written.
                params.put("buscarprograma", buscarPrograma);
                return params;
            }
        };
        // Adding request to request queue
        sr.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A 15000 ms timeout with one retry gives 15 s and then 30 s, as for getAmigos, about 45 s
        // before the error listener runs.
        queue.add(sr);
    }
    /**
     * Same endpoint and parameters as solicitudAmistad, but used from search results. Success
     * sends no broadcast, so the search list is not reloaded; only codes other than 100 or an
     * unreadable reply show the error dialog.
     */
    public static void solicitudBuscarAmistad(final Context context, final String usuarioSolicitar){
        final RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, StringURL.TAG_URL_GAM_SOLICITUD_AMIGO, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                int codigo;

                try {
                    //Parseo de JSON
                    jsonObject = new JSONObject(response);
                    // The log tags match those of solicitudAmistad, so log lines from the two
                    // methods cannot be told apart by tag.
                    Log.d("ResponseSol1", jsonObject.toString());
                    codigo = jsonObject.getInt("codigo");
                    // Nothing is done on success, for example {"codigo":100}; {"codigo":2} shows
                    // the error dialog.
                    if(codigo !=100) {
                        //En caso de error en el JSON
                        Messages.ShowErrorJSON(context);
                    }
                } catch (Throwable t) {
                    try {
                        //En caso de error en el JSON
                        Log.e("ResponseSol2", "Error en el Parseo JSON: \"" +response + "\"e:"+t.getMessage());
                        Messages.ShowErrorJSON(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("ResponseSol3", "Error en el Parseo JSON2: \"" +response + "\"e:"+e.getMessage());
                        Messages.ShowErrorJSON(context);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //En caso de error de conexion
                VolleyLog.d("ResponseSol4", error.getMessage());
                Messages.ShowErrorInternet(context);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                params.put("usuarioSolicitar", usuarioSolicitar);
                return params;
            }
        };
        // Adding request to request queue
        sr.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
    }
    /**
     * Cancels a request from search results through the same endpoint as cancelarSolicitudAmistad.
     * Success is silent; only codes other than 100, unreadable replies and network failures show a
     * dialog.
     */
    public static void cancelarSolicitudBuscarAmistad(final Context context, final String usuarioCancelar){
        final RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, StringURL.TAG_URL_GAM_CANCELAR_AMIGO, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                int codigo;

                try {
                    //Parseo de JSON
                    jsonObject = new JSONObject(response);
                    Log.d("ResponseCanSol1", jsonObject.toString());
                    codigo = jsonObject.getInt("codigo");
                    // With no broadcast on success, any visible change in the search list has to
                    // be made by the caller itself.
                    if(codigo != 100){
                        //En caso de error en el JSON
                        Messages.ShowErrorJSON(context);
                    }
                } catch (Throwable t) {
                    try{
                        //En caso de error en el JSON
                        Log.e("ResponseCanSol2", "Error en el Parseo JSON: \"" + response + "\"e:"+t.getMessage());
                        Messages.ShowErrorJSON(context);
                    }catch (Exception e){
                        //En caso de error en el JSON
                        e.printStackTrace();
                        Log.e("ResponseCanSol3", "Error en el Parseo JSON2: \"" + response + "\"e:"+e.getMessage());
                        Messages.ShowErrorJSON(context);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //En caso de error de conexion
                VolleyLog.d("ResponseCanSol4", error.getMessage());
                Messages.ShowErrorInternet(context);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                params.put("usuarioCancelar", usuarioCancelar);
                return params;
            }
        };
        // Adding request to request queue
        sr.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
    }

    /**
     * Approves usuarioAmigo through the same endpoint as aprobarAmistad, without touching any
     * screen. Codes 100 and 2 are both accepted silently, and "mensaje" is never read, so a reply
     * lacking it still counts as success.
     */
    public static void aprobarAmistadNotificacion(final Context context, final String usuarioAmigo){
        final RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, StringURL.TAG_URL_GAM_APROBAR_AMIGO, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                int codigo;

                try {
                    //Parseo de JSON
                    jsonObject = new JSONObject(response);
                    Log.d("ResponseAprobAmigo1", jsonObject.toString());
                    codigo = jsonObject.getInt("codigo");
                    // For example {"codigo":2} passes quietly here, while {"codigo":5} shows the
                    // error dialog.
                    if(codigo != 100 && codigo!=2){
                        //En caso de error en el JSON
                        Messages.ShowErrorJSON(context);
                    }

                } catch (Throwable t) {
                    try{
                        //En caso de error en el JSON
                        Log.e("RResponseAprobAmigo2", "Error en el Parseo JSON: \"" + response + "\"e:"+t.getMessage());
                        Messages.ShowErrorJSON(context);
                    }catch (Exception e){
                        //En caso de error en el JSON
                        e.printStackTrace();
                        Log.e("ResponseAprobAmigo3", "Error en el Parseo JSON2: \"" + response + "\"e:"+e.getMessage());
                        Messages.ShowErrorJSON(context);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //En caso de error de conexion
                VolleyLog.d("ResponseAprobAmigo4", error.getMessage());
                // A network failure only shows the connection dialog, as in the other action
                // methods.
                Messages.ShowErrorInternet(context);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                params.put("usuarioAmigo", usuarioAmigo);
                return params;
            }
        };
        // Adding request to request queue
        sr.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
    }
    /**
     * Rejects usuarioRechazar through the same endpoint as rechazarAmistad, but broadcasts nothing
     * on success.
     */
    public static void rechazarAmistadNotificacion(final Context context, final String usuarioRechazar) {
        final RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, StringURL.TAG_URL_GAM_RECHAZAR_AMIGO, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                int codigo;

                try {
                    //Parseo de JSON
                    jsonObject = new JSONObject(response);
                    Log.d("ResponseRechAmigo1", jsonObject.toString());
                    codigo = jsonObject.getInt("codigo");
                    // Unlike rechazarAmistad, a readable code other than 100 shows the error
                    // dialog here; for example {"codigo":2} triggers it.
                    if (codigo != 100) {
                        //En caso de error en el JSON
                        Messages.ShowErrorJSON(context);
                    }
                } catch (Throwable t) {
                    try {
                        //En caso de error en el JSON
                        Log.e("ResponseRechAmigo2", "Error en el Parseo JSON: \""+ response +"\"e:"+t.getMessage());
                        Messages.ShowErrorJSON(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("ResponseRechAmigo3", "Error en el Parseo JSON2: \"" + response + "\"e:" + e.getMessage());
                        Messages.ShowErrorJSON(context);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //En caso de error de conexion
                VolleyLog.d("ResponseRechAmigo4", error.getMessage());
                Messages.ShowErrorInternet(context);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                params.put("usuarioRechazar", usuarioRechazar);
                return params;
            }
        };
        // Adding request to request queue
        sr.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Same 5000 ms timeout and single retry as the other action methods, so a timeout is
        // reported after about 15 s.
        queue.add(sr);
    }
}
