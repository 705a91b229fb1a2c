/*
 * Shows each entry of a supplied list as a circular image in a RecyclerView row. Glide loads the
 * images from the entries' URLs. Tapping any image sends one local broadcast, so a screen
 * registered for that action can react. The adapter keeps the caller's list reference, and
 * getItemCount reads its current size.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SolicitudesRVAdapter extends RecyclerView.Adapter<SolicitudesRVAdapter.CustomViewHolder> {

    private List<SolicitudesAmistad> solicitudesAmistadList;
    private Context mContext;

    public SolicitudesRVAdapter(List<SolicitudesAmistad> solicitudesAmistadList, Context mContext) {
        this.solicitudesAmistadList = solicitudesAmistadList;
        this.mContext = mContext;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder{
        protected CircleImageView imgPerfil;

        public CustomViewHolder(View view) {
            super(view);
            this.imgPerfil = (CircleImageView) view.findViewById(R.id.imgPerfil);
        }
    }

    @Override
    public SolicitudesRVAdapter.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the row root's layout params from the XML are not applied, so the
        // row takes the RecyclerView's defaults.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_solicitudes, null);
        SolicitudesRVAdapter.CustomViewHolder viewHolder = new SolicitudesRVAdapter.CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int i) {
        Log.d("item", String.valueOf(i));
        SolicitudesAmistad solicitudesAmistad = solicitudesAmistadList.get(i);
        // Glide loads asynchronously, and targeting the view replaces any earlier request on a
        // recycled holder.
        setImgGlide(customViewHolder.imgPerfil, solicitudesAmistad.imgUrl);
        customViewHolder.imgPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, so every row sends the same signal whatever its
                // position. Only receivers registered with LocalBroadcastManager for this exact
                // action string get it.
                Intent intent = new Intent("llevarMenuAmigos");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        });
    }

    /**
     * Uses the adapter's context rather than the view's context, so the request follows that
     * context's lifecycle. dontAnimate shows the image without a fade transition.
     */
    void setImgGlide(CircleImageView view, String url) {
        Glide.with(mContext)
                .load(url)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(view);
    }

    @Override
    public int getItemCount() {
        return solicitudesAmistadList.size();
    }
}
