/*
 * Binds adviser dates into calendar rows of one image and two text lines, choosing what each row
 * shows from an active-period flag, a calendar id and a fallback period text, all fixed at
 * construction. When periodoActivo is 1, each row reads its FechasAsesor entry: the imagenFecha
 * name is resolved to a drawable resource id in the app's package and loaded with Glide, and
 * fechaDescripcion and fecha fill the two texts. Otherwise the row ignores the list and shows a
 * fixed drawable with the fallback text. The holder caches the three views so that binding only
 * sets them.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class CalendarioAsesorRVAdapter extends RecyclerView.Adapter<CalendarioAsesorRVAdapter.CustomViewHolder> {

    /**
     * Read only when periodoActivo is 1, both for rows and for the item count.
     */
    private List<FechasAsesor> fechasAsesorList;

    /**
     * periodoActivo is only ever compared to 1, so any other value selects the no-period row;
     * idCalendario changes that row only when it equals 7.
     */
    private int periodoActivo, idCalendario;
    /**
     * Shown as the next-period date, except on calendar 7 when it matches the no-dates message
     * exactly, where it becomes the activity line instead.
     */
    private String periodoActivoFecha;

    public CalendarioAsesorRVAdapter(List<FechasAsesor> fechasAsesors, int periodoActivo, String periodoActivoFecha, int idCalendario) {
        this.fechasAsesorList = fechasAsesors;
        this.periodoActivo = periodoActivo;
        this.periodoActivoFecha = periodoActivoFecha;
        this.idCalendario = idCalendario;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recyclerview_calendario_asesor, null);
        CustomViewHolder viewHolder = new CustomViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int i) {
        Log.d("item", String.valueOf(i));
        // Calendar 7 has three outcomes and every other calendar has two; with an active period,
        // both branches bind the row the same way.
        if (this.idCalendario == 7) {
            if (periodoActivo == 1) {
                // The drawable is looked up by name at bind time, so imagenFecha must be a
                // drawable file name without its extension; for example "examenfinal" resolves to
                // the same id as R.drawable.examenfinal.
                Glide.with(customViewHolder.img_actividad.getContext())
                        .load(customViewHolder.img_actividad.getContext().getResources().getIdentifier(fechasAsesorList.get(i).imagenFecha, "drawable", "com.torvirex.campus.uveg.uveg"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(customViewHolder.img_actividad);
                customViewHolder.txt_actividad.setText(fechasAsesorList.get(i).fechaDescripcion);
                customViewHolder.txt_fecha.setText(fechasAsesorList.get(i).fecha);
            } else {
                // The match is on the exact text, so any other wording falls through to the next
                // branch and is shown as a date under the next-period label.
                if (periodoActivoFecha.equals("No hay fechas disponibles")) {
                    Glide.with(customViewHolder.img_actividad.getContext()).load(R.drawable.calendario).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(customViewHolder.img_actividad);
                    customViewHolder.txt_actividad.setText(periodoActivoFecha);
                    // The date line is cleared here because a recycled holder may still show a
                    // date from an earlier bind.
                    customViewHolder.txt_fecha.setText("");
                } else {
                    Glide.with(customViewHolder.img_actividad.getContext()).load(R.drawable.examenfinal).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(customViewHolder.img_actividad);
                    customViewHolder.txt_actividad.setText("Fecha de próximo periodo");
                    customViewHolder.txt_fecha.setText(periodoActivoFecha);
                }
            }
        } else {
            if (periodoActivo == 1) {
                Glide.with(customViewHolder.img_actividad.getContext())
                        .load(customViewHolder.img_actividad.getContext().getResources().getIdentifier(fechasAsesorList.get(i).imagenFecha, "drawable", "com.torvirex.campus.uveg.uveg"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(customViewHolder.img_actividad);
                customViewHolder.txt_actividad.setText(fechasAsesorList.get(i).fechaDescripcion);
                customViewHolder.txt_fecha.setText(fechasAsesorList.get(i).fecha);
            } else {
                // Outside calendar 7 there is no check for the no-dates message: the fallback text
                // is placed in the date line whatever it says.
                Glide.with(customViewHolder.img_actividad.getContext()).load(R.drawable.inicioperiodo).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(customViewHolder.img_actividad);
                customViewHolder.txt_actividad.setText("Fecha de próximo periodo");
                customViewHolder.txt_fecha.setText(periodoActivoFecha);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Without an active period the rows ignore the list, so a single row shows the period
        // text.
        return periodoActivo == 1 ? fechasAsesorList.size() : 1;
    }

    /**
     * Finds the row's two texts and image once, when the holder is created, so each bind only sets
     * their content.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView txt_actividad;
        protected TextView txt_fecha;
        protected ImageView img_actividad;

        public CustomViewHolder(View view) {
            super(view);
            this.txt_actividad = (TextView) view.findViewById(R.id.txt_actividad);
            this.txt_fecha = (TextView) view.findViewById(R.id.txt_fecha);
            this.img_actividad = (ImageView) view.findViewById(R.id.img_actividad);
        }
    }
}
