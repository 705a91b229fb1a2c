/*
 * Shows a list of school-service menu entries as cards and turns a tap on each card into an action
 * chosen by the entry's servicio text. The adapter holds the caller's list, the context used for
 * every launch, and one URL used only by the "Control Escolar" entry. Binding sets the label,
 * loads the entry image with Glide and attaches a click listener. The listener first sends an
 * action log through WebServiceBitacora. It then either starts a calendar or data-update activity
 * or opens a web page in a Custom Tab. On API 21 and above the context must be an Activity, since
 * the transition helper casts it.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Actualizar_Datos_Activity_Asesor;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Calendario_Activiy_Asesores;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

/**
 * Rows are matched to behaviour only by exact servicio strings, so renaming a service on the data
 * side changes both its icon and its tap action here.
 */
public class MenuControlEscolarRVAdapter extends RecyclerView.Adapter<MenuControlEscolarRVAdapter.CustomViewHolder>{
    /**
     * Read by position on every bind and every tap; the constructor stores the caller's reference
     * without copying, so later edits to that list must be followed by an adapter notification
     * before positions captured in listeners are used again.
     */
    private List<ControlEscolar> controlEscolarList;
    /**
     * Used to start activities, open Custom Tabs, read Preferences and drive Glide;
     * startActivityWithOptions casts it to Activity, so on API 21 and above it must be one.
     */
    private Context mContext;

    /**
     * Opened exactly as given, with nothing appended, when the "Control Escolar" card is tapped.
     */
    private String urlControlEscolar;

    public MenuControlEscolarRVAdapter(Context mContext, List<ControlEscolar> control_escolar, String urlControlEscolar) {
        this.mContext = mContext;
        this.controlEscolarList = control_escolar;
        this.urlControlEscolar = urlControlEscolar;
    }


    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with a null root, so the card is not attached here and RecyclerView attaches it
        // when the holder is laid out.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_menu_controlescolar, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, final int i) {
        Log.d("item", String.valueOf(i));
        // Visibility is reset on every bind because holders are recycled, and a holder previously
        // bound to an entry with an empty servicio was set to GONE further down.
        customViewHolder.cardView.setVisibility(View.VISIBLE);
        customViewHolder.txtMenu.setVisibility(View.VISIBLE);
        customViewHolder.imgMenu.setVisibility(View.VISIBLE);

        // The same servicio value drives the label, the click switch and the image switch below.
        customViewHolder.txtMenu.setText(controlEscolarList.get(i).servicio);


        // The listener captures the bind-time position i and reads the list again when tapped, so
        // it acts on whatever entry sits at that index at tap time.
        customViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A switch on a String compares with equals, so labels must match exactly, accents
                // included; a null servicio throws NullPointerException, and a label with no case,
                // such as "Seguimiento Estudiantes", does nothing when tapped.
                switch ((controlEscolarList.get(i)).servicio) {
                    case "Calendario Escolar":
                    case "Calendario Maestrías":
                    case "Calendario Doctorado":
                    case "Calendario SABES":
                        // The calendar screen receives the entry's id, name and image URL, so one
                        // activity serves all four calendar entries.
                        final Intent intentCalendario = new Intent(mContext, Calendario_Activiy_Asesores.class);
                        intentCalendario.putExtra("IdCalendario", controlEscolarList.get(i).id);
                        intentCalendario.putExtra("Calendario", controlEscolarList.get(i).servicio);
                        intentCalendario.putExtra("UrlImagen", controlEscolarList.get(i).urlImagen);

                        // Both branches send the same log for the same label and differ only in
                        // how the activity starts; "Calendario Maestrías" and "Calendario
                        // Doctorado" both log AdminCalendarioEscolarPost.
                        if (Build.VERSION.SDK_INT >= 21) {

                            if (controlEscolarList.get(i).servicio.equals("Calendario Escolar")) {
                                WebServiceBitacora.enviaLogTres(
                                        mContext,
                                        BitacoraAcciones.AdminCalendarioEscolarBachLic,
                                        Preferences.LoadSharedPreferencesUser(mContext),
                                        Preferences.loadSharedPreferencesNombrePerfil(mContext)
                                );

                            } else if (controlEscolarList.get(i).servicio.equals("Calendario Maestrías")) {
                                WebServiceBitacora.enviaLogTres(
                                        mContext,
                                        BitacoraAcciones.AdminCalendarioEscolarPost,
                                        Preferences.LoadSharedPreferencesUser(mContext),
                                        Preferences.loadSharedPreferencesNombrePerfil(mContext)
                                );

                            } else if (controlEscolarList.get(i).servicio.equals("Calendario Doctorado")) {
                                WebServiceBitacora.enviaLogTres(
                                        mContext,
                                        BitacoraAcciones.AdminCalendarioEscolarPost,
                                        Preferences.LoadSharedPreferencesUser(mContext),
                                        Preferences.loadSharedPreferencesNombrePerfil(mContext)
                                );

                            } else if (controlEscolarList.get(i).servicio.equals("Calendario SABES")) {
                                WebServiceBitacora.enviaLogTres(
                                        mContext,
                                        BitacoraAcciones.AdminCalendarioEscolarSabes,
                                        Preferences.LoadSharedPreferencesUser(mContext),
                                        Preferences.loadSharedPreferencesNombrePerfil(mContext)
                                );

                            }
                            // Starts with a scene transition; this path requires mContext to be an
                            // Activity because of the cast inside the helper.
                            startActivityWithOptions(intentCalendario, mContext);

                        } else {
                            if (controlEscolarList.get(i).servicio.equals("Calendario Escolar")) {
                                WebServiceBitacora.enviaLogTres(
                                        mContext,
                                        BitacoraAcciones.AdminCalendarioEscolarBachLic,
                                        Preferences.LoadSharedPreferencesUser(mContext),
                                        Preferences.loadSharedPreferencesNombrePerfil(mContext)
                                );

                            } else if (controlEscolarList.get(i).servicio.equals("Calendario Maestrías")) {
                                WebServiceBitacora.enviaLogTres(
                                        mContext,
                                        BitacoraAcciones.AdminCalendarioEscolarPost,
                                        Preferences.LoadSharedPreferencesUser(mContext),
                                        Preferences.loadSharedPreferencesNombrePerfil(mContext)
                                );

                            } else if (controlEscolarList.get(i).servicio.equals("Calendario Doctorado")) {
                                WebServiceBitacora.enviaLogTres(
                                        mContext,
                                        BitacoraAcciones.AdminCalendarioEscolarPost,
                                        Preferences.LoadSharedPreferencesUser(mContext),
                                        Preferences.loadSharedPreferencesNombrePerfil(mContext)
                            );

                            } else if (controlEscolarList.get(i).servicio.equals("Calendario SABES")) {
                                WebServiceBitacora.enviaLogTres(
                                        mContext,
                                        BitacoraAcciones.AdminCalendarioEscolarSabes,
                                        Preferences.LoadSharedPreferencesUser(mContext),
                                        Preferences.loadSharedPreferencesNombrePerfil(mContext)
                                );

                            }
                            // On older versions, the activity starts without transition options,
                            // because the helper would start nothing below LOLLIPOP.
                            mContext.startActivity(intentCalendario);

                        }
                        break;

                    case "Actualizar Datos":
                        final Intent intentActualizar = new Intent(mContext, Actualizar_Datos_Activity_Asesor.class);

                        // The log call is identical in both branches, so it is sent before the
                        // screen opens regardless of API level.
                        if (Build.VERSION.SDK_INT >= 21) {
                            WebServiceBitacora.enviaLogTres(
                                    mContext,
                                    BitacoraAcciones.AdminActualizarDatos,
                                    Preferences.LoadSharedPreferencesUser(mContext),
                                    Preferences.loadSharedPreferencesNombrePerfil(mContext)
                            );
                            startActivityWithOptions(intentActualizar, mContext);
                        } else {
                            WebServiceBitacora.enviaLogTres(
                                    mContext,
                                    BitacoraAcciones.AdminActualizarDatos,
                                    Preferences.LoadSharedPreferencesUser(mContext),
                                    Preferences.loadSharedPreferencesNombrePerfil(mContext)
                            );
                            mContext.startActivity(intentActualizar);
                        }

                        break;
                    case "Control Escolar":
                        // Each web entry logs its own action before the browser opens, so the log
                        // is sent even if launching the tab then fails.
                        WebServiceBitacora.enviaLogTres(
                                mContext,
                                BitacoraAcciones.AdminControlEscolar,
                                Preferences.LoadSharedPreferencesUser(mContext),
                                Preferences.loadSharedPreferencesNombrePerfil(mContext)
                        );
                        // The builders here and for ERP and ROA share one style: page title shown
                        // and toolbar tinted with the app's primary colour.
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setShowTitle(true);
                        builder.setToolbarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                        CustomTabsIntent customTabsIntent = builder.build();
                        // Uri.parse does not validate, so a malformed urlControlEscolar surfaces
                        // only when the tab tries to load it.
                        customTabsIntent.launchUrl(mContext, Uri.parse(urlControlEscolar));

                        break;
                    case "Sistema ERP":
                        WebServiceBitacora.enviaLogTres(
                                mContext,
                                BitacoraAcciones.AdminSistemaErp,
                                Preferences.LoadSharedPreferencesUser(mContext),
                                Preferences.loadSharedPreferencesNombrePerfil(mContext)
                        );
                        CustomTabsIntent.Builder builderERP = new CustomTabsIntent.Builder();
                        builderERP.setShowTitle(true);
                        builderERP.setToolbarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                        CustomTabsIntent customTabsIntentERP = builderERP.build();
                        // The address is built by plain concatenation, so the entry url must
                        // already end where a query can continue; for a url ending in "?", the
                        // result is that url followed by usuario=<stored user value>&pass=<stored
                        // password value>&idsistema=23. Both values come from Preferences, read
                        // through the tapped view's context.
                        customTabsIntentERP.launchUrl(mContext, Uri.parse(
                                (controlEscolarList.get(i).url) +
                                        "usuario="+
                                        Preferences.loadSharedPreferencesUsrEncrypt(view.getContext())+
                                        "&pass="+
                                        Preferences.loadSharedPreferencesPwdEncrypt(view.getContext())+
                                        "&idsistema="
                                        +23
                         ));

                        break;
                    case "ROA":
                        WebServiceBitacora.enviaLogTres(
                                mContext,
                                BitacoraAcciones.AdminRoa,
                                Preferences.LoadSharedPreferencesUser(mContext),
                                Preferences.loadSharedPreferencesNombrePerfil(mContext)
                        );
                        CustomTabsIntent.Builder builderROA = new CustomTabsIntent.Builder();
                        builderROA.setShowTitle(true);
                        builderROA.setToolbarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                        CustomTabsIntent customTabsIntentROA = builderROA.build();
                        // The stored user value is appended straight after the entry url with no
                        // separator, so the url itself must end with whatever the target expects
                        // before that value.
                        customTabsIntentROA.launchUrl(mContext, Uri.parse(
                                (controlEscolarList.get(i).url)+
                                        Preferences.LoadSharedPreferencesUser(mContext)
                        ));
                        break;

                }

            }
        });

        // Each named case below performs the same Glide load; any label not listed here, and not
        // empty, gets no image request in this method.
        switch (controlEscolarList.get(i).servicio){

            case "Seguimiento Estudiantes":
                // DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk,
                // and dontAnimate shows the result without a cross-fade, which avoids a visible
                // flicker when recycled rows rebind.
                Glide.with(mContext)
                        .load(controlEscolarList.get(i).urlImagen)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(customViewHolder.imgMenu);
                break;

            case "Actualizar Datos":
                Glide.with(mContext)
                        .load(controlEscolarList.get(i).urlImagen)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(customViewHolder.imgMenu);
                break;

            case "Control Escolar":
                Glide.with(mContext)
                        .load(controlEscolarList.get(i).urlImagen)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(customViewHolder.imgMenu);
                break;

            case "Calendario Escolar":
                Glide.with(mContext)
                        .load(controlEscolarList.get(i).urlImagen)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(customViewHolder.imgMenu);
                break;

            case "Sistema ERP":
                Glide.with(mContext)
                        .load(controlEscolarList.get(i).urlImagen)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(customViewHolder.imgMenu);
                break;

            case "Calendario Maestrías":
                Glide.with(mContext)
                        .load(controlEscolarList.get(i).urlImagen)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(customViewHolder.imgMenu);
                break;

            case "Calendario Doctorado":
                Glide.with(mContext)
                        .load(controlEscolarList.get(i).urlImagen)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(customViewHolder.imgMenu);
                break;

            case "Calendario SABES":
                Glide.with(mContext)
                        .load(controlEscolarList.get(i).urlImagen)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(customViewHolder.imgMenu);
                break;

            case "ROA":
                Glide.with(mContext)
                        .load(controlEscolarList.get(i).urlImagen)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(customViewHolder.imgMenu);
                break;

            // Entries without a service name are hidden
            case "":
                // An empty entry still counts toward getItemCount and keeps its position, but
                // shows nothing; its views come back into view only through the visibility reset
                // at the start of the next bind.
                customViewHolder.cardView.setVisibility(View.GONE);
                customViewHolder.txtMenu.setVisibility(View.GONE);
                customViewHolder.imgMenu.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Starts the activity only when the device runs LOLLIPOP or later and does nothing otherwise.
     * For that reason the callers choose plain startActivity on older versions. The cast throws
     * ClassCastException if the context is not an Activity.
     */
    private void startActivityWithOptions(Intent intent, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // No shared elements are passed, so the bundle only asks for the window's content
            // transition.
            Bundle bundle = ActivityOptions.makeSceneTransitionAnimation((Activity)context).toBundle();
            context.startActivity(intent, bundle);
        }
    }

    @Override
    public int getItemCount() {
        // The size includes entries with an empty servicio, which are bound but hidden.
        return controlEscolarList.size();
    }


    /**
     * Caches the three views found once per inflated card, so binding does not look them up again
     * on each scroll.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder{
        protected ImageView imgMenu;
        protected TextView txtMenu;
        protected CardView cardView;

        public CustomViewHolder(@NonNull View view) {
            super(view);
            // These ids must exist in recyclerview_menu_controlescolar; a missing one leaves the
            // field null and the next bind throws when it sets visibility.
            this.imgMenu = (ImageView) view.findViewById(R.id.imgMenu);
            this.txtMenu = (TextView) view.findViewById(R.id.txtMenu);
            this.cardView = (CardView) view.findViewById(R.id.cardView);

        }
    }

}
