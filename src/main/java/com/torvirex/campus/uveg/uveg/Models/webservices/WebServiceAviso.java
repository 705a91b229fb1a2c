/*
 * Fetches the notices for the logged-in user and sends their titles and descriptions to the
 * screens as a local broadcast. The request parameters depend on the stored tipo, and the same
 * tipo later picks the broadcast action: cargarAviso for tipo 4 and 5, cargarAvisoAlumno for the
 * rest. The request goes through the project's VolleyRequest helper by overriding its JSON
 * callback. An empty list or a malformed response sends no broadcast at all.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.torvirex.campus.uveg.uveg.Config.EndPoints;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceAviso {

    /**
     * When false, obtenerAviso returns before building any parameters or request.
     */
    private static boolean active = true;

    public static void obtenerAviso(final Context context) {
        if (!active) return; //Bloqueamos el llamado a este WS.
        Map<String, String> params = new HashMap<>();
        // Tipo 4 and 5 send the stored profile name and platform, tipo 1 sends perfil alumno, tipo
        // 3 sends perfil educo, and any other tipo sends only the matricula.
        if (Preferences.loadTipo(context) == 4 || Preferences.loadTipo(context) == 5) {
            params.put("matricula", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
            params.put("perfil", Preferences.loadSharedPreferencesNombrePerfil(context));
            params.put("plataforma", Preferences.getPlataforma(context));
        } else if (Preferences.loadTipo(context) == 1) {
            params.put("matricula", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
            params.put("perfil", "alumno");
        } else if (Preferences.loadTipo(context) == 3) {
            params.put("matricula", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
            params.put("perfil", "educo");
        } else {
            params.put("matricula", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));
        }
        Log.d("Params_Avisos", params.toString());

        VolleyRequest volleyRequest = new VolleyRequest(context) {
            @Override
            public void onJsonResponse(JSONObject response) {
                // Calls the helper's own handling first, then parses the notice list.
                super.onJsonResponse(response);
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    // Parallel arrays of the same length as data: index i of urls and titulos come
                    // from the same notice.
                    String[] urls = new String[jsonArray.length()];
                    String[] titulos = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        // The descripcion field is what gets stored in urls; getString throws if
                        // either key is missing, which ends parsing with no broadcast.
                        String url = jsonObject.getString("descripcion");
                        String titulo = jsonObject.getString("titulo");
                        if (url != null) {
                            urls[i] = url;
                            titulos[i] = titulo;
                        }
                    }
                    // An empty data array sends nothing, so receivers only hear when there is at
                    // least one notice.
                    if (jsonArray.length() > 0) {
                        // The action is chosen by the tipo stored at response time, using the same
                        // 4/5 split as the request parameters.
                        if (Preferences.loadTipo(context) == 4 || Preferences.loadTipo(context) == 5) {
                            Intent intent = new Intent("cargarAviso");
                            intent.putExtra("urls", urls);
                            intent.putExtra("titulos", titulos);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        } else {
                            Intent intent = new Intent("cargarAvisoAlumno");
                            intent.putExtra("urls", urls);
                            intent.putExtra("titulos", titulos);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onSuccessCallback() {

            }
        };

        // Sends the parameters built above as a POST to the notices endpoint and returns at once;
        // results arrive through onJsonResponse.
        volleyRequest.getRequestAsJson(Request.Method.POST, EndPoints.CAMPUS_AVISOS, params);
    }
}
