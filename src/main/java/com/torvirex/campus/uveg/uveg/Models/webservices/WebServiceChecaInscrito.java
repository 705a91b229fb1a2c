/*
 * validaNotificacionInscrito posts the user's matricula. When the reply's inscrito equals tipo, it
 * turns the incoming push intent into a stored message, a system notification, a higher unread
 * count, a delivery receipt and a local broadcast of that same intent. A reply without inscrito
 * reads as -1 and never matches tipo 0 or 1. A mismatch drops the message without any trace on the
 * device.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.torvirex.campus.uveg.uveg.Config.EndPoints;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.utils.DeviceInfo;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Push messages meant only for enrolled (tipo 1) or not enrolled (tipo 0) students: the server
 * says whether the user is enrolled, and only when that matches the message is stored, notified,
 * counted and broadcast, with the fields the "actualizaLista" intent carries.
 */
public class WebServiceChecaInscrito {

    private static final String TAG = WebServiceChecaInscrito.class.getName();

    public static void validaNotificacionInscrito(final Context context, final String usuario, final Intent intent, final int tipo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("matricula", usuario);

        VolleyRequest volleyRequest = new VolleyRequest(context) {
            @Override
            public void onJsonResponse(JSONObject response) {
                super.onJsonResponse(response);
                Log.d(TAG, "response: " + response.toString());
                // Example: tipo 1 with a reply of {"inscrito":0} returns here, so the message is
                // neither stored nor shown nor counted.
                if (response.optInt("inscrito", -1) != tipo) {
                    return;
                }
                String title = intent.getStringExtra("title");
                String message = intent.getStringExtra("message");
                String fecha = intent.getStringExtra("fecha");
                String enlace = intent.getStringExtra("enlace");
                String imagen = intent.getStringExtra("url");
                String confirmacion = intent.getStringExtra("confirmacion");
                String idNotif = intent.getStringExtra("idnotif");

                // A non-empty image URL picks the big-picture notification and is stored with the
                // message. Otherwise an empty image is stored and the plain notification is used.
                if (imagen != null && !imagen.isEmpty()) {
                    SQLite.SaveMessage(context, usuario, title, message, fecha, imagen, confirmacion, idNotif, "", enlace);
                    Messages.sendBigNotification(context, title, message, imagen, confirmacion, usuario, idNotif, "");
                } else {
                    SQLite.SaveMessage(context, usuario, title, message, fecha, "", confirmacion, idNotif, "", enlace);
                    Messages.sendNotification(context, title, message, confirmacion, usuario, idNotif);
                }
                // The counter is raised before applyCount reads it, so the launcher badge already
                // includes this message.
                Preferences.AddMensajeNoLeido(context);
                // The delivery receipt is sent only for messages that passed the enrolment check.
                WebServiceConfirma.insertLog(context, usuario, idNotif, DeviceInfo.getTipoDispositivo(context));
                // The original intent is rebroadcast unchanged, so receivers get its action and
                // all the extras read above.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                ShortcutBadger.applyCount(context, Preferences.getMensajesNoleidos(context));
            }
        };
        volleyRequest.getRequestAsJson(Request.Method.POST, EndPoints.CAMPUS_CHECA_INSCRITO, params);
    }
}
