/*
 * Shows a unit's challenges as rows with a status icon, a grade, a combined weight and a tap
 * action. onBindViewHolder fills each row from retosList at the bound position and adds the
 * challenge's lesson weights into the displayed weight. Tapping the challenge image opens its URL
 * in a Custom Tab, or shows a dialog with its restriction message when a status is "bloqueado".
 * Grades and weights arrive as strings, with the literal text "null" marking a missing value.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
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

/**
 * Binds one challenge of a unit per row from retosList; each row's lessons only feed its weight
 * total, so the row count comes from retosList alone.
 */
public class UnidadesReingRVAdapter extends RecyclerView.Adapter<UnidadesReingRVAdapter.CustomViewHolder> {

    private List<RetosReing> retosList;
    private Context mContext;
    /**
     * Rebuilt from scratch on every bind, so it only holds the lesson list of the row bound most
     * recently.
     */
    private String Lecciones;

    public UnidadesReingRVAdapter(Context mContext, List<RetosReing> retosList) {
        this.mContext = mContext;
        this.retosList = retosList;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder{
        protected ImageView imgCurso;
        protected ImageView estatus;
        protected TextView txtCurso;
        protected TextView txtCalificacion;
        protected TextView txtPonderacion;

        public CustomViewHolder(View view) {
            super(view);
            this.imgCurso = (ImageView) view.findViewById(R.id.reto);
            this.estatus = (ImageView) view.findViewById(R.id.estatus);
            this.txtCurso = (TextView) view.findViewById(R.id.descripcion);
            this.txtCalificacion = (TextView) view.findViewById(R.id.calificacion);
            this.txtPonderacion = (TextView) view.findViewById(R.id.ponderacion);
        }
    }

    @Override
    public UnidadesReingRVAdapter.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // A null parent means the row root's XML layout params are ignored.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_retos_reing, null);
        UnidadesReingRVAdapter.CustomViewHolder viewHolder = new UnidadesReingRVAdapter.CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int i) {
        Log.d("itemadan", String.valueOf(i));
        customViewHolder.txtCurso.setText(retosList.get(i).descripcion);
        // A status other than "completado" or "pendiente" sets no icons, so a recycled holder
        // keeps whatever icons an earlier row set.
        if(retosList.get(i).status.equals("completado")) {
            customViewHolder.estatus.setImageResource(R.drawable.completo);
            customViewHolder.imgCurso.setImageResource(R.drawable.icon_reto_az);
        } else if (retosList.get(i).status.equals("pendiente")) {
            // A string switch throws NullPointerException if condicionStatus is null. Values
            // matching no case leave both icons unchanged.
            switch(retosList.get(i).condicionStatus){
                case "completado":
                    customViewHolder.estatus.setImageResource(R.drawable.completo);
                    customViewHolder.imgCurso.setImageResource(R.drawable.icon_reto_az);
                    break;
                case "incompleta":
                    customViewHolder.estatus.setImageResource(R.drawable.incompleto);
                    customViewHolder.imgCurso.setImageResource(R.drawable.icon_reto_az);
                    break;
                case "desbloqueado":
                    customViewHolder.estatus.setImageResource(R.drawable.desbloqueado);
                    customViewHolder.imgCurso.setImageResource(R.drawable.icon_reto);
                    break;
                case "bloqueado":
                    customViewHolder.estatus.setImageResource(R.drawable.bloqueado);
                    customViewHolder.imgCurso.setImageResource(R.drawable.icon_reto_n_az_gris);
                    break;
            }
        }

        // The grade shows only for a challenge that is not pending and whose grade is not the text
        // "null". Otherwise a dash is shown.
        if(!retosList.get(i).calificacion.equals("null") && !retosList.get(i).status.equals("pendiente")) {
            customViewHolder.txtCalificacion.setText("Calificación: " + retosList.get(i).calificacion);
        } else {
            customViewHolder.txtCalificacion.setText("Calificación: -");
        }

        // The displayed weight adds the weights of the challenge's lessons to its own weight
        List<LeccionesReing> leccionesList = retosList.get(i).lecciones;
        int sumaPonderacionLecciones = 0;
        // Each lesson weight is truncated on its own before adding. For example, lessons "5.5",
        // "null" and "10.9" give 5 + 10 = 15.
        for (int j = 0; j < leccionesList.size(); j++){
            if(!leccionesList.get(j).ponderacion.equals("null")){
                sumaPonderacionLecciones = sumaPonderacionLecciones + (int)Float.parseFloat(leccionesList.get(j).ponderacion);
            }
        }
        // When the challenge's own weight is "null", the row shows 0% even if its lessons' weights
        // add up to more than zero.
        if(retosList.get(i).ponderacionEnUnidad.equals("null")){
            customViewHolder.txtPonderacion.setText("Ponderación: 0%");
        } else {
            // Continuing the example, an own weight of "20.9" gives 20 + 15, so the row shows
            // "Ponderación: 35%".
            customViewHolder.txtPonderacion.setText("Ponderación: " + ((int)Float.parseFloat(retosList.get(i).ponderacionEnUnidad)+sumaPonderacionLecciones)+"%");
        }

        // Joins lesson numbers with commas and " y " before the last one. For example, "1", "2"
        // and "3" give "1, 2 y 3", one lesson gives "1", and no lessons give "".
        Lecciones = "";
        for(int k = 0; k < retosList.get(i).lecciones.size(); k++){
            if(k == 0){
                Lecciones = retosList.get(i).lecciones.get(k).numLeccion;
            } else if(k == retosList.get(i).lecciones.size()-1){
                Lecciones = Lecciones + " y " + retosList.get(i).lecciones.get(k).numLeccion;
            } else{
                Lecciones = Lecciones + ", " + retosList.get(i).lecciones.get(k).numLeccion;
            }
        }

        // The listener captures the bound position i and reads retosList at click time. If the
        // list changes before a rebind, the click uses whatever entry is now at that index.
        customViewHolder.imgCurso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The challenge opens only when neither status nor condicionStatus is "bloqueado".
                // A locked state in either field leads to the dialog instead.
                if (!retosList.get(i).status.equals("bloqueado") && !retosList.get(i).condicionStatus.equals("bloqueado")) {
                    CustomTabsIntent.Builder customTabIntent = new CustomTabsIntent.Builder();
                    customTabIntent.setToolbarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

                    CustomTabsIntent customTabsIntent = customTabIntent.build();
                    customTabsIntent.launchUrl(mContext,
                            Uri.parse(retosList.get(i).url));

                } else {

                    AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();

                    alertDialog.setTitle("Reto: Deshabilitado");
                    alertDialog.setIcon(R.drawable.lock);
                    if(retosList.get(i).lecciones.size() == 1) {
                            // The two-argument Html.fromHtml exists from API 24 (N). Older devices
                            // use the single-argument form, which parses msjRestriccion the same
                            // legacy way.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                alertDialog.setMessage(Html.fromHtml(retosList.get(i).msjRestriccion, Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                alertDialog.setMessage(Html.fromHtml(retosList.get(i).msjRestriccion));
                            }
                    } else {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                alertDialog.setMessage(Html.fromHtml(retosList.get(i).msjRestriccion, Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                alertDialog.setMessage(Html.fromHtml(retosList.get(i).msjRestriccion));
                            }
                    }

                    // The button only dismisses the dialog, and nothing else happens on close.
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cerrar",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    alertDialog.show();

                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // The row count comes from retosList alone, so lessons never add rows of their own.
        return retosList.size();
    }
}
