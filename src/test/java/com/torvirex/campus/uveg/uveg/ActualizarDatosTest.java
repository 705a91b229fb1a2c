/*
 * Drives the student data-update screen against the in-process CampusServer and checks that each
 * saved change lands in three places: the server's user record, the local SQLite copy and the
 * screen when it is opened again. Each test opens the screen through abre with a student's
 * credentials, edits fields or picks a photo, taps Guardar, then waits on the success dialog or a
 * broadcast before asserting. A rejected save is recognised by its error toast and by local data
 * that stays as it was; small helpers read the last dialog's message and an EditText's text.
 */
package com.torvirex.campus.uveg.uveg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Actualizar_Datos_Activity;
import com.torvirex.campus.uveg.uveg.Presenters.activity.InicioTabsMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import campusserver.CampusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student updates address, neighbourhood, phone, marital status and photo. */
public class ActualizarDatosTest extends ServiciosTestBase {

    /**
     * Text of the success dialog; the phone and rejection tests wait until mensaje() returns
     * exactly this.
     */
    private static final String EXITO = "Se ha actualizado la información con éxito.";

    @Test
    public void elTelefonoNuevoSeGuardaYSeVuelveAMostrar() {
        // The prefilled values below come from the fixture record of 20190001, so changing that
        // record changes what these two assertions expect.
        Actualizar_Datos_Activity datos = abre(Actualizar_Datos_Activity.class, "20190001", "Uveg-2026", "Actualizar Datos");
        assertEquals("Calle Juárez 12", campo(datos, R.id.edtDomicilio));
        assertEquals("4737654321", campo(datos, R.id.edtTelefono));

        ((EditText) datos.findViewById(R.id.edtTelefono)).setText("4739998877");
        datos.findViewById(R.id.btnGuardar).performClick();

        // The save finishes after the click returns, so every check waits for the success dialog
        // instead of reading results right after performClick.
        waitFor(() -> EXITO.equals(mensaje()));
        assertEquals("4739998877", server.user("20190001").get("telefonoCelular").getAsString());
        assertEquals("4739998877", SQLite.returnMisDatos(app).get(0).telefono);
        // The activity-log upload must include an entry with accion 19; its order among other log
        // entries is not checked.
        assertTrue(server.requests("/campusmovil/webservices/WebServiceSubeBitacora.php").stream().anyMatch(r -> r.p("accion").equals("19")));

        // Accepting the success dialog leads to InicioTabsMenu; idle(50) lets the work posted by
        // the click run before the next started activity is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        assertEquals(InicioTabsMenu.class.getName(), shadowOf(datos).getNextStartedActivity().getComponent().getClassName());
        // A new activity built from the same intent shows the stored value, proving it was read
        // back from saved data rather than kept in the old EditText.
        Actualizar_Datos_Activity otraVez = Robolectric.buildActivity(Actualizar_Datos_Activity.class, datos.getIntent()).setup().get();
        assertEquals("4739998877", campo(otraVez, R.id.edtTelefono));
    }

    @Test
    public void laFotoNuevaSeSubeYAvisaAlInicio() {
        Actualizar_Datos_Activity datos = abre(Actualizar_Datos_Activity.class, "20190001", "Uveg-2026", "Actualizar Datos");
        // A one-element array lets the anonymous receiver increment the count, which a plain local
        // int captured by the inner class could not.
        int[] avisos = new int[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                avisos[0]++;
            }
        }, new IntentFilter("CambiarFotoInicio"));

        // Tapping the profile image starts a picker for result; the test answers that request
        // itself instead of running a gallery.
        datos.findViewById(R.id.imgPerfil).performClick();
        ShadowActivity.IntentForResult selector = shadowOf(datos).getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The content-resolver shadow serves the PNG bytes for this uri, so the activity can open
        // and read the picked image.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png()));
        shadowOf(datos).receiveResult(selector.intent, Activity.RESULT_OK, new Intent().setData(uri));
        datos.findViewById(R.id.btnGuardar).performClick();

        // The upload assertions run only after exactly one CambiarFotoInicio broadcast has been
        // counted.
        waitFor(() -> avisos[0] == 1);
        CampusServer.Req envio = server.requests("/api/actualiza_datos").get(0);
        // The multipart part named image is sent as 20190001_perfil.jpg, while the server keeps
        // the upload under its own foto_20190001.png key.
        assertEquals("20190001_perfil.jpg", envio.fileNames.get("image"));
        assertNotNull(server.uploads.get("foto_20190001.png"));
        assertEquals(EXITO, mensaje());
    }

    @Test
    public void cadaSistemaActualizaASusAlumnosYUnRechazoNoCambiaNada() {
        // Student 20190002 belongs to the other system, whose saves go to
        // /api/actualiza_datos_sabes instead of /api/actualiza_datos.
        Actualizar_Datos_Activity datos = abre(Actualizar_Datos_Activity.class, "20190002", "Sabes-2026", "Actualizar Datos");
        ((EditText) datos.findViewById(R.id.edtColonia)).setText("Bellavista");
        datos.findViewById(R.id.btnGuardar).performClick();
        waitFor(() -> EXITO.equals(mensaje()));
        assertEquals(1, server.requests("/api/actualiza_datos_sabes").size());
        assertEquals("Bellavista", server.user("20190002").get("colonia").getAsString());

        // Rerouting the endpoint to answer Codigo 0 turns the next save into a rejection.
        server.route("/api/actualiza_datos_sabes", r -> CampusServer.obj("Codigo", 0));
        // Clearing the recorded dialogs makes the final mensaje() read only dialogs shown by the
        // rejected save.
        ShadowAlertDialog.reset();
        ((EditText) datos.findViewById(R.id.edtColonia)).setText("Otra");
        datos.findViewById(R.id.btnGuardar).performClick();
        waitFor(() -> "Error al consultar información".equals(ShadowToast.getTextOfLatestToast()));
        // After the rejection the local copy still holds Bellavista, and the newest dialog is the
        // progress one, so no success dialog appeared.
        assertEquals("Bellavista", SQLite.returnMisDatos(app).get(0).colonia);
        assertEquals("Guardando...", mensaje());
    }

    /** The message of the dialog shown last. */
    private static String mensaje() {
        // Returns the empty string when no dialog has been shown, so conditions that call equals
        // on the result never meet null.
        return ShadowAlertDialog.getLatestAlertDialog() == null ? "" : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static String campo(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /** A 1x1 PNG. */
    private static byte[] png() {
        // Flag 0 is Base64.DEFAULT.
        return android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
    }
}
