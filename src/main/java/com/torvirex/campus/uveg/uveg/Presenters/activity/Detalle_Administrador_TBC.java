/*
 * Shows an administrator's TBC card detail. onCreate starts the web service request behind a
 * progress dialog and builds a receiver for the cargarDatosTarjetasAdminTBC broadcast. On that
 * broadcast, the receiver reads the saved card data from Preferences and fills two lists: a
 * sectioned list and a horizontal table grid. The receiver is registered in onResume and removed
 * in onPause. A floating button captures the screen as a bitmap and shares it as a Facebook photo
 * through a hidden ShareButton, and onActivityResult forwards results to the CallbackManager.
 */
package com.torvirex.campus.uveg.uveg.Presenters.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Models.application.AdministradorDetalleTBC;
import com.torvirex.campus.uveg.uveg.Models.application.DetalleAdministradorRVAdapterTBC;
import com.torvirex.campus.uveg.uveg.Models.application.DetalleAdministradorRVAdapterTBC2;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAdministrador;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.R;

import java.util.ArrayList;
import java.util.List;

public class Detalle_Administrador_TBC extends AppCompatActivity {

    private RecyclerView mRecyclerView, mRecyclerView2;
    /**
     * The last card data read from Preferences by the receiver; it stays null until the first
     * broadcast.
     */
    private AdministradorDetalleTBC administradorDetalleTBC;
    private DetalleAdministradorRVAdapterTBC adapter;
    private DetalleAdministradorRVAdapterTBC2 adapter2;
    private ProgressDialog pDialog;
    private LinearLayout layoutNoMenu;
    /**
     * Built in onCreate and registered only between onResume and onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * shareButton stays hidden and is clicked from code; fabCompartir is the control the user
     * taps.
     */
    private ShareButton shareButton;
    private FloatingActionButton fabCompartir;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;

    private View rootView;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_administrador_tbc);

        // Enter transitions exist from API 21. A failure while inflating fade_slow is ignored, and
        // the default transition stays.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                Transition t = TransitionInflater.from(Detalle_Administrador_TBC.this).inflateTransition(R.transition.fade_slow);
                getWindow().setEnterTransition(t);
            }catch (Exception e){}
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layoutNoMenu = (LinearLayout) findViewById(R.id.layoutNoMenu);

        // The request starts before the receiver is registered. The lists are filled only when the
        // broadcast arrives while the receiver is registered.
        consultarDatosTarjetasTBC();

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent's extras aren't read; each broadcast reloads whatever Preferences
                // currently holds.
                administradorDetalleTBC = Preferences.getDatosTarjetasTBC(getApplicationContext());
                if (administradorDetalleTBC != null) {
                    AdministradorDetalleTBC dato;
                    List<AdministradorDetalleTBC> administradorDetalleTBCList  = new ArrayList<>();
                    // Any data hides the empty-state layout; with null data, nothing on screen
                    // changes.
                    layoutNoMenu.setVisibility(View.GONE);
                    // Flattens the sections into one list for the adapter: one header row (view 1)
                    // per section, then one row per item, and a separator (view 5) after the first
                    // section only. For example, sections with 2 and 3 items give header, 2 items,
                    // separator, header, 3 items, which is 8 rows.
                    for (int i = 0; i < administradorDetalleTBC.administradorDetalleTBCList.size(); i++) {
                        /*TITULO*/
                        dato = new AdministradorDetalleTBC();
                        dato.view = 1;
                        dato.encabezado = administradorDetalleTBC.administradorDetalleTBCList.get(i).encabezado;
                        administradorDetalleTBCList.add(dato);
                        for (int j = 0; j < administradorDetalleTBC.administradorDetalleTBCList.get(i).administradorDetalleDatosTBCList.size(); j++) {
                            /*CONTENIDO*/
                            dato = new AdministradorDetalleTBC();
                            // Only sections with tipoview 1 give their items view 2 along with
                            // titulo, texto1 and texto2. In other sections each item still adds an
                            // empty entry with the default view value.
                            if (administradorDetalleTBC.administradorDetalleTBCList.get(i).tipoview == 1) {
                                dato.view = 2;
                                dato.titulo = administradorDetalleTBC.administradorDetalleTBCList.get(i).administradorDetalleDatosTBCList.get(j).titulo;
                                dato.texto1 = administradorDetalleTBC.administradorDetalleTBCList.get(i).administradorDetalleDatosTBCList.get(j).texto1;
                                dato.texto2 = administradorDetalleTBC.administradorDetalleTBCList.get(i).administradorDetalleDatosTBCList.get(j).texto2;
                            }
                            administradorDetalleTBCList.add(dato);
                        }
                        if (i == 0) {
                            /*Linea*/
                            dato = new AdministradorDetalleTBC();
                            dato.view = 5;
                            administradorDetalleTBCList.add(dato);
                        }
                    }
                    // A new adapter and layout manager are set on each broadcast, so a repeated
                    // broadcast rebuilds the list from scratch.
                    adapter = new DetalleAdministradorRVAdapterTBC(getApplicationContext(), administradorDetalleTBCList);
                    mRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewTarjetaDetalleAdminTBC);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    mRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // The table is laid out horizontally with size/5 spans per column of rows; for
                    // example 20 cells give 4. Fewer than 5 cells use 1 span, the minimum that
                    // GridLayoutManager accepts.
                    int columnasGrid = Math.max(1, administradorDetalleTBC.administradorDetalleTBCTabla.size() / 5);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), columnasGrid, GridLayoutManager.HORIZONTAL, false);
                    mRecyclerView2 = (RecyclerView) findViewById(R.id.recyclerViewTarjetaDetalleAdminTBCTabla);
                    mRecyclerView2.setLayoutManager(gridLayoutManager);
                    // The table cells are passed to the adapter as stored, with no flattening.
                    adapter2 = new DetalleAdministradorRVAdapterTBC2(getApplicationContext(), administradorDetalleTBC.administradorDetalleTBCTabla);
                    mRecyclerView2.setAdapter(adapter2);
                    adapter2.notifyDataSetChanged();

                }
            }
        };

        shareButton = (ShareButton) findViewById(R.id.shareButton);
        shareButton.setVisibility(View.GONE);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        fabCompartir = (FloatingActionButton) findViewById(R.id.fabCompartir);
        // Hides the button, snapshots the window's root view from its drawing cache, then shows
        // the button again, so the button is left out of the snapshot.
        fabCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabCompartir.setVisibility(View.INVISIBLE);
                rootView = getWindow().getDecorView().getRootView();
                rootView.setDrawingCacheEnabled(true);
                // The bitmap is created from the cache before the drawing cache is disabled and
                // discarded.
                bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                rootView.setDrawingCacheEnabled(false);
                fabCompartir.setVisibility(View.VISIBLE);

                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();

                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();

                // The content goes to the hidden share button, which is clicked from code. The
                // toast appears when shareDialog reports that it cannot show that content.
                shareButton.setShareContent(content);
                shareButton.callOnClick();
                if (!shareDialog.canShow(content)) {
                    Toast.makeText(getApplicationContext(), "Error al compartir en facebook", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // On success, logs a SHAREFACEBOOK entry with the saved user and profile name; cancel and
        // error only write to the log.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.v("Face", "Successfully posted");
                WebServiceBitacora.enviaLogTres(getApplicationContext(),BitacoraAcciones.SHAREFACEBOOK,Preferences.LoadSharedPreferencesUser(getApplicationContext()),
                        Preferences.loadSharedPreferencesNombrePerfil(getApplicationContext()));
            }

            @Override
            public void onCancel() {
                Log.v("Face", "Sharing cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.v("Face", error.getMessage());
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passing results to callbackManager lets the Facebook SDK deliver them to the callbacks
        // registered with it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The dialog can't be cancelled by the user and is handed to WebServiceAdministrador together
     * with the activity.
     */
    public void consultarDatosTarjetasTBC() {
        pDialog = new ProgressDialog(Detalle_Administrador_TBC.this);
        pDialog.setMessage("Cargando...");
        pDialog.setCancelable(false);
        pDialog.show();

        WebServiceAdministrador.WebServiceDetalleTarjetaAdminTBC(Detalle_Administrador_TBC.this, pDialog);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // From API 21, finishAfterTransition plays the exit transition before closing.
            // Returning true marks the up press as handled.
            if (Build.VERSION.SDK_INT >= 21) {
                finishAfterTransition();
            }else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Registered with the application context's LocalBroadcastManager; onPause unregisters
            // from that same instance. Exceptions are ignored.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("cargarDatosTarjetasAdminTBC"));
        } catch (Exception error) {

        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
        } catch (Exception error) {

        }
    }
}
