/*
 * Checks the administrativo home screen against figures recomputed from the fake server's data
 * set, then follows taps into each division's detail screen, the language-centre date filter and
 * the services menu. The @Before method logs admin01 in and builds InicioTabsMenu, and most tests
 * first wait for the home list to fill. Screen helpers such as dibuja, textos, tocaServicio,
 * muestraTab and bitacora are shared from AsesorTest. The local helpers find a division's card,
 * tap it and return the intent it starts, or recompute expected numbers from the server data, so a
 * change to the fixture changes the expectation with it.
 */
package com.torvirex.campus.uveg.uveg;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Calendario_Activiy_Asesores;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Detalle_Administrador;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Detalle_Administrador_TBC;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Detalle_Centro;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Detalle_Tsu;
import com.torvirex.campus.uveg.uveg.Presenters.activity.InicioTabsMenu;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import campusserver.CampusServer;

import static com.torvirex.campus.uveg.uveg.AsesorTest.bitacora;
import static com.torvirex.campus.uveg.uveg.AsesorTest.dibuja;
import static com.torvirex.campus.uveg.uveg.AsesorTest.muestraTab;
import static com.torvirex.campus.uveg.uveg.AsesorTest.textos;
import static com.torvirex.campus.uveg.uveg.AsesorTest.tocaServicio;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** As the administrativo (tipo 5): enrolment by division, division details, services menu. */
public class AdministrativoTest extends CampusTestBase {

    /**
     * Home activity of the logged-in administrativo, rebuilt before each test by entra.
     */
    private InicioTabsMenu tabs;

    @Before
    public void entra() {
        tabs = Robolectric.buildActivity(InicioTabsMenu.class, loginAs("admin01", "Admin-2026")).setup().get();
    }

    private void esperaInicio() {
        RecyclerView lista = tabs.findViewById(R.id.recyclerViewInformacionAcademica);
        // The adapter is set only after the data arrives; dibuja then lays the screen out on a
        // tall window so every division card is a bound child that fila can search.
        waitFor(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() > 0);
        dibuja(tabs);
    }

    @Test
    public void inicioMuestraLaMatriculaDeCadaDivisionContadaDeLasInscripciones() {
        esperaInicio();
        View pantalla = dibuja(tabs);
        int total = 0;
        // Each division of each group is counted in the latest period; groups that have a
        // sinPeriodos key are skipped.
        for (JsonElement g : server.array("gruposAdmin")) {
            JsonObject grupo = g.getAsJsonObject();
            if (grupo.has("sinPeriodos")) continue;
            for (JsonElement d : grupo.getAsJsonArray("divisiones")) {
                int n = alumnos(d.getAsString(), periodoActual());
                total += n;
                // Each card's txtMatricula must equal the count of distinct students; for example,
                // three enrolment rows from two matrículas give "2".
                assertEquals(String.valueOf(n), ((TextView) fila(d.getAsString()).findViewById(R.id.txtMatricula)).getText().toString());
            }
        }
        // the grand total travels in the header of "Alumnos Totales"
        assertTrue(textos(pantalla).contains("Total de alumnos inscritos: " + total));
    }

    @Test
    public void cadaDivisionAbreSuDetalle() {
        esperaInicio();
        Intent intent = tocaDivision("Licenciatura");
        assertEquals(Detalle_Administrador.class.getName(), intent.getComponent().getClassName());
        // The intent must carry the id of the last entry in periodosEscolares, the same one
        // periodoActual returns.
        assertEquals(periodoActual(), intent.getStringExtra("periodo"));
        ActivityController<Detalle_Administrador> detalle = Robolectric.buildActivity(Detalle_Administrador.class, intent).setup();
        RecyclerView tarjetas = detalle.get().findViewById(R.id.recyclerViewTarjetaDetalleAdmin);
        waitFor(() -> tarjetas.getAdapter() != null && tarjetas.getAdapter().getItemCount() > 0);
        List<String> vistos = textos(dibuja(detalle.get()));
        // assertSigue checks the text shown right after the label, so each number is tied to its
        // own program's row.
        assertSigue(vistos, "Licenciatura en Administración", "2");
        assertSigue(vistos, "Ingeniería en Sistemas", "3");
        // Each detail screen is destroyed before the next tap, so only one detail activity is live
        // at a time.
        detalle.pause().stop().destroy();

        intent = tocaDivision("TSU");
        assertEquals(Detalle_Tsu.class.getName(), intent.getComponent().getClassName());
        ActivityController<Detalle_Tsu> tsu = Robolectric.buildActivity(Detalle_Tsu.class, intent).setup();
        RecyclerView tarjetasTsu = tsu.get().findViewById(R.id.recyclerViewTarjetaDetalleCentro);
        waitFor(() -> tarjetasTsu.getAdapter() != null && tarjetasTsu.getAdapter().getItemCount() > 0);
        assertSigue(textos(dibuja(tsu.get())), "TSU en Desarrollo de Software", "3");
        tsu.pause().stop().destroy();

        intent = tocaDivision("Telebachillerato");
        assertEquals(Detalle_Administrador_TBC.class.getName(), intent.getComponent().getClassName());
        Detalle_Administrador_TBC tbc = Robolectric.buildActivity(Detalle_Administrador_TBC.class, intent).setup().get();
        RecyclerView tabla = tbc.findViewById(R.id.recyclerViewTarjetaDetalleAdminTBCTabla);
        waitFor(() -> tabla.getAdapter() != null);
        // titles row plus one row per period, five columns each
        assertEquals(5 * (1 + server.array("periodosEscolares").size()), tabla.getAdapter().getItemCount());

        // Tapping this division starts no activity; its only effect checked here is the toast
        // naming the division.
        tocaDivision("SABES");
        assertEquals("No hay información disponible para: SABES", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void centroDeIdiomasCambiaConLaFechaElegida() {
        esperaInicio();
        Detalle_Centro centro = Robolectric.buildActivity(Detalle_Centro.class, tocaDivision("Centro Idiomas")).setup().get();
        RecyclerView lista = centro.findViewById(R.id.recyclerViewTarjetaDetalleCentro);
        waitFor(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() > 0);
        Spinner fechas = centro.findViewById(R.id.spinner2);
        dibuja(centro);
        // With no choice made, the spinner shows 2026 Octubre and the list holds that date's
        // figures.
        assertEquals("2026 Octubre", ((TextView) fechas.getSelectedView()).getText().toString());
        assertSigue(textos(dibuja(centro)), "Centro de idiomas Francés", "2");

        // Picking the second date must send a new /api/admin_info_academica request whose
        // data.fecha is 2026-09-30; the wait requires both that request and a refilled list before
        // the new count is read.
        fechas.setSelection(1);
        dibuja(centro);
        waitFor(() -> consultoFecha("2026-09-30") && lista.getAdapter().getItemCount() > 0);
        assertSigue(textos(dibuja(centro)), "Centro de idiomas Francés", "1");
    }

    @Test
    public void menuAdministrativoAbreSusServiciosYRegistraSusCodigos() {
        // The control-escolar menu, the calendar dates and the ERP menu are stored in Preferences
        // separately; all three must be present before the services tab is used.
        waitFor(() -> Preferences.getDatosMenuControlEscolar(app) != null && Preferences.getDatosFechasCalendario(app) != null
                && Preferences.getDatosMenuControlEscolarERP(app) != null);
        muestraTab(tabs, 2);
        Intent pagina = tocaServicio(tabs, "Sistema de Incidencias");
        // The Incidencias card opens the server's page, and the activity log must then receive
        // accion 34.
        assertEquals(server.url("/sites/incidencias/"), pagina.getDataString());
        waitFor(() -> bitacora(server, "34"));

        Intent intent = tocaServicio(tabs, "Calendario Bachillerato Gto");
        // This card passes IdCalendario 7 and is logged as accion 46.
        assertEquals(7, intent.getIntExtra("IdCalendario", 0));
        waitFor(() -> bitacora(server, "46"));
        // a calendar without an active period shows when the next one starts
        List<String> vistos = textos(dibuja(Robolectric.buildActivity(Calendario_Activiy_Asesores.class, intent).setup().get()));
        // For this calendar the screen shows the label of the next period's start followed by its
        // date.
        assertSigue(vistos, "Fecha de próximo periodo", "11/01/2027");

        // The ERP button switches the services grid so the ERP cards show.
        tabs.findViewById(R.id.ERP).performClick();
        assertTrue(textos(dibuja(tabs)).contains("Sistema ERP"));
    }

    // ---- helpers ----

    private String periodoActual() {
        JsonArray periodos = server.array("periodosEscolares");
        // The current period is the last element of periodosEscolares.
        return periodos.get(periodos.size() - 1).getAsJsonObject().get("id").getAsString();
    }

    /** Students of a division in a period, counted from the data set's enrolments. */
    private int alumnos(String division, String periodoId) {
        // A set, so a student enrolled twice in the same division and period counts once.
        Set<String> matriculas = new HashSet<>();
        for (JsonObject i : CampusServer.filter(server.array("inscripcionesDivision"), "division", division))
            if (i.get("periodoId").getAsString().equals(periodoId)) matriculas.add(i.get("matricula").getAsString());
        return matriculas.size();
    }

    /** The home row (card) of a division. */
    private View fila(String division) {
        RecyclerView lista = tabs.findViewById(R.id.recyclerViewInformacionAcademica);
        for (int i = 0; i < lista.getChildCount(); i++) {
            TextView t = lista.getChildAt(i).findViewById(R.id.txtDivision);
            // Rows are matched by exact division text, and the click target is the row's
            // card_view.
            if (t != null && t.getText().toString().equals(division)) return lista.getChildAt(i).findViewById(R.id.card_view);
        }
        // Fails the test when no bound row shows that division.
        throw new AssertionError("no row for " + division);
    }

    /** Taps the home row of a division and returns the activity it starts. */
    private Intent tocaDivision(String division) {
        // Lays the screen out again so rows are bound before fila searches them.
        dibuja(tabs);
        fila(division).performClick();
        // Returns null when the tap started no activity.
        return shadowOf(tabs).getNextStartedActivity();
    }

    private static void assertSigue(List<String> vistos, String texto, String siguiente) {
        // indexOf finds the first occurrence, so a label drawn twice is checked only at its first
        // place.
        int i = vistos.indexOf(texto);
        assertTrue(texto, i >= 0);
        assertEquals(siguiente, vistos.get(i + 1));
    }

    /** Whether the language-centre detail was asked for this report date. */
    private boolean consultoFecha(String fecha) {
        // Scans every recorded request to that endpoint and matches on the data object's fecha
        // field.
        for (CampusServer.Req r : server.requests("/api/admin_info_academica"))
            if (r.json("data").has("fecha") && r.json("data").get("fecha").getAsString().equals(fecha)) return true;
        return false;
    }
}
