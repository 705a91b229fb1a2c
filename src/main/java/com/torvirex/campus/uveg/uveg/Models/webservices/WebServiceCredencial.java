/*
 * WebServiceConsultarCredencial posts the matricula. On estatusCode 1, Gson maps the "data" object
 * onto Credencial and Preferences keeps it; other codes are only logged. Nothing is returned or
 * broadcast, so readers see a new card only the next time they read Preferences.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.torvirex.campus.uveg.uveg.Models.application.Credencial;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the student's ID card and stores it for the school-services menu and the Credencial
 * screen. A student without a card gets an estatusCode other than 1, and nothing is stored.
 */
public class WebServiceCredencial {

    private static final String TAG = WebServiceCredencial.class.getName();

    public static void WebServiceConsultarCredencial(final Context context, String matricula) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("matricula", matricula);

        new VolleyRequest(context) {
            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);
                try {
                    // A reply without estatusCode makes getInt throw JSONException. The catch
                    // prints the stack trace and any stored card is left as it was.
                    if (response.getInt("estatusCode") == 1) {
                        Credencial credencial = new Gson().fromJson(response.getJSONObject("data").toString(), Credencial.class);
                        // A successful answer replaces whatever card was stored before.
                        Preferences.saveCredencial(context, credencial);
                    } else {
                        Log.d(TAG, "response: " + response.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.getRequestAsJson(Request.Method.POST, StringURL.getTAG_URL_CREDENCIAL(), params);
    }
}
