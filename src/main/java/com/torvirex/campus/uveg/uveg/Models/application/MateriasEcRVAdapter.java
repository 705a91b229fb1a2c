/*
 * Shows a student's courses as cards that all use one layout. Each bind fills the name, grade and
 * progress, then colours the progress bar and the grade outline by thresholds and loads the course
 * picture with Glide. When the row allows it, the bind also wires the card to open the course and
 * the icon to open its messages in Custom Tabs. Listeners read the list by position when clicked,
 * so the list contents at click time decide which link opens.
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

public class MateriasEcRVAdapter extends RecyclerView.Adapter<MateriasEcRVAdapter.CustomViewHolder> {

    private Context mContext;

    /**
     * Must be non-null, because getItemCount reads its size without a check.
     */
    private List<MateriaCursosEcAlumno> materiaCursosEcAlumnoList;

    public MateriasEcRVAdapter(Context mContext, List<MateriaCursosEcAlumno> materiaCursosEcAlumnoList) {

        this.mContext = mContext;

        this.materiaCursosEcAlumnoList = materiaCursosEcAlumnoList;

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.materia_cardview3, null);

        CustomViewHolder customViewHolder = new CustomViewHolder(v);

        return customViewHolder;

    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int position) {

        Log.d("item", String.valueOf(position));

        // Hidden on every bind, so no course card shows the deadline field.
        customViewHolder.txtFechaLimite.setVisibility(View.GONE);

        customViewHolder.txtTitulo.setText(materiaCursosEcAlumnoList.get(position).nombre);

        customViewHolder.txtCalificacion.setText(String.valueOf(materiaCursosEcAlumnoList.get(position).calificacion));

        // For example, an avance of 75 shows as " Avance: 75%".
        customViewHolder.txtAvance.setText(" Avance: " + String.valueOf(materiaCursosEcAlumnoList.get(position).avance) + "%");

        Log.d("ADANAVANCE", String.valueOf(materiaCursosEcAlumnoList.get(position).avance));

        // The int cast drops any fraction, so 79.9 becomes 79.
        customViewHolder.progressBar.setProgress((int) materiaCursosEcAlumnoList.get(position).avance);

        // Thresholds: 80 and up is green, 70 to below 80 is yellow, and anything below 70 is red.
        // For example, 75 gives yellow.
        if (materiaCursosEcAlumnoList.get(position).avance >= 80) {

            // SRC_IN replaces the drawable's colour with the tint while keeping its shape.
            customViewHolder.progressBar.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.cal_verde), PorterDuff.Mode.SRC_IN);

        } else if (materiaCursosEcAlumnoList.get(position).avance >= 70) {

            customViewHolder.progressBar.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.cal_amarillo), PorterDuff.Mode.SRC_IN);

        } else {

            customViewHolder.progressBar.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.cal_rojo), PorterDuff.Mode.SRC_IN);

        }

        // The second check adds nothing to the first; a null image skips Glide and clears the
        // picture.
        if (materiaCursosEcAlumnoList.get(position).imagen != null && !materiaCursosEcAlumnoList.get(position).imagen.equals(null)) {

            if (mContext != null) {

                // The placeholder shows until the image arrives, and SOURCE caches the downloaded
                // original on disk.
                Glide.with(mContext)
                        .load(materiaCursosEcAlumnoList.get(position).imagen)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.ce_materias_2_480)
                        .into(customViewHolder.imgCurso);

            }

        } else {

            // Cancels any load still aimed at this reused view, so an earlier row's image cannot
            // land on it.
            Glide.clear(customViewHolder.imgCurso);

            customViewHolder.imgCurso.setImageDrawable(null);

        }

        // Must run after txtCalificacion's text is set, since the stroke colour is read back from
        // that text.
        changeStrokeColor(customViewHolder.txtCalificacion);

        // Click listeners are set only when mantenimiento is "0"; otherwise they are cleared.
        if (materiaCursosEcAlumnoList.get(position).mantenimiento.equals("0")) {

            customViewHolder.cardview1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WebServiceBitacora.enviaLogDetalle(mContext, BitacoraAcciones.IrCurso, materiaCursosEcAlumnoList.get(position).nombre);

                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

                    builder.setToolbarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

                    CustomTabsIntent intent = builder.build();

                    // Opens the course's url. The tap is logged with the course name first.
                    intent.launchUrl(mContext, Uri.parse(materiaCursosEcAlumnoList.get(position).url));

                }
            });

            customViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WebServiceBitacora.enviaLog(mContext, BitacoraAcciones.MensajesCurso);

                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

                    builder.setToolbarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

                    CustomTabsIntent intent = builder.build();

                    // The icon opens urlMensajes rather than the course url and logs a separate
                    // action without a detail.
                    intent.launchUrl(mContext, Uri.parse(materiaCursosEcAlumnoList.get(position).urlMensajes));

                }
            });

        } else {

            // Holders are reused, so without this a recycled card would keep an earlier row's
            // listener.
            customViewHolder.cardview1.setOnClickListener(null);

            customViewHolder.imageView.setOnClickListener(null);

        }

    }

    @Override
    public int getItemCount() {

        return materiaCursosEcAlumnoList.size();

    }

    /**
     * Requires the view's background to be a GradientDrawable and its text to be a whole number;
     * otherwise the cast or parseInt throws. mutate() gives this view its own drawable, so the
     * stroke change does not reach other views that share it.
     */
    private void changeStrokeColor(TextView view) {

        GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();

        int color = 0;

        int calificacionEntera = Integer.parseInt(view.getText().toString());

        int cal_rojo = mContext.getResources().getColor(R.color.califRojo);

        int cal_amarillo = mContext.getResources().getColor(R.color.califAmarillo);

        int cal_verde = mContext.getResources().getColor(R.color.califVerde);

        // Below 70 is red. 70 to 79 is yellow, since the first test already took 60 to 69. 80 and
        // up is green. For example, 65 gives red, 75 yellow and 92 green.
        if (calificacionEntera < 70) {

            color = cal_rojo;

        } else if ((calificacionEntera >= 60) && (calificacionEntera < 80)) {

            color = cal_amarillo;

        } else {

            color = cal_verde;

        }

        // The stroke width of 8 is in pixels.
        drawable.setStroke(8, color);

    }

    /**
     * Inner holder caching the card's views. imgCurso is found under id iv, txtAvance under
     * txtAvance2, and the progress bar under progressBar11.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        protected CardView cardview1;

        protected ImageView imgCurso, imageView;

        protected TextView txtTitulo, txtCalificacion, txtAvance, txtFechaLimite, txtMensaje;

        protected ProgressBar progressBar;

        public CustomViewHolder(View itemView) {

            super(itemView);

            cardview1 = (CardView) itemView.findViewById(R.id.cardview1);

            imgCurso = (ImageView) itemView.findViewById(R.id.iv);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);

            txtTitulo = (TextView) itemView.findViewById(R.id.txtTitulo);

            txtCalificacion = (TextView) itemView.findViewById(R.id.txtCalificacion);

            txtAvance = (TextView) itemView.findViewById(R.id.txtAvance2);

            txtFechaLimite = (TextView) itemView.findViewById(R.id.txtFechaLimite);

            txtMensaje = (TextView) itemView.findViewById(R.id.txtMensaje);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar11);

        }

    }

}
