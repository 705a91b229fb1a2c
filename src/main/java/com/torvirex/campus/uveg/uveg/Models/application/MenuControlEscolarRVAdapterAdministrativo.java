/*
 * Adds the administrative services to the control-school menu on top of what the parent adapter
 * binds. Each bind lets the parent fill the row first, then maps the service name to an action
 * code, and code 0 leaves the parent's setup alone. For any other code the image is reloaded and
 * the card's click listener is replaced. The new listener logs the action, then opens the calendar
 * screen for the two calendar services or a Custom Tab on the item's url for the rest.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Calendario_Activiy_Asesores;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

/**
 * Menu of the administrative staff: the services of the advisor menu plus the administrative ones
 * (Telebachillerato and Bachillerato Gto calendars, Control Escolar TBC, incidents system and
 * administrative document manager), each logged with its own action code.
 */
public class MenuControlEscolarRVAdapterAdministrativo extends MenuControlEscolarRVAdapter {
    private List<ControlEscolar> controlEscolarList;
    private Context mContext;

    public MenuControlEscolarRVAdapterAdministrativo(Context mContext, List<ControlEscolar> control_escolar, String urlControlEscolar) {
        super(mContext, control_escolar, urlControlEscolar);
        this.mContext = mContext;
        this.controlEscolarList = control_escolar;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, final int i) {
        // This runs before the assignments below, so setOnClickListener replaces any listener the
        // parent put on the card, and the image load follows the parent's; reversing the order
        // would let the parent's setup win.
        super.onBindViewHolder(customViewHolder, i);
        final ControlEscolar item = controlEscolarList.get(i);
        // The match is on exact text, so a name differing in case or spacing gets 0 and keeps the
        // parent's behaviour; a null servicio makes the switch throw.
        final int accion = accionAdministrativa(item.servicio);
        // Services of the advisor menu keep what the parent set up
        if (accion == 0)
            return;

        // DiskCacheStrategy.ALL keeps both the downloaded and the resized image, and dontAnimate
        // avoids a fade when a recycled row is rebound.
        Glide.with(mContext)
                .load(item.urlImagen)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(customViewHolder.imgMenu);

        customViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The log is sent before navigating, with the user and profile read from
                // preferences at click time, not at bind time.
                WebServiceBitacora.enviaLogTres(
                        mContext,
                        accion,
                        Preferences.LoadSharedPreferencesUser(mContext),
                        Preferences.loadSharedPreferencesNombrePerfil(mContext)
                );
                if (accion == BitacoraAcciones.AdminCalendarioEscolarTbc || accion == BitacoraAcciones.AdminCalendarioEscolarBagto) {
                    Intent intentCalendario = new Intent(mContext, Calendario_Activiy_Asesores.class);
                    intentCalendario.putExtra("IdCalendario", item.id);
                    intentCalendario.putExtra("Calendario", item.servicio);
                    intentCalendario.putExtra("UrlImagen", item.urlImagen);
                    // The cast needs mContext to be an Activity; any other context throws
                    // ClassCastException on click.
                    mContext.startActivity(intentCalendario, ActivityOptions.makeSceneTransitionAnimation((Activity) mContext).toBundle());
                } else {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setShowTitle(true);
                    builder.setToolbarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    builder.build().launchUrl(mContext, Uri.parse(item.url));
                }
            }
        });
    }

    /**
     * Action code of an administrative service, 0 for the services of the advisor menu.
     */
    private static int accionAdministrativa(String servicio) {
        // Example: "Sistema de Incidencias" gives AdminSistemaIncidencias, which opens a Custom
        // Tab, while "Calendario Bachillerato Gto" gives AdminCalendarioEscolarBagto, which opens
        // the calendar screen.
        switch (servicio) {
            case "Calendario Telebachillerato":
                return BitacoraAcciones.AdminCalendarioEscolarTbc;
            case "Control Escolar TBC":
                return BitacoraAcciones.AdminControlEscolarTbc;
            case "Sistema de Incidencias":
                return BitacoraAcciones.AdminSistemaIncidencias;
            case "Gestor de Documentos Administrativos":
                return BitacoraAcciones.AdminGestorDocAdministrativos;
            case "Calendario Bachillerato Gto":
                return BitacoraAcciones.AdminCalendarioEscolarBagto;
            default:
                // Zero means the service is not administrative, so none of the codes above may
                // equal 0, or that service would silently keep the parent's behaviour.
                return 0;
        }
    }
}
