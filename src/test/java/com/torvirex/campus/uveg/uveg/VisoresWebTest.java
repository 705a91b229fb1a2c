/*
 * Checks the two ways into the app's web viewers. A book in the library tab's carousel opens
 * WebViewMaster, which loads the book's address with the WebView settings the server sent at
 * login. An advisor's notice dialog opens WebViewTabActivity, with one tab per notice. Both tests
 * follow the same order: start InicioTabsMenu logged in, wait for the asynchronous data, click,
 * read the started intent, then start the target activity with that intent.
 */
package com.torvirex.campus.uveg.uveg;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Presenters.activity.InicioTabsMenu;
import com.torvirex.campus.uveg.uveg.Presenters.activity.WebViewMaster;
import com.torvirex.campus.uveg.uveg.Presenters.activity.WebViewTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web browser (from the library's book carousel) and the full-screen notices. */
public class VisoresWebTest extends CampusTestBase {

    @Test
    public void libroAbreWebViewMasterConLaConfiguracionGuardada() {
        InicioTabsMenu tabs = Robolectric.buildActivity(InicioTabsMenu.class, loginAs("20190001", "Uveg-2026")).setup().get();
        // WebViewMaster applies the stored webview configuration, so the test waits until login
        // has saved it.
        waitFor(() -> Preferences.getDatosWebView(app) != null);
        ((TabLayout) tabs.findViewById(R.id.tabsMenu)).getTabAt(3).select();
        idle(50);
        RecyclerView carrusel = tabs.findViewById(R.id.recyclerViewCarousel);
        // The carousel's adapter is set asynchronously; the wait covers both its creation and all
        // three books.
        waitFor(() -> carrusel.getAdapter() != null && carrusel.getAdapter().getItemCount() == 3);
        // Clears the activities started so far, so that the next read returns only the book
        // click's intent.
        shadowOf(tabs).clearNextStartedActivities();

        // The first carousel entry is the book with id 2, as the address below shows.
        fila(carrusel, 0).performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(WebViewMaster.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.url("/biblioteca/libro?id=2"), intent.getStringExtra("url"));

        WebView web = Robolectric.buildActivity(WebViewMaster.class, intent).setup().get().findViewById(R.id.webview);
        assertEquals(server.url("/biblioteca/libro?id=2"), shadowOf(web).getLastLoadedUrl());
        // the library's entry (the fourth) of the configuration the server gave at login
        JsonObject config = server.array("webviewConfig").get(3).getAsJsonObject();
        WebSettings ajustes = web.getSettings();
        // Each setting is compared with the value in the server data rather than with a fixed one,
        // so the test still holds if that data changes.
        assertEquals(config.get("setJavaScriptEnabled").getAsBoolean(), ajustes.getJavaScriptEnabled());
        assertEquals(config.get("setBuiltInZoomControls").getAsBoolean(), ajustes.getBuiltInZoomControls());
        assertEquals(config.get("setUseWideViewPort").getAsBoolean(), ajustes.getUseWideViewPort());
        assertEquals(config.get("setLoadWithOverviewMode").getAsBoolean(), ajustes.getLoadWithOverviewMode());
        assertEquals(config.get("setDomStorageEnabled").getAsBoolean(), ajustes.getDomStorageEnabled());
    }

    @Test
    public void avisoSeAbreEnPantallaCompleta() {
        // An advisor login shows the notices dialog on its own, with no tap needed.
        InicioTabsMenu tabs = Robolectric.buildActivity(InicioTabsMenu.class, loginAs("asesor01", "Asesor-2026")).setup().get();
        DialogFragment[] dialogo = new DialogFragment[1];
        // Waits for both the fragment and its view, because the view is created only after the
        // fragment is added.
        waitFor(() -> (dialogo[0] = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("fragment_dialog")) != null
                && dialogo[0].getView() != null);

        dialogo[0].getView().findViewById(R.id.txt_Aviso).performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(WebViewTabActivity.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(new String[]{"Captura de calificaciones"}, intent.getStringArrayExtra("titulos"));
        // The "urls" extra carries the notice's HTML itself, not an address.
        assertArrayEquals(new String[]{"<p>La captura de calificaciones cierra el 18 de diciembre.</p>"}, intent.getStringArrayExtra("urls"));

        WebViewTabActivity avisos = Robolectric.buildActivity(WebViewTabActivity.class, intent).setup().get();
        TabLayout pestanas = avisos.findViewById(R.id.tabstab);
        // One notice gives one tab, titled with the notice's title.
        assertEquals(1, pestanas.getTabCount());
        assertEquals("Captura de calificaciones", pestanas.getTabAt(0).getText().toString());
    }
}
