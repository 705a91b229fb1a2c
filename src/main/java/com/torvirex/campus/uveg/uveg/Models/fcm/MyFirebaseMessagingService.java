package com.torvirex.campus.uveg.uveg.Models.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torvirex.campus.uveg.uveg.Models.application.Curso;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.application.Usuario;
import com.torvirex.campus.uveg.uveg.Models.utils.DeviceInfo;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceChecaInscrito;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceConfirma;
import com.torvirex.campus.uveg.uveg.Presenters.activity.WebViewMaster;
import com.torvirex.campus.uveg.uveg.R;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    public MyFirebaseMessagingService() {
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Missing keys come back as null; title must be present because it is compared with equals
        // below.
        Map<String, String> data = remoteMessage.getData();

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "From: " + data.get("message"));

        String message = data.get("message");
        String title = data.get("title");
        String amigoAcepta ="";
        String amigoSolicita ="";

        // For a friend request, both amigoSolicita and amigoAcepta take the "amigoSolicita" value;
        // for other titles they stay empty.
        if( title.equals("Nueva Solicitud de amistad") ){
            amigoSolicita = data.get("amigoSolicita");
            amigoAcepta = data.get("amigoSolicita");
        }

        String fecha = data.get("fecha");
        String enlace = data.get("enlace");
        String imagen = data.get("imagen");
        String confirmacion = data.get("confirmacion");
        String IdNOTIF = data.get("idnotif");
        String TIPO =data.get("tipo");
        String Modalidad =data.get("modalidad");

        // Either "tablet" or "celular"; it is sent with the delivery log.
        String tipoDispositivo=DeviceInfo.getTipoDispositivo(getApplicationContext());
        String prEst = data.get("prEst");
        String prAcad = data.get("prAcad");

        Usuario usrInstance = new Usuario();//Instanciamos la clase Usuario
        usrInstance.setIslogin(Preferences.LoadSharedPreferences(getApplicationContext()));//Obtenemos el dato previamente almacenado de los Storage

        if (usrInstance.getIslogin()) {

            String user = Preferences.LoadSharedPreferencesUser(getApplicationContext());

             // Screens listening for "actualizaLista" receive these fields; the image URL travels
             // under the key "url".
             Intent intent = new Intent("actualizaLista");

            intent.putExtra("user", user);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.putExtra("fecha", fecha);
            intent.putExtra("enlace", enlace);
            intent.putExtra("url", imagen);
            intent.putExtra("idnotif", IdNOTIF);
            intent.putExtra("confirmacion", confirmacion);


             // When no course is stored, the filtered branch below does nothing and the message is
             // dropped.
             Curso cursoActual = Preferences.getDatosCurso(getApplicationContext());//Obtenemos los datos de las Storages del curso actual


            String nombrePerfil=Preferences.loadSharedPreferencesNombrePerfil(getApplicationContext());
            // An empty profile name sends the message through the course filters; a stored profile
            // name shows it without any filtering.
            if(nombrePerfil.isEmpty())
            {
                if(cursoActual!=null){
                    // Without a modalidad field, the message is dropped on this path.
                    if(Modalidad!=null ){
                        //guardamos la modalidad del curso actual; la variable Modalidad contiene
                        //el valor de la notificacion push

                        String modalidad=cursoActual.modalidad;
                        if( modalidad!=null ) {
                            // A message for another academic program is discarded. For example, a
                            // stored id "12" and a prAcad of "15" returns before anything is
                            // saved.
                            if (!cursoActual.programaAcademicoId.equals(prAcad)) {
                                return;
                            }
                            // A prEst of "0" matches any study program; any other value must equal
                            // the stored id, and prEst must be present.
                            if (!prEst.equals("0")) {
                                if (!cursoActual.programaEstudioId.equals(prEst)) {
                                    return;
                                }
                            }

                            //si la modalidad de la notificacion es igual a la
                            //de la modalidad en la aplicacion, o es igual a "Todos"
                            if (Modalidad.equals(modalidad) || Modalidad.equals("Todos")) {

                                // For tipo "0" or "1", the intent and the parsed tipo go to the
                                // enrollment check, and this method itself saves, notifies and
                                // broadcasts nothing.
                                if (TIPO != null && (TIPO.equals("1") || TIPO.equals("0") )) {
                                    WebServiceChecaInscrito.validaNotificacionInscrito(getApplicationContext(),user,intent,Integer.parseInt(TIPO) );
                                }else{
                                    // A non-empty image URL selects the large-image notification
                                    // and stores the URL; otherwise an empty image is stored.
                                    if (imagen!=null && !imagen.isEmpty()) {

                                        // Friend requests are saved through SaveMessage2 so that
                                        // the requesting friend is kept with the message.
                                        if( title.equals("Nueva Solicitud de amistad") ){
                                            SQLite.SaveMessage2(getApplicationContext(), user, title, message, fecha, imagen, confirmacion, IdNOTIF, "", enlace,amigoSolicita);
                                        }else{
                                            SQLite.SaveMessage(getApplicationContext(), user, title, message, fecha, imagen, confirmacion, IdNOTIF, "", enlace);
                                        }
                                        Messages.sendBigNotification(getApplicationContext(), title, message, imagen, confirmacion, user, IdNOTIF,amigoAcepta);
                                    } else {
                                        SQLite.SaveMessage(getApplicationContext(), user, title, message, fecha, "", confirmacion, IdNOTIF, "", enlace);
                                        Messages.sendNotification(getApplicationContext(), title, message, confirmacion, user, IdNOTIF);
                                    }

                                    // The counter is increased before it is read for the badge, so
                                    // the badge already counts this message.
                                    Preferences.AddMensajeNoLeido(getApplicationContext());
                                    WebServiceConfirma.insertLog(getApplicationContext(), user, IdNOTIF, tipoDispositivo);

                                    // The broadcast lets an open message list refresh without
                                    // reloading.
                                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                                    // Badge failures are swallowed so they cannot undo or
                                    // interrupt the steps already done.
                                    try {
                                        int MensajesNoLeidos = Preferences.getMensajesNoleidos(getApplicationContext());
                                        ShortcutBadger.applyCount(getApplicationContext(), MensajesNoLeidos);
                                    } catch (Exception e) {


                                    }
                                }
                            }
                        }
                    }}
            }else{
                // Same save, notify, count, log, broadcast and badge sequence as the filtered
                // branch, with no course checks.
                if (imagen!=null && !imagen.isEmpty()) {

                    if( title.equals("Nueva Solicitud de amistad") ){
                        SQLite.SaveMessage2(getApplicationContext(), user, title, message, fecha, imagen, confirmacion, IdNOTIF, "", enlace,amigoSolicita);
                    }else{
                        SQLite.SaveMessage(getApplicationContext(), user, title, message, fecha, imagen, confirmacion, IdNOTIF, "", enlace);
                    }
                    Messages.sendBigNotification(getApplicationContext(), title, message, imagen, confirmacion, user, IdNOTIF,amigoAcepta);
                } else {
                    SQLite.SaveMessage(getApplicationContext(), user, title, message, fecha, "", confirmacion, IdNOTIF, "", enlace);
                    Messages.sendNotification(getApplicationContext(), title, message, confirmacion, user, IdNOTIF);
                }

                Preferences.AddMensajeNoLeido(getApplicationContext());
                WebServiceConfirma.insertLog(getApplicationContext(), user, IdNOTIF, tipoDispositivo);

                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                try {
                    int MensajesNoLeidos = Preferences.getMensajesNoleidos(getApplicationContext());
                    ShortcutBadger.applyCount(getApplicationContext(), MensajesNoLeidos);
                } catch (Exception e) {


                }
            }
        }
    }
    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        // Tapping the notification opens WebViewMaster, with CLEAR_TOP removing any activities
        // above an existing instance; FLAG_ONE_SHOT lets the pending intent fire once.
        Intent intent = new Intent(this, WebViewMaster.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Firebase Push Notification")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each call replaces the previous notification posted with that id.
        notificationManager.notify(0, notificationBuilder.build());
    }

}
