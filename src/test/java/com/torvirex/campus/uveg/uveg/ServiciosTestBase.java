/*
 * Helpers that reach a school-services screen as a student does. abreDesdeMenu logs in, opens the
 * services tab (index 2), waits for the menu row with the given title, taps it and returns the
 * intent that the tap started. abre then checks which screen that intent names, waits until login
 * has filled the local SQLite tables the screens read, and starts the screen with it. filas lays
 * out the whole window so that a RecyclerView has created its rows; descarga and texto read what a
 * screen handed to the DownloadManager or shows.
 */
package com.torvirex.campus.uveg.uveg;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Presenters.activity.InicioTabsMenu;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Reaching the student's school services the way a student does: log in, services tab, tap a service. */
public abstract class ServiciosTestBase extends CampusTestBase {

    /**
     * The menu activity of the last abreDesdeMenu call, kept so tests can inspect its views
     * afterwards.
     */
    protected InicioTabsMenu inicio;

    /** Logs in, taps the service on the services tab and starts the screen it opens with the intent given. */
    protected <T extends Activity> T abre(Class<T> pantalla, String usuario, String password, String servicio) {
        Intent intent = abreDesdeMenu(usuario, password, servicio);
        // Fails at once when the tap opened some other screen.
        assertEquals(pantalla.getName(), intent.getComponent().getClassName());
        // Login fills these five tables asynchronously, and the screens read them on start, so all
        // must be non-empty first.
        waitFor(() -> !SQLite.returnHistorialList(app).isEmpty() && !SQLite.returnBancosList(app).isEmpty()
                && !SQLite.returnCalendarioList(app).isEmpty() && !SQLite.returnDatosEscolares(app).isEmpty()
                && !SQLite.returnExpedienteList(app).isEmpty());
        return Robolectric.buildActivity(pantalla, intent).setup().get();
    }

    protected Intent abreDesdeMenu(String usuario, String password, String servicio) {
        inicio = Robolectric.buildActivity(InicioTabsMenu.class, loginAs(usuario, password)).setup().get();
        // The credential check reads a preference that login stores asynchronously, so tapping
        // before it exists would test the wrong state.
        if (servicio.equals("Credencial")) waitFor(() -> Preferences.getCredencial(app) != null);
        ((TabLayout) inicio.findViewById(R.id.tabsMenu)).getTabAt(2).select();
        idle(50);
        // A one-element array, because the lambda cannot assign a local variable.
        View[] fila = new View[1];
        waitFor(() -> {
            for (View v : filas(inicio.findViewById(R.id.recyclerViewMenuControlEscolar)))
                if (((TextView) v.findViewById(R.id.txtMenu)).getText().toString().equals(servicio)) fila[0] = v;
            return fila[0] != null;
        });
        fila[0].findViewById(R.id.cardView).performClick();
        idle(50);
        // Null when the tap started no activity, as for a credential that was never requested.
        return shadowOf(inicio).getNextStartedActivity();
    }

    /** The rows a list shows, after laying its screen out. */
    protected static List<View> filas(RecyclerView lista) {
        View raiz = lista.getRootView();
        // A RecyclerView only creates child views once it is laid out. The window is laid out at
        // 1080×4000 px, so every row of these short lists fits; rows below 4000 px would not be
        // counted.
        raiz.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 1080, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) out.add(lista.getChildAt(i));
        return out;
    }

    /** The address of the i-th download handed to the DownloadManager. */
    protected String descarga(int i) {
        // Requests are numbered from 0 in the order they were enqueued.
        return shadowOf(((ShadowDownloadManager) shadowOf(app.getSystemService(DownloadManager.class))).getRequest(i)).getUri().toString();
    }

    protected static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
