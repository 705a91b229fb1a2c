/*
 * Shows CursosPromocion entries as promotional cards in a RecyclerView. Each row gets the same
 * fixed title and the entry's image, and its button opens the CursosTiendita screen. Only
 * imagenPrograma is read from each entry, so rows differ by image alone.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.content.Intent;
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
import com.torvirex.campus.uveg.uveg.Presenters.activity.CursosTiendita;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class CursosTienditaAdapter extends RecyclerView.Adapter<CursosTienditaAdapter.CustomViewHolder> {
    private List<CursosPromocion> cursosPromocionList;
    private Context mContext;

    public CursosTienditaAdapter(Context context, List<CursosPromocion> cursosPromocionList) {
        this.cursosPromocionList = cursosPromocionList;
        this.mContext = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_cursos_ec, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int i) {
        Log.d("item", String.valueOf(i));
        // The title is the same literal for every row and does not come from the entry.
        customViewHolder.txtCurso.setText("Cursos Nuevos");

        // Glide loads imagenPrograma into imgCurso without a fade and caches the original source
        // data on disk; Glide.with ties the request to mContext.
        Glide.with(this.mContext).load(this.cursosPromocionList.get(i).imagenPrograma).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(customViewHolder.imgCurso);


        customViewHolder.btnEnrolarCursoEc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, so every card's button opens the same screen with
                // no hint of which entry was tapped.
                Intent intent = new Intent(CursosTienditaAdapter.this.mContext, CursosTiendita.class);
                CursosTienditaAdapter.this.mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cursosPromocionList.size();
    }

    /**
     * Looks up the three row views once per holder, so binding only sets their contents.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected Button btnEnrolarCursoEc;
        protected ImageView imgCurso;
        protected TextView txtCurso;

        public CustomViewHolder(View view) {
            super(view);
            this.imgCurso = (ImageView) view.findViewById(R.id.imgCurso);
            this.txtCurso = (TextView) view.findViewById(R.id.txtCurso);
            this.btnEnrolarCursoEc = (Button) view.findViewById(R.id.btnEnrolarCursoEc);
        }
    }
}
