/*
 * Adapts a list of Calendario entries to calendar rows in a RecyclerView, filling a text, a date
 * and an image for each row. The first entry's alumnoActivo flag sets the mode for every row. When
 * it is 0, each row shows an enrollment notice with the first entry's periodoActivo. When it is 1,
 * each row shows its own entry's description and date, plus a drawable looked up by name. Glide
 * loads every image with full disk caching and no animation.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.Models.application.Calendario;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class FragmentTabsCalendarioRVAdapter extends RecyclerView.Adapter<FragmentTabsCalendarioRVAdapter.CustomViewHolder>{

    /**
     * Held by reference, not copied, and getItemCount reads its size directly, so later changes to
     * the list reach the screen only after the adapter is notified.
     */
    private List<Calendario> calendarioList;

    public FragmentTabsCalendarioRVAdapter(List<Calendario> calendario) {
        this.calendarioList = calendario;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_calendario_recyclerview,null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        Log.d("item", String.valueOf(position));
        // Element 0 is read for every position. This works for an empty list only because
        // RecyclerView binds nothing when getItemCount, the list size, returns zero.
        if (calendarioList.get(0).alumnoActivo == 0){
            Glide.with(holder.img_actividad.getContext()).
                    load(R.drawable.inicioperiodo).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    dontAnimate().
                    into(holder.img_actividad);
            holder.txt_actividad.setText("No estas inscrito en el periodo Actual");
            // In this mode every row repeats the same notice and period text taken from element 0,
            // so a list of three entries shows that text three times.
            holder.txt_fecha.setText(calendarioList.get(0).periodoActivo);
        }
        else if (calendarioList.get(0).alumnoActivo == 1){
            holder.txt_actividad.setText(calendarioList.get(position).fechaDescripcion);
            holder.txt_fecha.setText(calendarioList.get(position).fecha);
            // getIdentifier maps the name in fechaImagen to a drawable resource ID inside the
            // app's package. It returns 0 when no drawable has that name.
            Glide.with(holder.img_actividad.getContext()).
                    load(holder.img_actividad.getContext().getResources()
                            .getIdentifier(calendarioList.get(position).fechaImagen,
                                    "drawable", "com.torvirex.campus.uveg.uveg")).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    dontAnimate().
                    into(holder.img_actividad);
        }
    }

    @Override
    public int getItemCount() {
        return calendarioList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder{
        protected TextView txt_actividad;
        protected TextView txt_fecha;
        protected ImageView img_actividad;

        public CustomViewHolder(View view) {
            super(view);
            txt_actividad = (TextView)view.findViewById(R.id.txt_actividad);
            txt_fecha = (TextView)view.findViewById(R.id.txt_fecha);
            img_actividad = (ImageView)view.findViewById(R.id.img_actividad);
        }
    }
}
