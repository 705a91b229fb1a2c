package com.torvirex.campus.uveg.uveg;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.torvirex.campus.uveg.uveg.Presenters.activity.InicioTabsMenu;
import com.torvirex.campus.uveg.uveg.Presenters.activity.LoginMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import campusserver.AppPointer;
import campusserver.CampusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh replacement server with its data set, the app pointed at it, and the SDKs
 * initialised the way the host (the device) would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CampusTestBase {
    protected CampusServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = CampusServer.start();
        AppPointer.point(server.base());
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app);
        if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(app);
        // a device always has one (WebServiceFcm sends it)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // LocalBroadcastManager is a process singleton that keeps the Application it was made with (and hands it
        // to every receiver): each test gets its own, as a new process would
        java.lang.reflect.Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
    }

    /** Lets the loads a test started finish, so no late answer reaches the next test. */
    @After
    public void stopServer() {
        settle();
        server.stop();
    }

    /**
     * Logs in through the launcher's form (user, password, terms accepted, "Entrar") and returns the
     * InicioTabsMenu intent it starts. The first loads of the records may still be on their way.
     */
    protected Intent loginAs(String usuario, String password) {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtUsuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkTerminos)).setChecked(true);
        login.findViewById(R.id.btnEntrar).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(InicioTabsMenu.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Runs the main looper (where Volley delivers its answers) until cond holds; fails after 10 s. */
    protected void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
        }
    }

    /** Runs the main looper until the app has made no request to the server for half a second. */
    protected void settle() {
        for (int n = -1; n != server.log.size(); ) {
            n = server.log.size();
            idle(500);
        }
    }

    /** The row view at a position, scrolled to and laid out the way the screen would. */
    protected static View fila(RecyclerView rv, int posicion) {
        rv.scrollToPosition(posicion);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(posicion);
        assertNotNull("row " + posicion, vh);
        return vh.itemView;
    }

    protected static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Runs the main looper for about ms milliseconds. */
    protected void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    protected int color(int id) {
        return app.getResources().getColor(id);
    }

    /** The stroke colour of a grade badge. */
    protected int borde(View badge) throws Exception {
        Object estado = ((GradientDrawable) badge.getBackground()).getConstantState();
        Field f = estado.getClass().getDeclaredField("mStrokeColors");
        f.setAccessible(true);
        return ((ColorStateList) f.get(estado)).getDefaultColor();
    }

    /** Completes the download of that id as the system does: successful, then announced. */
    protected void terminaDescarga(Activity pantalla, long id) {
        ShadowDownloadManager descargas = (ShadowDownloadManager) shadowOf(app.getSystemService(DownloadManager.class));
        ((ShadowDownloadManager.ShadowRequest) shadowOf(descargas.getRequest(id))).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        pantalla.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }
}
