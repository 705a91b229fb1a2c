/*
 * Binds a list of Insignias into recyclerview_insignias rows for badges already earned, showing
 * points, name, description, image and a repeat counter. The habilitar value fixed at construction
 * switches every row to a reduced form, with no points strip and with descripcion1 instead of
 * descripcion2. Tapping a badge image does not navigate by itself. It sends a local broadcast
 * carrying the badge id, so a receiver for that action must be registered on the same Context's
 * LocalBroadcastManager.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class InsigniasObtenidasRVAdapter extends RecyclerView.Adapter<InsigniasObtenidasRVAdapter.CustomViewHolder> {
    /**
     * Held by reference from the caller, not copied, so later changes to that list show only after
     * the adapter is notified.
     */
    private List<Insignias> insigniasList;
    private Context mContext;
    /**
     * 0 selects the reduced row form; any other value keeps the full form with points.
     */
    private int habilitar;

    public InsigniasObtenidasRVAdapter(List<Insignias> insignias_List, Context context, int habilitar) {
        this.insigniasList = insignias_List;
        this.mContext = context;
        this.habilitar = habilitar;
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

        final Insignias insignias = insigniasList.get(i);

        customViewHolder.txtPuntos.setText(String.valueOf(insignias.valoracion) + " puntos");
        customViewHolder.txtTitulo.setText(insignias.nombre);
        customViewHolder.txtDescripcion.setText(insignias.descripcion2);

        // Type 1 never shows the counter, and type 2 shows it only when the badge was earned more
        // than once; for example, numero 3 gives " x 3 ". Any other tipo leaves the counter as the
        // recycled row last had it.
        if(insignias.tipo == 1){
            customViewHolder.layoutColorNumInsignias.setVisibility(View.INVISIBLE);
        }else if(insignias.tipo == 2){
            if(insignias.numero > 1) {
                customViewHolder.layoutColorNumInsignias.setVisibility(View.VISIBLE);
                customViewHolder.txtVecesInsignia.setText(" x " + insignias.numero + " ");
            }else{
                customViewHolder.layoutColorNumInsignias.setVisibility(View.INVISIBLE);
            }
        }

        // Runs after the texts above are set, so descripcion1 overwrites the descripcion2 text for
        // the reduced form.
        if(habilitar == 0){
            customViewHolder.layoutColorPuntos.setVisibility(View.GONE);
            customViewHolder.txtDescripcion.setText(insignias.descripcion1);
        }

        setImgGlideInsignia(customViewHolder.imgInsignia, insignias.imagen);

        // The badge is final so the listener can capture it; each bind replaces the listener,
        // which keeps it tied to the badge currently in this row.
        customViewHolder.imgInsignia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("dialogHistorialInsignia");
                intent.putExtra("idInsignia", insignias.id_insignia);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        });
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


            // Below API 16 the rows keep the default font; otherwise every text uses the bundled
            // font, with the title in bold.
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
