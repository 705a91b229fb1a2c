/*
 * Covers the message flow from push delivery to the inbox, actions fired from a notification, and
 * device registration on token refresh. push turns key/value pairs into a Bundle and hands a
 * RemoteMessage to the messaging service. pushAlumno adds default fields aimed at the stored
 * course's programme, so it needs that course to be loaded first. Each test reads the result in
 * several places: the SQLite message list, the notification posted under the message id, the
 * Mensajes tab label, the server's notificacionesLog (through recibo) and the friendship data.
 * Notification buttons are fired by passing the saved PendingIntent Intent to
 * NotificationButtonReceiver, and the Intent it starts reopens the main screen on Mensajes.
 */
package com.torvirex.campus.uveg.uveg;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvirex.campus.uveg.uveg.Models.application.Mensaje;
import com.torvirex.campus.uveg.uveg.Models.application.NotificationButtonReceiver;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.fcm.MyFirebaseInstanceIDService;
import com.torvirex.campus.uveg.uveg.Models.fcm.MyFirebaseMessagingService;
import com.torvirex.campus.uveg.uveg.Presenters.activity.InicioTabsMenu;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentTabsMenuMensajes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages inbox, push messages, answering from the notification, token refresh. */
public class MensajesTest extends CampusTestBase {

    /**
     * Common prefix of the campus web-service paths checked in the request log.
     */
    static final String WS = "/campusmovil/webservices/";

    private NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers a data message the way the host does. */
    private void push(String... datos) {
        Bundle bundle = new Bundle();
        // The arguments are read as alternating key and value, so an odd count throws
        // ArrayIndexOutOfBoundsException on datos[i + 1].
        for (int i = 0; i < datos.length; i += 2) bundle.putString(datos[i], datos[i + 1]);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
    }

    /** A push for every student of the stored course's programme. */
    private void pushAlumno(String idnotif, String tipo, String... datos) {
        // prAcad comes from the stored course, so calling this before getDatosCurso is filled
        // throws a NullPointerException; the tests call it only after alumnoConCurso or an
        // equivalent waitFor.
        String[] base = {"message", "Revisa la plataforma", "fecha", "12/10/2026", "enlace", "", "imagen", "",
                "confirmacion", "true", "idnotif", idnotif, "tipo", tipo, "modalidad", "Todos", "prEst", "0",
                "prAcad", Preferences.getDatosCurso(app).programaAcademicoId};
        String[] todo = new String[base.length + datos.length];
        System.arraycopy(base, 0, todo, 0, base.length);
        // The caller's pairs are copied after the defaults, so for 502 the "message" and "imagen"
        // pairs replace "Revisa la plataforma" and the empty image.
        System.arraycopy(datos, 0, todo, base.length, datos.length);
        // later keys win in the Bundle
        push(todo);
    }

    /** The server's receipt of a message (recibido / respuesta), or null. */
    private JsonObject recibo(String usuario, String idnotif) {
        // server.data is locked while the log is scanned, and the match is deep-copied so the
        // caller can read it after the lock is released.
        synchronized (server.data) {
            for (JsonElement e : server.array("notificacionesLog")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("usuario").getAsString().equals(usuario) && o.get("idnotificacion").getAsString().equals(idnotif))
                    return o.deepCopy();
            }
        }
        // Null means the server has no receipt yet, which is what the waitFor conditions test for.
        return null;
    }

    private Mensaje mensaje(String usuario, String idnotif) {
        // Scans the user's stored messages for the id and returns null when none matches, which
        // lets callers assert that a message was dropped.
        for (Mensaje m : SQLite.returnMessageList(app, usuario)) if (m.idnotificacion.equals(idnotif)) return m;
        return null;
    }

    private InicioTabsMenu alumnoConCurso() {
        InicioTabsMenu inicio = InicioTabsMenuTest.abre(this, "20190001", "Uveg-2026");
        // The stored course must be present before any pushAlumno call, because the target
        // programme is read from it.
        waitFor(() -> Preferences.getDatosCurso(app) != null);
        return inicio;
    }

    @Test
    public void mensajeLlegaSeCuentaSeVeYSeConfirmaDesdeLaLista() {
        InicioTabsMenu inicio = alumnoConCurso();
        TabLayout tabs = inicio.findViewById(R.id.tabsMenu);

        pushAlumno("501", "2", "title", "Reinscripciones abiertas", "enlace", "https://www.escuela.example/reinscripcion");

        assertEquals("Reinscripciones abiertas", mensaje("20190001", "501").titulo);
        // The notification is posted with the message id (501) as its notification id, which is
        // how later checks find or miss it.
        assertEquals("Reinscripciones abiertas", shadowOf(shadowOf(nm()).getNotification(501)).getContentTitle());
        idle(100);
        // While the message is unread, the tab label carries the unread count.
        assertEquals("Mensajes (1)", tabs.getTabAt(4).getText().toString());
        waitFor(() -> recibo("20190001", "501") != null);
        assertTrue(recibo("20190001", "501").get("recibido").getAsBoolean());

        // opening Mensajes clears the count, lists the message and logs VerMensajes (25)
        tabs.getTabAt(4).select();
        idle(300);
        assertEquals("Mensajes", tabs.getTabAt(4).getText().toString());
        assertEquals(0, Preferences.getMensajesNoleidos(app));
        RecyclerView lista = inicio.findViewById(R.id.lista_notificaciones);
        // Position 0 is the only message in the list, so its row is the one just pushed.
        View fila = lista.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Reinscripciones abiertas", ((TextView) fila.findViewById(R.id.titulo)).getText().toString());
        // a text-only message shows no image area
        assertEquals(View.GONE, fila.findViewById(R.id.img).getVisibility());
        waitFor(() -> server.requests(WS + "WebServiceSubeBitacora.php").stream().anyMatch(r -> r.p("accion").equals("25")));
        // the message's link opens
        TextView enlace = fila.findViewById(R.id.enlace);
        ((Spanned) enlace.getText()).getSpans(0, enlace.length(), URLSpan.class)[0].onClick(enlace);
        assertEquals("https://www.escuela.example/reinscripcion", shadowOf(inicio).getNextStartedActivity().getDataString());

        fila.findViewById(R.id.btnConfirma).performClick();
        // The confirm button asks first; accepting the dialog stores "confirma", cancels
        // notification 501 and sends the answer to the server's log.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("confirma", mensaje("20190001", "501").tipoConfirmacion);
        assertNull(shadowOf(nm()).getNotification(501));
        waitFor(() -> "confirma".equals(recibo("20190001", "501").get("respuesta").getAsString()));
    }

    @Test
    public void solicitudDeAmistadSeAceptaDesdeLaNotificacion() {
        // The controller is kept so the Intent started by the notification action can be delivered
        // to this same running activity through newIntent.
        ActivityController<InicioTabsMenu> controller = Robolectric.buildActivity(InicioTabsMenu.class, loginAs("20190001", "Uveg-2026")).setup();
        waitFor(() -> Preferences.getDatosCurso(app) != null);

        pushAlumno("502", "2", "title", "Nueva Solicitud de amistad", "message", "Sofía quiere ser tu amiga",
                "amigoSolicita", "20180012", "imagen", server.url("/files/avatar_20180012.png"));
        waitFor(() -> shadowOf(nm()).getNotification(502) != null);
        // The first action is Confirmar and the second, used in the staff test, rejects.
        Notification.Action confirmar = shadowOf(nm()).getNotification(502).actions[0];
        assertEquals("Confirmar", confirmar.title.toString());

        // The receiver is called directly with the Intent saved in the action's PendingIntent,
        // which is the same Intent a tap would deliver.
        new NotificationButtonReceiver().onReceive(app, shadowOf(confirmar.actionIntent).getSavedIntent());

        assertEquals("confirma", mensaje("20190001", "502").tipoConfirmacion);
        assertNull(shadowOf(nm()).getNotification(502));
        // Friendship 4 in the server's data is the request from 20180012, and confirming it sets
        // its state to aceptada.
        waitFor(() -> amistad(4).get("estado").getAsString().equals("aceptada"));
        // the app comes back on its Mensajes tab
        Intent abre = shadowOf(app).getNextStartedActivity();
        // The "msg" action is what routes the main screen to its Mensajes tab when the Intent is
        // delivered.
        assertEquals("msg", abre.getAction());
        controller.newIntent(abre);
        idle(100);
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.contenedorTabs) instanceof FragmentTabsMenuMensajes);
    }

    /**
     * Uses the same lock and deep copy as recibo, so the friendship read is a snapshot taken under
     * the lock.
     */
    private JsonObject amistad(int id) {
        synchronized (server.data) {
            for (JsonElement e : server.data.getAsJsonObject("gamificacion").getAsJsonArray("amistades"))
                if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject().deepCopy();
        }
        return null;
    }

    @Test
    public void personalRecibeTodoYRechazaSinImagenDesdeLaNotificacion() {
        loginAs("asesor01", "Asesor-2026");

        // staff messages are not filtered by course
        push("title", "Junta de academia", "message", "¿Asistirás el viernes?", "fecha", "12/10/2026", "enlace", "",
                "imagen", "", "confirmacion", "true", "idnotif", "503");
        waitFor(() -> recibo("asesor01", "503") != null);
        Notification.Action rechazar = shadowOf(nm()).getNotification(503).actions[1];

        new NotificationButtonReceiver().onReceive(app, shadowOf(rechazar.actionIntent).getSavedIntent());

        assertEquals("rechaza", mensaje("asesor01", "503").tipoConfirmacion);
        Intent abre = shadowOf(app).getNextStartedActivity();
        // Here the Intent builds a new main screen instead of reaching a running one; both paths
        // land on tab 4.
        InicioTabsMenu inicio = Robolectric.buildActivity(InicioTabsMenu.class, abre).setup().get();
        assertTrue(inicio.getSupportFragmentManager().findFragmentById(R.id.contenedorTabs) instanceof FragmentTabsMenuMensajes);
        assertEquals(4, ((TabLayout) inicio.findViewById(R.id.tabsMenu)).getSelectedTabPosition());
    }

    @Test
    public void mensajeParaInscritosOParaNoInscritosSegunElServidor() {
        alumnoConCurso();

        pushAlumno("504", "0", "title", "Aún puedes inscribirte");
        // Tipo 0 and tipo 1 each trigger one enrolment check, hence the two
        // WebServiceCheckInscrito requests; the server's answer for this student keeps 505 and
        // drops 504.
        pushAlumno("505", "1", "title", "Bienvenido al periodo");

        waitFor(() -> mensaje("20190001", "505") != null);
        waitFor(() -> server.requests(WS + "WebServiceCheckInscrito.php").size() == 2);
        // Dropping 504 leaves nothing to wait for, so idle gives it time to appear before the null
        // checks.
        idle(300);
        assertNull(mensaje("20190001", "504"));
        assertNull(shadowOf(nm()).getNotification(504));
        assertNotNull(shadowOf(nm()).getNotification(505));
        // Only the kept message is counted as unread.
        assertEquals(1, Preferences.getMensajesNoleidos(app));
        waitFor(() -> recibo("20190001", "505") != null);
    }

    @Test
    public void tokenNuevoSeRegistraSoloConSesion() {
        // With no session stored, a refreshed token sends no registration request.
        tokenNuevo();
        idle(300);
        assertTrue(server.requests(WS + "test2.php").isEmpty());

        loginAs("asesor01", "Asesor-2026");
        tokenNuevo();

        waitFor(() -> server.requests(WS + "test2.php").size() == 1);
        assertTrue(server.requests(WS + "test2.php").get(0).p("usuario").contains("\"nombreUsuario\":\"asesor01\""));
    }

    /** The token refresh as the host delivers it: the manifest's service started with its action. */
    private void tokenNuevo() {
        // startCommand(0, 1) delivers the INSTANCE_ID_EVENT Intent with no flags and start id 1.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
    }
}
