/*
 * Drives the main tab screen after a login for three account types and checks which fragment each
 * tab puts into the tab container, what the first screen's loads leave in Preferences and in the
 * test server's request log, and what log-out clears. abre builds the activity from the Intent
 * that loginAs returns. It is static so MensajesTest can reuse it by passing itself as the base.
 * muestra selects a tab by index, lets queued work run and then requires exactly one child in the
 * container. Log-out goes through the options menu and is checked across Preferences, SQLite,
 * notifications, the next started activity and the server's log.
 */
package com.torvirex.campus.uveg.uveg;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Presenters.activity.InicioTabsMenu;
import com.torvirex.campus.uveg.uveg.Presenters.activity.LoginMainActivity;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentTabsMenuBibliotecaDinamico;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentTabsMenuControlEscolar;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentTabsMenuControlEscolarAdministrativo;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentTabsMenuControlEscolarAsesor;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentTabsMenuInicio;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentTabsMenuInicioAdministrativo;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentTabsMenuInicioAsesor;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentTabsMenuInicioAulas;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentTabsMenuInicioAulasAlumno;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentTabsMenuMensajes;

import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main tabs of each user type, with the first loads no tab makes; log-out. */
public class InicioTabsMenuTest extends CampusTestBase {

    /**
     * setup() runs the activity through create, start and resume, so the default tab's fragment is
     * already attached when this returns; the caller gets the activity but not the controller, so
     * it cannot deliver a later Intent.
     */
    static InicioTabsMenu abre(CampusTestBase t, String usuario, String password) {
        return Robolectric.buildActivity(InicioTabsMenu.class, t.loginAs(usuario, password)).setup().get();
    }

    /** Selects a tab and returns the one fragment then shown. */
    private Fragment muestra(InicioTabsMenu inicio, int tab) {
        ((TabLayout) inicio.findViewById(R.id.tabsMenu)).getTabAt(tab).select();
        idle(100);
        // Exactly one child proves the newly selected tab replaced the previous fragment's view
        // instead of stacking on top of it.
        assertEquals(1, ((ViewGroup) inicio.findViewById(R.id.contenedorTabs)).getChildCount());
        return inicio.getSupportFragmentManager().findFragmentById(R.id.contenedorTabs);
    }

    @Test
    public void alumnoVeSusPestanasYSeCarganSuMenuEIdiomas() {
        // For the student account, tab indices 0 to 4 map to Inicio, Aulas for students, Control
        // Escolar, the dynamic library and Mensajes, in that order.
        InicioTabsMenu inicio = abre(this, "20190001", "Uveg-2026");

        // Tab 0 is checked without muestra because it is shown at start-up, and selecting the
        // already selected tab would prove nothing.
        assertTrue(inicio.getSupportFragmentManager().findFragmentById(R.id.contenedorTabs) instanceof FragmentTabsMenuInicio);
        assertTrue(muestra(inicio, 1) instanceof FragmentTabsMenuInicioAulasAlumno);
        assertTrue(muestra(inicio, 2) instanceof FragmentTabsMenuControlEscolar);
        assertTrue(muestra(inicio, 3) instanceof FragmentTabsMenuBibliotecaDinamico);
        assertTrue(muestra(inicio, 4) instanceof FragmentTabsMenuMensajes);

        // first loads: the student's services menu (programme 2 = "lic"), languages and EC courses
        waitFor(() -> Preferences.getDatosAlumnoCentroIdiomas(app) != null && !server.requests("/api/mantenimiento_ec").isEmpty());
        // Only the first menu request is read, so a later reload with other parameters would not
        // change this check.
        assertEquals("lic", server.requests("/api/menu_control_escolar").get(0).p("tipo"));
        assertEquals(4, Preferences.getDatosAlumnoCentroIdiomas(app).listaAlumnoCentroIdiomasCursosDisponibles.size());
        assertEquals(1, Preferences.getDatosAlumnoCentroIdiomasTecnicos(app).inscrito);
    }

    @Test
    public void asesorVeSusPlataformasYSusPestanas() {
        InicioTabsMenu inicio = abre(this, "asesor01", "Asesor-2026");

        assertTrue(inicio.getSupportFragmentManager().findFragmentById(R.id.contenedorTabs) instanceof FragmentTabsMenuInicioAsesor);
        RecyclerView plataformas = inicio.findViewById(R.id.recyclerViewPlataformas);
        waitFor(() -> plataformas.getAdapter() != null && plataformas.getAdapter().getItemCount() > 0);
        // two platforms with their subjects and groups, and the continuing-education one in maintenance
        assertEquals(9, plataformas.getAdapter().getItemCount());
        assertEquals("Lic UVEG Modular 44", Preferences.getDatosAsesor(app).plataformas.get(0).Plataforma);
        // The expected URL is built from the test server's own base, because the stored value
        // points at whatever host and port the server was given.
        assertEquals(server.url("/sites/control-escolar/"), Preferences.getUrlControlEscolar(app));
        // The aulas request appears before tab 1 is ever selected, so the classrooms are fetched
        // as part of the first screen.
        waitFor(() -> !server.requests("/api/aulas").isEmpty());

        assertTrue(muestra(inicio, 1) instanceof FragmentTabsMenuInicioAulas);
        assertTrue(muestra(inicio, 2) instanceof FragmentTabsMenuControlEscolarAsesor);
    }

    @Test
    public void administrativoVeSusPestanasYSusAulas() {
        InicioTabsMenu inicio = abre(this, "admin01", "Admin-2026");

        assertTrue(inicio.getSupportFragmentManager().findFragmentById(R.id.contenedorTabs) instanceof FragmentTabsMenuInicioAdministrativo);
        // Administrative data is read from the same getDatosAsesor slot that advisers use; 5
        // classrooms is the count the server holds for this account.
        waitFor(() -> Preferences.getDatosAsesor(app) != null);
        assertEquals(5, Preferences.getDatosAsesor(app).aulas.size());
        assertTrue(muestra(inicio, 1) instanceof FragmentTabsMenuInicioAulas);
        assertTrue(muestra(inicio, 2) instanceof FragmentTabsMenuControlEscolarAdministrativo);
    }

    @Test
    public void cerrarSesionBorraTodoYVuelveAlLogin() {
        InicioTabsMenu inicio = abre(this, "20190001", "Uveg-2026");
        // Waiting for the stored course means the login-time work, including the greeting
        // notification asserted next, has finished before log-out starts.
        waitFor(() -> Preferences.getDatosCurso(app) != null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());

        // The action_settings menu item is the log-out action on this screen.
        shadowOf(inicio).clickMenuItem(R.id.action_settings);

        assertFalse(Preferences.LoadSharedPreferences(app));
        assertEquals("", Preferences.getMatricula(app));
        assertTrue(SQLite.returnMisDatos(app).isEmpty());
        assertTrue(SQLite.returnKardexList(app).isEmpty());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        Intent login = shadowOf(inicio).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), login.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag added to the log-out Intent fails this
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(inicio.isFinishing());
        // The log entry with accion 22 still carries the student's id even though the session was
        // already cleared above, so the user is captured before the data is wiped.
        waitFor(() -> server.requests("/campusmovil/webservices/WebServiceSubeBitacora.php").stream()
                .anyMatch(r -> r.p("accion").equals("22") && r.p("usuario").equals("20190001")));
    }
}
