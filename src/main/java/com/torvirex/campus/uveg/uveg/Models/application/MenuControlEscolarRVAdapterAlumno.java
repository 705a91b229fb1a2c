/*
 * Backs a RecyclerView menu of school services. Each ControlEscolar item supplies a label
 * (servicio) and an image URL (urlImagen), which onBindViewHolder shows in a card and uses to
 * route taps. A tap matches the label exactly against fixed strings and records the visit through
 * WebServiceBitacora.enviaLog and Preferences.logFcmEvent. It then opens the matching screen,
 * passing the image URL as the "UrlImagen" extra. On Lollipop and later the screen opens with a
 * scene-transition animation through startActivityWithOptions, and earlier versions use a plain
 * startActivity; the "Credencial" entry first checks the stored credential and either opens its
 * screen or explains why not in a dialog.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Actualizar_Datos_Activity;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Calendario_Activity;
import com.torvirex.campus.uveg.uveg.Presenters.activity.ExpedienteDigital_Activity;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Historial_Activity;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Kardex_Activity;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Pagos_Activity;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class MenuControlEscolarRVAdapterAlumno extends RecyclerView.Adapter<MenuControlEscolarRVAdapterAlumno.CustomViewHolder> {

    /**
     * Used to launch screens, build dialogs, read preferences and drive Glide;
     * startActivityWithOptions casts it to Activity, so on Lollipop and later it must be an
     * Activity.
     */
    private Context mContext;
    /**
     * Held by reference as given; getItemCount and every bind read it directly, so a caller that
     * changes the list must notify the adapter before the RecyclerView reflects it.
     */
    private List<ControlEscolar> controlEscolarList;

    public MenuControlEscolarRVAdapterAlumno(Context context, List<ControlEscolar> controlEscolar) {
        this.mContext = context;
        this.controlEscolarList = controlEscolar;
    }

    @Override
    public MenuControlEscolarRVAdapterAlumno.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates one card per row; the holder then finds its image, label and card views by id
        // in this layout.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_menu_controlescolar, null);
        MenuControlEscolarRVAdapterAlumno.CustomViewHolder viewHolder = new MenuControlEscolarRVAdapterAlumno.CustomViewHolder(view);
        return viewHolder;
    }

    /**
     * Fills one card and attaches its click handler. The listener captures the bind-time position
     * i and re-reads controlEscolarList.get(i) when tapped, so a tap acts on whatever item sits at
     * that index when the click happens.
     */
    @Override
    public void onBindViewHolder(MenuControlEscolarRVAdapterAlumno.CustomViewHolder customViewHolder, final int i) {
        Log.d("item", String.valueOf(i));

        customViewHolder.txtMenu.setText(controlEscolarList.get(i).servicio);

        customViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A String switch compares with equals, so the label must match a case exactly,
                // including letter case and accents. An unmatched label makes the tap do nothing,
                // and a null servicio throws NullPointerException here.
                switch (controlEscolarList.get(i).servicio) {
                    case "Kardex":
                        Intent intent = new Intent(mContext, Kardex_Activity.class);
                        intent.putExtra("UrlImagen", controlEscolarList.get(i).urlImagen);
                        // Both branches send the same two log events; only the launch differs. For
                        // example, on API 21 or higher a Kardex tap sends ControlEscolarKardex,
                        // logs "kardex"/"consulta", then starts Kardex_Activity with a transition;
                        // below API 21 it starts the activity with no options Bundle.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            WebServiceBitacora.enviaLog(mContext.getApplicationContext(), BitacoraAcciones.ControlEscolarKardex);
                            Preferences.logFcmEvent("1", "kardex", "consulta");
                            startActivityWithOptions(intent, mContext);
                        } else {
                            WebServiceBitacora.enviaLog(mContext.getApplicationContext(), BitacoraAcciones.ControlEscolarKardex);
                            Preferences.logFcmEvent("1", "kardex", "consulta");
                            mContext.startActivity(intent); // Call intent without passing any extra Bundle.
                        }

                        break;
                    case "Expediente digital":
                        Intent intent1 = new Intent(mContext, ExpedienteDigital_Activity.class);
                        intent1.putExtra("UrlImagen", controlEscolarList.get(i).urlImagen);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            WebServiceBitacora.enviaLog(mContext.getApplicationContext(), BitacoraAcciones.ControlEscolarExpediente);
                            Preferences.logFcmEvent("1", "ExpedienteDigital", "consulta");
                            startActivityWithOptions(intent1, mContext);
                        } else {
                            WebServiceBitacora.enviaLog(mContext.getApplicationContext(), BitacoraAcciones.ControlEscolarExpediente);
                            Preferences.logFcmEvent("1", "ExpedienteDigital", "consulta");
                            mContext.startActivity(intent1); // Call intent without passing any extra Bundle.
                        }

                        break;
                    case "Pagos":

                        Intent intent3 = new Intent(mContext, Pagos_Activity.class);
                        intent3.putExtra("UrlImagen", controlEscolarList.get(i).urlImagen);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            WebServiceBitacora.enviaLog(mContext.getApplicationContext(), BitacoraAcciones.ControlEscolarPagos);
                            Preferences.logFcmEvent("1", "Pagos", "consulta");
                            startActivityWithOptions(intent3, mContext);

                        } else {
                            WebServiceBitacora.enviaLog(mContext.getApplicationContext(), BitacoraAcciones.ControlEscolarPagos);
                            Preferences.logFcmEvent("1", "Pagos", "consulta");
                            mContext.startActivity(intent3); // Call intent without passing any extra Bundle.
                        }
                        break;
                    case "Actualizar Datos":
                        final Intent intent4 = new Intent(mContext, Actualizar_Datos_Activity.class);
                        intent4.putExtra("UrlImagen", controlEscolarList.get(i).urlImagen);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            WebServiceBitacora.enviaLog(mContext.getApplicationContext(), BitacoraAcciones.ControlEscolarActualizar);
                            Preferences.logFcmEvent("1", "Actualizar", "consulta");
                            startActivityWithOptions(intent4, mContext);

                        } else {
                            WebServiceBitacora.enviaLog(mContext.getApplicationContext(), BitacoraAcciones.ControlEscolarActualizar);
                            Preferences.logFcmEvent("1", "Actualizar", "consulta");
                            mContext.startActivity(intent4); // Call intent without passing any extra Bundle.

                        }

                        break;
                    case "Calendario":
                        Intent intent5 = new Intent(mContext, Calendario_Activity.class);
                        intent5.putExtra("UrlImagen", controlEscolarList.get(i).urlImagen);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            WebServiceBitacora.enviaLog(mContext.getApplicationContext(), BitacoraAcciones.ControlEscolarCalendario);
                            Preferences.logFcmEvent("1", "Calendario", "consulta");
                            startActivityWithOptions(intent5, mContext);

                        } else {
                            WebServiceBitacora.enviaLog(mContext.getApplicationContext(), BitacoraAcciones.ControlEscolarCalendario);
                            Preferences.logFcmEvent("1", "Calendario", "consulta");
                            mContext.startActivity(intent5); // Call intent without passing any extra Bundle.

                        }

                        break;
                    case "Historial Académico":
                        Intent intent6 = new Intent(mContext, Historial_Activity.class);
                        intent6.putExtra("UrlImagen", controlEscolarList.get(i).urlImagen);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            // Unlike the other entries, this one logs the FCM event before the
                            // bitacora action; both calls are still made on either branch.
                            Preferences.logFcmEvent("1", "historial", "consulta");
                            WebServiceBitacora.enviaLog(mContext.getApplicationContext(), BitacoraAcciones.ControlEscolarHistorial);
                            startActivityWithOptions(intent6, mContext);

                        } else {
                            Preferences.logFcmEvent("1", "historial", "consulta");
                            WebServiceBitacora.enviaLog(mContext.getApplicationContext(), BitacoraAcciones.ControlEscolarHistorial);
                            mContext.startActivity(intent6); // Call intent without passing any extra Bundle.

                        }

                        break;

                    case "Credencial":
                        // Reads the saved credential; null means none is stored and leads to the
                        // first-credential dialog at the end of this case.
                        Credencial credencialAlumno = Preferences.getCredencial(mContext);
                        if (credencialAlumno != null) {
                            Log.d("InfoCredencial", credencialAlumno.toString());
                            Log.d("IDCredencial", String.valueOf(credencialAlumno.statuscredencialalumnoid));
                            // Statuses 5, 6, 7, 8 and 10 are the only ones that can open the
                            // credential screen, and only when periodoActivo equals 1. Example:
                            // status 7 with periodoActivo 0 shows the expired dialog naming
                            // periodoModular, status 9 shows the not-requested dialog, and any
                            // other status, say 3, shows the in-review dialog.
                            if (credencialAlumno.statuscredencialalumnoid == 5 || credencialAlumno.statuscredencialalumnoid == 6 ||
                                    credencialAlumno.statuscredencialalumnoid == 7 || credencialAlumno.statuscredencialalumnoid == 8 ||
                                    credencialAlumno.statuscredencialalumnoid == 10) {
                                if (credencialAlumno.periodoActivo == 1) {

                                    // Written fully qualified because the model class Credencial
                                    // used above, from this package, has the same simple name as
                                    // this activity.
                                    Intent intent7 = new Intent(mContext, com.torvirex.campus.uveg.uveg.Presenters.activity.Credencial.class);
                                    intent7.putExtra("UrlImagen", controlEscolarList.get(i).urlImagen);

                                    // Both branches send the same bitacora log for
                                    // Credencial.
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        // Passes the action code 17 directly instead of a
                                        // BitacoraAcciones constant like the other entries.
                                        WebServiceBitacora.enviaLog(mContext.getApplicationContext(), 17);
                                        Preferences.logFcmEvent("1", "Credencial", "consulta");
                                        startActivityWithOptions(intent7, mContext);

                                    } else {
                                        WebServiceBitacora.enviaLog(mContext.getApplicationContext(), 17);
                                        Preferences.logFcmEvent("1", "Credencial", "consulta");
                                        mContext.startActivity(intent7); // Call intent without passing any extra Bundle.
                                    }

                                } else {
                                    // Each dialog in this case has a single "Cerrar" button that
                                    // only dismisses it, so the user stays on the menu.
                                    AlertDialog dialogo = new AlertDialog.Builder(mContext).create();
                                    dialogo.setTitle("Credencial expirada");
                                    dialogo.setIcon(R.drawable.lock);
                                    // Html.fromHtml parses the message, so any markup inside
                                    // periodoModular is rendered rather than shown literally.
                                    dialogo.setMessage(Html.fromHtml("Te informamos que no estas inscrito en el periodo modular: " + credencialAlumno.periodoModular));
                                    dialogo.setButton(DialogInterface.BUTTON_POSITIVE, "Cerrar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialogo.show();
                                }
                            } else if (credencialAlumno.statuscredencialalumnoid == 9) {
                                AlertDialog dialogo = new AlertDialog.Builder(mContext).create();
                                dialogo.setTitle("Sin Credencial");
                                dialogo.setIcon(R.drawable.lock);
                                dialogo.setMessage(Html.fromHtml("No has realizado la solicitud de tu credencial"));
                                dialogo.setButton(DialogInterface.BUTTON_POSITIVE, "Cerrar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dialogo.show();
                            } else {
                                AlertDialog dialogo = new AlertDialog.Builder(mContext).create();
                                dialogo.setTitle("En proceso");
                                dialogo.setIcon(R.drawable.lock);
                                dialogo.setMessage(Html.fromHtml("Tu credencial escolar aún se encuentra en proceso de revisión"));
                                dialogo.setButton(DialogInterface.BUTTON_POSITIVE, "Cerrar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dialogo.show();
                            }
                        } else {
                            AlertDialog dialogo = new AlertDialog.Builder(mContext).create();
                            dialogo.setTitle("Sin Credencial");
                            dialogo.setIcon(R.drawable.lock);
                            dialogo.setMessage(Html.fromHtml("No has realizado la solicitud de tu primera credencial"));
                            dialogo.setButton(DialogInterface.BUTTON_POSITIVE, "Cerrar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialogo.show();
                        }
                        break;

                }
            }
        });
        // Loads the row's image after the listener is attached; DiskCacheStrategy.ALL keeps both
        // the downloaded and the transformed image on disk, and dontAnimate shows it without
        // Glide's default fade.
        Glide
                .with(mContext)
                .load(controlEscolarList.get(i).urlImagen)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(customViewHolder.imgMenu);
    }

    /**
     * Starts the screen with a scene-transition Bundle built from the given context, which must be
     * an Activity or the cast throws ClassCastException. The parameter shadows the field of the
     * same name. Below Lollipop it does nothing, so callers use it only inside their API 21
     * branches.
     */
    private void startActivityWithOptions(Intent intent, Context mContext) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) mContext).toBundle());
        }
    }

    /**
     * One row per list entry; an empty list gives an empty menu.
     */
    @Override
    public int getItemCount() {
        return controlEscolarList.size();
    }

    /**
     * Caches a row's three views so each bind does not search the layout again.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imgMenu;
        protected TextView txtMenu;
        protected CardView cardView;


        public CustomViewHolder(View view) {
            super(view);

            // Views are looked up by id in recyclerview_menu_controlescolar; a missing id leaves
            // the field null, and binding that row would then fail.
            this.imgMenu = (ImageView) view.findViewById(R.id.imgMenu);
            this.txtMenu = (TextView) view.findViewById(R.id.txtMenu);
            this.cardView = (CardView) view.findViewById(R.id.cardView);


        }
    }
}
