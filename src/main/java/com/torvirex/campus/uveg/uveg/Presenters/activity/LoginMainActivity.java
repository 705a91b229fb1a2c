/*
 * Checks the login form locally in entrar, in a fixed order, before any network call. The server
 * answer's estatusCode then chooses between iniciarSesion, an invalid-user message with a log
 * entry, and a general error. iniciarSesion writes the answer's data object to Preferences and
 * SQLite before it starts the background loads and InicioTabsMenu, so those loads and screens can
 * read it. Staff types 4 and 5 skip the student record loads and the device registration done
 * here.
 */
package com.torvirex.campus.uveg.uveg.Presenters.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.application.UsuarioIdiomas;
import com.torvirex.campus.uveg.uveg.Models.fcm.MyFirebaseInstanceIDService;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleyCallback;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceCalendarioEscolar;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceCalendarioEscolarSabes;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceChecaLDAP;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceExpediente;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceFcm;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceHistorialAcademico;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceIP;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceKardex;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServicePagos;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceTrayectoria;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceWebView;
import com.torvirex.campus.uveg.uveg.R;

import org.json.JSONObject;

/**
 * Launcher and login form. With a session open it goes straight to InicioTabsMenu; otherwise it
 * checks user and password (WebServiceChecaLDAP), saves the user's data, starts the first load of
 * the school records and opens InicioTabsMenu. Also the target of every logout and of the terms
 * screen, which hands back the extras usuario and contrasena.
 */
public class LoginMainActivity extends AppCompatActivity {

    private EditText txtUsuario, txtPassword;
    private CheckBox checkTerminos;
    /**
     * A new dialog is made for each attempt; both callbacks dismiss it first, so it never outlives
     * the answer.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the session check, so it also happens on the quick path to the tabs.
        Preferences.initFcmAnalytics(this);

        // With a session open, the return skips setContentView, so the form fields stay null and
        // no listener is set.
        if (Preferences.LoadSharedPreferences(this)) {
            startActivity(new Intent(this, InicioTabsMenu.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_login_main);
        txtUsuario = findViewById(R.id.txtUsuario);
        txtPassword = findViewById(R.id.txtPassword);
        checkTerminos = findViewById(R.id.checkTerminos);
        TextView txtTerminos = findViewById(R.id.txtTerminos);
        Button btnEntrar = findViewById(R.id.btnEntrar);

        // Back from the terms screen: refill what was typed.
        if (getIntent().getStringExtra("usuario") != null) {
            txtUsuario.setText(getIntent().getStringExtra("usuario"));
            txtPassword.setText(getIntent().getStringExtra("contrasena"));
        }

        txtTerminos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginMainActivity.this, TerminosActivity.class);
                intent.putExtra("usuario", txtUsuario.getText().toString());
                intent.putExtra("contrasena", txtPassword.getText().toString());
                startActivity(intent);
            }
        });

        btnEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entrar();
            }
        });
    }

    private void entrar() {
        // Only the user is trimmed: " abc " becomes "abc", while spaces in the password are kept
        // as typed.
        final String usuario = txtUsuario.getText().toString().trim();
        final String pwd = txtPassword.getText().toString();

        // The first failing check shows its message and stops; for example, an empty user with the
        // terms unchecked shows only the missing-user message.
        if (usuario.isEmpty()) {
            Messages.ShowFaltaUsuario(this);
            return;
        }
        if (pwd.isEmpty()) {
            Messages.ShowFaltaPass(this);
            return;
        }
        if (!checkTerminos.isChecked()) {
            Messages.ShowNoAceptarTerminos(this);
            return;
        }
        if (!Messages.checkConnectivity(this)) {
            Messages.ShowNoConection(this);
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Validando usuario...");
        // Not cancelable, so a second request cannot start while one is waiting.
        progressDialog.setCancelable(false);
        progressDialog.show();

        WebServiceChecaLDAP.WebServiceConsultaLDAP(new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                try {
                    JSONObject ResponseWS = new JSONObject(result);
                    // A missing estatusCode makes getInt throw, which lands in the catch and shows
                    // the JSON error.
                    switch (ResponseWS.getInt("estatusCode")) {
                        case 1:
                            // A missing key in data throws out of iniciarSesion into the same
                            // catch; values saved before that key stay saved.
                            iniciarSesion(usuario, pwd, ResponseWS.getJSONObject("data"));
                            break;
                        case 402:
                            Messages.ShowNoValidUserLDAP(LoginMainActivity.this);
                            WebServiceBitacora.enviaLogDos(LoginMainActivity.this, BitacoraAcciones.loginInvalido, usuario);
                            break;
                        default:
                            Messages.ShowErrorJSON(LoginMainActivity.this);
                            break;
                    }
                } catch (Throwable t) {
                    Log.e("Parseo", "Error en el Parseo JSON: \"" + result + "\"e:" + t.getMessage());
                    Messages.ShowErrorJSON(LoginMainActivity.this);
                }
            }

            @Override
            public void onError(String result) {
                progressDialog.dismiss();
                Messages.ShowErrorInternet(LoginMainActivity.this);
            }
        }, this, usuario, pwd);
    }

    /**
     * Saves the session and what the later screens read, starts the first load of the records and
     * opens the home tabs.
     */
    private void iniciarSesion(String usuario, String pwd, JSONObject datos) throws Exception {
        // Read first because it decides the staff branch and which loads run.
        int tipo = datos.getInt("tipo");

        Preferences.SaveSharedPreferences(this, usuario, pwd);
        Preferences.saveTipo(this, tipo);
        Preferences.saveSharedPreferencesPerfil(this, datos.getString("perfilCompleto"), datos.getString("nombrePerfil"));
        Preferences.savePlataforma(this, datos.getString("plataforma"));
        Preferences.saveEstatus(this, datos.getString("estatus"));
        Preferences.saveRama(this, datos.getString("rama"));
        Preferences.saveSheredPreferencesUsrEncrypt(this, datos.getString("usrCrypt"));
        Preferences.saveSheredPreferencesPwdEncrypt(this, datos.getString("pwdCrypt"));
        Preferences.saveSharedPreferencesProgramaAcademicoId(this, datos.getInt("programaAcademicoId"));
        Preferences.saveSharedPreferencesProgramaAcademicoNombre(this, datos.getString("programaAcademicoNombre"));
        // Gson maps the usuarioIdiomas object; InicioTabsMenu reads it back to start the students'
        // language and continuing-education loads.
        Preferences.saveDatosAlumnoIdiomas(this, new Gson().fromJson(datos.getJSONObject("usuarioIdiomas").toString(), UsuarioIdiomas.class));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Stored as pixel counts in text form, for example "1080" and "2340".
        Preferences.SaveResolution(this, String.valueOf(metrics.widthPixels), String.valueOf(metrics.heightPixels));

        // The same 4-or-5 test that InicioTabsMenu uses to choose the staff tabs.
        boolean staff = tipo == 4 || tipo == 5;
        if (staff) {
            SQLite.insertMisDatosAsesor(this, datos.getJSONObject("misDatos"));
            // A student's log-in is logged once the course is stored (WebServiceMaterias2.getCurso).
            WebServiceBitacora.enviaLogTres(this, BitacoraAcciones.loginValido, usuario, datos.getString("nombrePerfil"));
        } else {
            SQLite.insertMisDatos(this, datos.getJSONObject("misDatos"));
        }

        // These two loads run for every user type.
        WebServiceIP.getIP(this);
        WebServiceWebView.getWebViewConfiguracion(this);
        if (!staff) {
            WebServiceKardex.getKardex(this);
            WebServiceTrayectoria.getTrayectoria(this);
            WebServiceHistorialAcademico.getHistorialAcademico(this);
            WebServicePagos.getPagos(this);
            WebServiceExpediente.getExpediente(this);
            // Type 2 gets the Sabes calendar; every other student type gets the general one.
            if (tipo == 2) {
                WebServiceCalendarioEscolarSabes.getCalendarioEscolarSabes(this);
            } else {
                WebServiceCalendarioEscolar.getCalendarioEscolar(this);
            }
            // Staff devices are registered by WebServiceAdministrador / WebServiceAsesor.
            WebServiceFcm.sendRegistrationToServer(this, MyFirebaseInstanceIDService.getToken_2(this));
        }

        Messages.SendSaludo(this, usuario);

        startActivity(new Intent(this, InicioTabsMenu.class));
        // Finishing removes the form from the back stack, so Back from the tabs does not return to
        // it.
        finish();
    }
}
