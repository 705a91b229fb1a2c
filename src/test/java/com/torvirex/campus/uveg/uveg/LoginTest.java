/*
 * Exercises the launcher's login form and what each kind of account leaves behind after logging
 * in. A student login stores the session, profile type, programme, encrypted user and personal
 * data, then fills the record tables, shows a greeting and registers the device. A staff login
 * stores the profile and platform but makes no student record or device-registration requests. The
 * form is checked in a set order: user, password, terms, then a rejected password. Further cases
 * cover the terms screen handing typed fields back, and the launcher skipping the form when a
 * session is already stored.
 */
package com.torvirex.campus.uveg.uveg;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Presenters.activity.InicioTabsMenu;
import com.torvirex.campus.uveg.uveg.Presenters.activity.LoginMainActivity;
import com.torvirex.campus.uveg.uveg.Presenters.activity.TerminosActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import campusserver.SessionRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's login form and what a login leaves behind. */
public class LoginTest extends CampusTestBase {

    @Test
    public void alumnoEntraGuardaSesionYCargaSusRegistros() {
        // Only the side effects of loginAs matter here; the Intent it returns is not used.
        loginAs("20190001", "Uveg-2026");

        assertTrue(Preferences.LoadSharedPreferences(app));
        assertEquals("20190001", Preferences.getMatricula(app));
        // Type 1 is the student type; the adviser in the next test stores type 4.
        assertEquals(1, Preferences.loadTipo(app));
        // Students store an empty profile name, while staff store their role (Asesor below).
        assertEquals("", Preferences.loadSharedPreferencesNombrePerfil(app));
        assertEquals(2, Preferences.getProgramaAcademicoId(app));
        // The expected value comes from the same SessionRoutes.cifra the test server uses, so the
        // test never hard-codes the encrypted text.
        assertEquals(SessionRoutes.cifra("20190001"), Preferences.loadSharedPreferencesUsrEncrypt(app));
        assertEquals("20190001@alumnos.example", Preferences.getDatosAlumnoIdiomas(app).correoOficial);
        assertEquals("Ana Sofía Ramírez López", SQLite.returnMisDatos(app).get(0).nombreCompleto);

        // the records of this student, as the server computes them
        waitFor(() -> SQLite.returnKardexList(app).size() == 6 && SQLite.returnHistorialList(app).size() == 4
                && SQLite.returnCargosList(app).size() == 2 && SQLite.returnAbonosList(app).size() == 1
                && SQLite.returnBancosList(app).size() == 3 && SQLite.returnExpedienteList(app).size() == 5
                && SQLite.returnCalendarioList(app).size() == 3 && SQLite.returnDatosEscolares(app).size() == 1
                && Preferences.getDatosWebView(app) != null && !Preferences.getIP(app).isEmpty());
        assertEquals("50", SQLite.returnDatosEscolares(app).get(0).trayectoria);
        // String.valueOf gives "-350", which also shows the balance is not stored as a
        // floating-point value (that would print "-350.0").
        assertEquals("-350", String.valueOf(SQLite.returnSaldosList(app).get(0).saldonumero));
        assertEquals(1, SQLite.returnCalendarioList(app).get(0).alumnoActivo);
        assertEquals(5, Preferences.getDatosWebView(app).wbconfig.size());

        // greeting; the student's device is registered with the campus server
        assertEquals("Hola Ana Sofía :)", shadowOf(notifications()).getNotification(1).extras.getString("android.title"));
        waitFor(() -> server.requests("/campusmovil/webservices/test2.php").size() == 1);
        // The usuario parameter is JSON text, so it is matched as a substring; the order of the
        // other fields does not affect the check.
        assertTrue(server.requests("/campusmovil/webservices/test2.php").get(0).p("usuario").contains("\"nombreUsuario\":\"20190001\""));
    }

    @Test
    public void personalGuardaSuPerfilYNoCargaRegistrosDeAlumno() {
        loginAs("asesor01", "Asesor-2026");

        assertEquals(4, Preferences.loadTipo(app));
        assertEquals("Asesor", Preferences.loadSharedPreferencesNombrePerfil(app));
        assertEquals("1", Preferences.getPlataforma(app));
        assertEquals("CARJ800808HGTSZR04", SQLite.returnMisDatosAsesor(app).get(0).curp);
        waitFor(() -> !Preferences.getIP(app).isEmpty());
        // An absent request cannot be waited for, so idle gives any late request a chance to show
        // up before the empty checks.
        idle(300);
        assertTrue(server.requests("/api/kardex").isEmpty());
        assertTrue(server.requests("/campusmovil/webservices/test2.php").isEmpty());
        // the log-in is logged with the profile as the role
        assertTrue(server.requests("/campusmovil/webservices/WebServiceSubeBitacora.php").stream()
                .anyMatch(r -> r.p("accion").equals("1") && r.p("rol").equals("Asesor")));
    }

    @Test
    public void alumnoSabesCargaElCalendarioSabes() {
        // This student's account is served by the separate Sabes calendar endpoint.
        loginAs("20190002", "Sabes-2026");

        waitFor(() -> server.requests("/api/calendariosabes").size() == 1 && !SQLite.returnCalendarioList(app).isEmpty());
        // The plain calendar endpoint must stay unused, so the two calendars are never both
        // loaded.
        assertTrue(server.requests("/api/calendario").isEmpty());
    }

    @Test
    public void camposVaciosTerminosYContrasenaIncorrectaNoEntran() {
        // Built without an Intent and with no stored session, so the form stays on screen.
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        EditText usuario = login.findViewById(R.id.txtUsuario);
        EditText password = login.findViewById(R.id.txtPassword);
        CheckBox terminos = login.findViewById(R.id.checkTerminos);

        // Each click fills one more requirement, and the toast names the first one still missing:
        // user, then password, then terms.
        login.findViewById(R.id.btnEntrar).performClick();
        assertEquals("Ingrese su usuario.", ShadowToast.getTextOfLatestToast());
        usuario.setText("20190001");
        login.findViewById(R.id.btnEntrar).performClick();
        assertEquals("Ingrese su contraseña.", ShadowToast.getTextOfLatestToast());
        password.setText("otra");
        login.findViewById(R.id.btnEntrar).performClick();
        assertEquals("Debe aceptar los términos y condiciones para poder continuar.", ShadowToast.getTextOfLatestToast());
        // None of the three incomplete attempts reached the LDAP endpoint.
        assertTrue(server.requests("/api/ldap").isEmpty());

        terminos.setChecked(true);
        login.findViewById(R.id.btnEntrar).performClick();
        // The password "otra" does not match, so the server refuses the login and the toast
        // reports it.
        waitFor(() -> "Usuario / Contraseña incorrecto :(".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts no activity and saves no session.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(Preferences.LoadSharedPreferences(app));
        // the refused login is logged with the user that tried
        waitFor(() -> server.requests("/campusmovil/webservices/WebServiceSubeBitacora.php").size() == 1);
        // Accion 2 marks the refused attempt, logged with the user that was typed.
        assertEquals("2", server.requests("/campusmovil/webservices/WebServiceSubeBitacora.php").get(0).p("accion"));
        assertEquals("20190001", server.requests("/campusmovil/webservices/WebServiceSubeBitacora.php").get(0).p("usuario"));
    }

    @Test
    public void terminosRecibenYDevuelvenLoEscrito() {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtUsuario)).setText("20190003");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("Educo-2026");
        // Tapping the terms text opens TerminosActivity, and the typed user and password travel in
        // that Intent.
        login.findViewById(R.id.txtTerminos).performClick();
        Intent ida = shadowOf(login).getNextStartedActivity();
        assertEquals(TerminosActivity.class.getName(), ida.getComponent().getClassName());

        TerminosActivity terminos = Robolectric.buildActivity(TerminosActivity.class, ida).setup().get();
        // The terms text is found by position: child 1 of the content root is the ScrollView, and
        // its first child is the TextView, so changing the layout order breaks this lookup.
        ScrollView texto = (ScrollView) ((ViewGroup) ((ViewGroup) terminos.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertTrue(((TextView) texto.getChildAt(0)).getText().toString().contains("bitácora"));
        terminos.onBackPressed();
        // Back on the terms screen starts the login again with an Intent carrying the fields; the
        // new login activity built from it shows them restored.
        Intent vuelta = shadowOf(terminos).getNextStartedActivity();
        LoginMainActivity otra = Robolectric.buildActivity(LoginMainActivity.class, vuelta).setup().get();
        assertEquals("20190003", ((EditText) otra.findViewById(R.id.txtUsuario)).getText().toString());
        assertEquals("Educo-2026", ((EditText) otra.findViewById(R.id.txtPassword)).getText().toString());
    }

    @Test
    public void conSesionAbiertaElLanzadorVaDirectoAInicio() {
        // A session saved directly makes the launcher forward to the main screen instead of
        // showing the form.
        Preferences.SaveSharedPreferences(app, "20190001", "Uveg-2026");
        Activity launcher = Robolectric.buildActivity(LoginMainActivity.class).setup().get();

        assertEquals(InicioTabsMenu.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // The launcher finishes, so pressing back from the main screen does not return to the
        // form.
        assertTrue(launcher.isFinishing());
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
