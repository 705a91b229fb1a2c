/*
 * Covers the students' Aulas tab: enrolling in a free language course, the Educación Continua
 * course list, the store activity, courses promoted on the tab, and the maintenance notice, for
 * students 20190001, 20190002 and 20190003 of different systems. abreAulas logs in, builds
 * InicioTabsMenu and selects tab 1, keeping the controller in a field so the @After method can
 * destroy it along with any store screen. Tests wait for adapters to reach item counts derived
 * from the fixture, tap buttons inside rows and confirm dialogs, then assert both the screen and
 * the server's arrays and recorded requests.
 */
package com.torvirex.campus.uveg.uveg;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Presenters.activity.CursosTiendita;
import com.torvirex.campus.uveg.uveg.Presenters.activity.InicioTabsMenu;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import campusserver.CampusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The students' Aulas tab (languages, Educación Continua), the EC store and the promoted courses. */
public class AulasAlumnoTest extends CampusTestBase {

    /**
     * Controller of the home screen, set by abreAulas and destroyed after each test.
     */
    private ActivityController<InicioTabsMenu> inicio;
    /**
     * Controller of the store screen; null when no test opened it, or once a test has already
     * closed it.
     */
    private ActivityController<CursosTiendita> tienda;

    /** Closes the screens the test opened, so their receivers end with it. */
    @After
    public void cierraPantallas() {
        // The store is closed before the home screen, the reverse of the order they were opened.
        if (tienda != null) tienda.pause().stop().destroy();
        if (inicio != null) inicio.pause().stop().destroy();
    }

    @Test
    public void alumnoUvegSeInscribeEnUnIdiomaGratuitoYLoAbre() throws Exception {
        InicioTabsMenu tabs = abreAulas("20190001", "Uveg-2026");
        RecyclerView disponibles = tabs.findViewById(R.id.recyclerViewAulasAlumno);
        // Four languages are offered to this student, and the empty-courses notice is visible
        // because he is in none yet.
        waitFor(() -> disponibles.getAdapter() != null && disponibles.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.txtNoCursosIdiomas).getVisibility());
        // the technical language this student takes
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.linearIdiomasTecnicos).getVisibility());
        // One row for the technical language this student already takes.
        assertEquals(1, ((RecyclerView) tabs.findViewById(R.id.recyclerViewIdiomasAdicionales)).getAdapter().getItemCount());
        // its grade of 90 strokes the badge green
        assertEquals(color(R.color.califVerde), borde(fila(tabs.findViewById(R.id.recyclerViewIdiomasAdicionales), 0).findViewById(R.id.txtCalificacion)));

        // The row's enrol button opens the first dialog, which names the language and its cost;
        // its own button confirms the enrolment.
        fila(disponibles, 0).findViewById(R.id.btnEnrolar).performClick();
        AlertDialog paso1 = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Inglés, 100% gratuito", ((TextView) paso1.findViewById(R.id.txtIdioma)).getText().toString());
        paso1.findViewById(R.id.btnEnrolar).performClick();
        RecyclerView cursando = tabs.findViewById(R.id.recyclerViewActividadesAlumo);
        // Waits for the list of courses being taken to reach two rows after the enrolment.
        waitFor(() -> cursando.getAdapter() != null && cursando.getAdapter().getItemCount() == 2);
        assertEquals("¡Felicidades Ana Sofía Ramírez López!,",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtNombre)).getText().toString());
        // The enrolled language leaves the offer, so four becomes three and the empty notice
        // hides.
        assertEquals(3, disponibles.getAdapter().getItemCount());
        assertEquals(View.GONE, tabs.findViewById(R.id.txtNoCursosIdiomas).getVisibility());
        assertEquals("1", CampusServer.find(server.array("idiomasInscripciones"), "usuario", "20190001").get("cursoId").getAsString());

        View curso = fila(cursando, 0);
        assertEquals("Inglés A1", ((TextView) curso.findViewById(R.id.txtMateria)).getText().toString());
        curso.performClick();
        // Tapping a course being taken opens its course URL on the server.
        assertEquals(server.url("/idiomas/curso/101"), shadowOf(tabs).getNextStartedActivity().getDataString());
    }

    @Test
    public void alumnoSabesQueYaCursaUnIdiomaNoSeEnrolaEnOtroNiVeEducacionContinua() {
        InicioTabsMenu tabs = abreAulas("20190002", "Sabes-2026");
        RecyclerView disponibles = tabs.findViewById(R.id.recyclerViewAulasAlumno);
        // This student is offered three languages, and the Educación Continua card is gone for
        // him.
        waitFor(() -> disponibles.getAdapter() != null && disponibles.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, tabs.findViewById(R.id.card_view2).getVisibility());

        fila(disponibles, 0).findViewById(R.id.btnEnrolar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnEnrolar).performClick();
        // The enrolment is refused with this toast: the inscriptions array keeps its one entry,
        // and /api/cursos_ec is never requested.
        waitFor(() -> "Error en el enrolamiento a Centro de Idiomas".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.array("idiomasInscripciones").size());
        assertTrue(server.requests("/api/cursos_ec").isEmpty());
    }

    @Test
    public void alumnoUvegSeInscribeEnLaTienditaYVeSusMateriasEc() {
        InicioTabsMenu tabs = abreAulas("20190001", "Uveg-2026");
        RecyclerView cursosEc = tabs.findViewById(R.id.recyclerViewCursosEc);
        // the store card and the five programs this student has not taken (no EDUCO account yet)
        waitFor(() -> cursosEc.getAdapter() != null && cursosEc.getAdapter().getItemCount() == 6);
        // The notice stays visible while the student has no EC subjects.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.txtNoCursosEc).getVisibility());

        // Row 0 is the store card, whose button starts CursosTiendita.
        fila(cursosEc, 0).findViewById(R.id.btnEnrolarCursoEc).performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CursosTiendita.class.getName(), intent.getComponent().getClassName());
        // The home screen is paused while the store runs in front, as it would be under a real
        // activity stack.
        inicio.pause();
        tienda = Robolectric.buildActivity(CursosTiendita.class, intent).setup();
        RecyclerView lista = tienda.get().findViewById(R.id.recyclerViewCursosEc);
        // The store lists only the five programs, without the store card shown on the tab.
        assertEquals(List.of("Diplomado en Docencia", "Curso de Excel Avanzado", "Taller de Redacción",
                "Diplomado en Ciencia de Datos", "Curso de Primeros Auxilios"), textos(lista));

        // Row 1 is Curso de Excel Avanzado; enrolling removes it, so the list drops from five to
        // four.
        fila(lista, 1).findViewById(R.id.btnEnrolarCursoEc).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnEnrolar).performClick();
        waitFor(() -> lista.getAdapter().getItemCount() == 4);
        assertEquals("¡Felicidades!, has quedado Inscrito en el curso Curso de Excel Avanzado!",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtNombre)).getText().toString());
        // The enrolment creates an ecAlumnos record with matriculaEduco E20190001 and sends
        // matriculaUveg in the first enrol request.
        assertEquals("E20190001", CampusServer.find(server.array("ecAlumnos"), "usuario", "20190001").get("matriculaEduco").getAsString());
        assertEquals("20190001", server.requests("/api/enrolar_ec").get(0).p("matriculaUveg"));

        // the congratulation reloads EC: the new program's subjects are stored, and the tab lists them on return
        waitFor(() -> Preferences.getDatosMateriasCursosEc(app) != null);
        // The field is nulled after destroying the store so the @After method does not destroy it
        // a second time.
        tienda.pause().stop().destroy();
        tienda = null;
        // Resuming the home screen lets the tab show the subjects that the congratulation stored.
        inicio.resume();
        RecyclerView materiasEc = tabs.findViewById(R.id.recyclerViewMateriasEc);
        waitFor(() -> materiasEc.getAdapter() != null && materiasEc.getAdapter().getItemCount() == 2);
        assertEquals("Fórmulas y funciones", ((TextView) fila(materiasEc, 0).findViewById(R.id.txtTitulo)).getText().toString());
        assertEquals(View.GONE, tabs.findViewById(R.id.txtNoCursosEc).getVisibility());
    }

    @Test
    public void alumnoEducoVeSusMateriasYLasAbre() {
        InicioTabsMenu tabs = abreAulas("20190003", "Educo-2026");
        RecyclerView materiasEc = tabs.findViewById(R.id.recyclerViewMateriasEc);
        // This student already has two EC subjects listed.
        waitFor(() -> materiasEc.getAdapter() != null && materiasEc.getAdapter().getItemCount() == 2);
        View materia = fila(materiasEc, 1);
        assertEquals("Evaluación del aprendizaje", ((TextView) materia.findViewById(R.id.txtTitulo)).getText().toString());
        assertEquals("68", ((TextView) materia.findViewById(R.id.txtCalificacion)).getText().toString());
        // the program already taken (Docencia) is not offered again
        RecyclerView cursosEc = tabs.findViewById(R.id.recyclerViewCursosEc);
        // Five programs are offered, one fewer than the store card plus five, because Docencia was
        // already taken.
        assertEquals(5, cursosEc.getAdapter().getItemCount());

        // Clicking the subject card starts an ACTION_VIEW intent for its classroom URL.
        materia.findViewById(R.id.cardview1).performClick();
        Intent abre = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, abre.getAction());
        assertEquals(server.url("/educo/aula/EC41-2"), abre.getDataString());
    }

    @Test
    public void laTienditaRechazaUnProgramaLlenoYAceptaOtroAlAlumnoEduco() {
        InicioTabsMenu tabs = abreAulas("20190003", "Educo-2026");
        // The store's data must be stored before CursosTiendita is built directly from the home
        // screen.
        waitFor(() -> Preferences.getDatosCursosTiendita(app) != null);
        inicio.pause();
        tienda = Robolectric.buildActivity(CursosTiendita.class,
                new Intent(tabs, CursosTiendita.class)).setup();
        RecyclerView lista = tienda.get().findViewById(R.id.recyclerViewCursosEc);
        // Docencia, already taken by this student, is left out of the four programs listed.
        assertEquals(List.of("Curso de Excel Avanzado", "Taller de Redacción", "Diplomado en Ciencia de Datos",
                "Curso de Primeros Auxilios"), textos(lista));

        // Ciencia de Datos has no places left
        fila(lista, 2).findViewById(R.id.btnEnrolarCursoEc).performClick();
        // The full program is refused with a toast: the list keeps four rows and program 44 keeps
        // its single inscription.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnEnrolar).performClick();
        waitFor(() -> "Error al consultar información".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, lista.getAdapter().getItemCount());
        assertEquals(1, CampusServer.filter(server.array("ecInscripciones"), "programaEstudioId", "44").size());

        // Row 3 is Curso de Primeros Auxilios; it is accepted, so the list drops to three and the
        // second enrol request carries matriculaEduco 20190003.
        fila(lista, 3).findViewById(R.id.btnEnrolarCursoEc).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnEnrolar).performClick();
        waitFor(() -> lista.getAdapter().getItemCount() == 3);
        assertEquals("20190003", server.requests("/api/enrolar_ec").get(1).p("matriculaEduco"));
        // The stored store data is also cut to three promoted programs.
        assertEquals(3, Preferences.getDatosCursosTiendita(app).cursosPromocionAlumnoEcList.size());
        assertEquals(1, CampusServer.filter(server.array("ecInscripciones"), "programaEstudioId", "45").size());
    }

    @Test
    public void cursosPromocionadosAbrenSuRegistroOSeEnrolanDesdeLaPestana() {
        InicioTabsMenu tabs = abreAulas("20190001", "Uveg-2026");
        RecyclerView cursosEc = tabs.findViewById(R.id.recyclerViewCursosEc);
        // Six rows: the Cursos Nuevos store card plus the five programs.
        waitFor(() -> cursosEc.getAdapter() != null && cursosEc.getAdapter().getItemCount() == 6);
        assertEquals(List.of("Cursos Nuevos", "Diplomado en Docencia", "Curso de Excel Avanzado", "Taller de Redacción",
                "Diplomado en Ciencia de Datos", "Curso de Primeros Auxilios"), textos(cursosEc));

        // Taller de Redacción (tipoCursoId 1) registers on its own page
        fila(cursosEc, 3).findViewById(R.id.btnEnrolarCursoEc).performClick();
        // This program starts a browser on its registration page instead of opening a dialog.
        Intent liga = shadowOf(tabs).getNextStartedActivity();
        assertEquals(server.url("/educo/registro/43"), liga.getDataString());

        // Primeros Auxilios (tipoCursoId 2) is enrolled here, after showing its cost
        fila(cursosEc, 5).findViewById(R.id.btnEnrolarCursoEc).performClick();
        // The first dialog shows the program's cost before the enrolment is confirmed.
        AlertDialog paso1 = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("$0", ((TextView) paso1.findViewById(R.id.txtCosto)).getText().toString());
        paso1.findViewById(R.id.btnEnrolar).performClick();
        RecyclerView materiasEc = tabs.findViewById(R.id.recyclerViewMateriasEc);
        // Both lists must change before the assertions run: one new subject appears and the offer
        // drops from six to five.
        waitFor(() -> materiasEc.getAdapter() != null && materiasEc.getAdapter().getItemCount() == 1
                && cursosEc.getAdapter().getItemCount() == 5);
        assertEquals("Primeros auxilios básicos", ((TextView) fila(materiasEc, 0).findViewById(R.id.txtTitulo)).getText().toString());
        assertEquals("¡Felicidades!, has quedado Inscrito en el curso Curso de Primeros Auxilios!",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtNombre)).getText().toString());
    }

    @Test
    public void enMantenimientoLaPestanaMuestraElAvisoEnLugarDeLasMaterias() {
        // The maintenance flag is set in the data set before login, so the first load already sees
        // it.
        server.data.addProperty("ecMantenimiento", true);
        InicioTabsMenu tabs = abreAulas("20190003", "Educo-2026");
        RecyclerView materiasEc = tabs.findViewById(R.id.recyclerViewMateriasEc);
        // The subjects list holds a single Mantenimiento row, and no /api/cursos_ec request is
        // made.
        waitFor(() -> materiasEc.getAdapter() != null && materiasEc.getAdapter().getItemCount() == 1);
        assertEquals("Mantenimiento", ((TextView) fila(materiasEc, 0).findViewById(R.id.txtTitulo)).getText().toString());
        assertTrue(server.requests("/api/cursos_ec").isEmpty());
    }

    /** Logs in from the launcher, opens InicioTabsMenu as the login does and selects the Aulas tab. */
    private InicioTabsMenu abreAulas(String usuario, String password) {
        // The controller is kept in inicio so tests can pause and resume it and the @After method
        // can destroy it.
        inicio = Robolectric.buildActivity(InicioTabsMenu.class, loginAs(usuario, password)).setup();
        ((TabLayout) inicio.get().findViewById(R.id.tabsMenu)).getTabAt(1).select();
        // idle(50) lets the tab selection run its posted work before views are read.
        idle(50);
        return inicio.get();
    }

    private List<String> textos(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Collects the txtCurso text of every adapter position, in row order.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            out.add(((TextView) fila(rv, i).findViewById(R.id.txtCurso)).getText().toString());
        return out;
    }
}
