/*
 * Exercises the digital-file screen through the replacement server: opening it as a student,
 * picking a file for one document row, and downloading a reviewed one. Uploads go through the
 * system picker; the test answers the activity's ACTION_GET_CONTENT request with a content URI
 * whose bytes are registered on Robolectric's content resolver. The server's recorded requests
 * then show what was uploaded and logged, while Robolectric's shadows expose toasts, alerts,
 * permission requests and DownloadManager entries.
 */
package com.torvirex.campus.uveg.uveg;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.torvirex.campus.uveg.uveg.Presenters.activity.ExpedienteDigital_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student's digital file, uploading a document and downloading one. */
public class ExpedienteDigitalTest extends ServiciosTestBase {

    /**
     * Kept as a field so elige can read the screen's started activities and deliver the picker
     * result to it.
     */
    private ExpedienteDigital_Activity expediente;

    @Test
    public void subirUnDocumentoLoDejaEnRevision() {
        expediente = abre(ExpedienteDigital_Activity.class, "20190001", "Uveg-2026", "Expediente digital");
        assertEquals("Incompleto", texto(expediente, R.id.txt_estatus_expediente));
        List<View> documentos = filas(expediente.findViewById(R.id.recyclerviewexpediente));
        // The data set gives five document rows; index 2 starts out rejected and is the one
        // uploaded again.
        assertEquals(5, documentos.size());
        assertEquals("Rechazado", estatus(documentos.get(2)));

        byte[] pdf = "%PDF-1.4 certificado".getBytes();
        // The bytes begin with a PDF header and the name ends in .pdf.
        elige(documentos.get(2), "certificado.pdf", pdf);

        waitFor(() -> server.requests("/api/subir_documento").size() == 1);
        // The upload names structure id 3 for row index 2 and sends the extension and the exact
        // bytes as the file part.
        assertEquals("3", server.requests("/api/subir_documento").get(0).p("expedienteEstructuraId"));
        assertEquals("pdf", server.requests("/api/subir_documento").get(0).p("ext"));
        assertArrayEquals(pdf, server.requests("/api/subir_documento").get(0).files.get("file"));
        // The success alert and the status change arrive later than the request, so both are
        // waited for rather than asserted at once.
        waitFor(() -> "Se ha subido el archivo con éxito.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        waitFor(() -> estatus(filas(expediente.findViewById(R.id.recyclerviewexpediente)).get(2)).equals("En revisión"));
        // The upload also sends bitácora action 18.
        assertTrue(server.requests("/campusmovil/webservices/WebServiceSubeBitacora.php").stream().anyMatch(r -> r.p("accion").equals("18")));
    }

    @Test
    public void unArchivoDeOtroTipoOMuyGrandeNoSeSube() {
        expediente = abre(ExpedienteDigital_Activity.class, "20190001", "Uveg-2026", "Expediente digital");
        List<View> documentos = filas(expediente.findViewById(R.id.recyclerviewexpediente));

        // Three rejections, each read from the latest toast: a .docx name in a PDF row, a .pdf
        // name in row 3 whose toast reports the image was not loaded, and a PDF of 1,048,577
        // bytes, one byte over 1 MB.
        elige(documentos.get(2), "certificado.docx", new byte[10]);
        assertEquals("El archivo no es PDF", ShadowToast.getTextOfLatestToast());
        elige(documentos.get(3), "foto.pdf", new byte[10]);
        assertEquals("No se cargo la imagen", ShadowToast.getTextOfLatestToast());
        elige(documentos.get(2), "certificado.pdf", new byte[1024 * 1024 + 1]);
        assertEquals("El archivo supera el tamaño máximo 1MB", ShadowToast.getTextOfLatestToast());

        // Waits briefly so that any request a rejected pick had started would reach the server
        // before the empty check.
        idle(300);
        assertTrue(server.requests("/api/subir_documento").isEmpty());
    }

    @Test
    public void descargarUnDocumentoRevisadoPidePermisoYOfreceAbrirlo() {
        expediente = abre(ExpedienteDigital_Activity.class, "20190001", "Uveg-2026", "Expediente digital");
        View acta = filas(expediente.findViewById(R.id.recyclerviewexpediente)).get(0);

        acta.findViewById(R.id.img_descarga).performClick();
        idle(50);
        // Tapping download first asks for WRITE_EXTERNAL_STORAGE; the grant is delivered by
        // calling onRequestPermissionsResult with the same request code.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(expediente).getLastRequestedPermission().requestedPermissions[0]);
        expediente.onRequestPermissionsResult(shadowOf(expediente).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The first DownloadManager request, id 0, points at the document's file on the server and
        // is titled with the matrícula and a letter.
        assertEquals(server.url("/files/acta_20190001.pdf"), descarga(0));
        assertEquals("20190001_A.pdf", shadowOf(((ShadowDownloadManager) shadowOf(app.getSystemService(DownloadManager.class))).getRequest(0)).getTitle().toString());
        // Marking the request successful and broadcasting completion is what makes the screen
        // offer to open the file.
        terminaDescarga(expediente, 0);
        idle(50);
        assertEquals("¿Deseas abrir el archivo 20190001_A.pdf?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Taps the row's action and picks a file of that name and content in the system picker. */
    private void elige(View documento, String nombre, byte[] contenido) {
        documento.findViewById(R.id.img_descarga).performClick();
        idle(50);
        // The tap must start a picker for a result; receiveResult answers that same intent with
        // RESULT_OK and the chosen URI.
        ShadowActivity.IntentForResult selector = shadowOf(expediente).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, selector.intent.getAction());
        // Only the URI's last segment changes between picks, so the name and the registered bytes
        // are what set one pick apart from another.
        Uri uri = Uri.parse("content://com.android.providers.downloads.documents/document/" + nombre);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(contenido));
        shadowOf(expediente).receiveResult(selector.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle(50);
    }

    private static String estatus(View documento) {
        return ((TextView) documento.findViewById(R.id.txt_estatus)).getText().toString();
    }
}
