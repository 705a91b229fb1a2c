/*
 * Shows a gamification summary of level, points, progress, coins, badges and avatar, taken from
 * profile data kept in preferences. onViewCreated finds the views, builds a broadcast receiver and
 * sets the button to open GamificacionSplashActivity. The receiver listens for the local action
 * "cargarMisDatosPerfil" only between onResume and onPause. Each such broadcast runs
 * cargarDatosPerfil, which reads MisDatos and fills the texts and Glide image views. Within this
 * class, that broadcast is the only thing that fills the views.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.Models.application.MisDatos;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Presenters.activity.GamificacionSplashActivity;
import com.torvirex.campus.uveg.uveg.R;

public class PerfilFragmentGamificacionResum extends Fragment {

    /**
     * Set in onViewCreated and used by onResume, onPause and cargarDatosPerfil, so those depend on
     * onViewCreated having run first.
     */
    private Context mContext;
    /**
     * The same instance must be passed to both register and unregister, so it is kept in a field
     * rather than created in onResume.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiverMisDatos;
    /**
     * The avatar views. They are reassigned on each onViewCreated and cleared in onDestroyView.
     */
    private ImageView imgAvatar;
    private TextView txtAvatar;

    private ImageView imgNivel,imgMonedas,imgInsignias;
    private TextView txtNivel, txtPuntos, txtMonedas, txtInsignias, txtTextMonedas, txtTextInsignias,
            txtTextAvatar,txtDescripcionAvance;

    private ProgressBar progressBarAvance;

    private Button btnIrGam;

    public static PerfilFragmentGamificacionResum newInstance() {
        return new PerfilFragmentGamificacionResum();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_gami_perfil_resum, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        mContext = getContext();

        // These lookups go through the host activity rather than the view argument, so each id is
        // resolved across the activity's whole view hierarchy.
        imgNivel = (ImageView)getActivity().findViewById(R.id.imgNivel);
        imgMonedas = (ImageView)getActivity().findViewById(R.id.imgMonedas);
        imgInsignias = (ImageView)getActivity().findViewById(R.id.imgInsignias);
        imgAvatar = (ImageView)getActivity().findViewById(R.id.imgAvatar);

        txtNivel = (TextView) getActivity().findViewById(R.id.txtNivel);
        txtPuntos = (TextView) getActivity().findViewById(R.id.txtPuntos);
        txtDescripcionAvance = (TextView) getActivity().findViewById(R.id.txtDescripcionAvance);

        txtMonedas = (TextView) getActivity().findViewById(R.id.txtMonedas);
        txtTextMonedas = (TextView) getActivity().findViewById(R.id.txtTextMonedas);

        txtInsignias = (TextView) getActivity().findViewById(R.id.txtInsignias);
        txtTextInsignias = (TextView) getActivity().findViewById(R.id.txtTextInsignias);

        txtAvatar = (TextView) getActivity().findViewById(R.id.txtAvatar);
        txtTextAvatar = (TextView) getActivity().findViewById(R.id.txtTextAvatar);

        progressBarAvance = (ProgressBar) getActivity().findViewById(R.id.progressBarAvance);

        btnIrGam = (Button) getActivity().findViewById(R.id.btnIrGam);

        // The intent's contents are ignored, so any broadcast with the matching action reloads
        // everything from preferences.
        mRegistrationBroadcastReceiverMisDatos = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cargarDatosPerfil();
            }
        };

        // Each tap starts a new GamificacionSplashActivity with no extras.
        btnIrGam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                i = new Intent(getActivity(), GamificacionSplashActivity.class);
                startActivity(i);
            }
        });

    }

    void cargarDatosPerfil(){
        MisDatos datosPerfil = Preferences.getDatosPerfil(mContext);

        Log.d("Brodcast", "Nivel" + datosPerfil.nivel);

        //Cargamos datos
        txtNivel.setText("Nivel " + datosPerfil.nivel);
        Glide.with(getContext()).load(datosPerfil.imgNivel)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(imgNivel);


        // The numbers are joined with no space before the word, e.g. 40 of 100 gives
        // "40/100puntos".
        txtPuntos.setText(String.valueOf(datosPerfil.puntosObtenidos) + "/" + String.valueOf(datosPerfil.puntosMaximos)+ "puntos");
        // If avanceNivel holds a fractional value, the cast drops the fraction, so 72.9 shows as
        // 72 on the progress bar.
        progressBarAvance.setProgress((int) datosPerfil.avanceNivel);
        // SRC_IN keeps the drawable's shape but replaces its color with the google3 color; it is
        // applied again on every reload.
        progressBarAvance.getProgressDrawable().setColorFilter(
                mContext.getResources().getColor(R.color.google3), android.graphics.PorterDuff.Mode.SRC_IN);

        // With puntosFaltantes of 15, this reads "Te faltan 15 puntos para subir de nivel".
        txtDescripcionAvance.setText("Te faltan "+  datosPerfil.puntosFaltantes + " puntos para subir de nivel");
        txtMonedas.setText(String.valueOf(datosPerfil.monedas));
        txtInsignias.setText(String.valueOf(datosPerfil.insignias));
        txtAvatar.setText(String.valueOf(datosPerfil.avatarNombre));

        // The coin and trophy icons come from fixed addresses, so only the level and avatar images
        // change with the profile data.
        Glide.with(getContext())
                .load("https://school.example/assets/img/moneda_2.png")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(imgMonedas);

        Glide.with(getContext())
                .load("https://school.example/assets/img/trophy.png")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(imgInsignias);

        Glide.with(getContext())
                .load(datosPerfil.avatarImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(imgAvatar);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering here means broadcasts are handled only while the fragment is resumed, and
        // any broadcast sent before then is not seen.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mRegistrationBroadcastReceiverMisDatos,
                new IntentFilter("cargarMisDatosPerfil"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // This mirrors the registration in onResume, so each register call is paired with exactly
        // one unregister.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mRegistrationBroadcastReceiverMisDatos);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        imgAvatar = null;
        txtAvatar = null;
    }

}
