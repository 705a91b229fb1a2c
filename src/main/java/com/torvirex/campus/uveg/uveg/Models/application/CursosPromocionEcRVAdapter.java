/*
 * Shows each CursosPromocion as a row with its description, an image loaded by Glide from
 * imagenPrograma, and an enroll button whose action depends on tipoCursoId. For type 1, the button
 * logs the IrACurso action through WebServiceBitacora and then opens ligaRegistro in a Custom Tab
 * tinted with the primary color. For type 2, it passes the description, cost, image and program id
 * to Messages.ShowPasoUnoEnrolarCursosEc. For any other type, a tap does nothing.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class CursosPromocionEcRVAdapter extends RecyclerView.Adapter<CursosPromocionEcRVAdapter.CustomViewHolder> {

    /**
     * Used for the Glide load, the log call, the Custom Tab launch and the dialog helper alike.
     */
    private Context mContext;
    private List<CursosPromocion> cursosPromocionList;

    public CursosPromocionEcRVAdapter(Context context, List<CursosPromocion> cursosPromocions) {
        this.mContext = context;
        this.cursosPromocionList = cursosPromocions;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recyclerview_cursos_ec, null);
        CustomViewHolder viewHolder = new CustomViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int i) {
        Log.d("item", String.valueOf(i));

        customViewHolder.txtCurso.setText(cursosPromocionList.get(i).descripcion);
        // DiskCacheStrategy.SOURCE caches only the downloaded original, so the image is resized
        // again from disk rather than fetched again.
        Glide.with(this.mContext).load(cursosPromocionList.get(i).imagenPrograma).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(customViewHolder.imgCurso);

        // A new listener replaces the previous one on each bind, so a recycled button acts on the
        // row it currently shows.
        customViewHolder.btnEnrolarCursoEc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is read when the button is tapped, by the position captured at bind,
                // not when the row is bound.
                if (cursosPromocionList.get(i).tipoCursoId == 1) {

                    // The action is logged before the tab opens, and only on the type 1 path.
                    WebServiceBitacora.enviaLog(mContext, BitacoraAcciones.IrACurso);
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    CustomTabsIntent customTabsIntent = builder.build();
                    // Uri.parse does not validate its input, so ligaRegistro reaches the browser
                    // as given; a null link throws instead.
                    customTabsIntent.launchUrl(mContext, Uri.parse(cursosPromocionList.get(i).ligaRegistro));

                } else if (cursosPromocionList.get(i).tipoCursoId == 2) {

                    // The whole enrollment flow for type 2 starts in the Messages helper; this
                    // adapter only supplies the four offer fields.
                    Messages.ShowPasoUnoEnrolarCursosEc(mContext, cursosPromocionList.get(i).descripcion, cursosPromocionList.get(i).costo
                            , cursosPromocionList.get(i).imagenPrograma, cursosPromocionList.get(i).programaEstudioId);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return cursosPromocionList.size();
    }

    /**
     * Finds the image, title and enroll button once, when the holder is created.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imgCurso;
        protected TextView txtCurso;
        protected Button btnEnrolarCursoEc;

        public CustomViewHolder(View view) {
            super(view);
            this.imgCurso = (ImageView) view.findViewById(R.id.imgCurso);
            this.txtCurso = (TextView) view.findViewById(R.id.txtCurso);
            this.btnEnrolarCursoEc = (Button) view.findViewById(R.id.btnEnrolarCursoEc);
        }
    }
}
