/*
 * Shows one tappable image per classroom entry. Glide loads either the entry's image URL or a
 * fixed maintenance drawable, depending on its mantenimiento flag. Tapping an entry whose flag is
 * 0 sends a log entry, then opens a Custom Tab at the entry's url followed by the stored encrypted
 * user value, plus the encrypted platform host when tipoAula is 3. Each bind runs inside a try
 * block, so an exception from one entry is logged instead of crashing the list.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.R;

import java.util.ArrayList;

public class AulaAdapter extends RecyclerView.Adapter<AulaAdapter.ViewHolderClass>{

    /**
     * Must be non-null: getItemCount calls size() on it directly.
     */
    ArrayList<AulasAsesor> arrayList;
    /**
     * Fixed for the whole adapter. Only the value 3 changes how the tap URL is built.
     */
    int tipoAula;
    Context context;


    public AulaAdapter(ArrayList<AulasAsesor> arrayList, Context context, int tipoAula) {
        this.arrayList = arrayList;
        this.tipoAula = tipoAula;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolderClass onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Inflating against the parent (without attaching) applies the item root's layout params
        // from XML.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_aula, viewGroup, false);
        ViewHolderClass viewHolderClass = new ViewHolderClass(view);

        return viewHolderClass;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolderClass viewHolderClass, final int position) {


        // The catch covers only exceptions thrown while binding. Exceptions inside the click
        // listener happen later and are not caught here.
        try {
            final String imagen = arrayList.get(position).imagen;
            final String urlReal = arrayList.get(position).url;
            final String dnsEncode = arrayList.get(position).dnsEncryptado;
            final int mantenimientoAula = arrayList.get(position).mantenimiento;

            // A flag of 1 shows the maintenance drawable and makes the tap do nothing. A flag of 0
            // shows the image and opens the link. Any other value loads the image, but the tap is
            // still ignored.
            if (mantenimientoAula == 1) {
                Glide.with(context).
                        load(R.drawable.mantenimiento_aula).
                        diskCacheStrategy(DiskCacheStrategy.ALL).
                        crossFade().
                        into(viewHolderClass.imageView);
            } else {
                Glide.with(context).
                        load(imagen).
                        diskCacheStrategy(DiskCacheStrategy.ALL).
                        crossFade().
                        into(viewHolderClass.imageView);

            }
            // Setting the listener on every bind replaces the one from the holder's previous
            // position.
            viewHolderClass.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mantenimientoAula == 0) {

                        //enviar log
                        WebServiceBitacora.enviaLogTres(context, BitacoraAcciones.AdminIrAulas, Preferences.LoadSharedPreferencesUser(context),
                                Preferences.loadSharedPreferencesNombrePerfil(context));


                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary));

                        CustomTabsIntent customTabsIntent = builder.build();
                        Uri uri;
                        // tipoAula 3 adds the encrypted platform host to the query. Both URLs end
                        // with "&preauth=", so urlReal must already end where the encrypted user
                        // value belongs.
                        if (tipoAula == 3) {
                            // For example, urlReal ending in "u=", an encrypted user "ABC" and
                            // dnsEncode "XYZ" give "...u=ABC&plataforma=XYZ&preauth=".
                            uri = Uri.parse(urlReal + Preferences.loadSharedPreferencesUsrEncrypt(view.getContext()) + "&plataforma=" + dnsEncode + "&preauth=");
                        } else {
                            uri = Uri.parse(urlReal + Preferences.loadSharedPreferencesUsrEncrypt(view.getContext()) + "&preauth=");
                        }

                        customTabsIntent.launchUrl(context, uri);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Log.e("AulaAdapter", "Error:"+e.getMessage());
            Log.e("AulaAdapter", "Error:"+e.getStackTrace().toString());
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including those under maintenance.
        return arrayList.size();
    }

    public class ViewHolderClass extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ViewHolderClass(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageAula);

        }

    }
}
