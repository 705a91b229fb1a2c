/*
 * Shows the avatar catalogue as a two-column grid and handles buying and switching avatars through
 * local broadcasts. onActivityCreated embeds the profile fragment, binds the views and asks
 * WebServiceAvatar for avatars, passing the current avatar name. The later steps arrive as
 * broadcasts. Their receivers read stored data from Preferences, start the next web request or
 * redraw the grid. Receivers are registered in onResume and removed in onPause, so broadcasts sent
 * while the fragment is paused are not handled. A single ProgressDialog field is shared: the
 * receivers that start a request create and show it, and the receivers that end one dismiss
 * whichever dialog was created last.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.Models.application.Avatars;
import com.torvirex.campus.uveg.uveg.Models.application.AvatarsRVAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.BalanceMonedas;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.MisDatos;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.webservices.gamificacion.WebServiceAvatar;
import com.torvirex.campus.uveg.uveg.Models.webservices.gamificacion.WebServicePerfil;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class ItemThreeFragmentAvatars extends Fragment {
    private Context mContext;
    private  List<Avatars> avatarsList;

    private AvatarsRVAdapter avatarsRVAdapter;

    private BroadcastReceiver mRegistrationBroadcastReceiverComprar;
    private BroadcastReceiver mRegistrationBroadcastAvatars;
    private BroadcastReceiver mRegistrationBroadcastBalanceDialog;
    private BroadcastReceiver mRegistrationBroadcastSetAvatar;
    private BroadcastReceiver mRegistrationBroadcastSetCambiarAvatar;
    private BroadcastReceiver mRegistrationBroadcastComprarAvatar;
    private BroadcastReceiver mRegistrationBroadcastFinComprarAvatar;

    private RecyclerView recyclerViewAvatars;

    private Typeface font;

    private TextView txtTagAvatar;
    private TextView txtNoAvatars;

    private ProgressBar progressBarCargarAvatars;
    /**
     * Replaced with a new dialog by the balance button and by the cambiarAvatar and comprarAvatar
     * receivers. It is dismissed by the cargarBalance, setAvatar and finComprarAvatar receivers,
     * and stays null until one of the starting paths has run.
     */
    private ProgressDialog progressDialogEnviar;

    private Button btnVerBalance;


    public static ItemThreeFragmentAvatars newInstance(){
        ItemThreeFragmentAvatars tabThreeFragmentAvatars = new ItemThreeFragmentAvatars();
        return tabThreeFragmentAvatars;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gami_avatars, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        mContext = getContext();

        // Each time onActivityCreated runs, a new profile fragment replaces whatever occupies
        // framePerfil.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.framePerfil, PerfilFragmentGamificacion.newInstance());
        transaction.commit();

        // Views are found through the activity rather than the inflated view. This works because
        // the fragment's view is attached by now, but it relies on these ids being unique in the
        // activity's whole hierarchy.
        txtNoAvatars = (TextView) getActivity().findViewById(R.id.txtNoAvatars);
        txtTagAvatar = (TextView) getActivity().findViewById(R.id.txtTagAvatar);

        progressBarCargarAvatars = (ProgressBar) getActivity().findViewById(R.id.progressBarCargarAvatars);

        recyclerViewAvatars = (RecyclerView) getActivity().findViewById(R.id.recyclerViewAvatars);

        btnVerBalance = (Button) getActivity().findViewById(R.id.btnVerBalance);

        // The custom font is applied only on JELLY_BEAN and later; older devices keep the default
        // typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            font = Typeface.createFromAsset(mContext.getAssets(), "fonts/productsans.ttf");
            txtNoAvatars.setTypeface(font, Typeface.NORMAL);
            txtTagAvatar.setTypeface(font, Typeface.NORMAL);
        }

        GridLayoutManager gridLayoutManager = new  GridLayoutManager(mContext, 2);
        recyclerViewAvatars.setNestedScrollingEnabled(false);
        recyclerViewAvatars.setLayoutManager(gridLayoutManager);

        // Sends the stored avatar name, or an empty string when no profile is stored. The grid is
        // drawn only when a cargarAvatars broadcast calls cargarAvatars().
        WebServiceAvatar.getAvatars(mContext,cargarDatosPerfil());

        mRegistrationBroadcastReceiverComprar = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Remaining balance after the purchase. For example, 120 coins and a cost of 50
                // give 70. A missing costo extra counts as 0, and a cost above the balance gives a
                // negative value that is passed on unchanged.
                int monedas = cargarDatosPerfilMonedas();
                int costo = intent.getIntExtra("costo",0);
                int restoMonedas = monedas - costo;
                // The current balance is read from the stored profile a second time for the
                // dialog, so it matches the value used to compute restoMonedas.
                Messages.dialogComprarAvatar(getActivity(),
                        intent.getStringExtra("imagen"),
                        intent.getStringExtra("nombre"),
                        intent.getStringExtra("descripcion"),
                        intent.getIntExtra("costo",0),
                        cargarDatosPerfilMonedas(),
                        restoMonedas,
                        intent.getIntExtra("idAvatar",0)
                );
            }
        };

        btnVerBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new non-cancelable dialog replaces any previous one. Only the cargarBalance
                // receiver dismisses it, so the screen stays blocked until that broadcast arrives.
                progressDialogEnviar = new ProgressDialog(getActivity());
                progressDialogEnviar.setTitle("Cargando");
                progressDialogEnviar.setMessage("Espere...");
                progressDialogEnviar.setCancelable(false);
                progressDialogEnviar.show();
                WebServiceAvatar.getBalanceMonedas(mContext);
            }
        });

        mRegistrationBroadcastAvatars = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cargarAvatars();
            }
        };

        mRegistrationBroadcastBalanceDialog = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Closes the balance button's wait dialog. If Preferences holds no balance, the
                // dialog simply closes and nothing else is shown.
                progressDialogEnviar.dismiss();
                BalanceMonedas balanceMonedas =  Preferences.getBalanceMonedas(mContext);
                if(balanceMonedas!=null)
                {
                    Messages.dialogBalanceMonedas(getActivity(), balanceMonedas);
                }
            }
        };

        mRegistrationBroadcastSetAvatar = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Asks for a fresh profile, then reloads the avatars after a fixed 1500 ms. The
                // delay is a timer, not a completion callback, so the avatar name used is whatever
                // is stored when the timer fires.
                WebServicePerfil.getDatosPerfil(mContext);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WebServiceAvatar.getAvatars(mContext,cargarDatosPerfil());
                        // Dismisses the dialog opened by the cambiarAvatar receiver once the
                        // reload has been requested.
                        progressDialogEnviar.dismiss();
                    }
                }, 1500);
            }
        };

        mRegistrationBroadcastSetCambiarAvatar = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Blocks the screen while the avatar change is sent. A missing id extra sends 0.
                // This dialog is dismissed later in the setAvatar receiver.
                progressDialogEnviar = new ProgressDialog(getActivity());
                progressDialogEnviar.setTitle("Cargando");
                progressDialogEnviar.setMessage("Espere...");
                progressDialogEnviar.setCancelable(false);
                progressDialogEnviar.show();
                WebServicePerfil.setAvatar(mContext,intent.getIntExtra("id",0),intent.getStringExtra("nombre"),intent.getStringExtra("imagen"));
            }
        };

        mRegistrationBroadcastComprarAvatar = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Blocks the screen while the purchase is sent. A missing idAvatar extra sends 0.
                // The dialog is dismissed in the finComprarAvatar receiver.
                progressDialogEnviar = new ProgressDialog(getActivity());
                progressDialogEnviar.setTitle("Cargando");
                progressDialogEnviar.setMessage("Espere...");
                progressDialogEnviar.setCancelable(false);
                progressDialogEnviar.show();
                WebServiceAvatar.setComprarAvatar(mContext,intent.getIntExtra("idAvatar",0));
            }
        };

        mRegistrationBroadcastFinComprarAvatar = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ends the purchase flow. It closes the wait dialog, requests a fresh profile and
                // shows a confirmation alert.
                progressDialogEnviar.dismiss();
                WebServicePerfil.getDatosPerfil(mContext);
                AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                alertDialog.setTitle("¡Aviso!");
                alertDialog.setMessage("Compra exitosa");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cerrar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The avatar list reloads only after the user closes the alert,
                                // plus 1000 ms. It uses the avatar name stored at that moment.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        WebServiceAvatar.getAvatars(mContext,cargarDatosPerfil());
                                    }
                                }, 1000);
                            }
                        });
                alertDialog.show();
            }
        };
    }

    /**
     * Draws the grid from the avatars stored in Preferences. When nothing is stored, the method
     * does nothing and the progress bar keeps showing. An empty list shows the no-avatars text
     * instead. Otherwise a new adapter is built on every call, with the coin count currently
     * stored in the profile.
     */
    void cargarAvatars()
    {
        Avatars avatarsPreferences = Preferences.getAvatars(mContext);

        if(avatarsPreferences!=null){
            if(avatarsPreferences.avatarsList.size()==0)
            {
                txtNoAvatars.setVisibility(View.VISIBLE);
                progressBarCargarAvatars.setVisibility(View.GONE);
            }
            else
            {
                avatarsRVAdapter = new AvatarsRVAdapter(avatarsPreferences.avatarsList,mContext,cargarDatosPerfilMonedas());
                recyclerViewAvatars.setAdapter(avatarsRVAdapter);
                avatarsRVAdapter.notifyDataSetChanged();
                txtNoAvatars.setVisibility(View.GONE);
                progressBarCargarAvatars.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the stored profile's avatar name, or an empty string when no profile is stored. It
     * is the argument to each getAvatars call in this fragment.
     */
    String cargarDatosPerfil(){
        String old = "";
        MisDatos datosPerfil = Preferences.getDatosPerfil(mContext);
        if (datosPerfil != null) {
            old = datosPerfil.avatarNombre;
        }
        return old;
    }

    /**
     * Returns the stored coin count, or 0 when no profile is stored. The purchase dialog and the
     * avatar adapter both take their balance from here.
     */
    int cargarDatosPerfilMonedas(){
        int old = 0;
        MisDatos datosPerfil = Preferences.getDatosPerfil(mContext);
        if (datosPerfil != null) {
            old = datosPerfil.monedas;
        }
        return old;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each action name maps to one receiver and must match the name used by the sender. The
        // dialogComprarAvatar, cambiarAvatar and comprarAvatar receivers start a step;
        // cargarAvatars, cargarBalance, setAvatar and finComprarAvatar handle results.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiverComprar,
                new IntentFilter("dialogComprarAvatar"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastAvatars,
                new IntentFilter("cargarAvatars"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastBalanceDialog,
                new IntentFilter("cargarBalance"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastSetAvatar,
                new IntentFilter("setAvatar"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastSetCambiarAvatar,
                new IntentFilter("cambiarAvatar"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastComprarAvatar,
                new IntentFilter("comprarAvatar"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastFinComprarAvatar,
                new IntentFilter("finComprarAvatar"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the same seven receivers that onResume registers, one for one.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverComprar);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastAvatars);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastBalanceDialog);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastSetAvatar);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastSetCambiarAvatar);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastComprarAvatar);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastFinComprarAvatar);
    }
}
