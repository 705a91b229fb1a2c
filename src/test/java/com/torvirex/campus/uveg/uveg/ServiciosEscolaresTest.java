/*
 * Drives the student's school-services screens under Robolectric against the test server. Each
 * test logs in through ServiciosTestBase.abre or abreDesdeMenu, which tap an entry of the services
 * tab, and then checks what the opened screen shows and what it hands on: intents, downloads,
 * dialogs and toasts. Several tests change the server's data arrays after login and trigger the
 * screen's pull-to-refresh through refresca, so a passing count proves the screen asked the server
 * again rather than reusing what the login stored. Requests are read back through server.requests,
 * and bitácora entries are found by their accion field.
 */
package com.torvirex.campus.uveg.uveg;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Calendario_Activity;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Credencial;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Detalle_Historial;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Historial_Activity;
import com.torvirex.campus.uveg.uveg.Presenters.activity.ImageZoom;
import com.torvirex.campus.uveg.uveg.Presenters.activity.InicioTabsMenu;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Kardex_Activity;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Pagos_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import campusserver.CampusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The student's school-services menu and the screens it opens. */
public class ServiciosEscolaresTest extends ServiciosTestBase {

    @Test
    public void menuDelAlumnoAbreElKardexYSuDetalle() {
        // abre has already waited for the local tables that login fills, so the counts below come
        // from the login data and need no further waiting.
        Kardex_Activity kardex = abre(Kardex_Activity.class, "20190001", "Uveg-2026", "Kardex");

        // Counts the rows of the services menu that abre tapped; this student's menu has seven
        // entries.
        assertEquals(7, filas(inicio.findViewById(R.id.recyclerViewMenuControlEscolar)).size());
        // Accredited subjects over all subjects. DER101 is graded 45 (see the historial test), so
        // it is one of the three not yet counted.
        assertEquals("3/6", texto(kardex, R.id.txt_de_total));
        List<View> materias = filas(kardex.findViewById(R.id.recyclerviewkardex));
        assertEquals(6, materias.size());
        // The bitácora request is sent asynchronously, so it is polled for instead of being
        // asserted at once.
        waitFor(() -> server.requests("/campusmovil/webservices/WebServiceSubeBitacora.php").stream().anyMatch(r -> r.p("accion").equals("13")));

        // a graded subject opens its detail with the grade report of its period
        materias.get(0).findViewById(R.id.card_view_clic).performClick();
        // getNextStartedActivity hands back the intent the click started without running that
        // activity, so its extras can be read directly.
        Intent detalle = shadowOf(kardex).getNextStartedActivity();
        assertEquals("Fundamentos de administración", detalle.getStringExtra("NombreMateria"));
        // The grade report is a file on the test server, named by student and period.
        assertEquals(server.url("/files/boleta_20190001_2025-3.pdf"), detalle.getStringExtra("Boleta"));

        // pulling down reloads it: a recovery grade given since the login counts as accredited
        server.array("calificaciones").forEach(c -> {
            // Edits the row inside the server's own array, so the reload below receives the
            // recovery grade.
            if (c.getAsJsonObject().get("clave").getAsString().equals("DER101")) c.getAsJsonObject().addProperty("recuperacion", "75");
        });
        // With recuperacion 75 on DER101, that subject now counts as accredited, which turns 3/6
        // into 4/6.
        refresca(kardex.findViewById(R.id.swipeContainer));
        // The reload answers asynchronously, so the new total is waited for.
        waitFor(() -> texto(kardex, R.id.txt_de_total).equals("4/6"));
    }

    @Test
    public void sinModalidadElMenuDeServiciosQuedaVacio() {
        // Gives the student a programme before the login below, so the menu request is sent with
        // an empty tipo, as the first assertion checks.
        server.user("20190001").addProperty("programaAcademicoId", "3");
        // Replaces the inicio that the base class would set, because this test never taps a menu
        // entry.
        inicio = Robolectric.buildActivity(InicioTabsMenu.class, loginAs("20190001", "Uveg-2026")).setup().get();
        ((TabLayout) inicio.findViewById(R.id.tabsMenu)).getTabAt(2).select();
        // Waits until the menu request has been sent; idle(300) then gives its answer time to
        // reach the screen.
        waitFor(() -> !server.requests("/api/menu_control_escolar").isEmpty());
        idle(300);

        // The tipo the app sent for this programme is the empty string.
        assertEquals("", server.requests("/api/menu_control_escolar").get(0).p("tipo"));
        assertEquals(View.VISIBLE, inicio.findViewById(R.id.layoutNoMenu).getVisibility());
        assertEquals(0, filas(inicio.findViewById(R.id.recyclerViewMenuControlEscolar)).size());
    }

    @Test
    public void historialMuestraCadaMateriaConSuColorYAbreSuDetalle() throws Exception {
        Historial_Activity historial = abre(Historial_Activity.class, "20190001", "Uveg-2026", "Historial Académico");

        List<View> materias = filas(historial.findViewById(R.id.recyclerviewhistorial));
        // One row per subject with a final grade; blanking every final further down leaves no
        // rows.
        assertEquals(4, materias.size());
        // ordered by the kardex order, newest first: DER101 (45, red) ... ADM101 (92, green)
        assertEquals("Derecho mercantil", ((TextView) materias.get(0).findViewById(R.id.txt_materia)).getText().toString());
        assertEquals("No acreditado", ((TextView) materias.get(0).findViewById(R.id.txt_estado)).getText().toString());
        // The first row, graded 45, is marked red and the last, graded 92, green.
        assertEquals(color(R.color.cal_rojo), borde(materias.get(0).findViewById(R.id.txt_Calificacion)));
        assertEquals(color(R.color.cal_verde), borde(materias.get(3).findViewById(R.id.txt_Calificacion)));

        materias.get(3).findViewById(R.id.card_view_clic).performClick();
        Intent intent = shadowOf(historial).getNextStartedActivity();
        assertEquals(Detalle_Historial.class.getName(), intent.getComponent().getClassName());
        assertEquals("92", intent.getStringExtra("Calificacionfinal"));
        // With the permission granted before the click, the grade report goes straight to the
        // DownloadManager without a permission request (compare the Pagos test).
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Detalle_Historial detalle = Robolectric.buildActivity(Detalle_Historial.class, intent).setup().get();
        detalle.findViewById(R.id.img_boleta).performClick();
        // descarga(0) reads the first request handed to the DownloadManager.
        assertEquals(server.url("/files/boleta_20190001_2025-3.pdf"), descarga(0));
    }

    @Test
    public void historialSeRecargaDelServidorYAvisaCuandoNoHayMaterias() {
        Historial_Activity historial = abre(Historial_Activity.class, "20190001", "Uveg-2026", "Historial Académico");
        SwipeRefreshLayout swipe = historial.findViewById(R.id.swipeContainer);

        // a subject graded since the login shows after pulling down
        JsonObject nueva = CampusServer.obj("usuario", "20190001", "clave", "MER201", "periodo", "2026-3", "grupo", "A01",
                "asesor", "asesor01", "final", "81");
        // A graded subject added after login. The rows must grow from 4 to 5 only if the refresh
        // really fetched from the server.
        server.array("calificaciones").add(nueva);
        refresca(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(5, filas(historial.findViewById(R.id.recyclerviewhistorial)).size());

        // Removing the added row and blanking every final leaves the server with no graded
        // subjects, so the list empties and a toast explains why.
        server.array("calificaciones").remove(nueva);
        server.array("calificaciones").forEach(c -> c.getAsJsonObject().addProperty("final", ""));
        refresca(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(0, filas(historial.findViewById(R.id.recyclerviewhistorial)).size());
        assertEquals("No se encontró información de historial académico", ShadowToast.getTextOfLatestToast());

        // an answer with Codigo 0 keeps the stored rows and says so
        server.route("/api/historial_academico", r -> CampusServer.obj("Codigo", 0));
        refresca(swipe);
        // This message capitalises "Historial Académico", unlike the empty-list toast above. That
        // difference is how the wait tells the Codigo 0 message apart from the earlier toast.
        waitFor(() -> "No se encontró información de Historial Académico".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void calendarioDescargaSuImagenYLaAmplia() {
        Calendario_Activity calendario = abre(Calendario_Activity.class, "20190001", "Uveg-2026", "Calendario");

        // The period label comes from the calendar data of the login; the image name below carries
        // the same period.
        assertEquals("2026-3", texto(calendario, R.id.txtPeriodo));
        assertEquals(3, filas(calendario.findViewById(R.id.recyclerviewcalendario)).size());

        // The permission is granted first so that the click downloads at once instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        calendario.findViewById(R.id.img_descargar).performClick();
        assertEquals(server.url("/files/calendario_uveg_2026-3.png"), descarga(0));

        calendario.findViewById(R.id.img_cal).performClick();
        // The zoom screen receives the same image address that was downloaded.
        Intent zoom = shadowOf(calendario).getNextStartedActivity();
        assertEquals(server.url("/files/calendario_uveg_2026-3.png"), zoom.getStringExtra("Imagen"));
        ImageZoom imageZoom = Robolectric.buildActivity(ImageZoom.class, zoom).setup().get();
        // The zoomed image uses the transition name "Imagen".
        assertEquals("Imagen", imageZoom.findViewById(R.id.imgZoom).getTransitionName());
    }

    @Test
    public void credencialMuestraLosDatosYElQrSoloSiEstaAutorizada() {
        Credencial credencial = abre(Credencial.class, "20190001", "Uveg-2026", "Credencial");

        assertEquals("20190001", texto(credencial, R.id.labelMatricula));
        assertEquals("Ana Sofía Ramírez López", texto(credencial, R.id.labelNombre));
        assertEquals("Vigencia: 31/12/2030", texto(credencial, R.id.labelVigencia));
        // Only the authorised case is covered here: the QR image has been drawn into the
        // ImageView.
        assertNotNull(((ImageView) credencial.findViewById(R.id.imageQR)).getDrawable());
    }

    @Test
    public void credencialSinSolicitarOEnRevisionNoSeAbre() {
        // For a student who has not requested a credential, the tap starts no activity, so
        // abreDesdeMenu returns null and an alert explains why.
        assertEquals(null, abreDesdeMenu("20190006", "Capa-2026", "Credencial"));
        assertEquals("No has realizado la solicitud de tu credencial", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void pagosMuestraSaldoBancosYDescargaLaReferencia() {
        Pagos_Activity pagos = abre(Pagos_Activity.class, "20190001", "Uveg-2026", "Pagos");

        // Charges and balance come formatted as currency from the login's payment data.
        assertEquals("$1,850.00", texto(pagos, R.id.txt_cargos));
        assertEquals("Saldo deudor", texto(pagos, R.id.txt_s));
        assertEquals("$350.00", texto(pagos, R.id.txt_saldo));
        List<View> bancos = filas(pagos.findViewById(R.id.recyclerviewbancos));
        assertEquals(3, bancos.size());
        // The reference ends with the student's id, 20190001.
        assertEquals("Referencia: 123456720190001", ((TextView) bancos.get(0).findViewById(R.id.txt_referencia)).getText().toString());

        // without the storage permission it is asked for first; granted, the reference downloads
        pagos.findViewById(R.id.img_descargar).performClick();
        // Without the permission, the click sends nothing to the DownloadManager and asks for the
        // storage permission instead.
        assertEquals(0, ((ShadowDownloadManager) shadowOf(app.getSystemService(DownloadManager.class))).getRequestCount());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(pagos).getLastRequestedPermission().requestedPermissions[0]);
        // Answers the request as granted (0 is PackageManager.PERMISSION_GRANTED), which makes the
        // screen start the download it held back.
        pagos.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(server.url("/files/referencia_pago_20190001.pdf"), descarga(0));
        // After the download, a bitácora entry with accion 20 is sent asynchronously.
        waitFor(() -> server.requests("/campusmovil/webservices/WebServiceSubeBitacora.php").stream().anyMatch(r -> r.p("accion").equals("20")));

        // Once the download completes, the screen offers to open the file; idle lets that dialog
        // show.
        terminaDescarga(pagos, 0);
        idle(50);
        assertEquals("¿Deseas abrir el archivo Referencia_pago.pdf?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void compartirEnFacebookEntregaLaCapturaAlDialogoDeFacebook() {
        Pagos_Activity pagos = abre(Pagos_Activity.class, "20190001", "Uveg-2026", "Pagos");

        pagos.findViewById(R.id.fabCompartir).performClick();

        // The share button receives one photo with a bitmap, taken from the screen when the fab is
        // clicked.
        SharePhotoContent contenido = (SharePhotoContent) ((ShareButton) pagos.findViewById(R.id.shareButton)).getShareContent();
        assertEquals(1, contenido.getPhotos().size());
        assertNotNull(contenido.getPhotos().get(0).getBitmap());
        // no Facebook app on this device: the real dialog can't show a photo, and the screen says so
        assertEquals("Error al compartir en facebook", ShadowToast.getTextOfLatestToast());
    }

    /**
     * setRefreshing(true) alone does not call the OnRefreshListener, which only a drag gesture
     * fires. This helper therefore shows the spinner and calls the listener stored in the private
     * field mListener, running the same reload a pull would.
     */
    private void refresca(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // If the field cannot be found or read, the test fails instead of silently skipping
            // the reload.
            throw new AssertionError(e);
        }
    }
}
