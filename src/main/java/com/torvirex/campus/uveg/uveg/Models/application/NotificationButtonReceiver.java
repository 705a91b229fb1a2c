/*
 * Handles a notification's confirm or reject button. It records the choice in SQLite, forwards
 * answers to friend requests to WebServiceAmigos, cancels the notification and brings the
 * InicioTabsMenu screen forward.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torvirex.campus.uveg.uveg.Models.webservices.gamificacion.WebServiceAmigos;

public class NotificationButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The notification id to cancel below; it defaults to 0 when the extra is absent.
        int atomicID = intent.getIntExtra("atomicID", 0);
        String idNotificacion = intent.getStringExtra("idnotif");
        String titulo = intent.getStringExtra("titulo");
        // Only the action "Confirmar" confirms, and any other action counts as a rejection. The
        // intent must carry an action and a "titulo" extra, or these calls throw
        // NullPointerException.
        if (intent.getAction().equals("Confirmar")) {
            SQLite.UpdateConfirmacion(context, idNotificacion, "confirma");

            if(titulo.equals("Nueva Solicitud de amistad")){
                String usuarioAmigo = intent.getStringExtra("usuarioAmigo");
                Log.d("Accion","confirma Amistad:"+usuarioAmigo);
                // An empty user id skips the server call, while the local record above is still
                // updated.
                if(!usuarioAmigo.isEmpty()){
                    WebServiceAmigos.aprobarAmistadNotificacion(context,usuarioAmigo);
                }
            }

        } else {
            SQLite.UpdateConfirmacion(context, idNotificacion, "rechaza");
            if(titulo.equals("Nueva Solicitud de amistad")){
                String usuarioRechazar = intent.getStringExtra("usuarioRechazar");
                Log.d("Accion","rechaza Amistad:"+usuarioRechazar);
                if(!usuarioRechazar.isEmpty()){
                    WebServiceAmigos.rechazarAmistadNotificacion(context,usuarioRechazar);
                }
            }
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(atomicID);

        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("msg");
        broadcastIntent.putExtra("msg","asd");
        broadcastIntent.setClassName("com.torvirex.campus.uveg.uveg", "com.torvirex.campus.uveg.uveg.Presenters.activity.InicioTabsMenu");
        // Needed because a receiver's Context is not an Activity, and starting an activity from it
        // requires a new task.
        broadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(broadcastIntent);
    }
}
