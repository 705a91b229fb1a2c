/*
 * Binds each academic-history entry to a card that shows its order number, subject, period, a
 * grade badge and a status icon, and opens Detalle_Historial with the entry's details when the
 * card is tapped. The adapter keeps the caller's list and reads it on each bind and each click.
 * The view holder looks up the card's views once, along with a private copy of the badge
 * background and its ring colours, so binding only assigns values. The status comes from an
 * ordered chain of tests: a blank final grade first, then an "eq" period prefix, then a recovery
 * grade, then the final grade.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.Models.application.HistorialAcademico;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Detalle_Historial;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

/**
 * Adaptador del recycler view que crea las tarjetas con los datos de materias del historial academico
 */
public class FragmentTabsHistorialAcademicoRVAdapter extends RecyclerView.Adapter<FragmentTabsHistorialAcademicoRVAdapter.CustomViewHolder> {

    /**
     * The caller's list is kept as is and read on every bind and click. Binding can overwrite an
     * item's calificacionRecuperacion, so that change shows up in the caller's list as well.
     */
    private  List<HistorialAcademico> historialAcademicoList;

    public FragmentTabsHistorialAcademicoRVAdapter(List<HistorialAcademico> historialAcademico) {
        this.historialAcademicoList = historialAcademico;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // One card layout is inflated per holder. After this, binding only sets values on the
        // views the holder has cached.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_historial_academico_recyclerview, null);
        CustomViewHolder viewHolder = new CustomViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int position) {
        Log.d("item",String.valueOf(position));
        // Number, subject and period are set on every bind because holders are recycled and would
        // otherwise keep the previous row's text.
        customViewHolder.txt_numero.setText(historialAcademicoList.get(position).ordenAparacion);
        customViewHolder.txt_materia.setText(historialAcademicoList.get(position).nombreMateria);
        customViewHolder.txt_periodo.setText(historialAcademicoList.get(position).periodo);
        // The subject colour is always blue here, unlike the Kardex list, which switches to orange
        // for optional subjects.
        customViewHolder.txt_materia.setTextColor(Color.parseColor("#2196f3"));

        // The badge is made visible again because a recycled holder may have been hidden by the
        // in-progress branch at the bottom.
        customViewHolder.txt_cal.setVisibility(View.VISIBLE);
        // A blank final grade means the subject is still in progress. Any non-blank grade goes
        // through the grading cases below.
        if(historialAcademicoList.get(position).calificacionFinal.trim().length()>0) {
            // A period that begins with "eq" is shown as accredited with a green ring, whatever
            // the grade. Nothing is parsed on this path, and it is tested before any numeric
            // comparison.
            if (historialAcademicoList.get(position).periodo.indexOf("eq")==0)
            {
                customViewHolder.txt_cal.setText(historialAcademicoList.get(position).calificacionFinal);
                customViewHolder.gradientDrawable.setStroke(8, customViewHolder.verde);
                customViewHolder.img_estatus.setImageResource(R.mipmap.acreditado);
                customViewHolder.txt_estado.setText("Acreditado");
                customViewHolder.img_estatus.setColorFilter(ContextCompat.getColor(customViewHolder.txt_cal.getContext(), R.color.acreditado));
            } else {
                // The literal text "null" counts as no recovery grade. The item itself is changed,
                // so the detail screen later receives an empty string for it.
                if(historialAcademicoList.get(position).calificacionRecuperacion.trim().equals("null")){
                    historialAcademicoList.get(position).calificacionRecuperacion="";
                }
                // When a recovery grade is present, it decides the status and is the number shown
                // on the badge instead of the final grade.
                if (historialAcademicoList.get(position).calificacionRecuperacion.trim().length()>0) {
                    // A recovery grade of 70 or more passes: "72" gives the recovery icon with an
                    // amber ring, and "85" gives a green ring. Anything lower, for example "65",
                    // gives No acreditado with a red ring. A non-numeric value makes parseFloat
                    // throw NumberFormatException.
                    if (Float.parseFloat(historialAcademicoList.get(position).calificacionRecuperacion)>=70){

                        customViewHolder.txt_cal.setText(historialAcademicoList.get(position).calificacionRecuperacion);
                        customViewHolder.img_estatus.setImageResource(R.mipmap.acreditadorecuperacion);
                        customViewHolder.img_estatus.setColorFilter(ContextCompat.getColor(customViewHolder.txt_cal.getContext(), R.color.acreditadorecuperacion));
                        customViewHolder.txt_estado.setText("Acreditado en recuperación");
                        if (Float.parseFloat(historialAcademicoList.get(position).calificacionRecuperacion)>=80)
                        {
                            customViewHolder.gradientDrawable.setStroke(8,customViewHolder.verde);
                        } else {
                            customViewHolder.gradientDrawable.setStroke(8,customViewHolder.amarillo);
                        }
                    }
                    else {
                        customViewHolder.txt_estado.setText("No acreditado");
                        customViewHolder.gradientDrawable.setStroke(8,customViewHolder.rojo);
                        customViewHolder.img_estatus.setImageResource(R.mipmap.noacreditado);
                        customViewHolder.img_estatus.setColorFilter(ContextCompat.getColor(customViewHolder.txt_cal.getContext(), R.color.noacreditado));
                        customViewHolder.txt_cal.setText(historialAcademicoList.get(position).calificacionRecuperacion);
                    }
                } else {
                    // With no recovery grade, the final grade alone picks the ring: 80 and above
                    // is green, 70 up to below 80 is amber, and below 70 is red. For example, "75"
                    // gives an amber ring with the accredited icon, and "60" gives No acreditado.
                    customViewHolder.txt_cal.setText(historialAcademicoList.get(position).calificacionFinal);
                    if (Float.parseFloat(historialAcademicoList.get(position).calificacionFinal)>=80)
                    {
                        customViewHolder.gradientDrawable.setStroke(8,customViewHolder.verde);
                        customViewHolder.img_estatus.setImageResource(R.mipmap.acreditado);
                        customViewHolder.txt_estado.setText("Acreditado");
                        customViewHolder.img_estatus.setColorFilter(ContextCompat.getColor(customViewHolder.txt_cal.getContext(), R.color.acreditado));
                    } else if (Float.parseFloat(historialAcademicoList.get(position).calificacionFinal)>=70&&Float.parseFloat(historialAcademicoList.get(position).calificacionFinal)<80) {
                        customViewHolder.gradientDrawable.setStroke(8,customViewHolder.amarillo);
                        customViewHolder.img_estatus.setImageResource(R.mipmap.acreditado);
                        customViewHolder.txt_estado.setText("Acreditado");
                        customViewHolder.img_estatus.setColorFilter(ContextCompat.getColor(customViewHolder.txt_cal.getContext(), R.color.acreditado));
                    } else {
                        customViewHolder.gradientDrawable.setStroke(8,customViewHolder.rojo);
                        customViewHolder.img_estatus.setImageResource(R.mipmap.noacreditado);
                        customViewHolder.txt_estado.setText("No acreditado");
                        customViewHolder.img_estatus.setColorFilter(ContextCompat.getColor(customViewHolder.txt_cal.getContext(), R.color.noacreditado));
                    }
                }
            }
        }
        else
        {
            // INVISIBLE keeps the badge's space in the layout while hiding it. The text is cleared
            // so no stale grade from a recycled row remains.
            customViewHolder.txt_cal.setVisibility(View.INVISIBLE);
            customViewHolder.txt_cal.setText("");
            customViewHolder.img_estatus.setImageResource(R.mipmap.cursando);
            customViewHolder.img_estatus.setColorFilter(ContextCompat.getColor(customViewHolder.txt_cal.getContext(), R.color.cursando));
            customViewHolder.txt_estado.setText("Cursando");
            customViewHolder.gradientDrawable.setStroke(8,customViewHolder.ico_cursando);
        }

        // The listener captures the bound position and reads the list when the card is clicked. It
        // therefore sends whatever that item holds at that moment, including a recovery grade
        // blanked during binding.
        customViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both branches put the same eight extras under the same keys, and the detail
                // screen must read them with identical spelling, such as "Calificacionfinal". From
                // API 21 the launch adds a scene transition.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    Context context = view.getContext();
                    Intent intent = new Intent(context, Detalle_Historial.class);
                    intent.putExtra("Periodo",historialAcademicoList.get(position).periodo);
                    intent.putExtra("ClaveMateria",historialAcademicoList.get(position).claveMateria);
                    intent.putExtra("NombreMateria",historialAcademicoList.get(position).nombreMateria);
                    intent.putExtra("Grupo",historialAcademicoList.get(position).grupo);
                    intent.putExtra("Asesor",historialAcademicoList.get(position).asesor);
                    intent.putExtra("Calificacionfinal",historialAcademicoList.get(position).calificacionFinal);
                    intent.putExtra("CalificacionRecuperacion",historialAcademicoList.get(position).calificacionRecuperacion);
                    intent.putExtra("Boleta",historialAcademicoList.get(position).boleta);
                    startActivityWithOptions(intent,context);
                }
                else {
                    Context context = view.getContext();
                    Intent intent = new Intent(context, Detalle_Historial.class);
                    intent.putExtra("Periodo",historialAcademicoList.get(position).periodo);
                    intent.putExtra("ClaveMateria",historialAcademicoList.get(position).claveMateria);
                    intent.putExtra("NombreMateria",historialAcademicoList.get(position).nombreMateria);
                    intent.putExtra("Grupo",historialAcademicoList.get(position).grupo);
                    intent.putExtra("Asesor",historialAcademicoList.get(position).asesor);
                    intent.putExtra("Calificacionfinal",historialAcademicoList.get(position).calificacionFinal);
                    intent.putExtra("CalificacionRecuperacion",historialAcademicoList.get(position).calificacionRecuperacion);
                    intent.putExtra("Boleta",historialAcademicoList.get(position).boleta);
                    // Below API 21 the activity starts without transition options.
                    context.startActivity(intent);
                }
            }
        });

    }

    /**
     * Activity y contexto para la nueva actividad
     * @param intent Nueva actividad
     * @param context Contexto actual
     */
    private void startActivityWithOptions(Intent intent, Context context)
    {
        // The context is cast to Activity to build the scene transition, so callers must pass an
        // Activity context. The version check repeats the caller's, which means nothing would
        // start below API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity)context).toBundle());
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so the adapter must be notified whenever
        // the list changes.
        return historialAcademicoList.size();
    }

    /**
     * Keeps one card's views, a private copy of the badge background, and colours resolved once,
     * so that binding does no lookups.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        protected CardView cardView;
        protected TextView txt_cal;
        protected TextView txt_materia;
        protected TextView txt_periodo;
        protected TextView txt_estado;
        protected ImageView img_estatus;
        protected TextView txt_numero;

        protected Drawable background;
        protected GradientDrawable gradientDrawable;
        protected int rojo;
        protected int amarillo;
        protected int verde;
        protected int ico_acreditado;
        protected int ico_noacreditado;
        protected int ico_recuperacion;
        protected int ico_cursando;

        public CustomViewHolder(View view) {
            super(view);
            this.cardView = (CardView) view.findViewById(R.id.card_view_clic);
            this.txt_cal =(TextView) view.findViewById(R.id.txt_Calificacion);
            this.txt_materia =(TextView) view.findViewById(R.id.txt_materia);
            this.txt_periodo =(TextView) view.findViewById(R.id.txt_periodo);
            this.txt_estado =(TextView) view.findViewById(R.id.txt_estado);
            this.img_estatus=(ImageView) view.findViewById(R.id.img_estado);
            this.txt_numero = (TextView) view.findViewById(R.id.txt_numero);
            // mutate() gives this holder its own drawable state, so changing one card's stroke
            // colour does not recolour other cards that share the background resource. The cast
            // needs the badge background to be a GradientDrawable.
            background = txt_cal.getBackground().mutate();
            gradientDrawable=(GradientDrawable) background;

            // Colours are read once per holder. Binding uses rojo, amarillo and verde, plus
            // ico_cursando, as ring colours.
            Resources res = view.getResources();
            rojo=res.getColor(R.color.cal_rojo);
            amarillo=res.getColor(R.color.cal_amarillo);
            verde=res.getColor(R.color.cal_verde);
            ico_acreditado=res.getColor(R.color.acreditado);
            ico_noacreditado=res.getColor(R.color.noacreditado);
            ico_recuperacion=res.getColor(R.color.acreditadorecuperacion);
            ico_cursando=res.getColor(R.color.cursando);
        }
    }
}
