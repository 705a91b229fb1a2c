package com.torvirex.campus.uveg.uveg.Presenters.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.torvirex.campus.uveg.uveg.Models.application.Curso;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.application.UsuarioIdiomas;
import com.torvirex.campus.uveg.uveg.Models.fcm.MyFirebaseInstanceIDService;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAprendizajeExtracurricular;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAsesor;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAulas;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceMenuControlEscolar;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentTabsMenu;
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
import com.torvirex.campus.uveg.uveg.R;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Main screen after login: five tabs (Inicio, Aulas, Servicios escolares, Biblioteca, Mensajes)
 * whose fragments depend on the user type (4 asesor, 5 administrativo, any other a student). Only
 * the shown tab's fragment is attached, because the fragments look their views up through the
 * activity and several layouts share ids. Intents with action "msg" or "Confirmar" (from the
 * notifications) open Mensajes.
 */
public class InicioTabsMenu extends AppCompatActivity implements FragmentTabsMenu {

    private static final int TAB_MENSAJES = 4;

    private TabLayout tabLayout;
    private int tipo;
    private BroadcastReceiver mensajesReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio_tabs_menu);

        tipo = Preferences.loadTipo(this);
        tabLayout = (TabLayout) findViewById(R.id.tabsMenu);
        String[] titulos = {"Inicio", "Aulas", "Servicios escolares", "Biblioteca", "Mensajes"};
        for (String titulo : titulos) {
            tabLayout.addTab(tabLayout.newTab().setText(titulo));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                muestraTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // A message stored while another tab is shown updates the count on the Mensajes tab.
        mensajesReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateMensajesNoLeidos();
            }
        };

        cargasIniciales();
        updateMensajesNoLeidos();
        if (esDeMensajes(getIntent())) {
            abreMensajes();
        } else {
            muestraTab(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (esDeMensajes(intent)) {
            abreMensajes();
        }
    }

    private boolean esDeMensajes(Intent intent) {
        return "msg".equals(intent.getAction()) || "Confirmar".equals(intent.getAction());
    }

    /** Selects Mensajes, or reloads it when it is already shown. */
    private void abreMensajes() {
        TabLayout.Tab mensajes = tabLayout.getTabAt(TAB_MENSAJES);
        if (mensajes.isSelected()) {
            muestraTab(TAB_MENSAJES);
        } else {
            mensajes.select();
        }
    }

    /**
     * Loads that no tab fragment starts on its own: the services menu for students; the classroom
     * catalogue for staff (the asesor's menu is chained by WebServiceAsesor).
     */
    private void cargasIniciales() {
        if (tipo == 4 || tipo == 5) {
            for (int seccion = 1; seccion <= 3; seccion++) {
                WebServiceAulas.WebServiceObtenerAulas(this, seccion);
            }
            return;
        }
        String modalidad = "";
        if (tipo == 3) {
            modalidad = "educo";
        } else if (tipo == 2) {
            modalidad = "sabes";
        } else if (tipo == 6) {
            modalidad = "capacitacion";
        } else if (tipo == 1) {
            int id = Preferences.getProgramaAcademicoId(this);
            modalidad = id == 1 ? "bach" : id == 2 ? "lic" : id == 5 ? "post" : "";
        }
        WebServiceMenuControlEscolar.WebServiceMenuControlEscolarAlumno(this, modalidad);
    }

    /**
     * The language and continuing-education data of the students' Aulas tab: the tab draws them
     * only when these loads answer, so they run each time it is shown.
     */
    private void cargaAulasAlumno() {
        WebServiceAsesor.WebServiceMantenimientoIdiomas(this);
        UsuarioIdiomas usuarioIdiomas = Preferences.getDatosAlumnoIdiomas(this);
        if ((tipo == 1 || tipo == 3) && usuarioIdiomas != null) {
            WebServiceAprendizajeExtracurricular.WebServiceMantenimientoEC(this, usuarioIdiomas.usuario,
                    usuarioIdiomas.correoOficial, usuarioIdiomas.rama);
        }
    }

    /**
     * Replaces the shown fragment with a new one for the tab. Opening Mensajes clears the unread
     * count and the launcher badge and logs VerMensajes.
     */
    private void muestraTab(int posicion) {
        boolean personal = tipo == 4 || tipo == 5;
        Fragment fragment;
        switch (posicion) {
            case 0:
                fragment = tipo == 4 ? new FragmentTabsMenuInicioAsesor()
                        : tipo == 5 ? new FragmentTabsMenuInicioAdministrativo() : new FragmentTabsMenuInicio();
                break;
            case 1:
                fragment = personal ? new FragmentTabsMenuInicioAulas() : new FragmentTabsMenuInicioAulasAlumno();
                break;
            case 2:
                fragment = tipo == 4 ? new FragmentTabsMenuControlEscolarAsesor()
                        : tipo == 5 ? new FragmentTabsMenuControlEscolarAdministrativo() : new FragmentTabsMenuControlEscolar();
                break;
            case 3:
                fragment = new FragmentTabsMenuBibliotecaDinamico();
                break;
            default:
                FragmentTabsMenuMensajes mensajes = new FragmentTabsMenuMensajes();
                mensajes.fr = this;
                fragment = mensajes;
                Preferences.saveMensajesNoleidos(this, 0);
                ShortcutBadger.removeCount(this);
                bitacora(25);
                updateMensajesNoLeidos();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.contenedorTabs, fragment).commit();
        // After the commit, so the tab is in place and listening before the answers arrive.
        if (posicion == 1 && !personal) {
            cargaAulasAlumno();
        }
    }

    /** Students' entries carry their course; staff entries also go with their user and profile. */
    private void bitacora(int accion) {
        WebServiceBitacora.enviaLog(getApplicationContext(), accion);
        if (tipo == 4 || tipo == 5) {
            WebServiceBitacora.enviaLogTres(this, accion, Preferences.LoadSharedPreferencesUser(this),
                    Preferences.loadSharedPreferencesNombrePerfil(this));
        }
    }

    @Override
    public void updateMensajesNoLeidos() {
        int noLeidos = Preferences.getMensajesNoleidos(this);
        tabLayout.getTabAt(TAB_MENSAJES).setText(noLeidos > 0 ? "Mensajes (" + noLeidos + ")" : "Mensajes");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mensajesReceiver, new IntentFilter("actualizaLista"));
        updateMensajesNoLeidos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mensajesReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login_main, menu);
        return true;
    }

    /**
     * Log-out as in the other screens: log 22, wipe the database and preferences, cancel the
     * notifications and open the login screen on a new task; a student also leaves the course's
     * push topics.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            try {
                bitacora(22);
                Curso curso = Preferences.getDatosCurso(getApplicationContext());

                SQLite.DeleteSQLite(getApplicationContext());
                Preferences.DeleteSharedPreferences(getApplicationContext());

                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancelAll();

                Intent intent = new Intent(this, LoginMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                if (curso != null) {
                    MyFirebaseInstanceIDService.desSubscribeCurso(getApplicationContext(), curso);
                }
            } catch (Exception e) {
                Log.d("error al cerrar", String.valueOf(e.getMessage()));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
