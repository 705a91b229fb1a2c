/*
 * Binds a list of Insignias into the same row layout used for earned badges, but styled as still
 * locked: the counter is hidden, the points strip and texts are greyed, and the image is drawn in
 * grayscale. Every bind applies the same styling unconditionally, so a recycled row never carries
 * over a different look. Rows show descripcion1 and have no click handling.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class InsigniasPorObtenerRVAdapter extends RecyclerView.Adapter<InsigniasPorObtenerRVAdapter.CustomViewHolder> {
    private List<Insignias> insigniasList;
    private Context mContext;

    public InsigniasPorObtenerRVAdapter(List<Insignias> insignias_List, Context context) {
        this.insigniasList = insignias_List;
        this.mContext = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the layout_ attributes on the row's root element are not
        // applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_insignias, null);
        CustomViewHolder customViewHolder = new CustomViewHolder(view);
        return customViewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int i) {
        Log.d("item", String.valueOf(i));

        Insignias insignias = insigniasList.get(i);

        setImgGlideInsignia(customViewHolder.imgInsignia, insignias.imagen);
        customViewHolder.txtPuntos.setText(String.valueOf(insignias.valoracion) + " puntos");
        customViewHolder.txtTitulo.setText(insignias.nombre);
        customViewHolder.txtDescripcion.setText(insignias.descripcion1);

        // Locked badges never show a repeat count, whatever their tipo or numero.
        customViewHolder.layoutColorNumInsignias.setVisibility(View.INVISIBLE);

        // These colors are read from resources on each bind and override whatever the layout
        // defines for these views.
        customViewHolder.layoutColorPuntos.setBackgroundColor(mContext.getResources().getColor(R.color.gam_gris2));
        customViewHolder.txtTitulo.setTextColor(mContext.getResources().getColor(R.color.gam_gris4));
        customViewHolder.txtDescripcion.setTextColor(mContext.getResources().getColor(R.color.gam_gris4));

        // Runs after the Glide request has started. The filter belongs to the ImageView, so it
        // also tints the bitmap that Glide sets later.
        setGrayScale(customViewHolder.imgInsignia);
    }

    /**
     * Saturation 0 turns each pixel into a weighted gray of its red, green and blue while leaving
     * alpha untouched, so transparent parts of the badge stay transparent.
     */
    void setGrayScale(ImageView imgView){
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        imgView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * Caches the original downloaded data on disk and skips Glide's fade-in animation.
     */
    void setImgGlideInsignia(ImageView img, String url){
        Glide.with(mContext).load(url).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
    }

    @Override
    public int getItemCount() {
        return insigniasList.size();
    }

    /**
     * Inner rather than static so it can read the adapter's mContext, which the constructor has
     * already set before any row is created.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imgInsignia;

        protected LinearLayout layoutColorNumInsignias;

        protected LinearLayout layoutColorPuntos;

        protected TextView txtVecesInsignia;
        protected TextView txtPuntos;
        protected TextView txtTitulo;
        protected TextView txtDescripcion;

        public CustomViewHolder(View view) {
            super(view);
            this.imgInsignia = (ImageView) view.findViewById(R.id.imgInsignia);

            this.layoutColorNumInsignias = (LinearLayout) view.findViewById(R.id.layoutColorNumInsignias);

            this.layoutColorPuntos = (LinearLayout) view.findViewById(R.id.layoutColorPuntos);

            this.txtVecesInsignia = (TextView) view.findViewById(R.id.txtVecesInsignia);
            this.txtPuntos = (TextView) view.findViewById(R.id.txtPuntos);
            this.txtTitulo = (TextView) view.findViewById(R.id.txtTitulo);
            this.txtDescripcion = (TextView) view.findViewById(R.id.txtDescripcion);

            // Below API 16 the default font stays; otherwise the bundled font is applied, with the
            // title in bold.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Typeface typeface_regular = Typeface.createFromAsset(mContext.getAssets(), "fonts/productsans.ttf");

                txtVecesInsignia.setTypeface(typeface_regular, Typeface.NORMAL);
                txtPuntos.setTypeface(typeface_regular, Typeface.NORMAL);
                txtTitulo.setTypeface(typeface_regular, Typeface.BOLD);
                txtDescripcion.setTypeface(typeface_regular, Typeface.NORMAL);
            }
        }
    }
}
