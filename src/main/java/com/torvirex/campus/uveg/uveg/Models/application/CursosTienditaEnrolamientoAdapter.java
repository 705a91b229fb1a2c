/*
 * Lists CursosPromocion entries that can be enrolled in; each row shows descripcion and image, and
 * its button hands the entry's data and row index to Messages.ShowPasoTresEnrolarCursosEc.
 * actualizar(indice) removes one course from both the adapter's list and the tiendita data in
 * Preferences, saves, and redraws. When loadTipo is 1 it then calls the extracurricular
 * maintenance web service. Both lists must hold the same courses in the same order, because one
 * index is removed from each.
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
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAprendizajeExtracurricular;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class CursosTienditaEnrolamientoAdapter extends RecyclerView.Adapter<CursosTienditaEnrolamientoAdapter.CustomViewHolder> {
    private List<CursosPromocion> cursosPromocionList;
    private Context mContext;
    /**
     * actualizar overwrites this before reading it, first with the tiendita data and then with the
     * EC data.
     */
    private CursosPromocion cursosPromocion = new CursosPromocion();

    public CursosTienditaEnrolamientoAdapter(Context context, List<CursosPromocion> cursosPromocionList) {
        this.cursosPromocionList = cursosPromocionList;
        this.mContext = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_cursos_tiendita, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int i) {
        Log.d("itemt", String.valueOf(i));
        customViewHolder.txtCurso.setText(this.cursosPromocionList.get(i).descripcion);
        Glide.with(this.mContext).load(this.cursosPromocionList.get(i).imagenPrograma).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(customViewHolder.imgCurso);
        customViewHolder.btnEnrolarCursoEc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the literal "0" and the row position i along with the entry's fields.
                Messages.ShowPasoTresEnrolarCursosEc(CursosTienditaEnrolamientoAdapter.this.mContext,
                        cursosPromocionList.get(i).descripcion, "0",
                        cursosPromocionList.get(i).imagenPrograma,
                        cursosPromocionList.get(i).programaEstudioId, i);

            }
        });

    }

    @Override
    public int getItemCount() {
        return cursosPromocionList.size();
    }

    public void actualizar(int indice) {
        // -1 means nothing to remove; any other value must be a valid position in both lists, or
        // remove throws IndexOutOfBoundsException.
        if (indice != -1) {

            cursosPromocion = Preferences.getDatosCursosTiendita(this.mContext);

            cursosPromocion.cursosPromocionAlumnoEcList.remove(indice);
            // indice is an int, so List.remove(int) drops by position and shifts later entries
            // down by one.
            cursosPromocionList.remove(indice);
            Preferences.saveDatosCursosTiendita(mContext, cursosPromocion);

            // Rebinding every row also refreshes the positions captured by click listeners after
            // the shift.
            notifyDataSetChanged();
            cursosPromocion = Preferences.getDatosCursosEc(this.mContext);
            // The service call takes matriculaEduco from the EC data just loaded, not from the
            // tiendita data saved above.
            if(Preferences.loadTipo(this.mContext) == 1)
                WebServiceAprendizajeExtracurricular.WebServiceMantenimientoEC2(this.mContext,
                        cursosPromocion.matriculaEduco);
        }
    }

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
