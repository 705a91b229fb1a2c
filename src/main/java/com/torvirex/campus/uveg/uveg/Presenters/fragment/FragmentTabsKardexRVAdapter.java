/*
 * Binds each Kardex entry to a card that shows its order number, subject, period, a grade badge
 * and a status icon. Tapping the card opens Detalle_Kardex, or shows a message if the subject is
 * still pending. The adapter keeps the caller's list and reads it on each bind and each click. The
 * view holder caches the views, a private copy of the badge background and its ring colours. The
 * status comes from an ordered chain of tests: a pending flag first, then a recovery grade, then
 * an "EQUIV" period prefix, then the numeric grade.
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

import com.torvirex.campus.uveg.uveg.Models.application.Kardex;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Detalle_Kardex;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

/**
 * Adaptador del recycler view que crea las tarjetas con los datos de materias del Kardex
 */
public class FragmentTabsKardexRVAdapter extends RecyclerView.Adapter<FragmentTabsKardexRVAdapter.CustomViewHolder> {

    /**
     * The caller's list is read on every bind and click. materia, periodo, materiapendiente and cr
     * are dereferenced directly, so none of them may be null.
     */
    private  List<Kardex> kardexList;


    public FragmentTabsKardexRVAdapter(List<Kardex> kardex) {
        this.kardexList = kardex;

    }
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // One card layout is inflated per holder, and binding only fills in values.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_kardex_recyclerview, null);
        CustomViewHolder viewHolder = new CustomViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int position) {
        Log.d("item",String.valueOf(position));
        customViewHolder.txt_numero.setText(kardexList.get(position).ordenAparicion);
        customViewHolder.txt_materia.setText(kardexList.get(position).materia);
        customViewHolder.txt_periodo.setText(kardexList.get(position).periodo);

        // Subjects whose name contains "OPTATIVA" anywhere get orange text and all others get
        // blue. Both branches set the colour because a recycled holder keeps the previous row's
        // colour.
        int comp = kardexList.get(position).materia.indexOf("OPTATIVA");
        Log.d("comp",String.valueOf(comp));
        if(comp != -1){
            customViewHolder.txt_materia.setTextColor(Color.parseColor("#F9A140"));
        }
        else
            customViewHolder.txt_materia.setTextColor(Color.parseColor("#2196f3"));

        // The badge is made visible again in case a recycled holder was hidden by the pending
        // branch.
        customViewHolder.txt_cal.setVisibility(View.VISIBLE);
        // A non-blank materiapendiente outranks any grade: the card shows Pendiente por Acreditar
        // with no number, and a click shows a message instead of opening details.
        if(kardexList.get(position).materiapendiente.trim().length()>0) {
            customViewHolder.txt_cal.setVisibility(View.INVISIBLE);
            customViewHolder.txt_cal.setText("");
            customViewHolder.img_estatus.setImageResource(R.mipmap.cursando);
            customViewHolder.img_estatus.setColorFilter(ContextCompat.getColor(customViewHolder.txt_cal.getContext(), R.color.cursando));
            customViewHolder.txt_estado.setText("Pendiente por Acreditar");
            customViewHolder.gradientDrawable.setStroke(8, customViewHolder.ico_cursando);
        } else {
            // A non-blank cr is always shown as accredited in recovery, and its value only picks
            // the ring: 80 and above is green, anything else is amber, so "75" gives amber. Unlike
            // the historial list, there is no failing case here.
            if(kardexList.get(position).cr.trim().length()>0)
            {
                customViewHolder.txt_cal.setText(kardexList.get(position).cr);
                customViewHolder.img_estatus.setImageResource(R.mipmap.acreditadorecuperacion);
                customViewHolder.img_estatus.setColorFilter(ContextCompat.getColor(customViewHolder.txt_cal.getContext(), R.color.acreditadorecuperacion));
                customViewHolder.txt_estado.setText("Acreditado en recuperación");

                Log.d("Test",kardexList.get(position).cr);
                Log.d("Test",kardexList.get(position).materia);
                if (Float.parseFloat(kardexList.get(position).cr)>=80){
                    customViewHolder.gradientDrawable.setStroke(8,customViewHolder.verde);
                } else {
                    customViewHolder.gradientDrawable.setStroke(8,customViewHolder.amarillo);
                }
            } else {
                // The grade text is set before the branch, so an equivalence row still shows it
                // without parsing it.
                customViewHolder.txt_cal.setText(kardexList.get(position).calificacion);

                // Periods that begin with "EQUIV" count as accredited in green without any
                // parsing. Every other row parses calificacion, which throws NumberFormatException
                // if the text is not a number.
                if (kardexList.get(position).periodo.indexOf("EQUIV")==0) {
                    customViewHolder.gradientDrawable.setStroke(8, customViewHolder.verde);
                    customViewHolder.img_estatus.setImageResource(R.mipmap.acreditado);
                    customViewHolder.txt_estado.setText("Acreditado");
                    customViewHolder.img_estatus.setColorFilter(ContextCompat.getColor(customViewHolder.txt_cal.getContext(), R.color.acreditado));
                } else {
                    // 80 and above is green and accredited, 70 up to below 80 is amber and
                    // accredited, and anything lower is red. For example, "68" gives No
                    // acreditado.
                    if (Float.parseFloat(kardexList.get(position).calificacion) >= 80) {
                        customViewHolder.gradientDrawable.setStroke(8, customViewHolder.verde);
                        customViewHolder.img_estatus.setImageResource(R.mipmap.acreditado);
                        customViewHolder.txt_estado.setText("Acreditado");
                        customViewHolder.img_estatus.setColorFilter(ContextCompat.getColor(customViewHolder.txt_cal.getContext(), R.color.acreditado));
                    } else if (Float.parseFloat(kardexList.get(position).calificacion) >= 70 && Float.parseFloat(kardexList.get(position).calificacion) < 80) {
                        customViewHolder.gradientDrawable.setStroke(8, customViewHolder.amarillo);
                        customViewHolder.img_estatus.setImageResource(R.mipmap.acreditado);
                        customViewHolder.txt_estado.setText("Acreditado");
                        customViewHolder.img_estatus.setColorFilter(ContextCompat.getColor(customViewHolder.txt_cal.getContext(), R.color.acreditado));
                    } else {
                        customViewHolder.gradientDrawable.setStroke(8, customViewHolder.rojo);
                        customViewHolder.img_estatus.setImageResource(R.mipmap.noacreditado);
                        customViewHolder.txt_estado.setText("No acreditado");
                        customViewHolder.img_estatus.setColorFilter(ContextCompat.getColor(customViewHolder.txt_cal.getContext(), R.color.noacreditado));
                    }
                }
            }
        }

        customViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This repeats the pending test from binding, so a pending row never opens
                // Detalle_Kardex.
                if(kardexList.get(position).materiapendiente.trim().length()>0){
                    Messages.ShowPendienteAcreditar(view.getContext());
                } else {
                    // The keys match the historial adapter's: clave is sent as ClaveMateria,
                    // materia as NombreMateria, calificacion as Calificacionfinal and cr as
                    // CalificacionRecuperacion. From API 21 the launch adds a scene transition.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, Detalle_Kardex.class);
                        intent.putExtra("Periodo", kardexList.get(position).periodo);
                        intent.putExtra("ClaveMateria", kardexList.get(position).clave);
                        intent.putExtra("NombreMateria", kardexList.get(position).materia);
                        intent.putExtra("Grupo", kardexList.get(position).grupo);
                        intent.putExtra("Asesor", kardexList.get(position).asesor);
                        intent.putExtra("Calificacionfinal", kardexList.get(position).calificacion);
                        intent.putExtra("CalificacionRecuperacion", kardexList.get(position).cr);
                        intent.putExtra("Boleta", kardexList.get(position).boleta);
                        startActivityWithOptions(intent, context);
                    } else {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, Detalle_Kardex.class);
                        intent.putExtra("Periodo", kardexList.get(position).periodo);
                        intent.putExtra("ClaveMateria", kardexList.get(position).clave);
                        intent.putExtra("NombreMateria", kardexList.get(position).materia);
                        intent.putExtra("Grupo", kardexList.get(position).grupo);
                        intent.putExtra("Asesor", kardexList.get(position).asesor);
                        intent.putExtra("Calificacionfinal", kardexList.get(position).calificacion);
                        intent.putExtra("CalificacionRecuperacion", kardexList.get(position).cr);
                        intent.putExtra("Boleta", kardexList.get(position).boleta);
                        // Below API 21 the activity starts without transition options.
                        context.startActivity(intent);
                    }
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
        // The context is cast to Activity for the scene transition, so it must be an Activity.
        // Below API 21 this method starts nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity)context).toBundle());
        }
    }

    @Override
    public int getItemCount() {
        // The row count tracks the list's current size, so the adapter must be notified after any
        // list change.
        return kardexList.size();
    }

    /**
     * Keeps one card's views, a private badge background, and colours resolved once per holder.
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
            // mutate() keeps stroke changes on this card from recoloring others that share the
            // background resource. The cast requires the badge background to be a
            // GradientDrawable.
            background = txt_cal.getBackground().mutate();
            gradientDrawable=(GradientDrawable) background;

            // Binding reads rojo, amarillo, verde and ico_cursando as ring colours, so they are
            // fetched once here.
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
