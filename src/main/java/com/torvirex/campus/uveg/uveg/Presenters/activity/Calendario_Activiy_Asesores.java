/*
 * Shows one staff calendar. Its title and header image come straight from the launching intent.
 * The calendar itself is looked up by IdCalendario in the catalogue kept in Preferences. The
 * matching entry supplies the calendar image and the list of its dates with the active period,
 * drawn by CalendarioAsesorRVAdapter.
 */
package com.torvirex.campus.uveg.uveg.Presenters.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.torvirex.campus.uveg.uveg.Models.application.CalendarioAsesor;
import com.torvirex.campus.uveg.uveg.Models.application.CalendarioAsesorRVAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.R;

/**
 * Staff calendar opened from the services menu: the calendar IdCalendario of the catalogue that
 * WebServiceCalendarioAsesor stored, with its image and its dates.
 */
public class Calendario_Activiy_Asesores extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private CalendarioAsesorRVAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendario_asesores);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // The title and header image load even when the calendar lookup below fails.
        collapsingToolbar.setTitle(getIntent().getStringExtra("Calendario"));
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);

        Glide.with(this)
                .load(getIntent().getStringExtra("UrlImagen"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into((ImageView) findViewById(R.id.imageView_list));

        // A missing extra gives 0, which matches only an entry whose calendario field is 0.
        int idCalendario = getIntent().getIntExtra("IdCalendario", 0);
        CalendarioAsesor calendario = null;
        CalendarioAsesor catalogo = Preferences.getDatosFechasCalendario(this);
        if (catalogo != null) {
            // Takes the first entry with the requested id; later entries with the same id are
            // ignored.
            for (CalendarioAsesor c : catalogo.calendarioAsesorList) {
                if (c.calendario == idCalendario) {
                    calendario = c;
                    break;
                }
            }
        }
        // The catalogue is loaded with the menu; until it arrives there is nothing to show
        if (calendario == null) {
            // Returning here leaves the calendar image and the date list empty while the header
            // stays.
            Messages.ShowNoCalendario(this);
            return;
        }

        Glide.with(this)
                .load(calendario.imagenCalendario)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into((ImageView) findViewById(R.id.img_cal));

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerviewcalendario);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off so the list scrolls together with the collapsing toolbar's
        // content instead of on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        // The adapter gets the entry's dates together with its active period, that period's date
        // and the requested id.
        adapter = new CalendarioAsesorRVAdapter(calendario.fechasAsesorList, calendario.periodoActivo,
                calendario.periodoActivoFecha, idCalendario);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
