/*
 * Binds each language-center course entry to a card showing its name, progress percentage, a
 * colored progress bar, a grade and a course image. onBindViewHolder reads every value from
 * alumnoActividadesIdiomasList at the bound position and picks the bar color from avance. It then
 * branches on mantenimiento to choose the image path, the grade text and whether the card opens
 * the course url. changeStrokeColor runs after the grade text is set and reads that text back to
 * color the grade's border. getItemCount sizes the list from the same list, so it must not be
 * null.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class AulasAlumnosActividadesRVAdapter
        extends RecyclerView.Adapter<AulasAlumnosActividadesRVAdapter.CustomViewHolder> {

    /**
     * Read both during binding and by the click listeners, which look the row up again at click
     * time using the position captured when it was bound.
     */
    private List<AlumnoCentroIdiomas> alumnoActividadesIdiomasList;
    private Context mContext;

    public AulasAlumnosActividadesRVAdapter(Context context, List<AlumnoCentroIdiomas> alumnoActividadesIdiomasList) {
        this.mContext = context;
        this.alumnoActividadesIdiomasList = alumnoActividadesIdiomasList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_alumno_actividades, null);
        CustomViewHolder viewHolder = new CustomViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int i) {

        Log.d("item", String.valueOf(i));

        customViewHolder.txtMateria.setText(alumnoActividadesIdiomasList.get(i).nombre);
        // The % sign is appended before String.valueOf runs, so the label is a leading space,
        // "Avance:", the avance text and then %.
        customViewHolder.txtAvance.setText(" Avance: " + String.valueOf(alumnoActividadesIdiomasList.get(i).avance+"%"));

        // ProgressBar takes an int, so any fraction of avance is dropped here. The bar's maximum
        // comes from the layout, not from this code.
        customViewHolder.progressBarAvance.setProgress((int) alumnoActividadesIdiomasList.get(i).avance);

        // Thresholds on the truncated value: 80 and up is green, 70 to 79 amber, below 70 red; a
        // value of 79.9 would become 79 and show amber. Every branch sets a filter, so a recycled
        // bar never keeps an old color.
        if ((int) alumnoActividadesIdiomasList.get(i).avance >= 80) {
            customViewHolder.progressBarAvance.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.cal_verde), PorterDuff.Mode.SRC_IN);
        } else if ((int) alumnoActividadesIdiomasList.get(i).avance >= 70){
            customViewHolder.progressBarAvance.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.cal_amarillo), PorterDuff.Mode.SRC_IN);
        } else {
            customViewHolder.progressBarAvance.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.cal_rojo), PorterDuff.Mode.SRC_IN);
        }

        // A null mantenimiento is handled like any value other than "1": prefixed image path,
        // clickable card and numeric grade.
        if (alumnoActividadesIdiomasList.get(i).mantenimiento != null) {

            // With "1", imagen is loaded as given rather than under the materias_cdi path, the
            // grade shows "-", and the card's click listener is cleared in this branch.
            if (alumnoActividadesIdiomasList.get(i).mantenimiento.equals("1")) {
                Glide.with(mContext)
                        .load(alumnoActividadesIdiomasList.get(i).imagen)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.ce_materias_2_480)
                        .into(customViewHolder.imgNombre);

                // Holders are recycled, so a listener set for an earlier row would otherwise
                // remain and open that other course.
                customViewHolder.cardView.setOnClickListener(null);
                customViewHolder.txtCalificacion.setText("-");
            } else {
                // Here imagen is a file name appended to the materias_cdi base URL. The
                // placeholder shows until the load completes.
                Glide.with(mContext)
                        .load("https://recursos.example/campusmovil/resources/materias_cdi/"+alumnoActividadesIdiomasList.get(i).imagen)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.ce_materias_2_480)
                        .into(customViewHolder.imgNombre);

                customViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs the IrCurso action with the course name before opening url in a
                        // Custom Tab tinted with colorPrimary. The index i is the one captured at
                        // bind time, so reordering the list without a rebind would open a
                        // different row's url.
                        WebServiceBitacora.enviaLogDetalle(mContext, BitacoraAcciones.IrCurso, alumnoActividadesIdiomasList.get(i).nombre);

                        //Open Custom Tabs Intent
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(mContext, Uri.parse(alumnoActividadesIdiomasList.get(i).url));
                    }
                });

                customViewHolder.txtCalificacion.setText(String.valueOf(alumnoActividadesIdiomasList.get(i).calificacion));
                // Must follow setText, because changeStrokeColor parses the text it reads back. It
                // only works when calificacion prints as a whole number, and the "-" branch never
                // calls it.
                changeStrokeColor(customViewHolder.txtCalificacion);

            }
        } else {
            Glide.with(mContext)
                    .load("https://recursos.example/campusmovil/resources/materias_cdi/"+alumnoActividadesIdiomasList.get(i).imagen)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.ce_materias_2_480)
                    .into(customViewHolder.imgNombre);

            customViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebServiceBitacora.enviaLogDetalle(mContext, BitacoraAcciones.IrCurso, alumnoActividadesIdiomasList.get(i).nombre);

                    //Open Custom Tabs Intent
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(mContext, Uri.parse(alumnoActividadesIdiomasList.get(i).url));
                }
            });

            customViewHolder.txtCalificacion.setText(String.valueOf(alumnoActividadesIdiomasList.get(i).calificacion));
            changeStrokeColor(customViewHolder.txtCalificacion);
        }
    }

    /**
     * Sets an 8 px border on the grade's background using the int parsed from the TextView text.
     * mutate() gives this view its own drawable, so the stroke does not spread to other views
     * sharing that background. The background must be a GradientDrawable or the cast throws. The
     * first matching test wins: 65 is red, 75 amber, 80 green.
     */
    private void changeStrokeColor(TextView txtCal) {
        GradientDrawable gradientDrawable = (GradientDrawable) txtCal.getBackground().mutate();
        int unidadActual = Integer.parseInt(txtCal.getText().toString());
        int colorRed = mContext.getResources().getColor(R.color.califRojo);
        int colorAmarillo = mContext.getResources().getColor(R.color.califAmarillo);
        int colorVerde = mContext.getResources().getColor(R.color.califVerde);
        if (unidadActual < 70) {
            gradientDrawable.setStroke(8, colorRed);
        } else if (unidadActual >= 60 && unidadActual < 80) {
            gradientDrawable.setStroke(8, colorAmarillo);
        } else {
            gradientDrawable.setStroke(8, colorVerde);
        }
    }

    @Override
    public int getItemCount() {
        return alumnoActividadesIdiomasList.size();
    }

    /**
     * Looks up the card's child views once per inflated view, so binding does not search the tree
     * each time.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        protected CardView cardView;
        protected ImageView imgNombre;
        protected TextView txtMateria;
        protected TextView txtCalificacion;
        protected TextView txtAvance;
        protected ProgressBar progressBarAvance;

        public CustomViewHolder(View view) {
            super(view);

            this.cardView = (CardView) view.findViewById(R.id.cardview1);
            this.imgNombre = (ImageView) view.findViewById(R.id.imgNombre);
            this.txtMateria = (TextView) view.findViewById(R.id.txtMateria);
            this.txtCalificacion = (TextView) view.findViewById(R.id.txtCalificacion);
            this.txtAvance = (TextView) view.findViewById(R.id.txtAvance);
            this.progressBarAvance = (ProgressBar) view.findViewById(R.id.progressBarAvance);

        }
    }
}
