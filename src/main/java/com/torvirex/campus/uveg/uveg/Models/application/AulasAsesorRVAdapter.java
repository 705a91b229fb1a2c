/*
 * Shows each advisor classroom as a single image tile that opens the classroom's url in a Custom
 * Tab. onBindViewHolder loads imagen and sets the tile's click listener. That listener first logs
 * the AdminIrAulas action with the saved user and profile name, then launches the tab.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class AulasAsesorRVAdapter extends RecyclerView.Adapter<AulasAsesorRVAdapter.CustomViewHolder> {

    private List<AulasAsesor> aulasAsesorList;
    private Context mContext;

    public AulasAsesorRVAdapter(Context context, List<AulasAsesor> aulasAsesorList) {
        this.mContext = context;
        this.aulasAsesorList = aulasAsesorList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_aulas_asesor, null);
        CustomViewHolder viewHolder = new CustomViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int i) {

        Log.d("item", String.valueOf(i));
        // Log.d with a null message throws, so imagen is passed through String.valueOf.
        Log.d("item", String.valueOf(aulasAsesorList.get(i).imagen));

        // imagen is loaded as given, with no base URL prefix. ALL keeps both the downloaded
        // original and the resized result in Glide's disk cache.
        Glide.with(mContext)
                .load(aulasAsesorList.get(i).imagen)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(customViewHolder.imgAulas);

        customViewHolder.imgAulas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User and profile name are read from Preferences at click time, so they reflect
                // whoever is logged in when the tile is tapped.
                WebServiceBitacora.enviaLogTres(mContext, BitacoraAcciones.AdminIrAulas, Preferences.LoadSharedPreferencesUser(mContext), Preferences.loadSharedPreferencesNombrePerfil(mContext));

                //Open Custom Tabs Intent
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                CustomTabsIntent customTabsIntent = builder.build();
                // The link is the row's url exactly as stored in AulasAsesor, with the toolbar
                // tinted colorPrimary.
                customTabsIntent.launchUrl(mContext, Uri.parse(aulasAsesorList.get(i).url));
            }
        });

    }

    @Override
    public int getItemCount() {
        return aulasAsesorList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        protected ImageView imgAulas;

        public CustomViewHolder(View view) {
            super(view);

            this.imgAulas = (ImageView) view.findViewById(R.id.imgAulas);

        }
    }

    /**
     * Starts intent with a scene transition animation. The cast requires mContext to be an
     * Activity, and on API levels below 21 the intent is not started.
     */
    private void startActivityWithOptions(Intent intent, Context mContext) {
        if (Build.VERSION.SDK_INT >= 21) {
            mContext.startActivity(intent,
                    ActivityOptions.makeSceneTransitionAnimation((Activity) mContext).toBundle());
        }
    }
}
