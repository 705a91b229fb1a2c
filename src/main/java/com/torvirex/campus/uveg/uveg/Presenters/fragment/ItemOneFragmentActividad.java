/*
 * Runs a gamification screen: it embeds a profile fragment and shows either the user's own
 * activity or friends' activity in a RecyclerView, both read from data cached in Preferences.
 * onActivityCreated looks up the views, wires the two tab headers, builds five local-broadcast
 * receivers and the Facebook share dialog, and starts the activity and badge web-service calls.
 * The receivers handle refreshed activity, unlocked badges, level-ups, link sharing and friend
 * profiles; they are registered in onResume and removed in onPause. tipoView is shared by the
 * tabs, the refresh receiver and cargarActividad to pick the list. alertDialogModalInsignia links
 * the badge receiver to the level-up receiver.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.github.jinatonic.confetti.CommonConfetti;
import com.torvirex.campus.uveg.uveg.Models.application.ActividadGamificacion;
import com.torvirex.campus.uveg.uveg.Models.application.ActividadRVAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.AmigosPerfil;
import com.torvirex.campus.uveg.uveg.Models.application.InsigniaDesbloqueada;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.MisDatos;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.webservices.gamificacion.WebServiceActividad;
import com.torvirex.campus.uveg.uveg.Models.webservices.gamificacion.WebServiceInsignias;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class ItemOneFragmentActividad extends Fragment {

    private LinearLayout linearMiActividad;
    private LinearLayout linearActividadAmigos;
    private TextView txtMiActividad;
    private TextView txtActividadAmigos;
    private TextView txtNoActividad;
    private ProgressBar progressBarCargarActividad;
    private View viewLineMiActividad;
    private View viewLineActividadAmigos;
    private Typeface font;
    private RecyclerView recyclerViewActividad;
    private ActividadRVAdapter actividadRVAdapter;
    /**
     * Selected tab: 1 shows the user's own activity list, 2 the friends' list; it is set to 1
     * before the first load.
     */
    int tipoView;

    /**
     * Static, so one value is shared by all instances; this fragment only resets it to 1 and
     * passes it to the badge dialog.
     */
    public static int contador;
    private BroadcastReceiver mRegistrationBroadcastReceiverActividad;
    private BroadcastReceiver mRegistrationBroadcastReceiverMostrarInsignia;
    private BroadcastReceiver mRegistrationBroadcastReceiverSubirNivel;
    private BroadcastReceiver mRegistrationBroadcastReceiverShare;
    private BroadcastReceiver mRegistrationBroadcastReceiverVerPerfil;
    private ViewGroup container;
    private LinearLayout layoutMain;
    private Context mContext;
    /**
     * Set by the badge receiver and read by the level-up receiver, which hides it and hands it to
     * the level-up dialog.
     */
    private AlertDialog alertDialogModalInsignia;

    protected int[] colors;
    private List<MisDatos> datosList;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;

    public static ItemOneFragmentActividad newInstance() {
        return new ItemOneFragmentActividad();
    }

    public ItemOneFragmentActividad() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gami_actividades, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        mContext = getContext();
        // Reset on every activity creation, so the badge dialog always receives 1 unless other
        // code changes it in between.
        contador = 1;

        FragmentManager manager = getFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // Places a new profile fragment in framePerfil; the badge receiver repeats this same
        // replace so the profile is rebuilt after an unlock.
        fragmentTransaction.replace(R.id.framePerfil, PerfilFragmentGamificacion.newInstance());
        fragmentTransaction.commit();

        // All views are found through the activity, so these ids must be present in the hosting
        // activity's inflated hierarchy by this point.
        txtMiActividad = (TextView) getActivity().findViewById(R.id.txtMiActividad);
        txtActividadAmigos = (TextView) getActivity().findViewById(R.id.txtActividadAmigos);
        txtNoActividad = (TextView) getActivity().findViewById(R.id.txtNoActividad);
        progressBarCargarActividad = (ProgressBar) getActivity().findViewById(R.id.progressBarCargarActividad);
        linearMiActividad = (LinearLayout) getActivity().findViewById(R.id.linearMiActividad);
        linearActividadAmigos = (LinearLayout) getActivity().findViewById(R.id.linearActividadAmigos);
        viewLineMiActividad = (View) getActivity().findViewById(R.id.viewLineMiActividad);
        viewLineActividadAmigos = (View) getActivity().findViewById(R.id.viewLineActividadAmigos);
        recyclerViewActividad = (RecyclerView) getActivity().findViewById(R.id.recyclerViewActividad);
        container = (ViewGroup) getActivity().findViewById(R.id.container);

        layoutMain = (LinearLayout) getActivity().findViewById(R.id.layoutMain);

        // On API levels below Jelly Bean, font stays null and the default typeface is kept; the
        // tab handlers then pass that null font with a style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            font = Typeface.createFromAsset(mContext.getAssets(), "fonts/productsans.ttf");
            txtNoActividad.setTypeface(font, Typeface.NORMAL);
            txtMiActividad.setTypeface(font, Typeface.BOLD);
            txtActividadAmigos.setTypeface(font, Typeface.BOLD);
        }

        linearMiActividad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before cargarActividad runs, because cargarActividad builds its
                // adapter from tipoView.
                tipoView = 1;

                txtMiActividad.setTypeface(font, Typeface.BOLD);
                txtActividadAmigos.setTypeface(font, Typeface.NORMAL);

                txtMiActividad.setTextColor(getResources().getColor(R.color.gam_texto1));
                txtActividadAmigos.setTextColor(getResources().getColor(R.color.gam_gris4));
                viewLineMiActividad.setBackgroundColor(getResources().getColor(R.color.google1));
                viewLineActividadAmigos.setBackgroundColor(getResources().getColor(R.color.gam_gris2));

                ActividadGamificacion datosActividad = Preferences.getDatosActividad(mContext);
                if (datosActividad != null) {
                    // Both branches load the list, so an empty list still replaces the adapter;
                    // they differ only in whether the empty-state text is shown.
                    if (datosActividad.actividadGamificacionList.size() == 0) {
                        txtNoActividad.setVisibility(View.VISIBLE);
                        progressBarCargarActividad.setVisibility(View.GONE);
                        cargarActividad(datosActividad.actividadGamificacionList);
                    } else {
                        txtNoActividad.setVisibility(View.GONE);
                        progressBarCargarActividad.setVisibility(View.GONE);
                        cargarActividad(datosActividad.actividadGamificacionList);
                    }
                }
            }
        });

        linearActividadAmigos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoView = 2;

                txtMiActividad.setTypeface(font, Typeface.NORMAL);
                txtActividadAmigos.setTypeface(font, Typeface.BOLD);

                txtMiActividad.setTextColor(getResources().getColor(R.color.gam_gris4));
                txtActividadAmigos.setTextColor(getResources().getColor(R.color.gam_texto1));
                viewLineMiActividad.setBackgroundColor(getResources().getColor(R.color.gam_gris2));
                viewLineActividadAmigos.setBackgroundColor(getResources().getColor(R.color.google2));

                ActividadGamificacion datosActividad = Preferences.getDatosActividad(mContext);
                if (datosActividad != null) {
                    // Same flow as the own-activity tab, but reads the friends' list and marks the
                    // friends header as selected.
                    if (datosActividad.actividadAmigosGamificacionList.size() == 0) {
                        txtNoActividad.setVisibility(View.VISIBLE);
                        progressBarCargarActividad.setVisibility(View.GONE);
                        cargarActividad(datosActividad.actividadAmigosGamificacionList);
                    } else {
                        txtNoActividad.setVisibility(View.GONE);
                        progressBarCargarActividad.setVisibility(View.GONE);
                        cargarActividad(datosActividad.actividadAmigosGamificacionList);
                    }
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        recyclerViewActividad.setNestedScrollingEnabled(false);
        recyclerViewActividad.setLayoutManager(layoutManager);

        // Selects the own-activity tab for the first broadcast-driven load, without running the
        // tab's click styling.
        tipoView = 1;
        WebServiceActividad.getActividades(mContext);
        // Registered only in onResume, so a "cargarActividad" broadcast sent before that point or
        // while paused never reaches this receiver.
        mRegistrationBroadcastReceiverActividad = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Shows the list for the selected tab. When that
                // list is empty, the old adapter is left in place.
                ActividadGamificacion datosActividad = Preferences.getDatosActividad(mContext);
                if (datosActividad != null) {
                    // Example: after the friends tab is tapped, tipoView is 2, so a refresh
                    // reloads the friends' list rather than the user's own.
                    List<ActividadGamificacion> lista = tipoView == 2 ? datosActividad.actividadAmigosGamificacionList : datosActividad.actividadGamificacionList;
                    if (lista.size() == 0) {
                        txtNoActividad.setVisibility(View.VISIBLE);
                        progressBarCargarActividad.setVisibility(View.GONE);
                    } else {
                        txtNoActividad.setVisibility(View.GONE);
                        progressBarCargarActividad.setVisibility(View.GONE);
                        cargarActividad(lista);
                    }
                }
            }
        };

        mRegistrationBroadcastReceiverMostrarInsignia = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                InsigniaDesbloqueada insignia = null;
                insignia = Preferences.getInsigniaDesbloqueada(mContext);
                // Local list that shadows the datosList field; this receiver does not update the
                // field.
                List<MisDatos> datosList = SQLite.returnMisDatos(mContext);
                if (insignia != null && !datosList.isEmpty()) {
                    // The dialog needs a MisDatos row. It is kept so the level-up receiver can
                    // hide it.
                    alertDialogModalInsignia = Messages.dialogDesbloquearInsignia(getActivity(), datosList.get(0).nombreCompleto, datosList.get(0).imagen, insignia, contador);

                    // Rebuilds the profile fragment so the embedded profile is refreshed after the
                    // unlock.
                    FragmentManager manager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.replace(R.id.framePerfil, PerfilFragmentGamificacion.newInstance());
                    fragmentTransaction.commit();
                }
            }
        };

        // Expects the badge receiver to have run first, because it hides the dialog that receiver
        // stored and passes it on.
        mRegistrationBroadcastReceiverSubirNivel = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                alertDialogModalInsignia.hide();
                InsigniaDesbloqueada insignia = null;
                insignia = Preferences.getInsigniaDesbloqueada(mContext);
                // The level-up dialog and confetti are shown only when an unlocked badge is still
                // cached in Preferences.
                if (insignia != null) {

                    Messages.dialogSubirNivel(getActivity(), alertDialogModalInsignia, insignia.animJSONNivel, insignia.animJSONNivelColor);
                    cargarConfeti();
                }
            }
        };

        mRegistrationBroadcastReceiverShare = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String acum = intent.getStringExtra("url");
                // The null check below comes after this log call, so a missing "url" extra is
                // logged as "null" before it is rejected.
                Log.d("ShareFacebook", String.valueOf(acum));
                // Shares only when the device can show a link share and the extra is non-empty;
                // the URL is read from the intent a second time to build the content.
                if (ShareDialog.canShow(ShareLinkContent.class) && acum != null && !acum.isEmpty()) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(intent.getStringExtra("url"))).build();
                    shareDialog.show(linkContent);
                }

            }
        };

        // The share dialog is created after the share receiver is built but before onResume
        // registers it, so it exists whenever that receiver runs.
        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(this);

        // The callbacks only log the outcome of the share; nothing on screen changes with success,
        // cancel or error.
        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.v("Face", "Successfully posted");
                    }

                    @Override
                    public void onCancel() {
                        Log.v("Face", "Sharing cancelled");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.v("Face", error.getMessage());
                    }
                });

        mRegistrationBroadcastReceiverVerPerfil = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The friend's profile is read from Preferences, not from the intent, so it must
                // be cached before "dialogVerPerfilCargar" is sent.
                AmigosPerfil perfilAmigo = Preferences.getPerfilAmigo(mContext);
                if (perfilAmigo != null) {
                    Messages.dialogVerPerfil(mContext, perfilAmigo);
                }
            }
        };

        // Runs last, after every receiver object exists; the receivers still take no broadcasts
        // until onResume registers them.
        WebServiceInsignias.muestraInsignia(mContext);
    }

    /**
     * Fills colors with four theme colors and starts raining confetti over the container view
     * found in onActivityCreated.
     */
    void cargarConfeti() {

        Resources resources = getResources();
        colors = new int[]{
                resources.getColor(R.color.google1),
                resources.getColor(R.color.google2),
                resources.getColor(R.color.google3),
                resources.getColor(R.color.google4)
        };
        CommonConfetti.rainingConfetti(container, colors)
                .infinite()
                .setEmissionDuration(7000);

    }

    /**
     * Builds a new adapter on each call from the given list, the current tipoView and the profile
     * image. If tipoView is neither 1 nor 2, the previous adapter is set again, which fails with a
     * NullPointerException if none was built yet.
     */
    void cargarActividad(List<ActividadGamificacion> actividadList) {

        if (tipoView == 1) {
            actividadRVAdapter = new ActividadRVAdapter(actividadList, mContext, tipoView, cargarImagenPerfil(), 1);
        } else if (tipoView == 2) {
            actividadRVAdapter = new ActividadRVAdapter(actividadList, mContext, tipoView, cargarImagenPerfil(), 1);
        }
        recyclerViewActividad.setAdapter(actividadRVAdapter);
        actividadRVAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the image of the first MisDatos row, or an empty string when the table has no rows,
     * and also stores the rows in the datosList field.
     */
    String cargarImagenPerfil() {
        String imagenPerfil = "";
        datosList = SQLite.returnMisDatos(getContext());

        if (!datosList.isEmpty()) {
            imagenPerfil = datosList.get(0).imagen;
        }
        return imagenPerfil;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each action name here must match the one the sender broadcasts. Every registration is
        // undone in onPause, so the receivers are live only while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((mRegistrationBroadcastReceiverActividad),
                new IntentFilter("cargarActividad"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((mRegistrationBroadcastReceiverMostrarInsignia),
                new IntentFilter("dialogMostrarInsignia"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((mRegistrationBroadcastReceiverSubirNivel),
                new IntentFilter("subirNivel"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((mRegistrationBroadcastReceiverShare),
                new IntentFilter("shareActInsigFacebook"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((mRegistrationBroadcastReceiverVerPerfil),
                new IntentFilter("dialogVerPerfilCargar"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the same five receivers registered in onResume, keeping each registration
        // paired with one removal.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverActividad);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverMostrarInsignia);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverSubirNivel);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverShare);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverVerPerfil);
    }
}
