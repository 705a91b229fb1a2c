/*
 * Fetches the gamification leaderboards for the signed-in user from a web service and stores them
 * for the UI. getRanking queues a Volley POST whose only parameter is the stored user. The
 * response listener parses one JSON object into a Ranking that holds four leaderboards (general,
 * monthly, program, friends), each with top-three summary fields and a list of tagged items. The
 * finished Ranking is saved through Preferences. The local broadcast "cargarRanking" is sent
 * whether parsing succeeds, parsing fails or the request fails, and the intent carries no extras,
 * so it does not say which of these happened.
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
import com.android.volley.toolbox.Volley;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.Ranking;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds a single static method and keeps no state of its own between calls.
 */
public class WebServiceRanking {

    /**
     * Returns as soon as the request is queued, and the results arrive later through the listeners
     * below. matricula is not sent to the server. It only marks which rows of each list belong to
     * the current user, using exact, case-sensitive String.equals. A null matricula makes that
     * comparison throw inside the listener, which then takes the parse-error path whenever any
     * list has entries.
     */
    public static void getRanking(final Context context, final String matricula) {
        // A single RequestQueue is shared across calls.
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        // onResponse receives any successful body as a String. onErrorResponse receives network
        // errors, timeouts and error statuses as Volley reports them.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringURL.TAG_URL_GAM_RANKING,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body must be a single JSON object. An array or plain text throws
                            // here and goes straight to the catch, so nothing is saved.
                            JSONObject jsonResponse= new JSONObject(response);

                            Log.d("ResponseGam5-Ranking1", jsonResponse.toString());

                            //region General
                            final Ranking ranking = new Ranking();
                            // The get accessors throw when a key is missing or holds a value that
                            // cannot be converted. That makes every field in all four sections
                            // mandatory: one absent key discards the whole Ranking, including any
                            // sections already parsed.
                            ranking.rankingGeneralTexto = jsonResponse.getString("rankingGeneralTexto");
                            ranking.rankingGeneralPrimerLugar = jsonResponse.getString("rankingGeneralPrimerLugar");
                            ranking.rankingGeneralPuntosPrimerLugar = jsonResponse.getInt("rankingGeneralPuntosPrimerLugar");
                            ranking.rankingGeneralImagenPrimerLugar = jsonResponse.getString("rankingGeneralImagenPrimerLugar");
                            ranking.rankingGeneralSegundoLugar = jsonResponse.getString("rankingGeneralSegundoLugar");
                            ranking.rankingGeneralPuntosSegundoLugar = jsonResponse.getInt("rankingGeneralPuntosSegundoLugar");
                            ranking.rankingGeneralImagenSegundoLugar = jsonResponse.getString("rankingGeneralImagenSegundoLugar");
                            ranking.rankingGeneralTercerLugar = jsonResponse.getString("rankingGeneralTercerLugar");
                            ranking.rankingGeneralPuntosTercerLugar = jsonResponse.getInt("rankingGeneralPuntosTercerLugar");
                            ranking.rankingGeneralImagenTercerLugar = jsonResponse.getString("rankingGeneralImagenTercerLugar");

                            // The rows are taken in the order the server sends them. The loop
                            // below keeps that order and never sorts by posicion.
                            JSONArray rankingGeneralArray = jsonResponse.getJSONArray("rankingGeneralArray");

                            // Builds the list in which view tags each item: 1 for the
                            // rankingHeader item, 2 for another student, 3 for the
                            // rankingEntreLista marker and 4 for the current user. Example with 11
                            // entries where the user is at index 10 with posicion 11: the list is
                            // header, ten items tagged 2, a marker, then the user's item tagged 4,
                            // for 13 items in all.
                            for (int i = 0; i < rankingGeneralArray.length(); i++) {
                                // The view-1 item is added only once, before the first row. It is
                                // added only when the array has at least one entry, so an empty
                                // array leaves the list empty with no header. Header and marker
                                // items keep default values in every other field.
                                if(i==0){
                                    Ranking rankingHeader = new Ranking();
                                    rankingHeader.view = 1;
                                    ranking.rankingGeneralList.add(rankingHeader);
                                }
                                Ranking rankingFila = new Ranking();
                                JSONObject jObject = rankingGeneralArray.getJSONObject(i);
                                // Every row whose matricula matches the caller's is tagged 4, so
                                // duplicate entries for the user each get the tag and may each get
                                // a marker.
                                if(matricula.equals(jObject.getString("matricula"))){
                                    // A marker goes before the user's row only when that row is
                                    // not first in the array and its posicion is above 10.
                                    // Example: posicion 4 at index 3 gets no marker; posicion 15
                                    // at index 10 gets one; posicion 15 at index 0 gets none
                                    // because of the index check.
                                    if(i!=0 && jObject.getInt("posicion")>10){
                                        Ranking rankingEntreLista = new Ranking();
                                        rankingEntreLista.view = 3;
                                        ranking.rankingGeneralList.add(rankingEntreLista);
                                    }
                                    rankingFila.view = 4;
                                }else{
                                    rankingFila.view = 2;
                                }

                                // Row fields are read after the tag is decided. A missing key on
                                // any row aborts the whole parse, and the items already added are
                                // lost with the unsaved Ranking.
                                rankingFila.posicion = jObject.getInt("posicion");
                                rankingFila.matricula = jObject.getString("matricula");
                                rankingFila.avatar = jObject.getString("avatar");
                                rankingFila.nombre = jObject.getString("nombre");
                                rankingFila.foto = jObject.getString("foto");
                                rankingFila.puntos = jObject.getInt("puntos");
                                rankingFila.nivel = jObject.getInt("nivel");
                                rankingFila.insignias = jObject.getInt("insignias");

                                ranking.rankingGeneralList.add(rankingFila);
                            }
                            //endregion

                            //region Mensual
                            ranking.rankingMensualTexto = jsonResponse.getString("rankingMensualTexto");
                            // Only the monthly section has this extra text field. Apart from it,
                            // the section reads the same top-three fields as the general one.
                            ranking.rankingMensualTextoMes = jsonResponse.getString("rankingMensualTextoMes");
                            ranking.rankingMensualPrimerLugar = jsonResponse.getString("rankingMensualPrimerLugar");
                            ranking.rankingMensualPuntosPrimerLugar = jsonResponse.getInt("rankingMensualPuntosPrimerLugar");
                            ranking.rankingMensualImagenPrimerLugar = jsonResponse.getString("rankingMensualImagenPrimerLugar");
                            ranking.rankingMensualSegundoLugar = jsonResponse.getString("rankingMensualSegundoLugar");
                            ranking.rankingMensualPuntosSegundoLugar = jsonResponse.getInt("rankingMensualPuntosSegundoLugar");
                            ranking.rankingMensualImagenSegundoLugar = jsonResponse.getString("rankingMensualImagenSegundoLugar");
                            ranking.rankingMensualTercerLugar = jsonResponse.getString("rankingMensualTercerLugar");
                            ranking.rankingMensualPuntosTercerLugar = jsonResponse.getInt("rankingMensualPuntosTercerLugar");
                            ranking.rankingMensualImagenTercerLugar = jsonResponse.getString("rankingMensualImagenTercerLugar");

                            JSONArray rankingMensualArray = jsonResponse.getJSONArray("rankingMensualArray");

                            // Same list rules as the general loop: a header before the first row,
                            // tag 4 for the user's rows, and a marker before them when they are
                            // not first and their posicion is above 10.
                            for (int i = 0; i < rankingMensualArray.length(); i++) {
                                if(i == 0){
                                    Ranking rankingHeader = new Ranking();
                                    rankingHeader.view = 1;
                                    ranking.rankingMensualList.add(rankingHeader);
                                }
                                Ranking rankingFila = new Ranking();
                                JSONObject jObject = rankingMensualArray.getJSONObject(i);
                                if(matricula.equals(jObject.getString("matricula"))){
                                    if(i!=0 && jObject.getInt("posicion")>10){
                                        Ranking rankingEntreLista = new Ranking();
                                        rankingEntreLista.view = 3;
                                        ranking.rankingMensualList.add(rankingEntreLista);
                                    }
                                    rankingFila.view = 4;
                                }else{
                                    rankingFila.view = 2;
                                }

                                rankingFila.posicion = jObject.getInt("posicion");
                                rankingFila.matricula = jObject.getString("matricula");
                                rankingFila.avatar = jObject.getString("avatar");
                                rankingFila.nombre = jObject.getString("nombre");
                                rankingFila.foto = jObject.getString("foto");
                                rankingFila.puntos = jObject.getInt("puntos");
                                rankingFila.nivel = jObject.getInt("nivel");
                                rankingFila.insignias = jObject.getInt("insignias");

                                ranking.rankingMensualList.add(rankingFila);
                            }
                            //endregion

                            //region Mi programa
                            ranking.rankingMiProgramaTexto = jsonResponse.getString("rankingMiProgramaTexto");
                            // The program section reads the same top-three field set as the
                            // general one, with no month text.
                            ranking.rankingMiProgramaPrimerLugar = jsonResponse.getString("rankingMiProgramaPrimerLugar");
                            ranking.rankingMiProgramaPuntosPrimerLugar = jsonResponse.getInt("rankingMiProgramaPuntosPrimerLugar");
                            ranking.rankingMiProgramaImagenPrimerLugar = jsonResponse.getString("rankingMiProgramaImagenPrimerLugar");
                            ranking.rankingMiProgramaSegundoLugar = jsonResponse.getString("rankingMiProgramaSegundoLugar");
                            ranking.rankingMiProgramaPuntosSegundoLugar = jsonResponse.getInt("rankingMiProgramaPuntosSegundoLugar");
                            ranking.rankingMiProgramaImagenSegundoLugar = jsonResponse.getString("rankingMiProgramaImagenSegundoLugar");
                            ranking.rankingMiProgramaTercerLugar = jsonResponse.getString("rankingMiProgramaTercerLugar");
                            ranking.rankingMiProgramaPuntosTercerLugar = jsonResponse.getInt("rankingMiProgramaPuntosTercerLugar");
                            ranking.rankingMiProgramaImagenTercerLugar = jsonResponse.getString("rankingMiProgramaImagenTercerLugar");

                            JSONArray rankingMiProgramaArray = jsonResponse.getJSONArray("rankingMiProgramaArray");

                            // The program list is built from its own array with the same header,
                            // tag and marker rules, so the user's place is marked independently in
                            // each section.
                            for (int i = 0; i < rankingMiProgramaArray.length(); i++) {
                                if(i == 0){
                                    Ranking rankingHeader = new Ranking();
                                    rankingHeader.view = 1;
                                    ranking.rankingMiProgramaList.add(rankingHeader);
                                }
                                Ranking rankingFila = new Ranking();
                                JSONObject jObject = rankingMiProgramaArray.getJSONObject(i);
                                if(matricula.equals(jObject.getString("matricula"))){
                                    if(i!=0 && jObject.getInt("posicion")>10){
                                        Ranking rankingEntreLista = new Ranking();
                                        rankingEntreLista.view = 3;
                                        ranking.rankingMiProgramaList.add(rankingEntreLista);
                                    }
                                    rankingFila.view = 4;
                                }else{
                                    rankingFila.view = 2;
                                }

                                rankingFila.posicion = jObject.getInt("posicion");
                                rankingFila.matricula = jObject.getString("matricula");
                                rankingFila.avatar = jObject.getString("avatar");
                                rankingFila.nombre = jObject.getString("nombre");
                                rankingFila.foto = jObject.getString("foto");
                                rankingFila.puntos = jObject.getInt("puntos");
                                rankingFila.nivel = jObject.getInt("nivel");
                                rankingFila.insignias = jObject.getInt("insignias");

                                ranking.rankingMiProgramaList.add(rankingFila);
                            }
                            //endregion

                            //region Amigos
                            ranking.rankingAmigosTexto = jsonResponse.getString("rankingAmigosTexto");
                            // The friends section reads the same top-three field set. The names
                            // and points for first, second and third place come from these summary
                            // keys, not from the array.
                            ranking.rankingAmigosPrimerLugar = jsonResponse.getString("rankingAmigosPrimerLugar");
                            ranking.rankingAmigosPuntosPrimerLugar = jsonResponse.getInt("rankingAmigosPuntosPrimerLugar");
                            ranking.rankingAmigosImagenPrimerLugar = jsonResponse.getString("rankingAmigosImagenPrimerLugar");
                            ranking.rankingAmigosSegundoLugar = jsonResponse.getString("rankingAmigosSegundoLugar");
                            ranking.rankingAmigosPuntosSegundoLugar = jsonResponse.getInt("rankingAmigosPuntosSegundoLugar");
                            ranking.rankingAmigosImagenSegundoLugar = jsonResponse.getString("rankingAmigosImagenSegundoLugar");
                            ranking.rankingAmigosTercerLugar = jsonResponse.getString("rankingAmigosTercerLugar");
                            ranking.rankingAmigosPuntosTercerLugar = jsonResponse.getInt("rankingAmigosPuntosTercerLugar");
                            ranking.rankingAmigosImagenTercerLugar = jsonResponse.getString("rankingAmigosImagenTercerLugar");

                            JSONArray rankingAmigosArray = jsonResponse.getJSONArray("rankingAmigosArray");

                            // The friends list follows the same rules. An empty friends array
                            // leaves rankingAmigosList with no header and no rows, while the parse
                            // still succeeds.
                            for (int i = 0; i < rankingAmigosArray.length(); i++) {
                                if(i == 0){
                                    Ranking rankingHeader = new Ranking();
                                    rankingHeader.view = 1;
                                    ranking.rankingAmigosList.add(rankingHeader);
                                }
                                Ranking rankingFila = new Ranking();
                                JSONObject jObject = rankingAmigosArray.getJSONObject(i);
                                if(matricula.equals(jObject.getString("matricula"))){
                                    if(i!=0 && jObject.getInt("posicion")>10){
                                        Ranking rankingEntreLista = new Ranking();
                                        rankingEntreLista.view = 3;
                                        ranking.rankingAmigosList.add(rankingEntreLista);
                                    }
                                    rankingFila.view = 4;
                                }else{
                                    rankingFila.view = 2;
                                }

                                rankingFila.posicion = jObject.getInt("posicion");
                                rankingFila.matricula = jObject.getString("matricula");
                                rankingFila.avatar = jObject.getString("avatar");
                                rankingFila.nombre = jObject.getString("nombre");
                                rankingFila.foto = jObject.getString("foto");
                                rankingFila.puntos = jObject.getInt("puntos");
                                rankingFila.nivel = jObject.getInt("nivel");
                                rankingFila.insignias = jObject.getInt("insignias");

                                ranking.rankingAmigosList.add(rankingFila);
                            }

                            //endregion
                            Preferences.saveRanking(context, ranking);

                            // The broadcast is sent after the save call returns. The same action
                            // name is used on both failure paths below, so a receiver is woken on
                            // every outcome.
                            Intent i = new Intent ("cargarRanking");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(i);

                        }catch (Throwable e){
                            // Catching Throwable sends any failure during parsing here, including
                            // a NullPointerException from a null matricula. The raw body is
                            // logged, the JSON error message is shown, and the broadcast still
                            // goes out even though nothing was saved.
                            try {
                                Log.e("ResponseGam5-Ranking2", "Error en el Parseo JSON: \""+response+"\"e:"+e.getMessage());
                                Messages.ShowErrorJSON(context);

                                Intent i = new Intent ("cargarRanking");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                            }catch (Exception e1){
                                // Reached only if logging, showing the message or sending the
                                // broadcast above throws. It repeats the same three steps, and an
                                // exception thrown here propagates out of onResponse.
                                e1.printStackTrace();
                                Log.e("ResponseGam5-Ranking3", "Error en el Parseo JSON2: \""+response+"\"e:"+e1.getMessage());
                                Messages.ShowErrorJSON(context);

                                Intent i = new Intent ("cargarRanking");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Runs instead of onResponse once the retry policy is used up or the server answers
            // with an error status. Nothing is parsed or saved on this path.
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ResponseGam5-Ranking4", error.getMessage());
                // The user sees the connection-error message, which is separate from the JSON
                // error message used for bodies that fail to parse.
                Messages.ShowErrorInternet(context);

                // This is the same broadcast as on success, so a receiver cannot tell success from
                // failure by the intent alone.
                Intent i = new Intent ("cargarRanking");
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            }
        }) {

            //Enviando los parametros al servicio
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body. The stored user is
                // therefore read when the request is sent, not when getRanking is called, and it
                // is form-encoded as the single field usuario.
                Map<String, String> params = new HashMap<String, String>();
                // If the stored user comes back as a null reference, String.valueOf sends the text
                // "null" instead of failing. Any other value is sent in its string form.
                params.put("usuario", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
                return params;
            }

        };
        // Sets a 15000 ms timeout, one retry and a backoff multiplier of 1.0. DefaultRetryPolicy
        // adds timeout times multiplier on each retry, so the retry waits 30000 ms and a request
        // can spend about 45 seconds in timeouts before onErrorResponse runs. Because the POST is
        // retried, the server may receive it twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));

        // add it to the RequestQueue
        requestQueue.add(stringRequest);
    }
}
