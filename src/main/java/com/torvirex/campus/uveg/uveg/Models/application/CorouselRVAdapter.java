/*
 * Adapts a list of CarouselCID entries into image-and-title rows. The Context given at
 * construction is used both as Glide's load scope and to start WebViewMaster, so it must be able
 * to start activities. The list is kept by reference and indexed by adapter position. Each bind
 * replaces the title, the image request and the click listener, so a recycled holder carries
 * nothing over from the row it showed before.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.Presenters.activity.WebViewMaster;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

/**
 * Carousel of books: each row shows the libro title and loads imagen through Glide; a tap opens the
 * book's enlace inside the app.
 */
public class CorouselRVAdapter extends RecyclerView.Adapter<CorouselRVAdapter.CustomViewHolder> {

    /**
     * Kept for the adapter's lifetime; the click handler starts activities from it, not from the
     * clicked view.
     */
    private Context mContext;
    private List<CarouselCID> carouselCIDList;

    public CorouselRVAdapter(Context context, List<CarouselCID> carouselCIDS) {
        this.mContext = context;
        this.carouselCIDList = carouselCIDS;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recyclerview_corousel_cid, null);
        CustomViewHolder viewHolder = new CustomViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int i) {
        Log.d("item", String.valueOf(i));

        customViewHolder.txtLibro.setText(carouselCIDList.get(i).libro);
        // Full disk caching keeps both the original download and the resized result, so scrolling
        // back to a row does not fetch the image again.
        Glide.with(this.mContext).load(carouselCIDList.get(i).imagen).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(customViewHolder.img);
        // tipo 4 picks the library's entry of the WebView settings saved at login.
        customViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is looked up when tapped, using the position captured at bind, and its
                // enlace is passed under "url".
                mContext.startActivity(new Intent(mContext, WebViewMaster.class).putExtra("url", carouselCIDList.get(i).enlace).putExtra("tipo", 4));
            }
        });
    }

    @Override
    public int getItemCount() {
        return carouselCIDList.size();
    }

    /**
     * Finds the image and title views once, when the holder is created.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected ImageView img;
        protected TextView txtLibro;

        public CustomViewHolder(View view) {
            super(view);
            this.img = (ImageView) view.findViewById(R.id.img);
            this.txtLibro = (TextView) view.findViewById(R.id.txtLibro);
        }
    }
}
