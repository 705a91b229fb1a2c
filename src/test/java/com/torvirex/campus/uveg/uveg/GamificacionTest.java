/*
 * Tests the gamification hub end to end against the server's data set: from the home summary card
 * into GamificacionSplashActivity, then its sections for activity, badges, avatars, friends and
 * ranking, with their dialogs and edits. Most tests enter through abreGamificacion, which first
 * marks pending badge 7 as shown; insigniaNuevaYSubidaDeNivel alone uses entraAGamificacion to see
 * the celebration. Server state lives in the mutable gamificacion JSON object, which tests seed
 * before opening a screen and read afterwards to check what the app sent. Delayed UI steps are
 * advanced with pasa, which moves the looper clock while network answers keep arriving.
 */
package com.torvirex.campus.uveg.uveg;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torvirex.campus.uveg.uveg.Presenters.activity.GamificacionSplashActivity;
import com.torvirex.campus.uveg.uveg.Presenters.activity.InicioTabsMenu;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.ItemFiveFragmentRanking;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.ItemOneFragmentActividad;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import campusserver.CampusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gamification of the UVEG student (20190001, 280 points, 90 coins, one badge not shown yet). */
public class GamificacionTest extends CampusTestBase {

    /**
     * The device plays the badge and level-up sounds (Robolectric's media player needs to know them)
     * and grants the INTERNET permission of the manifest (the Facebook share dialog checks it).
     */
    @Before
    public void dispositivo() {
        // Every media source reports a 1000 ms duration and no preparation delay, so the sounds
        // can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
    }

    /** The hub switches the fragment library's state manager for the process; the next test is a new process. */
    @After
    public void procesoNuevo() {
        androidx.fragment.app.FragmentManager.enableNewStateManager(true);
    }

    @Test
    public void resumenDelInicioAbreLaGamificacion() {
        InicioTabsMenu tabs = inicio("20190001", "Uveg-2026");
        // The expected "280/500puntos" has no space before puntos, so spacing is part of the
        // check.
        assertEquals("Nivel 3", texto(tabs, R.id.txtNivel));
        assertEquals("280/500puntos", texto(tabs, R.id.txtPuntos));
        assertEquals("90", texto(tabs, R.id.txtMonedas));
        assertEquals("Lectora", texto(tabs, R.id.txtAvatar));
        tabs.findViewById(R.id.btnIrGam).performClick();
        // The button only starts the hub; the activity itself is not built here.
        assertEquals(GamificacionSplashActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void centroMuestraActividadConColoresDelAvatarYCambiaDeSeccion() {
        GamificacionSplashActivity gam = abreGamificacion("20190001", "Uveg-2026");
        // The hub opens on the activity section.
        assertTrue(seccionActual(gam) instanceof ItemOneFragmentActividad);
        assertEquals("Ana Sofía Ramírez López", texto(gam, R.id.txtNombre));
        // Lectora's colours
        assertEquals(0xFF6A1B9A, ((ColorDrawable) gam.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(0xFF4A148C, gam.getWindow().getStatusBarColor());

        seccion(gam, R.id.navigation_ranking);
        assertTrue(seccionActual(gam) instanceof ItemFiveFragmentRanking);
        // Changing section replaces the fragment, so the activity list leaves the hierarchy while
        // the header with the name stays.
        assertNull(gam.findViewById(R.id.recyclerViewActividad));
        assertEquals("Ana Sofía Ramírez López", texto(gam, R.id.txtNombre));
    }

    @Test
    public void encabezadoGuardaBiografiaYAvisos() {
        GamificacionSplashActivity gam = abreGamificacion("20190001", "Uveg-2026");
        assertEquals("280/500puntos", texto(gam, R.id.txtPuntos));
        // 500 − 280 = 220 points left to the next level.
        assertEquals("Te faltan 220 puntos para subir de nivel", texto(gam, R.id.txtDescripcionAvance));
        EditText bio = gam.findViewById(R.id.editDescripcion);
        assertEquals("Estudio Administración en línea y me gusta aprender a mi ritmo.", bio.getText().toString());

        gam.findViewById(R.id.btnEditar).performClick();
        // in edit mode the field takes free text
        assertEquals(InputType.TYPE_CLASS_TEXT, bio.getInputType() & InputType.TYPE_MASK_CLASS);
        bio.setText("Me gusta la mercadotecnia digital.");
        // The second click saves; the wait covers the request, then idle lets the answer update
        // the stored profile and the button text.
        gam.findViewById(R.id.btnEditar).performClick();
        waitFor(() -> !server.requests("/api/gamificacion/biografia").isEmpty());
        idle(300);
        // The server's data set is read rather than the screen, confirming what was actually
        // stored.
        assertEquals("Me gusta la mercadotecnia digital.", perfil("20190001").get("biografia").getAsString());
        assertEquals("Editar", ((Button) gam.findViewById(R.id.btnEditar)).getText().toString());

        Switch avisos = gam.findViewById(R.id.switchAvisosGamif);
        assertTrue(avisos.isChecked());
        avisos.performClick();
        // Turning the switch off must store notificaciones as false in the profile.
        waitFor(() -> !perfil("20190001").get("notificaciones").getAsBoolean());
    }

    @Test
    public void biografiaVaciaOLargaNoSeEnvia() {
        GamificacionSplashActivity gam = abreGamificacion("20190001", "Uveg-2026");
        EditText bio = gam.findViewById(R.id.editDescripcion);
        gam.findViewById(R.id.btnEditar).performClick();
        bio.setText("   ");
        gam.findViewById(R.id.btnEditar).performClick();
        assertEquals("Ingrese una descripción", ShadowToast.getTextOfLatestToast());
        // new char[201] holds 201 NUL characters that replace turns into "a", one over the 200
        // limit.
        bio.setText(new String(new char[201]).replace('\0', 'a'));
        gam.findViewById(R.id.btnEditar).performClick();
        assertEquals("Máximo 200 caracteres", ShadowToast.getTextOfLatestToast());
        idle(300);
        assertTrue(server.requests("/api/gamificacion/biografia").isEmpty());
        // Rejected input keeps edit mode, so the button still reads "Guardar".
        assertEquals("Guardar", ((Button) gam.findViewById(R.id.btnEditar)).getText().toString());
    }

    @Test
    public void actividadPropiaDeAmigosYPerfilDeUnAmigo() {
        GamificacionSplashActivity gam = abreGamificacion("20190001", "Uveg-2026");
        RecyclerView lista = gam.findViewById(R.id.recyclerViewActividad);
        // Nine rows in the initial list.
        assertEquals(9, lista.getAdapter().getItemCount());
        assertTrue(textos(fila(lista, "Excelencia")).contains("Fundamentos de administración"));
        assertNotNull(fila(lista, "Diana Flores Ruiz"));

        // Switches the list to friends' activity; the same RecyclerView is reused.
        gam.findViewById(R.id.linearActividadAmigos).performClick();
        idle(100);
        View amistad = fila(lista, "Carlos Núñez Paredes y");
        // a friendship between two of the user's friends is listed once
        int vistas = 0;
        // Only attached children are counted; after fila's layout with unbounded height every row
        // is attached.
        for (int i = 0; i < lista.getChildCount(); i++) {
            String t = textos(lista.getChildAt(i));
            if (t.contains("Carlos Núñez Paredes") && t.contains("Diana Flores Ruiz")) vistas++;
        }
        assertEquals(1, vistas);
        amistad.findViewById(R.id.txtAmigo).performClick();
        waitFor(() -> dialogoCon(R.id.recyclerViewActividadInsignias) != null);
        Dialog perfil = dialogoCon(R.id.recyclerViewActividadInsignias);
        assertEquals("Carlos Núñez Paredes", ((TextView) perfil.findViewById(R.id.txtNombre)).getText().toString());
        assertEquals("Egresado de Administración.", ((TextView) perfil.findViewById(R.id.editDescripcion)).getText().toString());
        // The first ver_perfil request names the tapped friend's matrícula.
        assertEquals("20150010", server.requests("/api/gamificacion/ver_perfil").get(0).p("amigo"));
    }

    @Test
    public void compartirUnaInsigniaEnFacebook() {
        GamificacionSplashActivity gam = abreGamificacion("20190001", "Uveg-2026");
        RecyclerView lista = gam.findViewById(R.id.recyclerViewActividad);
        fila(lista, "Excelencia").findViewById(R.id.btnCompartir).performClick();
        idle(200);
        // Facebook's feed dialog with the activity's link
        Intent share = shadowOf(gam).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", share.getComponent().getClassName());
        // The extras are compared by their string form, which must include the link with the user
        // and activity ids.
        assertTrue(String.valueOf(share.getExtras()).contains("shareFacebook.php?usuario=20190001&actividad=7"));
    }

    @Test
    public void insigniaNuevaYSubidaDeNivel() {
        // Uses entraAGamificacion so badge 7 stays unshown and its dialog appears on entry.
        GamificacionSplashActivity gam = entraAGamificacion("20190001", "Uveg-2026");
        Dialog insignia = dialogoCon(R.id.txtPuntosGanados);
        assertEquals("Excelencia", ((TextView) insignia.findViewById(R.id.txtInsignia)).getText().toString());
        assertEquals("+80 puntos", ((TextView) insignia.findViewById(R.id.txtPuntosGanados)).getText().toString());
        assertTrue(((TextView) insignia.findViewById(R.id.txtDescripcion2)).getText().toString().contains("Fundamentos de administración"));
        // Showing the dialog marks badge 7 as shown in the server's data.
        assertTrue(CampusServer.find(gam().getAsJsonArray("otorgadas"), "id", "7").get("mostrada").getAsBoolean());

        java.util.List<View> confeti = new java.util.ArrayList<>();
        ((ViewGroup) gam.findViewById(R.id.container)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                confeti.add(child);
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Advances the clock 3000 ms in 100 ms steps, past the delayed level text and the level-up
        // dialog.
        pasa(3000);
        assertEquals("Nivel 3", ((TextView) insignia.findViewById(R.id.txtNivel)).getText().toString());
        // the level-up dialog with its animation, and confetti over the screen
        boolean subioNivel = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) subioNivel |= d.findViewById(R.id.animation_view1) != null;
        assertTrue(subioNivel);
        assertTrue(confeti.get(0) instanceof com.github.jinatonic.confetti.ConfettiView);

        // closing it asks for the next badge: there is none
        insignia.findViewById(R.id.btnCerrar).performClick();
        // Two muestra_insignia calls: the one on entry and the one after closing.
        waitFor(() -> server.requests("/api/gamificacion/muestra_insignia").size() == 2);
    }

    @Test
    public void insigniasObtenidasYSuHistorial() {
        GamificacionSplashActivity gam = abreGamificacion("20190001", "Uveg-2026");
        seccion(gam, R.id.navigation_insignias);
        RecyclerView obtenidas = gam.findViewById(R.id.recyclerViewInsigniasObtenidas);
        waitFor(() -> obtenidas.getAdapter() != null);
        // Five badges earned and three still to earn in the data set.
        assertEquals(5, obtenidas.getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) gam.findViewById(R.id.recyclerViewInsigniasPorObtener)).getAdapter().getItemCount());

        fila(obtenidas, "Materia acreditada").findViewById(R.id.imgInsignia).performClick();
        waitFor(() -> dialogoCon(R.id.recyclerViewHistorialInsignia) != null);
        Dialog historial = dialogoCon(R.id.recyclerViewHistorialInsignia);
        // "Materia acreditada" was earned twice, for 100 points in total.
        assertEquals("2", ((TextView) historial.findViewById(R.id.txtVeces)).getText().toString());
        assertEquals("100 Puntos", ((TextView) historial.findViewById(R.id.txtTotalPuntos)).getText().toString());
    }

    @Test
    public void cambiarDeAvatar() {
        GamificacionSplashActivity gam = abreGamificacion("20190001", "Uveg-2026");
        RecyclerView avatars = seccionAvatars(gam);
        Button explorador = fila(avatars, "Explorador").findViewById(R.id.btnAccion);
        assertEquals("Seleccionar", explorador.getText().toString());
        explorador.performClick();
        // Selecting an avatar sets the profile's avatarId to 1 on the server; two seconds of clock
        // then let the header reload.
        waitFor(() -> perfil("20190001").get("avatarId").getAsInt() == 1);
        pasa(2000);
        waitFor(() -> "Explorador".equals(texto(gam, R.id.txtAvatar)));
        // The row is found again because the list is rebound after the change.
        assertEquals("Seleccionado", ((Button) fila(avatars, "Explorador").findViewById(R.id.btnAccion)).getText().toString());
    }

    @Test
    public void comprarAvatarYVerElBalance() {
        GamificacionSplashActivity gam = abreGamificacion("20190001", "Uveg-2026");
        RecyclerView avatars = seccionAvatars(gam);
        fila(avatars, "Científico").findViewById(R.id.btnAccion).performClick();
        idle(100);
        Dialog compra = dialogoCon(R.id.btnComprarAvatar);
        assertEquals("Avatar: Científico", ((TextView) compra.findViewById(R.id.txtAvatarTitulo)).getText().toString());
        // 90 coins minus the price leaves 10, so Científico costs 80.
        assertEquals("10 Monedas", ((TextView) compra.findViewById(R.id.txtTusMonedasRestantes)).getText().toString());
        compra.findViewById(R.id.btnComprarAvatar).performClick();
        waitFor(() -> mensaje("Compra exitosa") != null);
        // The student's second purchase row is the new one, for avatar 3.
        assertEquals(3, CampusServer.filter(gam().getAsJsonArray("compras"), "usuario", "20190001").get(1).get("avatarId").getAsInt());
        waitFor(() -> "10".equals(texto(gam, R.id.txtMonedas)));

        gam.findViewById(R.id.btnVerBalance).performClick();
        waitFor(() -> dialogoCon(R.id.recyclerViewBalanceMonedas) != null);
        Dialog balance = dialogoCon(R.id.recyclerViewBalanceMonedas);
        // Both balance lines are compared as full strings, currency name included.
        assertEquals("150 monedas EduNova", ((TextView) balance.findViewById(R.id.txtMonedas1)).getText().toString());
        assertEquals("10 monedas EduNova", ((TextView) balance.findViewById(R.id.txtMonedas2)).getText().toString());
    }

    @Test
    public void sinMonedasNoSePuedeComprar() {
        // 20150010 spent all his coins
        GamificacionSplashActivity gam = abreGamificacion("20150010", "Egreso-2026");
        RecyclerView avatars = seccionAvatars(gam);
        // With no coins the buy button is disabled, while the avatar he already has still reads
        // "Seleccionado".
        assertFalse(fila(avatars, "Astronauta").findViewById(R.id.btnAccion).isEnabled());
        assertEquals("Seleccionado", ((Button) fila(avatars, "Deportista").findViewById(R.id.btnAccion)).getText().toString());
    }

    @Test
    public void elServidorRechazaUnAvatarMasCaroQueLasMonedas() {
        // 90 coins enable the button, but a 120-coin avatar is refused and nothing is charged
        GamificacionSplashActivity gam = abreGamificacion("20190001", "Uveg-2026");
        RecyclerView avatars = seccionAvatars(gam);
        fila(avatars, "Astronauta").findViewById(R.id.btnAccion).performClick();
        idle(100);
        dialogoCon(R.id.btnComprarAvatar).findViewById(R.id.btnComprarAvatar).performClick();
        waitFor(() -> "Error al consultar información".equals(ShadowToast.getTextOfLatestToast()));
        // Still one purchase row for the student, as before the attempt.
        assertEquals(1, CampusServer.filter(gam().getAsJsonArray("compras"), "usuario", "20190001").size());
    }

    /**
     * The qualifiers give a 360 × 640 dp screen at xhdpi, twice the density, so 720 × 1280 px, and
     * native graphics measure text for real.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void amigosVerPerfilYEliminar() {
        GamificacionSplashActivity gam = abreGamificacion("20190001", "Uveg-2026");
        seccion(gam, R.id.navigation_amigos);
        RecyclerView amigos = gam.findViewById(R.id.recyclerViewAmigos);
        waitFor(() -> amigos.getAdapter() != null && amigos.getAdapter().getItemCount() == 2);
        // the row as the 720 x 1280 screen lays it out shows its matrícula line whole
        idle(100);
        TextView matricula = amigos.getChildAt(0).findViewById(R.id.txtMatricula);
        assertTrue(matricula.getText().toString().startsWith("Matrícula: "));
        // A height of at least one line means the matrícula text was not clipped away.
        assertTrue(matricula.getHeight() >= matricula.getLineHeight());
        assertEquals("2", texto(gam, R.id.txtCantidadAmigos));

        fila(amigos, "Diana Flores Ruiz").findViewById(R.id.btnPerfilAprobar).performClick();
        waitFor(() -> dialogoCon(R.id.recyclerViewActividadInsignias) != null);
        Dialog perfil = dialogoCon(R.id.recyclerViewActividadInsignias);
        assertEquals("Me encanta la contabilidad.", ((TextView) perfil.findViewById(R.id.editDescripcion)).getText().toString());
        perfil.dismiss();

        fila(amigos, "Carlos Núñez Paredes").findViewById(R.id.btnEliminarRechazar).performClick();
        idle(100);
        android.app.AlertDialog confirma = mensaje("¿Realmente deseas eliminar a Carlos Núñez Paredes?");
        // Confirms the removal; then the request, two seconds of clock and a reload must leave one
        // friend.
        confirma.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !server.requests("/api/gamificacion/eliminar_amigo").isEmpty());
        pasa(2000);
        waitFor(() -> amigos.getAdapter().getItemCount() == 1);
        // fila returns null when no laid-out row shows the name.
        assertNull(fila(amigos, "Carlos Núñez Paredes"));
    }

    @Test
    public void solicitudesDeAmistadYBusqueda() {
        // a friendship between two others has ended: a new request must not take an id still in use (6)
        gam().getAsJsonArray("amistades").remove(2);
        GamificacionSplashActivity gam = abreGamificacion("20190001", "Uveg-2026");
        // the friend-request shortcut of the profile header leads to Amigos
        RecyclerView solicitudes = gam.findViewById(R.id.recyclerViewSolicitudes);
        assertEquals(2, solicitudes.getAdapter().getItemCount());
        solicitudes.getChildAt(0).findViewById(R.id.imgPerfil).performClick();
        idle(200);
        RecyclerView lista = gam.findViewById(R.id.recyclerViewAmigos);
        waitFor(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 2);

        // Opens the search area; approving Miguel's request must set that friendship to aceptada.
        gam.findViewById(R.id.linearBuscarAmigos).performClick();
        idle(100);
        fila(lista, "Miguel Ángel Soto Rivas").findViewById(R.id.btnPerfilAprobar).performClick();
        waitFor(() -> mensaje("Ahora tú y Miguel Ángel Soto Rivas son amigos.") != null);
        assertEquals("aceptada", amistad("20180012", "20190001").get("estado").getAsString());
        mensaje("Ahora tú y Miguel Ángel Soto Rivas son amigos.").dismiss();
        // the friends reload that follows leaves the requests under their heading
        settle();
        // Fernanda's row still offers approval after the reload, so pending requests stay listed.
        assertEquals("Aprobar Amistad", ((Button) fila(lista, "Fernanda Ortiz Luna").findViewById(R.id.btnPerfilAprobar)).getText().toString());

        ((EditText) gam.findViewById(R.id.editBuscarAmigo)).setText("valeria");
        gam.findViewById(R.id.btnBuscar).performClick();
        waitFor(() -> dialogoCon(R.id.recyclerViewBuscarAmigos) != null);
        Dialog busqueda = dialogoCon(R.id.recyclerViewBuscarAmigos);
        // The search for "valeria" finds one student.
        assertEquals("1 Alumnos encontrados", ((TextView) busqueda.findViewById(R.id.txtAlumnosEncontrados)).getText().toString());
        RecyclerView encontrados = busqueda.findViewById(R.id.recyclerViewBuscarAmigos);
        idle(100);
        fila(encontrados, "Valeria Mendoza Gil").findViewById(R.id.btnSolicitarAmistad).performClick();
        waitFor(() -> amistad("20190001", "20190015") != null);
        assertEquals("pendiente", amistad("20190001", "20190015").get("estado").getAsString());
        // The new pending friendship gets id 7.
        assertEquals(7, amistad("20190001", "20190015").get("id").getAsInt());
        // rejecting a request and leaving Amigos before the reload that follows is shown
        busqueda.dismiss();
        // Rejecting Fernanda's request deletes that friendship; leaving Amigos and running the
        // clock lets the reload arrive after the section is gone without breaking the test.
        fila(lista, "Fernanda Ortiz Luna").findViewById(R.id.btnEliminarRechazar).performClick();
        waitFor(() -> amistad("20170013", "20190001") == null);
        seccion(gam, R.id.navigation_ranking);
        pasa(2000);
    }

    @Test
    public void busquedaDeMenosDeTresLetrasNoSeEnvia() {
        GamificacionSplashActivity gam = abreGamificacion("20190001", "Uveg-2026");
        seccion(gam, R.id.navigation_amigos);
        waitFor(() -> !server.requests("/api/gamificacion/amigos").isEmpty());
        idle(200);
        gam.findViewById(R.id.linearBuscarAmigos).performClick();
        ((EditText) gam.findViewById(R.id.editBuscarAmigo)).setText(" va ");
        gam.findViewById(R.id.btnBuscarPrograma).performClick();
        assertEquals("Escribe al menos tres caracteres para realizar la búsqueda.", ShadowToast.getTextOfLatestToast());
        idle(200);
        assertTrue(server.requests("/api/gamificacion/buscar_amigos").isEmpty());
    }

    @Test
    public void rankings() {
        GamificacionSplashActivity gam = abreGamificacion("20190001", "Uveg-2026");
        seccion(gam, R.id.navigation_ranking);
        waitFor(() -> gam.findViewById(R.id.layoutContent).getVisibility() == View.VISIBLE);
        assertEquals("Ranking del mes: Marzo", texto(gam, R.id.txtTitulo));
        assertEquals("Miguel Ángel Soto Rivas", texto(gam, R.id.txtNombrePrimero));
        assertEquals("180", texto(gam, R.id.txtPuntosPrimero));

        // Program, friends and general podiums are asserted right after each click with no wait.
        gam.findViewById(R.id.linearMiPrograma).performClick();
        assertEquals("Ana Sofía Ramírez López", texto(gam, R.id.txtNombrePrimero));
        gam.findViewById(R.id.linearAmigos).performClick();
        assertEquals("Carlos Núñez Paredes", texto(gam, R.id.txtNombreTercer));
        gam.findViewById(R.id.linearGeneral).performClick();
        assertEquals("300", texto(gam, R.id.txtPuntosPrimero));
        RecyclerView tabla = gam.findViewById(R.id.recyclerViewRanking);
        idle(100);
        assertEquals(8, tabla.getAdapter().getItemCount()); // header + 7 students
        assertEquals(4, tabla.getAdapter().getItemViewType(2)); // own row, 2nd place
    }

    // ---- helpers ----

    private InicioTabsMenu inicio(String usuario, String password) {
        InicioTabsMenu tabs = Robolectric.buildActivity(InicioTabsMenu.class, loginAs(usuario, password)).setup().get();
        // Waits until the home's level text is filled in, so the gamification summary has arrived.
        waitFor(() -> texto(tabs, R.id.txtNivel).length() > 0);
        return tabs;
    }

    /**
     * From the home's summary card, as the user does. Except in the celebration's own test, the
     * student has already seen the badge still pending in the data set.
     */
    private GamificacionSplashActivity abreGamificacion(String usuario, String password) {
        // Edits the server's data before login, so the hub's badge check finds nothing pending.
        CampusServer.find(gam().getAsJsonArray("otorgadas"), "id", "7").addProperty("mostrada", true);
        return entraAGamificacion(usuario, password);
    }

    private GamificacionSplashActivity entraAGamificacion(String usuario, String password) {
        InicioTabsMenu tabs = inicio(usuario, password);
        tabs.findViewById(R.id.btnIrGam).performClick();
        GamificacionSplashActivity gam = Robolectric.buildActivity(GamificacionSplashActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        // The hub is ready once the level header is filled in and the activity list has an
        // adapter.
        waitFor(() -> texto(gam, R.id.txtNivel).length() > 0 && ((RecyclerView) gam.findViewById(R.id.recyclerViewActividad)).getAdapter() != null);
        idle(200);
        return gam;
    }

    private void seccion(GamificacionSplashActivity gam, int item) {
        gam.findViewById(item).performClick();
        idle(200);
    }

    private RecyclerView seccionAvatars(GamificacionSplashActivity gam) {
        seccion(gam, R.id.navigation_avatars);
        RecyclerView avatars = gam.findViewById(R.id.recyclerViewAvatars);
        // Six avatar rows must be attached before rows are searched by name.
        waitFor(() -> avatars.getAdapter() != null && avatars.getChildCount() == 6);
        return avatars;
    }

    private androidx.fragment.app.Fragment seccionActual(GamificacionSplashActivity gam) {
        // The section fragment hosted in frameSeccion, or null if there is none.
        return gam.getSupportFragmentManager().findFragmentById(R.id.frameSeccion);
    }

    /** The showing dialog that has the view, or null. */
    private static Dialog dialogoCon(int id) {
        // Only dialogs still showing count, because dismissed ones stay in Robolectric's shown
        // list.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    /** The showing alert with that message, or null. */
    private static android.app.AlertDialog mensaje(String texto) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(android.R.id.message);
            if (d.isShowing() && m != null && texto.equals(m.getText().toString())) return (android.app.AlertDialog) d;
        }
        return null;
    }

    /** Moves the clock (delayed steps of the screens) while Volley's answers come in. */
    private void pasa(long ms) {
        // For 2000 ms this runs 20 steps; each moves the clock 100 ms, then runs about 10 ms of
        // real time so Volley's answers can be delivered.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            idle(10);
        }
    }

    private static String texto(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The laid-out row of a list that shows the text, or null. */
    private View fila(RecyclerView lista, String texto) {
        // Measuring with unbounded height lays out every row, so all items become children that
        // can be searched.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lista.layout(0, 0, 1080, lista.getMeasuredHeight());
        for (int i = 0; i < lista.getChildCount(); i++)
            if (textos(lista.getChildAt(i)).contains(texto)) return lista.getChildAt(i);
        return null;
    }

    private static String textos(View v) {
        // Joins every TextView's text in the subtree, each followed by a newline, so a search
        // string matches one view's text or spans views only across a newline.
        if (v instanceof TextView) return ((TextView) v).getText().toString() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(textos(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    private JsonObject gam() {
        // The server's live data object: tests change it before opening a screen and read it after
        // actions.
        return server.data.getAsJsonObject("gamificacion");
    }

    private JsonObject perfil(String usuario) {
        return CampusServer.find(gam().getAsJsonArray("perfiles"), "usuario", usuario);
    }

    private JsonObject amistad(String solicitante, String destinatario) {
        for (com.google.gson.JsonElement e : gam().getAsJsonArray("amistades")) {
            JsonObject a = e.getAsJsonObject();
            // Friendships are directional, so both solicitante and destinatario must match and the
            // pair must be given in request order.
            if (a.get("solicitante").getAsString().equals(solicitante) && a.get("destinatario").getAsString().equals(destinatario)) return a;
        }
        return null;
    }
}
