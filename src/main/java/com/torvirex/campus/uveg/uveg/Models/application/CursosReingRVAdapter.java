/*
 * Binds a list of LeccionesReing entries to RecyclerView rows. Each row shows the entry's
 * descripcion, a grade line worked out from ponderacion, calificacion and status, and two icons
 * picked by status. Tapping the lesson image opens the entry's url in a Chrome Custom Tab with a
 * colorPrimary toolbar. The constructor keeps the list and context, and every bind, the item count
 * and each click listener read that same list by position.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class CursosReingRVAdapter extends RecyclerView.Adapter<CursosReingRVAdapter.CustomViewHolder> {
    /**
     * Held by reference; positions from onBindViewHolder index into it while binding and again
     * later when a row is clicked.
     */
    private List<LeccionesReing> leccionesList;
    /**
     * Used to resolve the toolbar colour and to launch the Custom Tab.
     */
    private Context mContext;

    public CursosReingRVAdapter(Context context, List<LeccionesReing> leccionesList) {
        this.leccionesList = leccionesList;
        this.mContext = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // A holder made here is reused for many positions, so each value that onBindViewHolder
        // sets replaces the one from the previous row it showed.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_lecciones_reing, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int i) {
        Log.d("itemadanchido", leccionesList.get(i).ponderacion);
        customViewHolder.txtCurso.setText(leccionesList.get(i).descripcion);

        // Every field compared here must be non-null, since equals is called on it; the checks
        // look for the text "null", not a null reference. Example: ponderacion "0" gives "Sin
        // valor"; ponderacion "10" with calificacion "8" and status "completa" gives
        // "Calificación: 8"; the same with status "incompleta" gives "Calificación: -".
        if (!leccionesList.get(i).ponderacion.equals("0") && !leccionesList.get(i).ponderacion.equals("null")) {
            if (!leccionesList.get(i).calificacion.equals("null") && !leccionesList.get(i).status.equals("incompleta")) {
                customViewHolder.txtCalificacion.setText("Calificación: " + leccionesList.get(i).calificacion);
            } else {
                customViewHolder.txtCalificacion.setText("Calificación: -");
            }
        } else {
            customViewHolder.txtCalificacion.setText("Sin valor");
        }



        // Only "incompleta" switches the lesson image to the red icon; the other three known
        // states keep the normal lesson icon and differ only in the status image.
        switch (leccionesList.get(i).status) {
            case "desbloqueado":
                customViewHolder.estatus.setImageResource(R.drawable.desbloqueado);
                customViewHolder.imgCurso.setImageResource(R.drawable.icon_lesson);
                break;

            case "bloqueado":
                customViewHolder.estatus.setImageResource(R.drawable.bloqueado);
                customViewHolder.imgCurso.setImageResource(R.drawable.icon_lesson);
                break;

            case "completa":
                customViewHolder.estatus.setImageResource(R.drawable.completo);
                customViewHolder.imgCurso.setImageResource(R.drawable.icon_lesson);
                break;

            case "incompleta":
                customViewHolder.estatus.setImageResource(R.drawable.incompleto);
                customViewHolder.imgCurso.setImageResource(R.drawable.icon_lesson_rojo);
                break;

            default:
                break;
        }

        // The listener captures position i at bind time but reads the url at click time, so it
        // opens whatever entry sits at that index when tapped.
        customViewHolder.imgCurso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTabsIntent.Builder builder  = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(CursosReingRVAdapter.this.mContext,
                        R.color.colorPrimary));
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(CursosReingRVAdapter.this.mContext, Uri.parse(
                        CursosReingRVAdapter.this.leccionesList.get(i).url));
            }
        });


    }

    @Override
    public int getItemCount() {
        return leccionesList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtCalificacion;
        protected ImageView estatus;
        protected ImageView imgCurso;
        protected TextView txtCurso;

        public CustomViewHolder(View view) {
            super(view);
            this.imgCurso = (ImageView) view.findViewById(R.id.leccion);
            this.estatus = (ImageView) view.findViewById(R.id.estatus);
            this.txtCurso = (TextView) view.findViewById(R.id.descripcion);
            this.txtCalificacion = (TextView) view.findViewById(R.id.calificacion);

        }
    }
}
