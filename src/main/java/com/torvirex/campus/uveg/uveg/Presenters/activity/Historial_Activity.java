/*
 * Shows the academic-history list under a collapsing header whose image comes from the "UrlImagen"
 * extra. updateHistorial is the only path that fills the list: onCreate calls it once, and the
 * "cargarHistorial" receiver calls it again after stopping the refresh spinner. A pull-down either
 * starts the server reload or, offline, stops the spinner at once. The offset listener and the
 * receiver are attached in onResume and detached in onPause, so both work only while the screen is
 * in front. onOffsetChanged turns the pull gesture on or off as the header collapses.
 */
package com.torvirex.campus.uveg.uveg.Presenters.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.torvirex.campus.uveg.uveg.Models.application.HistorialAcademico;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.application.Usuario;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceHistorialAcademico;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentTabsHistorialAcademicoRVAdapter;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

/**
 * Academic history: one card per subject of the HistorialAcademico table (SQLite). Pulling down
 * reloads it from the server, which answers with the "cargarHistorial" broadcast. A card opens
 * Detalle_Historial.
 */
public class Historial_Activity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    private AppBarLayout app_bar_layout;
    private CollapsingToolbarLayout collapsingToolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private List<HistorialAcademico> historialList;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Used only to hold the connectivity result checked at each pull; nothing else in this class
     * reads it.
     */
    Usuario usuario = new Usuario();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_academico);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("Historial Académico");
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
        app_bar_layout = (AppBarLayout) findViewById(R.id.app_bar_layout);

        ImageView imageView = (ImageView) findViewById(R.id.imageView_list);
        // DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk, so
        // reopening the screen can skip the download; dontAnimate drops Glide's fade-in.
        Glide.with(this).load(getIntent().getStringExtra("UrlImagen")).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageView);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerviewhistorial);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Runs before the swipe layout is looked up; this works because updateHistorial touches
        // only mRecyclerView, which already needs its layout manager here.
        updateHistorial();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the spinner stops here because no broadcast will come to stop it.
                usuario.setConnect(Messages.checkConnectivity(getApplicationContext()));
                if (usuario.getConnect()) {
                    // The spinner keeps turning until the receiver below stops it when the stored
                    // rows are announced.
                    WebServiceHistorialAcademico.getHistorialAcademicoRefresh(getApplicationContext());
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Messages.ShowNoConection(getApplicationContext());
                }
            }
        });

        // "cargarHistorial" comes after the new rows are stored.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The spinner is stopped first, so it also stops when the reload finds no rows.
                swipeRefreshLayout.setRefreshing(false);
                updateHistorial();
            }
        };
    }

    /** Reads the history from SQLite and shows it. */
    public void updateHistorial() {
        // The whole table is read again on each call, so the list always matches what SQLite holds
        // at that moment.
        historialList = SQLite.returnHistorialList(getApplicationContext());
        if (historialList.isEmpty()) {
            // The message does not stop the method: an empty list still gets an adapter, which
            // removes any earlier cards.
            Messages.ShowNoHistorial(getApplicationContext());
        }
        mRecyclerView.setAdapter(new FragmentTabsHistorialAcademicoRVAdapter(historialList));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finishAfterTransition lets a shared-element return transition play instead of
            // closing at once.
            finishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * verticalOffset is 0 with the header fully open and grows more negative as it collapses. With
     * a toolbar height of 600 px and a minimum height of 150 px, pulling stays enabled while 600 +
     * offset >= 300, that is, down to an offset of -300.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pulling to refresh works only while the header is mostly expanded, as in Kardex_Activity.
        swipeRefreshLayout.setEnabled(collapsingToolbar.getHeight() + verticalOffset >= 2 * ViewCompat.getMinimumHeight(collapsingToolbar));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so they come in matched pairs and no callback
        // reaches a paused screen.
        app_bar_layout.addOnOffsetChangedListener(this);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("cargarHistorial"));
    }

    @Override
    public void onPause() {
        super.onPause();
        app_bar_layout.removeOnOffsetChangedListener(this);
        // Once the receiver is unregistered, no broadcast can stop a running spinner, so it is
        // stopped here.
        swipeRefreshLayout.setRefreshing(false);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
    }
}
