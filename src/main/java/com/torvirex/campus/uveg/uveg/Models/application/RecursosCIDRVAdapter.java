/*
 * Shows RecursosCID entries as cards with name, description and a Glide-loaded image. Tapping a
 * card opens the entry's url in a Custom Tab with the stored user and fixed query parameters
 * appended. It then sends an access log through WebServiceBitacora when the entry's name matches
 * one of seven fixed names. A second log with user and profile name is sent only for profile types
 * 4 and 5. The list passed to the constructor is read at every bind and click.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class RecursosCIDRVAdapter extends RecyclerView.Adapter<RecursosCIDRVAdapter.CustomViewHolder> {
    private Context mContext;
    private List<RecursosCID> recursosCIDList;

    public RecursosCIDRVAdapter(Context context, List<RecursosCID> recursosCIDList) {
        this.mContext = context;
        this.recursosCIDList = recursosCIDList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the root's layout params, so the
        // card's width and height in the XML are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_menu_coleccionescid, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        // Writes a debug log line for each bind.
        Log.d("item", String.valueOf(position));
        holder.txtNombre.setText(recursosCIDList.get(position).nombre);
        holder.txtDescripcion.setText(recursosCIDList.get(position).descripcion);
        // A new listener is set on each bind and captures the bind-time position, so a list
        // changed without a rebind makes the click read a different entry.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setShowTitle(true);
                // The toolbar takes the app's primary color from resources.
                builder.setToolbarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

                CustomTabsIntent customTabsIntent = builder.build();
                // Logs exactly the URL launched on the next line.
                Log.d("URL", recursosCIDList.get(position).url +"&usr="+ Preferences.LoadSharedPreferencesUser(mContext) + "&rol=&division=&programa=&dispositivo=Android");
                // The parameters are appended with "&", so the stored url must already contain a
                // query string; rol, division and programa are sent empty and dispositivo is
                // always Android.
                customTabsIntent.launchUrl(mContext, Uri.parse(recursosCIDList.get(position).url +"&usr="+Preferences.LoadSharedPreferencesUser(mContext) + "&rol=&division=&programa=&dispositivo=Android"));

                String nombre= "";
                nombre = recursosCIDList.get(position).nombre;

                // A string switch matches with equals, so names must match exactly, including case
                // and accents; any other name opens the link with no log, and a null name throws
                // NullPointerException.
                switch (nombre)
                {
                    case "EBOOK CENTRAL: Academic Complete":
                        // The general log always uses the application context, while the second
                        // log below is passed the adapter's context.
                        WebServiceBitacora.enviaLog(mContext.getApplicationContext(), BitacoraAcciones.BibliotecaEbrary);

                        // With tipo 4 a click sends two logs, while tipo 1 sends only the general
                        // one.
                        if(Preferences.loadTipo(mContext) == 4 || Preferences.loadTipo(mContext) == 5){
                            WebServiceBitacora.enviaLogTres(mContext, BitacoraAcciones.BibliotecaEbrary , Preferences.LoadSharedPreferencesUser(mContext), Preferences.loadSharedPreferencesNombrePerfil(mContext));
                        }
                        break;
                    case "E-LIBRO: Cátedra":
                        WebServiceBitacora.enviaLog(mContext.getApplicationContext(), BitacoraAcciones.BibliotecaElibro);

                        if(Preferences.loadTipo(mContext) == 4 || Preferences.loadTipo(mContext) == 5){
                            WebServiceBitacora.enviaLogTres(mContext, BitacoraAcciones.BibliotecaElibro , Preferences.LoadSharedPreferencesUser(mContext), Preferences.loadSharedPreferencesNombrePerfil(mContext));
                        }
                        break;
                    case "EBSCO: e-Book Academic Collection":
                        WebServiceBitacora.enviaLog(mContext.getApplicationContext(), BitacoraAcciones.BibliotecaEBSCO);

                        if(Preferences.loadTipo(mContext) == 4 || Preferences.loadTipo(mContext) == 5){
                            WebServiceBitacora.enviaLogTres(mContext, BitacoraAcciones.BibliotecaEBSCO , Preferences.LoadSharedPreferencesUser(mContext), Preferences.loadSharedPreferencesNombrePerfil(mContext));
                        }
                        break;
                    case "INFORME ACADÉMICO":
                        WebServiceBitacora.enviaLog(mContext.getApplicationContext(), BitacoraAcciones.BibliotecaGale);

                        if(Preferences.loadTipo(mContext) == 4 || Preferences.loadTipo(mContext) == 5){
                            WebServiceBitacora.enviaLogTres(mContext, BitacoraAcciones.BibliotecaGale , Preferences.LoadSharedPreferencesUser(mContext), Preferences.loadSharedPreferencesNombrePerfil(mContext));
                        }
                        break;
                    case "OCÉANO: UNIVERSITAS / SUPERIOR":
                        WebServiceBitacora.enviaLog(mContext.getApplicationContext(), BitacoraAcciones.BibliotecaOceanoUniversitarias);

                        if(Preferences.loadTipo(mContext) == 4 || Preferences.loadTipo(mContext) == 5){
                            WebServiceBitacora.enviaLogTres(mContext, BitacoraAcciones.BibliotecaOceanoUniversitarias , Preferences.LoadSharedPreferencesUser(mContext), Preferences.loadSharedPreferencesNombrePerfil(mContext));
                        }
                        break;
                    case "McGraw-Hill":
                        WebServiceBitacora.enviaLog(mContext.getApplicationContext(), BitacoraAcciones.BibliotecaMcGrawHill);

                        if(Preferences.loadTipo(mContext) == 4 || Preferences.loadTipo(mContext) == 5){
                            WebServiceBitacora.enviaLogTres(mContext, BitacoraAcciones.BibliotecaMcGrawHill , Preferences.LoadSharedPreferencesUser(mContext), Preferences.loadSharedPreferencesNombrePerfil(mContext));
                        }
                        break;
                    case "OCÉANO: ADMINISTRACIÓN":
                        WebServiceBitacora.enviaLog(mContext.getApplicationContext(), BitacoraAcciones.BibliotecaOceanoAdmin);

                        if(Preferences.loadTipo(mContext) == 4 || Preferences.loadTipo(mContext) == 5){
                            WebServiceBitacora.enviaLogTres(mContext, BitacoraAcciones.BibliotecaOceanoAdmin , Preferences.LoadSharedPreferencesUser(mContext), Preferences.loadSharedPreferencesNombrePerfil(mContext));
                        }
                        break;
                }
            }
        });

        // DiskCacheStrategy.ALL keeps both the original download and the resized result on disk.
        Glide.with(mContext)
                .load(recursosCIDList.get(position).imagen)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(holder.imgColeccion);
    }

    @Override
    public int getItemCount() {
        // There is no null check, so the list passed in must not be null.
        return recursosCIDList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected CardView cardView;
        protected ImageView imgColeccion;
        protected TextView txtNombre;
        protected TextView txtDescripcion;

        public CustomViewHolder(View view) {
            super(view);
            // The layout must contain these four IDs, or onBindViewHolder fails on the null views.
            this.cardView = (CardView) view.findViewById(R.id.cardView);
            this.imgColeccion = (ImageView) view.findViewById(R.id.imgColeccion);
            this.txtNombre = (TextView) view.findViewById(R.id.txtNombre);
            this.txtDescripcion = (TextView) view.findViewById(R.id.txtDescripcion);
        }
    }
}
