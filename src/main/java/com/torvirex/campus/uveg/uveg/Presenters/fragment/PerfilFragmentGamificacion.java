/*
 * Shows a student's gamification profile: level, points, coins, badges, avatar, a description,
 * friend requests and a switch for notices. Name and photo come from the local SQLite table when
 * the activity is created, and a profile request then goes to WebServicePerfil. The rest of the
 * screen is filled by cargarDatosPerfil from stored Preferences each time a "cargarMisDatosPerfil"
 * local broadcast arrives, but only between onResume and onPause. Saving the description or
 * toggling notices creates a progress dialog that a separate "ocultarDialog" receiver dismisses;
 * that receiver lives from onActivityCreated to onDestroyView.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.MisDatos;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.application.SolicitudesAmistad;
import com.torvirex.campus.uveg.uveg.Models.application.SolicitudesRVAdapter;
import com.torvirex.campus.uveg.uveg.Models.webservices.gamificacion.WebServicePerfil;
import com.torvirex.campus.uveg.uveg.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PerfilFragmentGamificacion extends Fragment {

    private CircleImageView imgPerfil;
    private ImageView imgNivel,imgMonedas,imgInsignias;
    /**
     * Public and static so code outside this instance can reach the avatar views; onDestroyView
     * sets both to null, so readers must check for null.
     */
    public static ImageView imgAvatar;
    private TextView txtNombre,txtNivel,txtPuntos,txtDescripcionAvance,txtRecibirAvisos;
    private EditText editDescripcion;
    private ProgressBar progressBarAvance;
    private Switch switchAvisosGamif;
    public static TextView txtAvatar;
    private TextView txtDescripcion,txtEditar;
    private Button btnEditar,btnSaberMas;
    private Context mContext;
    /**
     * urlSaberMas stays null until cargarDatosPerfil copies it from the stored profile, and
     * fechaAct is folded into the profile photo's cache signature.
     */
    private String fechaAct,urlSaberMas;
    private TextView txtText1,txtSolicitudes,txtText2;

    private TextView txtTextAvatar,txtMonedas,txtTextMonedas,txtInsignias, txtTextInsignias;

    private SolicitudesRVAdapter solicitudesRVAdapter;
    private RecyclerView recyclerViewSolicitudes;

    private List<MisDatos> datosList;
    /**
     * Placeholder for the profile photo, chosen by gender in cargarImagenPerfil.
     */
    private Drawable drawable;
    /**
     * Each action that needs a dialog replaces this reference, and the "ocultarDialog" receiver
     * dismisses whichever dialog is current.
     */
    private ProgressDialog progressDialogEnviar;
    private BroadcastReceiver mRegistrationBroadcastReceiverDialog;
    private BroadcastReceiver mRegistrationBroadcastReceiverMisDatos;
    /**
     * False means btnEditar starts editing; true means its next tap validates and saves.
     */
    private boolean editarDescripcion = false;
    private Typeface font;



    public PerfilFragmentGamificacion() {
        // Required empty public constructor
    }

    public static PerfilFragmentGamificacion newInstance() {
        PerfilFragmentGamificacion fragment = new PerfilFragmentGamificacion();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching; the child views are looked up through the activity in
        // onActivityCreated, once this view is already in the hierarchy.
        View view = inflater.inflate(R.layout.fragment_gami_perfil, container, false);


        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        mContext = getContext();

        // Every lookup goes through the activity, so a view in the activity with the same id could
        // be returned instead of this fragment's own view.
        imgPerfil = (CircleImageView) getActivity().findViewById(R.id.imgPerfil);
        imgNivel = (ImageView) getActivity().findViewById(R.id.imgNivel);
        imgMonedas = (ImageView) getActivity().findViewById(R.id.imgMonedas);
        imgInsignias = (ImageView) getActivity().findViewById(R.id.imgInsignias);
        imgAvatar = (ImageView) getActivity().findViewById(R.id.imgAvatar);
        txtNombre = (TextView) getActivity().findViewById(R.id.txtNombre);
        txtNivel = (TextView) getActivity().findViewById(R.id.txtNivel);
        txtPuntos = (TextView) getActivity().findViewById(R.id.txtPuntos);
        txtDescripcionAvance = (TextView) getActivity().findViewById(R.id.txtDescripcionAvance);
        txtRecibirAvisos = (TextView) getActivity().findViewById(R.id.txtRecibirAvisos);
        txtDescripcion = (TextView) getActivity().findViewById(R.id.txtDescripcion);
        txtEditar = (TextView) getActivity().findViewById(R.id.txtEditar);
        txtMonedas = (TextView) getActivity().findViewById(R.id.txtMonedas);
        txtTextMonedas = (TextView) getActivity().findViewById(R.id.txtTextMonedas);
        txtInsignias = (TextView) getActivity().findViewById(R.id.txtInsignias);
        txtTextInsignias = (TextView) getActivity().findViewById(R.id.txtTextInsignias);
        txtAvatar = (TextView) getActivity().findViewById(R.id.txtAvatar);
        txtTextAvatar = (TextView) getActivity().findViewById(R.id.txtTextAvatar);
        txtText1 = (TextView) getActivity().findViewById(R.id.txtText1);
        txtSolicitudes = (TextView) getActivity().findViewById(R.id.txtSolicitudes);
        txtText2 = (TextView) getActivity().findViewById(R.id.txtText2);
        progressBarAvance = (ProgressBar) getActivity().findViewById(R.id.progressBarAvance);
        switchAvisosGamif = (Switch) getActivity().findViewById(R.id.switchAvisosGamif);
        btnEditar = (Button) getActivity().findViewById(R.id.btnEditar);
        btnSaberMas = (Button) getActivity().findViewById(R.id.btnSaberMas);
        editDescripcion = (EditText) getActivity().findViewById(R.id.editDescripcion);
        recyclerViewSolicitudes = (RecyclerView) getActivity().findViewById(R.id.recyclerViewSolicitudes);
        // Turning off nested scrolling keeps this horizontal list out of the parent's nested
        // scrolling.
        recyclerViewSolicitudes.setNestedScrollingEnabled(false);

        LinearLayoutManager llm = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        recyclerViewSolicitudes.setLayoutManager(llm);

        // The custom font is applied only on API 16 and above; older devices keep the default
        // typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // Fuente personalizada desde assets
            font = Typeface.createFromAsset(mContext.getAssets(), "fonts/productsans.ttf");

            txtNombre.setTypeface(font, Typeface.BOLD);
            txtNivel.setTypeface(font, Typeface.NORMAL);
            txtPuntos.setTypeface(font, Typeface.NORMAL);
            txtDescripcionAvance.setTypeface(font, Typeface.NORMAL);
            txtRecibirAvisos.setTypeface(font, Typeface.NORMAL);
            editDescripcion.setTypeface(font, Typeface.NORMAL);
            txtDescripcion.setTypeface(font, Typeface.NORMAL);
            txtEditar.setTypeface(font, Typeface.NORMAL);
            txtMonedas.setTypeface(font, Typeface.BOLD);
            txtTextMonedas.setTypeface(font, Typeface.NORMAL);
            txtInsignias.setTypeface(font, Typeface.BOLD);
            txtTextInsignias.setTypeface(font, Typeface.NORMAL);
            txtAvatar.setTypeface(font, Typeface.BOLD);
            txtTextAvatar.setTypeface(font, Typeface.NORMAL);
            txtText1.setTypeface(font, Typeface.NORMAL);
            txtSolicitudes.setTypeface(font, Typeface.NORMAL);
            txtText2.setTypeface(font, Typeface.NORMAL);
        }

        // The photo and name come from the local table and show before the network reply arrives.
        cargarImagenPerfil();

        // The name is set only when the local table holds at least one row.
        final List<MisDatos> datosPerfil = SQLite.returnMisDatos(mContext);

        if (!datosPerfil.isEmpty())
            txtNombre.setText(datosPerfil.get(0).nombreCompleto);

        // Everything except name and photo waits for cargarDatosPerfil, which runs when the
        // profile broadcast is received.
        WebServicePerfil.getDatosPerfil(mContext);

        // setChecked in cargarDatosPerfil also fires this listener whenever it changes the state,
        // so loading a profile that flips the switch sends the matching value to the server as
        // well.
        switchAvisosGamif.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    progressDialogEnviar = new ProgressDialog(getActivity());
                    progressDialogEnviar.setTitle("Actualizando");
                    progressDialogEnviar.setMessage("Espere...");
                    progressDialogEnviar.setCancelable(false);

                    // Sends 1 for on; the else branch sends 0 for off.
                    WebServicePerfil.setNotificacionesGamificacion(mContext,1);

                    // MULTIPLY tints the thumb and track with the theme color when on; the off
                    // branch tints them gray.
                    switchAvisosGamif.getThumbDrawable().setColorFilter(getResources().getColor(R.color.gam_boton1), PorterDuff.Mode.MULTIPLY);
                    switchAvisosGamif.getTrackDrawable().setColorFilter(getResources().getColor(R.color.gam_boton1), PorterDuff.Mode.MULTIPLY);

                }else{
                    progressDialogEnviar = new ProgressDialog(getActivity());
                    progressDialogEnviar.setTitle("Actualizando");
                    progressDialogEnviar.setMessage("Espere...");
                    progressDialogEnviar.setCancelable(false);

                    WebServicePerfil.setNotificacionesGamificacion(mContext,0);

                    switchAvisosGamif.getThumbDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    switchAvisosGamif.getTrackDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                }
            }
        });



        // TYPE_NULL keeps the keyboard from opening until the user taps Editar.
        editDescripcion.setInputType(InputType.TYPE_NULL);
        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The first tap unlocks the field and relabels the button "Guardar"; the second
                // validates and saves.
                if(!editarDescripcion)
                {
                    editarDescripcion = true;
                    editDescripcion.setEnabled(true);
                    editDescripcion.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    editDescripcion.requestFocus();
                    btnEditar.setText("Guardar");
                }
                else {

                    String descripcion = editDescripcion.getText().toString();

                    // The limits use the trimmed length, e.g. "   " trims to 0 and shows the empty
                    // error, 201 characters after trimming shows the too-long error, and in both
                    // cases edit mode stays on; the text that is sent is the untrimmed one.
                    if(descripcion.trim().length() == 0)
                        Messages.ShowErrorDescripcionVacia(mContext);
                    else if(descripcion.trim().length() > 200)
                        Messages.ShowErrorDescripcionMuyLarga(mContext);
                    else {
                        progressDialogEnviar = new ProgressDialog(getActivity());
                        progressDialogEnviar.setTitle("Actualizando");
                        progressDialogEnviar.setMessage("Espere...");
                        progressDialogEnviar.setCancelable(false);
                        // Not cancelable, so it stays until the "ocultarDialog" receiver dismisses
                        // it.
                        progressDialogEnviar.show();

                        WebServicePerfil.setBiografia(mContext, descripcion);

                        // Edit mode ends at once, without waiting for the server's reply.
                        editarDescripcion = false;
                        editDescripcion.setEnabled(false);

                        btnEditar.setText("Editar");
                    }
                }
            }

        });

        btnSaberMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Abre la URL en una pestaña personalizada del navegador
                if(urlSaberMas != null && !urlSaberMas.isEmpty()) {

                    // Animaciones
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    // Toolbar colors and slide animations are set on the builder before build().
                    builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                    builder.setSecondaryToolbarColor(getResources().getColor(R.color.colorPrimaryDark));
                    builder.setStartAnimations(mContext, R.anim.slide_in_right, R.anim.slide_out_left);
                    builder.setExitAnimations(mContext, R.anim.slide_in_left, R.anim.slide_out_right);

                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(mContext, Uri.parse(urlSaberMas));
                }
            }
        });

        // Reloads the screen from stored Preferences; the broadcast only signals, and the intent's
        // extras are not read.
        mRegistrationBroadcastReceiverMisDatos = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cargarDatosPerfil();
            }
        };

        mRegistrationBroadcastReceiverDialog = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                    try {
                        // progressDialogEnviar is null until an action has created one; the
                        // resulting exception is caught and logged.
                        progressDialogEnviar.dismiss();
                    }catch (Exception ex){
                        Log.d("dialog",ex.getMessage().toString());
                    }
                }
        };

        // Registered once here and unregistered in onDestroyView, so dialogs can be dismissed even
        // while the fragment is paused.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiverDialog,
                new IntentFilter("ocultarDialog"));

    }

    /**
     * Reads the profile saved in Preferences and fills the level, points, progress, description,
     * counters, avatar and friend requests; a null profile leaves the screen unchanged.
     */
    void cargarDatosPerfil()
    {
        MisDatos datosPerfil = Preferences.getDatosPerfil(mContext);

        if(datosPerfil != null)
        {
            if(datosPerfil.notificaciones){
                switchAvisosGamif.setChecked(true);
            }else{
                switchAvisosGamif.setChecked(false);
            }

            txtNivel.setText("Nivel "+datosPerfil.nivel);

            Glide.with(getContext()).load(datosPerfil.imgNivel).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imgNivel);

            // E.g. 150 obtained of 300 gives "150/300puntos", with no space before the word.
            txtPuntos.setText(String.valueOf(datosPerfil.puntosObtenidos)+"/"+String.valueOf(datosPerfil.puntosMaximos)+"puntos");
            // The cast to int drops any fractional part of the progress value.
            progressBarAvance.setProgress((int) datosPerfil.avanceNivel);
            progressBarAvance.getProgressDrawable().setColorFilter(
                    mContext.getResources().getColor(R.color.google3), PorterDuff.Mode.SRC_IN);

            txtDescripcionAvance.setText("Te faltan "+datosPerfil.puntosFaltantes+" puntos para subir de nivel");

            editDescripcion.setText(datosPerfil.descripcion);

            txtMonedas.setText(String.valueOf(datosPerfil.monedas));
            txtInsignias.setText(String.valueOf(datosPerfil.insignias));
            txtAvatar.setText(String.valueOf(datosPerfil.avatarNombre));

            // Only here does urlSaberMas get a value for the btnSaberMas handler.
            urlSaberMas = datosPerfil.saberMasUrl;

            // Zero hides the three request texts and leaves the list adapter as it was; any other
            // count shows them.
            if(datosPerfil.solicitudesAmistad == 0)
            {
                txtText1.setVisibility(View.GONE);
                txtText2.setVisibility(View.GONE);
                txtSolicitudes.setVisibility(View.GONE);
            }
            else
            {
                txtText1.setVisibility(View.VISIBLE);
                txtText2.setVisibility(View.VISIBLE);
                txtSolicitudes.setVisibility(View.VISIBLE);

                // Counts above 1 take the plural wording, e.g. 3 shows "3" and "solicitudes de
                // amistad.", while 1 shows "solicitud de amistad.".
                if(datosPerfil.solicitudesAmistad > 1)
                {
                    txtText2.setText("solicitudes de amistad.");
                }
                else
                {
                    txtText2.setText("solicitud de amistad.");
                }

                txtSolicitudes.setText(String.valueOf(datosPerfil.solicitudesAmistad));
                cargarSolicitudesAmistad(datosPerfil.solicitudesList);
            }



            // Coins and badges use fixed images; only the level and avatar images come from the
            // profile.
            Glide.with(getContext()).load("https://static.school.example/assets/img/moneda_2.png").diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imgMonedas);
            Glide.with(getContext()).load("https://static.school.example/assets/img/trophy.png").diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imgInsignias);
            Glide.with(getContext()).load(datosPerfil.avatarImg).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imgAvatar);
        }

    }

    /**
     * Loads the local profile row, picks a placeholder by gender and draws the photo with a cache
     * key that changes on nearly every call.
     */
    void cargarImagenPerfil()
    {
        datosList = SQLite.returnMisDatos(getContext());
        fechaAct = SQLite.selectFechaActualizacion(getContext());
        if(!datosList.isEmpty()) {

            // Only "H" selects the first drawable; any other value selects the second.
            if(datosList.get(0).genero.equals("H"))
                this.drawable = getResources().getDrawable(R.drawable.datoshombre);
            else
                this.drawable = getResources().getDrawable(R.drawable.datosmujer);


        }
        if(!datosList.isEmpty()) {

            // Math.random() lies in [0,1), so nRandom falls between 1 and 1000, e.g. 0.5 gives
            // 501; added to fechaAct it makes Glide's signature differ on most calls, so the photo
            // is fetched again rather than served from cache.
            int nRandom = (int)(Math.random() * 1000 + 1);
            Glide.with(getContext())
                    .load(datosList.get(0).imagen)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(drawable)
                    .dontAnimate()
                    .fitCenter()
                    .signature(new StringSignature(fechaAct+nRandom))
                    .override(640,820)
                    .into(imgPerfil);
        }
    }

    /**
     * A new adapter is built on every call, replacing the previous one on the RecyclerView.
     */
    void cargarSolicitudesAmistad(List<SolicitudesAmistad> solicitudesList)
    {
        solicitudesRVAdapter = new SolicitudesRVAdapter(solicitudesList,mContext);
        recyclerViewSolicitudes.setAdapter(solicitudesRVAdapter);
        solicitudesRVAdapter.notifyDataSetChanged();
    }


    @Override
    public void onResume() {

        super.onResume();

        // The profile receiver is registered here and removed in onPause, so profile broadcasts
        // sent while the fragment is paused are not received.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiverMisDatos,
                new IntentFilter("cargarMisDatosPerfil"));
    }

    @Override
    public void onPause() {

        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverMisDatos);

    }

    /**
     * Removes the dialog receiver registered in onActivityCreated and clears the static
     * references, which would otherwise keep the destroyed views reachable.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverDialog);

        imgAvatar = null;
        txtAvatar = null;
    }

}
