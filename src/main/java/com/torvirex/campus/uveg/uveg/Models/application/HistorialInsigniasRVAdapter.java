/*
 * Feeds HistorialInsignias rows into a RecyclerView. getItemViewType returns each row's tipoView,
 * onCreateViewHolder inflates the matching holder, and each holder finds its text views and
 * applies a bundled font in bold as it is built. onBindViewHolder fills the number, HTML
 * description and date only for entry rows; the header keeps the text from its layout. Font
 * loading reads the static mContext, so an adapter must be constructed before any holder exists,
 * and each new adapter replaces that context for all holders.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

/**
 * Badge history list. tipoView 1, 2 or 3 selects the header or entry layout. Any other value gives
 * an empty holder.
 */
public class HistorialInsigniasRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order; a null list gives a count of 0 and a view type of 0.
     */
    private List<HistorialInsignias> historialInsigniasList;

    /**
     * Static so the static holders can load fonts. It holds the application context, which must be
     * set before any holder is created.
     */
    public static Context mContext;

    public HistorialInsigniasRVAdapter(
            List<HistorialInsignias> historialInsigniasList,  Context context) {
        this.historialInsigniasList      = historialInsigniasList;
        // Assigning through this still writes the static field; the application context is kept so
        // the static reference does not hold the Activity that was passed in.
        this.mContext       = context.getApplicationContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                // attachToRoot is false because RecyclerView adds the item view itself; the parent
                // is passed only to apply its layout params.
                View   view_uno = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_gam_hist_insig_uno, parent,false);
                return new HistorialInsigniasViewUno(view_uno);
            case 2:
                View   view_dos = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_gam_hist_insig_dos, parent,false);
                return new HistorialInsigniasViewDos(view_dos);
            case 3:
                View   view_tres = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_gam_hist_insig_tres, parent,false);
                return new HistorialInsigniasViewTres(view_tres);
        }
        // Anonymous subclass of the abstract ViewHolder wrapping a blank View, for type 0 or any
        // unknown tipoView.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // A null row is skipped, and getItemViewType already gave it the blank holder.
        final HistorialInsignias historialInsignias = historialInsigniasList.get(i);

        if(historialInsignias != null)
        {
            // Type 1 has no case, so the header holder is never bound and its views keep their
            // layout text.
            switch (historialInsignias.tipoView)
            {
                case 2:
                    final HistorialInsigniasViewDos historialInsigniasViewDos = (HistorialInsigniasViewDos) holder;
                    // The int is turned into text first; passing it to setText as is would be read
                    // as a string resource id.
                    historialInsigniasViewDos.txtNumero.setText(String.valueOf(historialInsignias.numero));
                    // Markup in the description is parsed, so "<b>Nivel</b> 2" shows "Nivel" in
                    // bold followed by " 2".
                    historialInsigniasViewDos.txtDescripcion.setText(Html.fromHtml(historialInsignias.descripcion));
                    historialInsigniasViewDos.txtFecha.setText(historialInsignias.fecha);
                    break;
                case 3:
                    // Fills the same three fields as type 2, only into the type 3 layout.
                    final HistorialInsigniasViewTres historialInsigniasViewTres = (HistorialInsigniasViewTres) holder;
                    historialInsigniasViewTres.txtNumero.setText(String.valueOf(historialInsignias.numero));
                    historialInsigniasViewTres.txtDescripcion.setText(Html.fromHtml(historialInsignias.descripcion));
                    historialInsigniasViewTres.txtFecha.setText(historialInsignias.fecha);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Guards the null list so RecyclerView sees an empty list instead of throwing.
        if (historialInsigniasList == null)
        {
            return 0;
        }

        return historialInsigniasList.size();
    }

    /**
     * Header holder; its three labels only receive the font, never bound text.
     */
    public static class HistorialInsigniasViewUno extends RecyclerView.ViewHolder {
        protected TextView txtTextNumero;
        protected TextView txtTextDescripcion;
        protected TextView txtTextFecha;

        public HistorialInsigniasViewUno(View itemView) {
            super(itemView);

            txtTextNumero               = (TextView)itemView.findViewById(R.id.txtTextNumero);
            txtTextDescripcion          = (TextView)itemView.findViewById(R.id.txtTextDescripcion);
            txtTextFecha                = (TextView)itemView.findViewById(R.id.txtTextFecha);

            //FUENTES
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                // Loads the font from assets again for each holder created, through the static
                // context; below API 16 the check skips it and the layout's own font stays.
                Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/productsans.ttf");
                txtTextNumero.setTypeface(typeface, Typeface.BOLD);
                txtTextDescripcion.setTypeface(typeface, Typeface.BOLD);
                txtTextFecha.setTypeface(typeface, Typeface.BOLD);
            }
        }
    }

    /**
     * Entry holder for type 2; it uses the same view ids as type 3 in a different layout.
     */
    public static class HistorialInsigniasViewDos extends RecyclerView.ViewHolder {
        protected TextView txtNumero;
        protected TextView txtDescripcion;
        protected TextView txtFecha;


        public HistorialInsigniasViewDos(View itemView) {
            super(itemView);
            txtNumero                   = (TextView)itemView.findViewById(R.id.txtNumero);
            txtDescripcion              = (TextView)itemView.findViewById(R.id.txtDescripcion);
            txtFecha                    = (TextView)itemView.findViewById(R.id.txtFecha);

            //FUENTES
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                // Same font step as the header: bold bundled font on all three views, skipped
                // below API 16.
                Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/productsans.ttf");
                txtNumero.setTypeface(typeface, Typeface.BOLD);
                txtDescripcion.setTypeface(typeface, Typeface.BOLD);
                txtFecha.setTypeface(typeface, Typeface.BOLD);
            }
        }
    }

    /**
     * Entry holder for type 3, bound with the same fields as type 2.
     */
    public static class HistorialInsigniasViewTres extends RecyclerView.ViewHolder {
        protected TextView txtNumero;
        protected TextView txtDescripcion;
        protected TextView txtFecha;


        public HistorialInsigniasViewTres(View itemView) {
            super(itemView);
            txtNumero                   = (TextView)itemView.findViewById(R.id.txtNumero);
            txtDescripcion              = (TextView)itemView.findViewById(R.id.txtDescripcion);
            txtFecha                    = (TextView)itemView.findViewById(R.id.txtFecha);

            //FUENTES
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                // Same per-holder font load as the other two holders.
                Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/productsans.ttf");
                txtNumero.setTypeface(typeface, Typeface.BOLD);
                txtDescripcion.setTypeface(typeface, Typeface.BOLD);
                txtFecha.setTypeface(typeface, Typeface.BOLD);
            }
        }
    }

    @Override
    public int getItemViewType(int position){
        // A null list or null row yields 0, which maps to the blank holder.
        if (historialInsigniasList != null) {

            HistorialInsignias historialInsignias = historialInsigniasList.get(position);

            if(historialInsignias != null) {
                return historialInsignias.tipoView;
            }
        }
        return 0;
    }
}
