/*
 * Shows one card per available language course with its name, a flag image, a banner and an enroll
 * button. onBindViewHolder matches cursosDisponiblesNombre against fixed names to choose both
 * images, then wires the button to start enrollment for that course's id. Items come from
 * alumnoCentroIdiomasList, which getItemCount also reads.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class AulasAlumnosRVAdapter
        extends RecyclerView.Adapter<AulasAlumnosRVAdapter.CustomViewHolder> {

    private List<AlumnoCentroIdiomas> alumnoCentroIdiomasList;
    private Context mContext;

    public AulasAlumnosRVAdapter(Context context, List<AlumnoCentroIdiomas> alumnoCentroIdiomasList) {
        this.mContext = context;
        this.alumnoCentroIdiomasList = alumnoCentroIdiomasList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_aulas_alumno, null);
        CustomViewHolder viewHolder = new CustomViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int i) {

        Log.d("item", String.valueOf(i));

        // The name appears twice: as the title and, with a trailing space, in a second text view.
        customViewHolder.txtIdioma.setText(alumnoCentroIdiomasList.get(i).cursosDisponiblesNombre);
        customViewHolder.txtTextoIdioma.setText(alumnoCentroIdiomasList.get(i).cursosDisponiblesNombre+" ");

        // These are exact, case-sensitive matches on the accented names, and a null name throws
        // here. Any name not matched, such as "Ingles" without the accent, falls through to the
        // last branch.
        if (alumnoCentroIdiomasList.get(i).cursosDisponiblesNombre.equals("Inglés")) {
            // The flag is a local resource set at once, while Glide fetches the banner over the
            // network into imgIdioma2 and caches the source.
            customViewHolder.imgIdioma.setImageResource(R.mipmap.ingles);

            Glide.with(mContext)
                    .load("http://recursos.example/campusmovil/resources/images/idiomas/idiomas_ing.jpg")
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(customViewHolder.imgIdioma2);

        } else if (alumnoCentroIdiomasList.get(i).cursosDisponiblesNombre.equals("Francés")) {
            customViewHolder.imgIdioma.setImageResource(R.drawable.fr);

            Glide.with(mContext)
                    .load("http://recursos.example/campusmovil/resources/images/idiomas/idiomas_fra.jpg")
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(customViewHolder.imgIdioma2);

        } else if (alumnoCentroIdiomasList.get(i).cursosDisponiblesNombre.equals("Japonés")) {
            customViewHolder.imgIdioma.setImageResource(R.mipmap.japones);

            Glide.with(mContext)
                    .load("http://recursos.example/campusmovil/resources/images/idiomas/idiomas_jap.jpg")
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(customViewHolder.imgIdioma2);

        } else {
            // Fallback for every other course name: the al drawable and the idiomas_ale banner.
            customViewHolder.imgIdioma.setImageResource(R.drawable.al);

            Glide.with(mContext)
                    .load("http://recursos.example/campusmovil/resources/images/idiomas/idiomas_ale.jpg")
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(customViewHolder.imgIdioma2);
        }

        // A new listener replaces the old one on every bind, so a recycled button always uses the
        // current position i, looked up when clicked.
        customViewHolder.btnEnrolar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the course id, not the name, to the first enrollment step.
                Messages.ShowPasoUnoEnrolarIdiomas(mContext, alumnoCentroIdiomasList.get(i).cursosDisponiblesID);
            }
        });


    }

    @Override
    public int getItemCount() {
        return alumnoCentroIdiomasList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        protected ImageView imgIdioma;
        protected ImageView imgIdioma2;
        protected TextView txtIdioma;
        protected TextView txtTextoIdioma;
        protected Button btnEnrolar;

        public CustomViewHolder(View view) {
            super(view);

            this.imgIdioma = (ImageView) view.findViewById(R.id.imgIdioma);
            this.imgIdioma2 = (ImageView) view.findViewById(R.id.imgIdioma2);
            this.txtIdioma = (TextView) view.findViewById(R.id.txtIdioma);
            this.txtTextoIdioma = (TextView) view.findViewById(R.id.txtTextoIdioma);
            this.btnEnrolar = (Button) view.findViewById(R.id.btnEnrolar);

        }
    }
}
