/*
 * Shows participant, new-enrolment and active counts per language center for one division, using
 * the period and division passed in the launching intent. A web-service request runs behind a
 * non-cancelable progress dialog, and its result is picked up when the local broadcast
 * "cargarDatosTarjetasAdmin" arrives: the receiver reads the stored data from Preferences and
 * fills both a spinner of report dates and a sectioned recycler list. The receiver is registered
 * only between onResume and onPause. Picking another date in the spinner clears the list and
 * re-queries with that date. A floating button captures the window as a bitmap and shares it to
 * Facebook, and a successful share is logged through a web service.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import com.torvirex.campus.uveg.uveg.Models.application.AdministradorDetalle;
import com.torvirex.campus.uveg.uveg.Models.application.DetalleAdministradorIdiomasAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.FechaReporte;
import com.torvirex.campus.uveg.uveg.Models.application.Idioma;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SpinnerDetalleCentroAdapter;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAdministrador;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.R;

import java.util.ArrayList;
import java.util.List;

public class Detalle_Centro extends AppCompatActivity {

    private DetalleAdministradorIdiomasAdapter adapter;
    private RecyclerView mRecyclerView;
    private Spinner spinner2;
    /**
     * Set to true by the first selection event and never reset, so only selections after the first
     * one trigger a reload.
     */
    private Boolean refreshSpinner = false;
    private String division, periodo;
    private LinearLayout layoutNoMenu;
    private AdministradorDetalle administradorDetalle;
    private ProgressDialog pDialog;
    private TextView txtDivision;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    //Facebook
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private ShareButton shareButton;
    private FloatingActionButton fabCompartir;
    private View v1;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_centro);
        // The fade enter transition is applied only on API 21 and later, and any failure to
        // inflate it is ignored, so the screen then simply opens without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Transition fade = TransitionInflater.from(this).inflateTransition(R.transition.fade_slow);
                getWindow().setEnterTransition(fade);
            } catch (Exception e) {
            }
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        periodo = intent.getStringExtra("periodo");
        division = intent.getStringExtra("division");
        layoutNoMenu = (LinearLayout) findViewById(R.id.layoutNoMenu);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        txtDivision = (TextView) findViewById(R.id.txtDivision);
        txtDivision.setText(division);
        spinner2.setSelected(false);
        spinner2.setSelection(0, true);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // pDialog is created by consultarDatosTarjetas at the end of setup, so selections
                // made while a request is still loading are ignored.
                if (!pDialog.isShowing()) {
                    // The spinner adapter is built from this same fechaReporteList, so the
                    // selected position indexes the matching report date.
                    FechaReporte fechaReporte = administradorDetalle.fechaReporteList.get(position);

                    // The first selection callback, raised when the spinner is first populated,
                    // only sets the flag. For example, the adapter set in the receiver fires
                    // position 0, and nothing reloads; a later pick of position 2 clears the list
                    // and queries with entry 2's completo value.
                    if (refreshSpinner) {
                        refreshSpinner = true;
                        layoutNoMenu.setVisibility(View.VISIBLE);
                        // An adapter with a null list empties the recycler while the no-data
                        // layout is shown, until the new broadcast rebuilds it.
                        adapter = new DetalleAdministradorIdiomasAdapter(getApplicationContext(), null);
                        mRecyclerView = findViewById(R.id.recyclerViewTarjetaDetalleCentro);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        mRecyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        consultarDatosTarjetas(fechaReporte.completo);
                    } else {
                        refreshSpinner = true;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Runs after each finished request. If no card data is stored, it returns and leaves the
        // current screen unchanged.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                administradorDetalle = Preferences.getDatosTarjetas(getApplicationContext());
                if (administradorDetalle == null) {
                    return;
                }
                Log.d("DetalleArray", "" + administradorDetalle.fechaReporteList);
                // The spinner adapter is set only on the first broadcast. Later broadcasts come
                // from date changes, and keeping the existing adapter preserves the user's
                // selection instead of resetting it.
                if (!loading) {
                    SpinnerDetalleCentroAdapter adapterSpinner = new SpinnerDetalleCentroAdapter(Detalle_Centro.this, R.layout.spinner_item, administradorDetalle.fechaReporteList);
                    adapterSpinner.setDropDownViewResource(R.layout.spinner_item_scroll);
                    spinner2.setAdapter(adapterSpinner);
                    loading = true;
                }
                intent.getStringExtra("division");
                // Builds three sections, each a header row of view type 1 followed by one view
                // type 8 row per language. With 2 languages that gives 3 + 6 = 9 items; with none,
                // only the 3 headers appear.
                List<AdministradorDetalle> arraylistdetalle = new ArrayList<AdministradorDetalle>();
                layoutNoMenu.setVisibility(View.GONE);
                Log.d("DetalleArray", "" + administradorDetalle.idiomasList.size());
                AdministradorDetalle administradorDetalle1 = new AdministradorDetalle();
                administradorDetalle1.encabezado = "Participantes";
                administradorDetalle1.view = 1;
                arraylistdetalle.add(administradorDetalle1);
                // Participant count per language center.
                for (int i = 0; i < administradorDetalle.idiomasList.size(); i++) {
                    Idioma idioma = administradorDetalle.idiomasList.get(i);
                    AdministradorDetalle administradorDetalle2 = new AdministradorDetalle();
                    administradorDetalle2.view = 8;
                    administradorDetalle2.texto1 = "Centro de idiomas " + idioma.nombre;
                    administradorDetalle2.texto2 = String.valueOf(idioma.participantes);
                    arraylistdetalle.add(administradorDetalle2);
                }
                AdministradorDetalle administradorDetalle3 = new AdministradorDetalle();
                administradorDetalle3.encabezado = "Nuevo ingreso";
                administradorDetalle3.view = 1;
                arraylistdetalle.add(administradorDetalle3);
                // New-enrolment count per language center, in the same order as the participants
                // section.
                for (int i = 0; i < administradorDetalle.idiomasList.size(); i++) {
                    Idioma idioma = administradorDetalle.idiomasList.get(i);
                    AdministradorDetalle administradorDetalle2 = new AdministradorDetalle();
                    administradorDetalle2.view = 8;
                    administradorDetalle2.texto1 = "Centro de idiomas " + idioma.nombre;
                    administradorDetalle2.texto2 = String.valueOf(idioma.nuevoingreso);
                    arraylistdetalle.add(administradorDetalle2);
                }
                AdministradorDetalle administradorDetalle4 = new AdministradorDetalle();
                administradorDetalle4.encabezado = "Activos";
                administradorDetalle4.view = 1;
                arraylistdetalle.add(administradorDetalle4);
                // Active count per language center.
                for (int i = 0; i < administradorDetalle.idiomasList.size(); i++) {
                    Idioma idioma = administradorDetalle.idiomasList.get(i);
                    AdministradorDetalle administradorDetalle2 = new AdministradorDetalle();
                    administradorDetalle2.view = 8;
                    administradorDetalle2.texto1 = "Centro de idiomas " + idioma.nombre;
                    administradorDetalle2.texto2 = String.valueOf(idioma.activo);
                    arraylistdetalle.add(administradorDetalle2);
                }
                // A fresh adapter replaces the empty placeholder set during a date change.
                adapter = new DetalleAdministradorIdiomasAdapter(getApplicationContext(), arraylistdetalle);
                mRecyclerView = findViewById(R.id.recyclerViewTarjetaDetalleCentro);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                mRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        };
        // The first request passes an empty date; later requests from the spinner pass the chosen
        // report date's completo value.
        consultarDatosTarjetas("");
        //Compartir facebook
        shareButton = findViewById(R.id.shareButton);
        // The share button stays hidden and is only driven in code by the floating button.
        shareButton.setVisibility(View.GONE);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        fabCompartir = (FloatingActionButton) findViewById(R.id.fabCompartir);
        fabCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating button is hidden while the root view is captured so it does not
                // appear in the shared image, then shown again.
                fabCompartir.setVisibility(View.INVISIBLE);
                v1 = getWindow().getDecorView().getRootView();
                v1.setDrawingCacheEnabled(true);
                // The bitmap is copied from the drawing cache before the cache is disabled on the
                // next line.
                bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                v1.setDrawingCacheEnabled(false);
                fabCompartir.setVisibility(View.VISIBLE);
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();
                shareButton.setShareContent(content);
                shareButton.callOnClick();
                // The share is still attempted through the button; this only shows an error toast
                // when the dialog reports it cannot show this photo content.
                if (!shareDialog.canShow(content)) {
                    Toast.makeText(getApplicationContext(), "Error al compartir en facebook", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Share results reach this callback through callbackManager, which onActivityResult feeds.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.v("Face", "Successfully posted");
                // A successful share is recorded with the stored user and profile name.
                WebServiceBitacora.enviaLogTres(getApplicationContext(), BitacoraAcciones.SHAREFACEBOOK, Preferences.LoadSharedPreferencesUser(getApplicationContext()), Preferences.loadSharedPreferencesNombrePerfil(getApplicationContext()));

            }

            @Override
            public void onCancel() {
                Log.v("Face", "Sharing cancelled");
            }

            @Override
            public void onError(FacebookException e) {
                Log.v("Face", e.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results from the Facebook activity so the registered share callback fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Becomes true once the spinner adapter has been set, and stays true for the life of the
     * activity.
     */
    boolean loading = false;

    /**
     * Each call creates and shows a new blocking dialog and hands it to the web-service call,
     * together with the current division and the given report date.
     */
    public void consultarDatosTarjetas(String fechaReporte) {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Cargando...");
        pDialog.setCancelable(false);
        pDialog.show();
        WebServiceAdministrador.WebServiceDetalleTarjetaAdminIdiomas(this, pDialog, division, fechaReporte);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // On API 21 and later the up button uses finishAfterTransition so the exit runs the window
        // transition; older versions just finish.
        if (id == android.R.id.home) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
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
            // The receiver is registered only while the activity is in the foreground, so
            // broadcasts sent while it is paused are not received. Exceptions here are swallowed.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("cargarDatosTarjetasAdmin"));
        } catch (Exception ex) {
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            // Paired with the registration in onResume so the receiver does not outlive the
            // visible activity.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
        } catch (Exception ex) {
        }
    }
}
