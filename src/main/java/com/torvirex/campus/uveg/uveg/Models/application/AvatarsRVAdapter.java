/*
 * Lists avatars as cards with an image, a name, a price and one action button. The button's label,
 * enabled state and tint follow the avatar's selected and bought flags and the coin count. Clicks
 * change no data here; they send a local broadcast, either to switch to a bought avatar or to ask
 * for a purchase confirmation, and whatever receiver is registered for those actions does the
 * rest. The view holder loads the productsans font from assets through the adapter's context.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class AvatarsRVAdapter extends RecyclerView.Adapter<AvatarsRVAdapter.CustomViewHolder> {

    private List<Avatars> avatarsList;
    private Context mContext;
    /**
     * Coin count fixed at construction; nothing here updates it, so a new count needs a new
     * adapter.
     */
    private int monedas;

    public AvatarsRVAdapter(List<Avatars> avatarsList, Context context, int monedas) {
        this.avatarsList = avatarsList;
        this.mContext = context;
        this.monedas = monedas;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_avatars, null);
        CustomViewHolder viewHolder = new CustomViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int i) {

        Log.d("item", String.valueOf(i));

        final Avatars avatars = avatarsList.get(i);

        customViewHolder.txtDescripcion.setText(avatars.nombre);
        customViewHolder.txtCosto.setText(String.valueOf(avatars.costo));

        setImgGlideAvatar(customViewHolder.imgAvatar, avatars.imagen);
        // Every row gets the same remote coin icon, and Glide's cache avoids downloading it again.
        setImgGlideAvatar(customViewHolder.imgMoneda, "https://plataforma.example/assets/img/moneda_2.png");

        // Checked in order, so seleccionado wins over comprado and a selected avatar shows a
        // disabled Seleccionado button. Each branch sets both enabled state and tint, so a
        // recycled button never keeps the previous row's look.
        if(avatars.seleccionado){
            customViewHolder.btnAccion.setText("Seleccionado");
            customViewHolder.btnAccion.setEnabled(false);
            // Background tint lists need API 21; older versions get a plain background color
            // instead.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                customViewHolder.btnAccion.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.google1)));
            } else {
                customViewHolder.btnAccion.setBackgroundColor(mContext.getResources().getColor(R.color.google1));
            }
        }else if(avatars.comprado){
            customViewHolder.btnAccion.setText("Seleccionar");
            customViewHolder.btnAccion.setEnabled(true);
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                customViewHolder.btnAccion.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.google1)));
            } else {
                customViewHolder.btnAccion.setBackgroundColor(mContext.getResources().getColor(R.color.google1));
            }
        }else if(!avatars.comprado){
            customViewHolder.btnAccion.setText("Comprar");
            // Tests only for any coins, not against costo: with 5 coins, a 10-coin avatar still
            // gets an enabled Comprar button.
            if(monedas>0){
                customViewHolder.btnAccion.setEnabled(true);
            }else{
                customViewHolder.btnAccion.setEnabled(false);
            }
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                customViewHolder.btnAccion.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.google3)));
            } else {
                customViewHolder.btnAccion.setBackgroundColor(mContext.getResources().getColor(R.color.google3));
            }
        }

        customViewHolder.btnAccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bought avatars broadcast cambiarAvatar with id, name and image. The selected
                // avatar is also bought, but its disabled button keeps it from reaching this.
                if(avatars.comprado){
                    Intent i = new Intent("cambiarAvatar");
                    i.putExtra("id", avatars.id);
                    i.putExtra("nombre", avatars.nombre);
                    i.putExtra("imagen", avatars.imagen);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                }else if(!avatars.comprado){
                    //Confirmationcompra
                    Intent myIntent = new Intent("dialogComprarAvatar");
                    // A not-bought avatar broadcasts dialogComprarAvatar with name, description,
                    // cost, image and the id under the key idAvatar. Receivers must read that key
                    // rather than id.
                    myIntent.putExtra("nombre", avatars.nombre);
                    myIntent.putExtra("descripcion", avatars.descripcion);
                    myIntent.putExtra("costo", avatars.costo);
                    myIntent.putExtra("imagen", avatars.imagen);
                    myIntent.putExtra("idAvatar", avatars.id);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(myIntent);
                }
            }
        });

    }

    /**
     * Shared loader for the avatar and coin images; SOURCE caches only the downloaded original.
     */
    void setImgGlideAvatar(ImageView img, String sourse) {
        Glide.with(mContext)
                .load(sourse)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(img);
    }

    @Override
    public int getItemCount() {
        return avatarsList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        protected ImageView imgAvatar;
        protected ImageView imgMoneda;
        protected TextView txtCosto;
        protected TextView txtDescripcion;
        protected Button btnAccion;
        protected LinearLayout layoutColorPrecio;

        /**
         * As an inner class, the holder reads mContext from the adapter, so the font is loaded
         * from assets once per created holder, not once per bind.
         */
        public CustomViewHolder(View view) {
            super(view);

            Typeface custom_font2;

            this.imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
            this.imgMoneda = (ImageView) view.findViewById(R.id.imgMoneda);
            this.txtCosto = (TextView) view.findViewById(R.id.txtCosto);
            this.txtDescripcion = (TextView) view.findViewById(R.id.txtDescripcion);
            this.btnAccion = (Button) view.findViewById(R.id.btnAccion);
            this.layoutColorPrecio = (LinearLayout) view.findViewById(R.id.layoutColorPrecio);

            // Both text views get the font; below API 16 they keep the layout's typeface.
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                custom_font2 = Typeface.createFromAsset(mContext.getAssets(), "fonts/productsans.ttf");
                txtCosto.setTypeface(custom_font2, Typeface.BOLD);
                txtDescripcion.setTypeface(custom_font2, Typeface.NORMAL);
            }

        }
    }
}
