/*
 * Robolectric tests for the student home tab of InicioTabsMenu, run against the fake campus server
 * held by CampusTestBase. Each test first seeds or changes that server's data, then starts the
 * activity through abreInicio. It waits until lists, texts or dialogs have filled in, and asserts
 * on what is shown. Taps are checked through abierta, which reads the VIEW intent the tap started,
 * and side effects are checked through the requests and log entries the server recorded. The
 * controller and activity fields are set by abreInicio and torn down after every test.
 */
package com.torvirex.campus.uveg.uveg;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.torvirex.campus.uveg.uveg.Models.application.FragmentDialog;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Presenters.activity.InicioTabsMenu;
import com.torvirex.campus.uveg.uveg.Presenters.activity.LoginMainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import campusserver.SessionRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The students' home tab (FragmentTabsMenuInicio) with what the course loader brings. */
public class InicioAlumnoTest extends CampusTestBase {

    private ActivityController<InicioTabsMenu> controller;
    /**
     * The running activity, read by abierta, unidadMostrada and the fragment-manager lookups.
     */
    private InicioTabsMenu tabs;

    /** The home's receivers stop listening when the screen leaves. */
    @After
    public void cierraInicio() {
        // Steps back through the lifecycle that setup() brought up, ending in destroy, so each
        // test starts with no activity left alive.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void alumnoUvegVeSusMateriasConAvanceYLasAbre() {
        View inicio = abreInicio("20190001", "Uveg-2026");
        RecyclerView materias = inicio.findViewById(R.id.recycler_view);
        // Rows read before the single subject arrives would be missing, so the wait is on both the
        // adapter and its count.
        waitFor(() -> materias.getAdapter() != null && materias.getAdapter().getItemCount() == 1);

        assertEquals("Ana Sofía Ramírez López", texto(inicio, R.id.txtNombreEstudiante));
        assertEquals("Licenciatura en Administración", texto(inicio, R.id.txtModalidad));
        assertEquals("Entrega de actividades: domingos a las 23:59 h\nPeriodo 2026-3: 07/09/2026 al 18/12/2026",
                texto(inicio, R.id.txtFechaLimite));
        assertEquals("3", texto(inicio, R.id.txtMensaje));
        View materia = fila(materias, 0);
        assertEquals("Administración de recursos humanos", texto(materia, R.id.txtTitulo));
        // The leading space is part of the text the row shows.
        assertEquals(" Avance: 50.0%", texto(materia, R.id.txtAvance2));
        assertEquals("18", texto(materia, R.id.txtCalificacion));

        // the classroom; the course's messages from the header
        materia.findViewById(R.id.cardview1).performClick();
        // abierta takes the next started intent off the queue, so every tap must be checked in the
        // order it happened.
        assertEquals(server.url("/aula/materia/ADM201"), abierta());
        inicio.findViewById(R.id.imageView).performClick();
        assertEquals(server.url("/aula/mensajes"), abierta());
        // The taps write log entries asynchronously; this waits until the server's log holds
        // entries with actions 3 and 4.
        waitFor(() -> bitacora("3") && bitacora("4"));
        // the log-in is logged once, with the programme of the course stored first
        assertEquals(1, server.requests("/campusmovil/webservices/WebServiceSubeBitacora.php").stream().filter(r -> r.p("accion").equals("1")).count());
        assertEquals("21", ultimaBitacora("1").get("programaEstudios").getAsString());
        // the loader registered the course's programme
        assertEquals("21", server.requests("/campusmovil/webservices/webServiceGuardaAlumno.php").get(0).p("programaEstudioId"));
    }

    /**
     * Row positions follow the order given below: subject 0, header 1, counters 2, header 3,
     * activities 4 to 7, accumulated grade 8.
     */
    @Test
    public void actividadesDeLasMateriasSeVenYSeAbren() {
        View inicio = abreInicio("20190001", "Uveg-2026");
        RecyclerView actividades = inicio.findViewById(R.id.recyclerViewActividades);
        waitFor(() -> actividades.getAdapter() != null);
        assertEquals(View.VISIBLE, inicio.findViewById(R.id.card_view).getVisibility());
        // subject, header, counters, header, four activities, accumulated grade
        assertEquals(9, actividades.getAdapter().getItemCount());
        assertEquals("Administración de recursos humanos", texto(fila(actividades, 0), R.id.txtEncabezado));
        assertEquals("2", texto(fila(actividades, 2), R.id.txtActividadesPendientes));
        // Position 4 is the first activity row, just after the second header.
        View foro = fila(actividades, 4);
        assertEquals("Foro: el capital humano", texto(foro, R.id.txtTitulo));
        assertEquals("90", texto(foro, R.id.txtCalificacion));
        assertEquals("20%", texto(foro, R.id.txtPonderacion));
        // An activity with no grade yet shows S/C instead of a number.
        assertEquals("S/C", texto(fila(actividades, 5), R.id.txtCalificacion));
        assertEquals("18", texto(fila(actividades, 8), R.id.txtCalificacionAcumulada));

        foro.findViewById(R.id.card_view).performClick();
        assertEquals(server.url("/aula/actividad/ADM201-1"), abierta());
        // Opening an activity logs action 45, with the activity's title as its detail.
        waitFor(() -> bitacora("45"));
        assertEquals("Foro: el capital humano", ultimaBitacora("45").get("detalle").getAsString());
    }

    @Test
    public void cursoDeRetosSinUnidadesSeMuestraSinPestanas() {
        // Empties the first re-enrolment course's units on the server before login, so the loader
        // reads a course with no units.
        server.array("cursosReing").get(0).getAsJsonObject().add("unidades", new JsonArray());
        View inicio = abreInicio("20190001", "Uveg-2026");
        RecyclerView cursos = inicio.findViewById(R.id.recyclerViewReingCursos);
        waitFor(() -> cursos.getAdapter() != null && cursos.getAdapter().getItemCount() == 1);
        // No children in the tab strip means no unit buttons were built.
        assertEquals(0, ((LinearLayout) fila(cursos, 0).findViewById(R.id.tabschidas)).getChildCount());
    }

    @Test
    public void cursoDeRetosAbreSusUnidadesYRetos() {
        View inicio = abreInicio("20190001", "Uveg-2026");
        RecyclerView cursos = inicio.findViewById(R.id.recyclerViewReingCursos);
        waitFor(() -> cursos.getAdapter() != null && cursos.getAdapter().getItemCount() == 1);
        LinearLayout unidades = fila(cursos, 0).findViewById(R.id.tabschidas);
        // One button per unit of the course.
        assertEquals(2, unidades.getChildCount());

        // unit 1: challenge 1 done (lessons 80 and 90), challenge 2 open
        RecyclerView retos = retosMostrados();
        // the unit shown on load leaves nothing for Back to pop
        assertEquals(0, tabs.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Reto 1: identifica los actos de comercio", texto(fila(retos, 0), R.id.descripcion));
        assertEquals("Calificación: 85", texto(fila(retos, 0), R.id.calificacion));
        assertEquals("Ponderación: 50%", texto(fila(retos, 0), R.id.ponderacion));
        assertEquals("Calificación: -", texto(fila(retos, 1), R.id.calificacion));
        // Read from the unit fragment's own view, not from the course row.
        View unidad = unidadMostrada().getView();
        assertEquals("33 de 50", texto(unidad, R.id.aportacion_curso));
        assertEquals("1 de 3", texto(unidad, R.id.act_pendientes));

        // unit 2: challenge 3 half done opens, challenge 4 stays locked behind it
        assertEquals("Unidad 2", ((Button) unidades.getChildAt(1)).getText().toString());
        unidades.getChildAt(1).performClick();
        // Lets the fragment swap for unit 2 finish before its challenges are read.
        idle(100);
        retos = retosMostrados();
        assertEquals(2, retos.getAdapter().getItemCount());
        // Tapping the locked challenge shows a dialog instead of opening a page.
        fila(retos, 1).findViewById(R.id.reto).performClick();
        AlertDialog candado = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Termina el Reto 3 para desbloquear este reto.", shadowOf(candado).getMessage().toString());
        fila(retos, 0).findViewById(R.id.reto).performClick();
        assertEquals(server.url("/aula/reto/RT-DER101-R3"), abierta());
    }

    @Test
    public void avisosDelPerfilLleganComoDialogo() {
        abreInicio("20190001", "Uveg-2026");
        // The notice dialog is added only after the notices arrive, so the test waits for it by
        // its tag.
        waitFor(() -> tabs.getSupportFragmentManager().findFragmentByTag("fragment_dialog") != null);
        FragmentDialog dialogo = (FragmentDialog) tabs.getSupportFragmentManager().findFragmentByTag("fragment_dialog");
        // Gives the dialog time to build its view before txt_Aviso is read.
        idle(50);
        // the expired notice and the other profiles' ones stay out
        assertEquals(1, dialogo.getArguments().getStringArray("titulos").length);
        assertEquals("Bienvenida al periodo 2026-3", texto(dialogo.getView(), R.id.txt_Aviso));
        // The first notices request carries the alumno profile.
        assertEquals("alumno", server.requests("/core/api/apiAvisos2.php").get(0).p("perfil"));
    }

    @Test
    public void alumnoSabesVeSusMateriasModulosYFechaLimite() {
        // a SABES phase open today, closing in five days
        LocalDate hoy = LocalDate.now();
        // Dates are built from today so the phase is open whenever the test runs: it starts two
        // days ago and closes five days from now.
        server.data.add("calendarioSabes", JsonParser.parseString("[{\"cuatrimestre\": \"2026-3\", \"fases\": [{\"nombre\": \"Evaluación final\", \"inicio\": \""
                + hoy.minusDays(2) + "\", \"cierre\": \"" + hoy.plusDays(5) + "\"}]}]"));
        View inicio = abreInicio("20190002", "Sabes-2026");
        RecyclerView materias = inicio.findViewById(R.id.recycler_view);
        RecyclerView actividades = inicio.findViewById(R.id.recyclerViewActividades);
        TextView fecha = inicio.findViewById(R.id.txtFechaLimite);
        // Uses the same dd/MM/yyyy form the label uses for the closing date.
        String cierre = hoy.plusDays(5).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // The deadline text can arrive after the lists, so the wait covers all three.
        waitFor(() -> materias.getAdapter() != null && actividades.getAdapter() != null
                && fecha.getText().toString().equals("Fecha límite de Evaluación final: " + cierre));

        assertEquals("SABES UNIDEG", texto(inicio, R.id.txtModalidad));
        assertEquals("Física", texto(fila(materias, 0), R.id.txtTitulo));
        assertEquals(" Avance: 75.0%", texto(fila(materias, 0), R.id.txtAvance2));
        assertEquals("39", texto(fila(materias, 0), R.id.txtCalificacion));
        // subject, two headers, then each module with its header and activities, accumulated grade
        assertEquals(12, actividades.getAdapter().getItemCount());
        // Module 1's header sits at 3 and module 2's at 7, leaving three activity rows under each
        // and the grade at 11.
        assertEquals("Módulo 1: Cinemática", texto(fila(actividades, 3), R.id.txtModuloSabes));
        assertEquals("Módulo 2: Dinámica", texto(fila(actividades, 7), R.id.txtModuloSabes));
        // Units for the SABES subject are fetched exactly once.
        assertEquals(1, server.requests("/services/materias/unidadesMateriaSabes").size());
        // no profile is sent for SABES: the server tells it by the user's type
        waitFor(() -> tabs.getSupportFragmentManager().findFragmentByTag("fragment_dialog") != null);
        assertEquals("Reinscripción SABES",
                ((FragmentDialog) tabs.getSupportFragmentManager().findFragmentByTag("fragment_dialog")).getArguments().getStringArray("titulos")[0]);
    }

    @Test
    public void alumnoEducoCargaSusMateriasTrasElMantenimiento() {
        View inicio = abreInicio("20190003", "Educo-2026");
        RecyclerView materias = inicio.findViewById(R.id.recycler_view);
        RecyclerView actividades = inicio.findViewById(R.id.recyclerViewActividades);
        waitFor(() -> materias.getAdapter() != null && actividades.getAdapter() != null);
        assertEquals("Educación Continua", texto(inicio, R.id.txtModalidad));
        View materia = fila(materias, 0);
        assertEquals("Evaluación del aprendizaje", texto(materia, R.id.txtTitulo));
        // For EDUCO, the message count sits on each subject row.
        assertEquals("2", texto(materia, R.id.txtMensaje));
        // for EDUCO: each subject's messages
        materia.findViewById(R.id.imageView).performClick();
        assertEquals(server.url("/aula/mensajes/DOC02"), abierta());
        // a unit's reading opens its section with the encrypted user
        fila(actividades, 3).findViewById(R.id.card_view).performClick();
        // The expected URL is built with the same SessionRoutes.cifra the server side uses, so it
        // matches without knowing the encrypted form.
        assertEquals("https://rds.escuela.example/sod/extension2.php?usuario=" + SessionRoutes.cifra("20190003")
                + "&preauth=DOC02&section=1", abierta());
    }

    @Test
    public void refrescarConLaContrasenaCambiadaCierraLaSesion() throws Exception {
        View inicio = abreInicio("20190001", "Uveg-2026");
        RecyclerView materias = inicio.findViewById(R.id.recycler_view);
        waitFor(() -> materias.getAdapter() != null && materias.getAdapter().getItemCount() == 1);
        // Changing the password on the server after the first load makes the next period check
        // fail for this session.
        server.user("20190001").addProperty("password", "Otra-2027");

        SwipeRefreshLayout swipe = inicio.findViewById(R.id.swipeContainer);
        // Reflection reaches the listener the fragment gave SwipeRefreshLayout, so the refresh
        // runs the same call a pull-down ends in.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("La contraseña ya no es válida para esta sesión.", shadowOf(aviso).getMessage().toString());
        // Accepting the notice ends the session and leads to login.
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);

        Intent login = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), login.getComponent().getClassName());
        // LoadSharedPreferences returning false means no stored session remains.
        assertFalse(Preferences.LoadSharedPreferences(app));
        // Two period checks, one from the first load and one from the refresh.
        assertEquals(2, server.requests("/services/materias/validarPeriodoAlumno").size());
    }

    @Test
    public void egresadoVeSuEgresoYDescargaLaConstancia() throws Exception {
        View inicio = abreInicio("20150010", "Egreso-2026");
        // The graduate card turns visible only once the graduate's status has loaded.
        waitFor(() -> inicio.findViewById(R.id.card_view_egresado).getVisibility() == View.VISIBLE);
        assertEquals("En Expedición", texto(inicio, R.id.txtPaso));
        assertEquals(View.GONE, inicio.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.GONE, inicio.findViewById(R.id.btnCertificado).getVisibility());
        assertEquals(View.VISIBLE, inicio.findViewById(R.id.btnTerminacion).getVisibility());

        inicio.findViewById(R.id.btnEgresado).performClick();
        // The requirements page is opened with the student id in its query.
        assertEquals("https://sii.escuela.example/controlescolar/views/requisitospasosgeneral.php?alumnoid=5010", abierta());

        // Granted before the tap, so the download goes ahead without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        inicio.findViewById(R.id.btnConstancia).performClick();
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "constancia.pdf");
        // The file is written asynchronously; a non-zero length means data has arrived.
        waitFor(() -> pdf.length() > 0);
        // ISO-8859-1 maps every byte to one character, so the binary PDF bytes survive for the
        // text checks.
        String contenido = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        // Checks the PDF header and that the file carries the name tied to this student.
        assertTrue(contenido.startsWith("%PDF") && contenido.contains("constancia_calificaciones_20150010.pdf"));
    }

    @Test
    public void sinMateriasEnElPeriodoOfreceLaInscripcion() {
        JsonArray calificaciones = server.array("calificaciones");
        // Iterates over a copy so removing from the live array does not disturb the loop.
        // JsonArray.remove matches by equality, so a copied element removes its original.
        for (JsonElement c : calificaciones.deepCopy())
            if (c.getAsJsonObject().get("usuario").getAsString().equals("20190001")
                    && c.getAsJsonObject().get("periodo").getAsString().equals("2026-3")) calificaciones.remove(c);
        View inicio = abreInicio("20190001", "Uveg-2026");
        // With no subjects in period 2026-3, the deadline label shows this message instead of
        // dates.
        waitFor(() -> texto(inicio, R.id.txtFechaLimite).equals("No tienes materias inscritas en este periodo"));
        Button inscripcion = inicio.findViewById(R.id.btnInscripcion);
        assertEquals(View.VISIBLE, inscripcion.getVisibility());
        inscripcion.performClick();
        assertEquals(server.url("/inscripcion/20190001"), abierta());
    }

    /** Logs in and returns the view of the home tab that InicioTabsMenu shows first. */
    private View abreInicio(String usuario, String password) {
        // setup() takes the activity through create, start and resume, using the login intent from
        // loginAs.
        controller = Robolectric.buildActivity(InicioTabsMenu.class, loginAs(usuario, password)).setup();
        tabs = controller.get();
        // Lets the first tab's fragment attach and build its view before it is looked up.
        idle(50);
        return tabs.getSupportFragmentManager().findFragmentById(R.id.contenedorTabs).getView();
    }

    /** The URL of the page the last tap opened (Custom Tab or browser). */
    private String abierta() {
        // getNextStartedActivity removes the intent it returns, so a later call sees only
        // activities started after it.
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        // Every page opened here is expected as a VIEW intent whose data is the URL.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** The unit fragment in the first course row's container. */
    private Fragment unidadMostrada() {
        RecyclerView cursos = tabs.findViewById(R.id.recyclerViewReingCursos);
        ViewGroup contenido = fila(cursos, 0).findViewById(R.id.fragment_container);
        // The unit fragment is added into the first child of fragment_container, so that child's
        // id finds it in the fragment manager.
        return tabs.getSupportFragmentManager().findFragmentById(contenido.getChildAt(0).getId());
    }

    /** The challenges list of the unit shown. */
    private RecyclerView retosMostrados() {
        // The unit is shown asynchronously; both the fragment and its view must exist before its
        // list is read.
        waitFor(() -> unidadMostrada() != null && unidadMostrada().getView() != null);
        return unidadMostrada().getView().findViewById(R.id.recyclerViewReingUnidades);
    }

    private boolean bitacora(String accion) {
        return ultimaBitacora(accion) != null;
    }

    private com.google.gson.JsonObject ultimaBitacora(String accion) {
        // Keeps overwriting as it scans, so it returns the last entry for the action, or null when
        // there is none.
        com.google.gson.JsonObject ultima = null;
        for (JsonElement e : server.array("bitacora"))
            if (e.getAsJsonObject().get("accion").getAsString().equals(accion)) ultima = e.getAsJsonObject();
        return ultima;
    }
}
