/*
 * Exercises the asesor's home, classrooms tab, services menu, staff calendar and data-update
 * screens against the fake CampusServer after logging asesor01 in. Expected values are rebuilt
 * from the server's data set where they depend on it, such as which platforms, groups and subjects
 * should appear. The static helpers at the end select a tab, lay a screen out on a tall window,
 * collect visible texts, find a card by its text and tap it, and look for action codes in the
 * activity log. AdministrativoTest imports the same helpers, so a change to them affects both
 * suites.
 */
package com.torvirex.campus.uveg.uveg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Actualizar_Datos_Activity_Asesor;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Calendario_Activiy_Asesores;
import com.torvirex.campus.uveg.uveg.Presenters.activity.InicioTabsMenu;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import campusserver.CampusServer;
import campusserver.SessionRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** As the asesor (tipo 4): home, classrooms tab, services menu, staff calendar, data update. */
public class AsesorTest extends CampusTestBase {

    /**
     * Home activity of asesor01, rebuilt before each test by entra.
     */
    private InicioTabsMenu tabs;

    @Before
    public void entra() {
        // loginAs comes from the base class and supplies the intent InicioTabsMenu is built with.
        tabs = Robolectric.buildActivity(InicioTabsMenu.class, loginAs("asesor01", "Asesor-2026")).setup().get();
    }

    @Test
    public void inicioListaPlataformasCursosYGruposDelAsesor() {
        // The platforms list fills only after its data arrives, so the test waits for at least one
        // item before laying out and reading texts.
        RecyclerView plataformas = tabs.findViewById(R.id.recyclerViewPlataformas);
        waitFor(() -> plataformas.getAdapter() != null && plataformas.getAdapter().getItemCount() > 0);
        dibuja(tabs);
        List<String> vistos = textos(dibuja(tabs));
        // Only the asesor's grades whose periodo equals cursoPeriodo's period are checked.
        String periodo = server.data.getAsJsonObject("cursoPeriodo").get("periodo").getAsString();
        for (JsonObject c : CampusServer.filter(server.array("calificaciones"), "asesor", "asesor01")) {
            if (!c.get("periodo").getAsString().equals(periodo)) continue;
            JsonObject materia = CampusServer.find(server.array("materias"), "clave", c.get("clave").getAsString());
            // A platform applies to a subject when its programas array contains the subject's
            // programaEstudioId.
            for (JsonElement e : server.array("plataformasAsesor")) {
                JsonObject p = e.getAsJsonObject();
                if (!p.getAsJsonArray("programas").contains(materia.get("programaEstudioId"))) continue;
                // The platform's shown text may go on after its name, hence startsWith instead of
                // an exact match.
                assertTrue(vistos.stream().anyMatch(t -> t.startsWith(p.get("plataforma").getAsString())));
                // a platform in maintenance shows no courses
                assertEquals(!p.get("mantenimiento").getAsString().equals("1"), vistos.contains(c.get("grupo").getAsString()));
                // With mantenimiento equal to "1" the subject name must be absent from the screen,
                // and with any other value it must be present, the same rule as for the group line
                // above.
                assertEquals(!p.get("mantenimiento").getAsString().equals("1"), vistos.contains(materia.get("nombre").getAsString()));
            }
        }
    }

    @Test
    public void aulasMuestraLasDelAsesorPorSeccionYAbreLaElegida() {
        // Sections 1 and 3 of the stored classrooms must be loaded before the tab is opened.
        waitFor(() -> !Preferences.getAulas(app, 1).isEmpty() && !Preferences.getAulas(app, 3).isEmpty());
        // he has no account in the one Educación Continua classroom
        CampusServer.find(server.array("aulas"), "nombreAula", "Diplomados").getAsJsonArray("usuarios").remove(new JsonPrimitive("asesor01"));
        // Tab 1 of tabsMenu is the classrooms tab.
        muestraTab(tabs, 1);
        RecyclerView formales = tabs.findViewById(R.id.recyclerViewFormales);
        // Licenciatura (orden 1), Bachillerato (2), Posgrado (3, in maintenance); not TSU, where he has no account
        waitFor(() -> formales.getAdapter().getItemCount() == 3);
        dibuja(tabs);
        // The first card is Licenciatura; its link ends with the encrypted user from Preferences
        // and an empty preauth value.
        formales.getChildAt(0).findViewById(R.id.imageAula).performClick();
        Intent abierta = shadowOf(tabs).getNextStartedActivity();
        assertEquals(server.url("/sites/aulas/licenciatura/sso.php?usuario=") + Preferences.loadSharedPreferencesUsrEncrypt(app) + "&preauth=",
                abierta.getDataString());
        waitFor(() -> bitacora(server, "39"));
        // The third card is the classroom in maintenance, so tapping it starts nothing.
        formales.getChildAt(2).findViewById(R.id.imageAula).performClick();
        assertNull(shadowOf(tabs).getNextStartedActivity());

        // a section with no classroom of his still ends its wait once every classroom has answered
        ((TabLayout) tabs.findViewById(R.id.tabLayoutAulas)).getTabAt(1).select();
        // Passes once no ProgressDialog is showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));

        ((TabLayout) tabs.findViewById(R.id.tabLayoutAulas)).getTabAt(2).select();
        // idle(200) lets the section switch run its posted work before the Idiomas list is read.
        idle(200);
        RecyclerView idiomas = tabs.findViewById(R.id.recyclerViewIdiomas);
        waitFor(() -> idiomas.getAdapter().getItemCount() == 1);
        dibuja(tabs);
        idiomas.getChildAt(0).findViewById(R.id.imageAula).performClick();
        // The languages link also carries the platform host, passed through SessionRoutes.cifra.
        assertEquals(server.url("/sites/aulas/idiomas/sso.php?usuario=") + Preferences.loadSharedPreferencesUsrEncrypt(app)
                + "&plataforma=" + SessionRoutes.cifra("idiomas.aulas.uveg.example") + "&preauth=", shadowOf(tabs).getNextStartedActivity().getDataString());
    }

    @Test
    public void calendarioDelMenuMuestraSusFechas() {
        // The calendar dates must be stored before the services tab can open a calendar.
        waitFor(() -> Preferences.getDatosFechasCalendario(app) != null);
        muestraTab(tabs, 2);
        Intent intent = tocaServicio(tabs, "Calendario Escolar");
        assertEquals(Calendario_Activiy_Asesores.class.getName(), intent.getComponent().getClassName());
        // The Calendario Escolar card passes IdCalendario 1, and accion 29 must reach the log.
        assertEquals(1, intent.getIntExtra("IdCalendario", 0));
        waitFor(() -> bitacora(server, "29"));

        Calendario_Activiy_Asesores calendario = Robolectric.buildActivity(Calendario_Activiy_Asesores.class, intent).setup().get();
        List<String> vistos = textos(dibuja(calendario));
        // Every date of calendar 1 in the data set must show both its description and its date
        // text.
        for (JsonElement f : CampusServer.find(server.array("calendariosStaff"), "id", "1").getAsJsonArray("fechas")) {
            assertTrue(vistos.contains(f.getAsJsonObject().get("descripcion").getAsString()));
            assertTrue(vistos.contains(f.getAsJsonObject().get("fecha").getAsString()));
        }
    }

    @Test
    public void calendarioDoctoradoEstaEnElMenu() {
        waitFor(() -> Preferences.getDatosFechasCalendario(app) != null);
        muestraTab(tabs, 2);
        // The Calendario Doctorado card passes IdCalendario 3.
        assertEquals(3, tocaServicio(tabs, "Calendario Doctorado").getIntExtra("IdCalendario", 0));
    }

    @Test
    public void erpAbreElSistemaConLasCredencialesCifradas() {
        waitFor(() -> Preferences.getDatosMenuControlEscolarERP(app) != null && Preferences.getDatosMenuControlEscolar(app) != null);
        // the control-escolar menu has not come (yet): the ERP button still switches the grids
        Preferences.saveDatosMenuControlEscolar(app, null);
        muestraTab(tabs, 2);
        tabs.findViewById(R.id.ERP).performClick();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.recyclerViewMenuControlEscolarERP).getVisibility());
        Intent intent = tocaServicio(tabs, "Sistema ERP");
        // The ERP link carries the encrypted user and password from Preferences and idsistema=23;
        // the tap is logged as accion 35.
        assertEquals(server.url("/sites/erp/acceso?") + "usuario=" + Preferences.loadSharedPreferencesUsrEncrypt(app)
                + "&pass=" + Preferences.loadSharedPreferencesPwdEncrypt(app) + "&idsistema=23", intent.getDataString());
        waitFor(() -> bitacora(server, "35"));
    }

    @Test
    public void actualizaDatosSeGuardaYSeMuestraDeNuevo() {
        waitFor(() -> Preferences.getDatosMenuControlEscolar(app) != null);
        muestraTab(tabs, 2);
        Intent intent = tocaServicio(tabs, "Actualizar Datos");
        // Opening Actualizar Datos from the menu is logged as accion 27.
        waitFor(() -> bitacora(server, "27"));
        Actualizar_Datos_Activity_Asesor datos = Robolectric.buildActivity(Actualizar_Datos_Activity_Asesor.class, intent).setup().get();
        // The three prefilled values come from asesor01's fixture record.
        assertEquals("Blvd. Adolfo López Mateos 300", texto(datos, R.id.editDomicilio));
        assertEquals("4771230000", texto(datos, R.id.editTelefono));
        assertEquals("4771239999", texto(datos, R.id.editCelular));
        ((EditText) datos.findViewById(R.id.editDomicilio)).setText("Av. Universidad 120");
        ((EditText) datos.findViewById(R.id.editCelular)).setText("4779876543");
        datos.findViewById(R.id.btnGuardar).performClick();
        waitFor(AsesorTest::actualizado);

        JsonObject usuario = server.user("asesor01");
        assertEquals("Av. Universidad 120", usuario.get("domicilio").getAsString());
        assertEquals("4779876543", usuario.get("telefonoCelular").getAsString());
        // The phone was not edited, so it keeps its fixture value; only edited fields change.
        assertEquals("4771230000", usuario.get("telefono").getAsString());
        // Built without an intent, the screen reads the stored data, which must now hold the new
        // values.
        Actualizar_Datos_Activity_Asesor otraVez = Robolectric.buildActivity(Actualizar_Datos_Activity_Asesor.class).setup().get();
        assertEquals("Av. Universidad 120", texto(otraVez, R.id.editDomicilio));
        assertEquals("4779876543", texto(otraVez, R.id.editCelular));
    }

    @Test
    public void actualizacionRechazadaAvisaYNoCambiaLosDatos() {
        // Opened directly, without the services menu.
        Actualizar_Datos_Activity_Asesor datos = Robolectric.buildActivity(Actualizar_Datos_Activity_Asesor.class).setup().get();
        ((EditText) datos.findViewById(R.id.editDomicilio)).setText("Av. Universidad 120");
        ((EditText) datos.findViewById(R.id.editCurp)).setText("CARJ800808");
        datos.findViewById(R.id.btnGuardar).performClick();
        // The rejected save shows this toast, and both the server record and the local SQLite copy
        // keep the old address.
        waitFor(() -> "Error al actualizar la información".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Blvd. Adolfo López Mateos 300", server.user("asesor01").get("domicilio").getAsString());
        assertEquals("Blvd. Adolfo López Mateos 300", SQLite.returnMisDatosAsesor(app).get(0).domicilio);
    }

    @Test
    public void fotoNuevaSeEnviaConLosDatos() {
        Actualizar_Datos_Activity_Asesor datos = Robolectric.buildActivity(Actualizar_Datos_Activity_Asesor.class).setup().get();
        datos.findViewById(R.id.perfilImagen).performClick();
        // The picker here is a plain started activity, and the test sends it a result directly.
        Intent selector = shadowOf(datos).getNextStartedActivity();
        Uri foto = Uri.parse("content://galeria/foto.png");
        // The image bytes are fetched from the fake server's /files route, so any PNG it serves
        // works as the picked photo.
        shadowOf(app.getContentResolver()).registerInputStream(foto, new ByteArrayInputStream(pngDe(server)));
        shadowOf(datos).receiveResult(selector, Activity.RESULT_OK, new Intent().setData(foto));
        datos.findViewById(R.id.btnGuardar).performClick();
        waitFor(AsesorTest::actualizado);
        assertNotNull(server.uploads.get("foto_asesor01.png"));
        // The first update request carries accion=actualizar and the server stores the photo as
        // foto_asesor01.png.
        assertEquals("actualizar", server.requests("/api/actualiza_datos_asesor").get(0).params.get("accion"));
    }

    private static byte[] pngDe(CampusServer s) {
        // Opens an HTTP connection to the fake server; an IOException is rethrown unchecked so the
        // helper can be used inside an expression.
        try (java.io.InputStream in = new java.net.URL(s.url("/files/cualquiera.png")).openStream()) {
            return in.readAllBytes();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Whether the update's success notice is shown. */
    static boolean actualizado() {
        // The same success text as in ActualizarDatosTest; returns false while no dialog has been
        // shown.
        return ShadowAlertDialog.getLatestAlertDialog() != null
                && "Se ha actualizado la información con éxito.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    // ---- acting on the staff screens (also used by AdministrativoTest) ----

    static void muestraTab(InicioTabsMenu tabs, int posicion) {
        ((TabLayout) tabs.findViewById(R.id.tabsMenu)).getTabAt(posicion).select();
        // Idling the main looper runs the work posted by the tab change before the caller reads
        // views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the services-menu card named servicio and returns the activity it starts. */
    static Intent tocaServicio(Activity a, String servicio) {
        // Climbs from the matched text to its enclosing cardView and clicks that card.
        View v = conTexto(dibuja(a), servicio);
        while (v.getId() != R.id.cardView) v = (View) v.getParent();
        v.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Lays the screen out on a tall window so every list binds all its rows. */
    static View dibuja(Activity a) {
        // Pending main-thread work runs first, so adapter changes are applied before measuring.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        // An exact 1080 by 20000 pixel size makes RecyclerViews lay out and bind every row, for
        // example all six EC cards become children, which fila and textos depend on.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        // Runs work posted during layout, such as binds that follow the measure.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return root;
    }

    /** The texts of the shown views. */
    static List<String> textos(View v) {
        List<String> out = new ArrayList<>();
        // Hidden and gone subtrees are skipped entirely, so their texts never count.
        if (v.getVisibility() != View.VISIBLE) return out;
        // TextView subclasses such as Button and EditText add their text too.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(textos(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The shown view with exactly this text. */
    static TextView conTexto(View v, String texto) {
        // Searches depth-first in child order and returns the first exact match, or null when none
        // is visible.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(texto)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = conTexto(((ViewGroup) v).getChildAt(i), texto);
                if (t != null) return t;
            }
        return null;
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether the activity log holds an entry with this action code. */
    static boolean bitacora(CampusServer server, String accion) {
        // Matches the accion value read from the request's params map.
        for (CampusServer.Req r : server.requests("/campusmovil/webservices/WebServiceSubeBitacora.php"))
            if (accion.equals(r.params.get("accion"))) return true;
        return false;
    }
}
