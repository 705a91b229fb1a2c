/*
 * Shows each Materia as a card with its name, grade badge, progress bar and image, and opens the
 * subject's course page in a Custom Tab when the card is tapped. onBindViewHolder first resets the
 * optional views, then fills the row, colors the progress bar and the grade badge's outline by
 * thresholds, and wires up the clicks. Subjects with mantenimiento 1 cannot be opened. When
 * Preferences.loadTipo returns 3, rows also show a message count and an icon that opens the
 * subject's messages page.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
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

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class MateriaAdapter extends RecyclerView.Adapter<MateriaAdapter.MyViewHolder> {

    /**
     * Used for resources, preferences, logging and launching tabs, so it must not be null while
     * rows are bound or tapped.
     */
    Context mContext;
    List<Materia> materias;


    public MateriaAdapter(Context context, List<Materia> materias) {
        this.mContext = context;
        this.materias = materias;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        // Inflated against the parent without attaching, so the card's layout_ attributes apply
        // and RecyclerView adds the view itself.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.materia_cardview2, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // All three start hidden on every bind, so a recycled row from the tipo 3 branch below
        // does not keep showing them.
        holder.txtFechaLimite.setVisibility(View.GONE);
        holder.txtMensaje.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.GONE);

        final Materia materia = materias.get(position);


        holder.txtTitulo.setText(materia.nombre);

        // -99 marks a subject with no grade yet. It is shown as a dash, which changeStrokeColor
        // reads back as 0.
        if (materia.calificacion == -99) {
            holder.txtCalificacion.setText("-");
        } else {
            holder.txtCalificacion.setText(String.valueOf(materia.calificacion));
        }

        holder.txtAvance.setText(" Avance: " + String.valueOf(materia.avance) + "%");
        Log.d("ADANAVANCE", String.valueOf(materia.avance));
        Log.d("ADANAVANCE2", String.valueOf(materia.calificacion));
        Log.d("ADANAVANCE3", String.valueOf(materia.urlImagen));
        Log.d("ADANAVANCE4", String.valueOf(materia.mantenimiento));


        Log.d("Avan", String.valueOf(materia.avance));

        // The float is truncated, so 79.9 becomes 79; the bar and the color thresholds use only
        // the whole part, while the text above shows the full value.
        holder.progressBar.setProgress((int) materia.avance);

        // Condicion para el color del percentaje de avance
        if ((int) materia.avance >= 80) {
            // 80 and up is green, 70 to 79 is yellow and anything lower is red; for example, 75.6
            // truncates to 75 and is yellow.
            holder.progressBar.getProgressDrawable().setColorFilter(holder.progressBar.getContext().getResources().getColor(R.color.cal_verde), PorterDuff.Mode.SRC_IN);
        } else if ((int) materia.avance >= 70) {
            holder.progressBar.getProgressDrawable().setColorFilter(holder.progressBar.getContext().getResources().getColor(R.color.cal_amarillo), PorterDuff.Mode.SRC_IN);
        } else {
            holder.progressBar.getProgressDrawable().setColorFilter(holder.progressBar.getContext().getResources().getColor(R.color.cal_rojo), PorterDuff.Mode.SRC_IN);

        }


        // Every row gets this default image first, so a recycled view does not keep the previous
        // subject's image until Glide replaces it.
        Glide.clear(holder.image);
        holder.image.setImageResource(R.drawable.ce_materias_2_480);


        // A Glide load starts only for a non-null URL; otherwise the default image set above
        // stays.
        if (materia.urlImagen != null) {
            if (!materia.urlImagen.equals(null)) {


                if (mContext != null) {

                    // The placeholder matches the default image, so the row looks the same while
                    // the image loads.
                    Glide.with(holder.image.getContext()).load(materia.urlImagen).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.ce_materias_2_480).into(holder.image);
                }
            }

        }


        // Must run after txtCalificacion has its text, because the outline color is derived from
        // that text.
        changeStrokeColor(holder.txtCalificacion);


        // Las materias en mantenimiento no se abren
        if (materia.mantenimiento != 1) {
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    WebServiceBitacora.enviaLog(mContext, BitacoraAcciones.IrACurso);

                    CustomTabsIntent.Builder builder =
                            new CustomTabsIntent.Builder();

                    builder.setToolbarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    CustomTabsIntent customTabsIntent = builder.build();

                    // Uri.parse does not validate its input, so a malformed url still reaches
                    // launchUrl.
                    customTabsIntent.launchUrl(mContext, Uri.parse(materia.url));

                }
            });
        } else {
            // Clearing the listener is needed because a recycled card may still hold a previous
            // subject's listener.
            holder.cardView.setOnClickListener(null);
        }


        // The date, message count and message icon are shown only for user type 3, and the date is
        // always set empty here.
        if (Preferences.loadTipo(mContext) == 3) {

            holder.txtMensaje.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.txtFechaLimite.setVisibility(View.VISIBLE);

            holder.txtFechaLimite.setText("");
            holder.txtMensaje.setText(String.valueOf(materia.mensajes));

            // Opens urlMensajes in the same styled tab, logged as a different action from opening
            // the course.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    WebServiceBitacora.enviaLog(mContext, BitacoraAcciones.MensajesCurso);


                    CustomTabsIntent.Builder builder =
                            new CustomTabsIntent.Builder();

                    builder.setToolbarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));


                    CustomTabsIntent customTabsIntent = builder.build();

                    customTabsIntent.launchUrl(mContext, Uri.parse(materia.urlMensajes));
                }
            });

        }

    }

    /**
     * Reads the grade back from the text, so the text must be "-" or an integer or parseInt
     * throws. The outline is 8 pixels wide.
     */
    private void changeStrokeColor(TextView textView) {

        // The background must be a GradientDrawable. mutate() gives this view its own copy, so
        // changing the stroke does not recolor other views sharing that drawable.
        GradientDrawable drawable = (GradientDrawable) textView.getBackground().mutate();

        int value;

        if (textView.getText().toString().equals("-")) {

            value = 0;

        } else {
            value = Integer.parseInt(textView.getText().toString());

        }


        int red = mContext.getResources().getColor(R.color.califRojo);
        int yellow = mContext.getResources().getColor(R.color.califAmarillo);
        int green = mContext.getResources().getColor(R.color.califVerde);


        // Below 70 is red, 70 to 79 is yellow and 80 and up is green; for example, 75 is yellow
        // and a dash, read as 0, is red.
        if (value < 70) {
            drawable.setStroke(8, red);
        } else if (value >= 60 && value < 80) {
            drawable.setStroke(8, yellow);
        } else {
            drawable.setStroke(8, green);

        }


    }


    @Override
    public int getItemCount() {
        return materias.size();
    }

    /**
     * Starts the intent with a scene transition only on API 21 and up, and needs the context to be
     * an Activity; on older versions nothing is started.
     */
    private void startActivityWithOptions(Intent intent, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) context).toBundle());
        }
    }


    /**
     * Each field is looked up once when a row is created and then reused across binds.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtTitulo, txtAvance, txtCalificacion;
        public ImageView image, imageView;
        public CardView cardView;
        public ProgressBar progressBar;
        public LottieAnimationView animationView;
        public TextView txtFechaLimite, txtMensaje;

        public MyViewHolder(View itemView) {
            super(itemView);

            txtCalificacion = (TextView) itemView.findViewById(R.id.txtCalificacion);
            txtAvance = (TextView) itemView.findViewById(R.id.txtAvance2);
            txtTitulo = (TextView) itemView.findViewById(R.id.txtTitulo);
            cardView = (CardView) itemView.findViewById(R.id.cardview1);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar11);
            image = (ImageView) itemView.findViewById(R.id.iv);
            //fecha limite
            txtFechaLimite = (TextView) itemView.findViewById(R.id.txtFechaLimite);

            //mensajes
            txtMensaje = (TextView) itemView.findViewById(R.id.txtMensaje);
            //imagen imagView
            imageView = (ImageView) itemView.findViewById(R.id.imageView);


        }
    }
}
