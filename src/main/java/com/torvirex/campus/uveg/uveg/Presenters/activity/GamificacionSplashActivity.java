package com.torvirex.campus.uveg.uveg.Presenters.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torvirex.campus.uveg.uveg.Models.application.MisDatos;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.ItemFiveFragmentRanking;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.ItemFourFragmentAmigos;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.ItemOneFragmentActividad;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.ItemThreeFragmentAvatars;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.ItemTwoFragmentInsignias;
import com.torvirex.campus.uveg.uveg.R;

/**
 * Gamification hub of the UVEG student, opened from the summary card of the home. Each section
 * (Actividad, Insignias, Avatars, Amigos, Ranking) goes into frameSeccion, chosen from the bottom
 * bar, and puts the profile header into framePerfil itself.
 */
public class GamificacionSplashActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private BottomNavigationView navigationGamificacion;
    private BroadcastReceiver mRegistrationBroadcastReceiverAmigos;
    private BroadcastReceiver mRegistrationBroadcastReceiverColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The sections and the profile header look their views up through the activity right after
        // each replace; the fragment library's former state manager takes the replaced fragment's
        // views out before the new one runs (the new one keeps both until the end of the transaction).
        FragmentManager.enableNewStateManager(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamificacion_splash);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        navigationGamificacion = (BottomNavigationView) findViewById(R.id.navigationGamificacion);
        navigationGamificacion.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                mostrarSeccion(item.getItemId());
                return true;
            }
        });

        // Actividad is the first section shown; a recreated activity keeps the one it had.
        if (savedInstanceState == null)
            mostrarSeccion(R.id.navigation_actividad);

        // A friend-request thumbnail of the profile header takes the user to the Amigos section.
        mRegistrationBroadcastReceiverAmigos = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                navigationGamificacion.setSelectedItemId(R.id.navigation_amigos);
            }
        };

        // The profile carries the colours of the chosen avatar for the bars.
        mRegistrationBroadcastReceiverColor = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cambiarColor();
            }
        };
    }

    /**
     * Swaps the section shown in frameSeccion (replace, so only one section's views are in the
     * activity at a time).
     */
    void mostrarSeccion(int itemId) {
        Fragment seccion;
        if (itemId == R.id.navigation_insignias)
            seccion = ItemTwoFragmentInsignias.newInstance();
        else if (itemId == R.id.navigation_avatars)
            seccion = ItemThreeFragmentAvatars.newInstance();
        else if (itemId == R.id.navigation_amigos)
            seccion = ItemFourFragmentAmigos.newInstance();
        else if (itemId == R.id.navigation_ranking)
            seccion = ItemFiveFragmentRanking.newInstance();
        else
            seccion = ItemOneFragmentActividad.newInstance();

        getSupportFragmentManager().beginTransaction().replace(R.id.frameSeccion, seccion).commit();
    }

    /**
     * Tints the toolbar, the status bar and the selected item of the bottom bar with the colours
     * of the stored profile.
     */
    void cambiarColor() {
        MisDatos datosPerfil = Preferences.getDatosPerfil(this);
        if (datosPerfil != null) {
            int colorPrimary = Color.parseColor(datosPerfil.colorPrimary);
            toolbar.setBackgroundColor(colorPrimary);
            getWindow().setStatusBarColor(Color.parseColor(datosPerfil.colorPrimaryDark));
            ColorStateList colores = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                    new int[]{colorPrimary, getResources().getColor(R.color.gam_gris4)});
            navigationGamificacion.setItemTextColor(colores);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Results of what the sections start (the Facebook share dialog) go on to them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiverAmigos,
                new IntentFilter("llevarMenuAmigos"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiverColor,
                new IntentFilter("cambiarColor"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiverAmigos);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiverColor);
    }
}
