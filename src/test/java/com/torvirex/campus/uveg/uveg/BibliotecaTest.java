/*
 * Drives the library tab of the logged-in home screen against the replacement server: each test
 * logs in, selects the fourth tab, and checks what a user action starts or what the server's lists
 * put on screen. Searches and collection taps are judged by the intent the activity tried to
 * start, while the bitácora requests recorded by the server show which action codes were logged
 * and with which rol. abreBiblioteca clears started activities once the tab has settled, so each
 * later getNextStartedActivity sees only what the test's own click caused.
 */
package com.torvirex.campus.uveg.uveg;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceRecursosBiblioteca;
import com.torvirex.campus.uveg.uveg.Presenters.activity.InicioTabsMenu;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import campusserver.CampusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Biblioteca tab: search, collections grid, book carousel. */
public class BibliotecaTest extends CampusTestBase {

    /**
     * Path of the logging web service; codigos filters the server's recorded requests to this
     * path.
     */
    static final String BITACORA = "/campusmovil/webservices/WebServiceSubeBitacora.php";

    @Test
    public void busquedaAbreLaBibliotecaEnUnaCustomTab() {
        InicioTabsMenu tabs = abreBiblioteca("20190001", "Uveg-2026");
        EditText busqueda = tabs.findViewById(R.id.edit_busqueda);

        // a blank query opens nothing
        busqueda.setText("   ");
        tabs.findViewById(R.id.btn_biblioteca).performClick();
        // A whitespace-only query must leave no intent queued; this relies on abreBiblioteca
        // having cleared earlier starts.
        assertNull(shadowOf(tabs).getNextStartedActivity());

        busqueda.setText("álgebra lineal");
        tabs.findViewById(R.id.btn_biblioteca).performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        // The query is sent percent-encoded as UTF-8 in qurl: "á" becomes %C3%A1 and the space
        // %20, so the encoding is part of what is checked.
        assertEquals("https://bd.library.example/Scripts/rdsummon.php?qurl=%C3%A1lgebra%20lineal&us=YOUR_SUMMON_USER"
                + "&pw=YOUR_SUMMON_PASSWORD&plataforma=Android&dispositivo=movil", intent.getDataString());
        // Once a search is launched the field is expected to be emptied.
        assertEquals("", busqueda.getText().toString());
    }

    @Test
    public void coleccionAbreSuRecursoYQuedaEnLaBitacora() {
        InicioTabsMenu tabs = abreBiblioteca("asesor01", "Asesor-2026");
        RecyclerView grid = tabs.findViewById(R.id.recyclerViewRecursosBiblioteca);
        // Seven rows appear only after the server's answer has been delivered on the main looper,
        // so the test waits for that count rather than for an adapter alone.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 7);
        View coleccion = fila(grid, 0);
        assertEquals("EBOOK CENTRAL: Academic Complete", texto(coleccion, R.id.txtNombre));

        coleccion.findViewById(R.id.cardView).performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        // The resource URL is built on the server's base and carries the user name with empty rol,
        // division and programa parameters.
        assertEquals(server.url("/biblioteca/recurso?id=1&usr=asesor01&rol=&division=&programa=&dispositivo=Android"),
                intent.getDataString());
        // log 7 (EBOOK CENTRAL), with the staff member's profile
        waitFor(() -> codigos("Asesor").contains("7"));
    }

    @Test
    public void pestanaMuestraLasColeccionesYElCarruselDelServidor() {
        InicioTabsMenu tabs = abreBiblioteca("20190002", "Sabes-2026");
        RecyclerView carrusel = tabs.findViewById(R.id.recyclerViewCarousel);
        RecyclerView grid = tabs.findViewById(R.id.recyclerViewRecursosBiblioteca);
        waitFor(() -> carrusel.getAdapter() != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 7);

        // active books only, in the server's order
        List<String> libros = new ArrayList<>();
        for (int i = 0; i < carrusel.getAdapter().getItemCount(); i++) libros.add(texto(fila(carrusel, i), R.id.txtLibro));
        assertEquals(List.of("Cálculo diferencial", "Administración estratégica", "Contabilidad financiera"), libros);
        // a services answer, kept apart, leaves the active collections in the grid
        settle();
        // Calls the services query directly with the activity; settling before and after keeps its
        // answer from overlapping the tab's own loads.
        WebServiceRecursosBiblioteca.WebServiceConsultaServiciosCID(tabs);
        settle();
        // Still seven rows with McGraw-Hill last, so the services answer did not replace the
        // collections list, and the no-menu placeholder stays hidden.
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals("McGraw-Hill", texto(fila(grid, 6), R.id.txtNombre));
        assertEquals(View.GONE, tabs.findViewById(R.id.layoutNoMenu2).getVisibility());
    }

    private InicioTabsMenu abreBiblioteca(String usuario, String password) {
        // Builds the home activity from the intent loginAs returns and selects tab index 3, the
        // fourth tab.
        InicioTabsMenu tabs = Robolectric.buildActivity(InicioTabsMenu.class, loginAs(usuario, password)).setup().get();
        ((TabLayout) tabs.findViewById(R.id.tabsMenu)).getTabAt(3).select();
        // Lets the tab's first loads run before clearing, so any intent started while opening the
        // tab is discarded and later checks see only clicks made by the test.
        idle(50);
        shadowOf(tabs).clearNextStartedActivities();
        return tabs;
    }

    /** The bitácora codes logged with a rol. */
    private List<String> codigos(String rol) {
        List<String> out = new ArrayList<>();
        // Collects the accion parameter of each logged request whose rol equals the given one, in
        // the order the server recorded them.
        for (CampusServer.Req r : server.requests(BITACORA)) if (rol.equals(r.p("rol"))) out.add(r.p("accion"));
        return out;
    }
}
