/*
 * Builds the home tab for an administrative user. The header has a random day or night background,
 * the profile photo, name, ID and profile. Below it is a list of academic information that arrives
 * by local broadcast. onCreateView inflates the layout, then onActivityCreated calls iniciar.
 * iniciar looks up the views, calls the web service helpers, fills the header from SQLite and
 * Preferences, and builds the swipe-refresh listener and two broadcast receivers. onResume
 * registers those receivers and onPause unregisters them, so they only react while the fragment is
 * resumed. App bar offset changes scale the avatar and decide whether swipe-refresh is allowed.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.google.android.material.appbar.AppBarLayout;
import com.torvirex.campus.uveg.uveg.Models.application.Administrativo;
import com.torvirex.campus.uveg.uveg.Models.application.AdministrativoRVAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.AdministrativoRVAdapter2;
import com.torvirex.campus.uveg.uveg.Models.application.Asesor;
import com.torvirex.campus.uveg.uveg.Models.application.CalendarioAsesor;
import com.torvirex.campus.uveg.uveg.Models.application.FragmentDialog;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.MisDatos;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.application.Usuario;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAdministrador;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAsesor;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAulas;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAviso;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceCalendarioAsesor;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceMenuControlEscolar;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceRecursosBiblioteca;
import com.torvirex.campus.uveg.uveg.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FragmentTabsMenuInicioAdministrativo extends Fragment implements AppBarLayout.OnOffsetChangedListener {

    private AppBarLayout appbarLayout;
    private ImageView fondo;
    private NestedScrollView scrollView;
    private CircleImageView perfilImagen;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView txtPerfil, txtUsuario, txtNombreAdministrativo;
    private RecyclerView mRecyclerView;
    private AdministrativoRVAdapter adapter;
    private AdministrativoRVAdapter2 adapter2;
    private List<MisDatos> datosList;
    /**
     * Total scroll range of the app bar, used as the denominator of the collapse percentage; it
     * can still be 0 when read in iniciar, so onOffsetChanged reads it again while it stays 0.
     */
    private int mMaxScrollSize;
    /**
     * Whether the avatar is currently at full scale; starts true because the avatar is visible
     * when the app bar is expanded.
     */
    private boolean mIsAvatarShown = true;
    private BroadcastReceiver mRegistrationBroadcastReceiver,mRegistrationBroadcastReceiver2;
    /**
     * Only used to hold the connectivity flag checked at the start of each swipe refresh.
     */
    private Usuario usuario = new Usuario();
    /**
     * Index from 1 to 4 that picks one of the four background images for the current time of day.
     */
    private int ramdomn;
    private int currentHour;
    /**
     * Last update value read from SQLite, combined with a random number to build the Glide
     * signature of the profile photo.
     */
    private String fechaAct;
    private LinearLayout layoutNoInformacionAcademica;
    private ProgressDialog pDialog;
    /**
     * Data read from Preferences by the academic information receiver; it is the source of the
     * rows built for the list.
     */
    private Administrativo administrativo;
    /**
     * Holds the seven calendar entries sent to the calendar web service; rebuilt from scratch on
     * each refresh.
     */
    private Asesor asesor;
    private CalendarioAsesor calendarioAsesor;
    /**
     * Placeholder picked by gender and shown while the profile photo loads.
     */
    private Drawable drawable;
    /**
     * Percent of app bar collapse at which the avatar shrinks away or grows back.
     */
    private static final int PERCENTAGE_TO_ANIMATE_AVATAR = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tabs_inicio_administrador, container, false);
    }

    /**
     * Views are looked up through the activity rather than this fragment's root, so this must run
     * after the layout is attached, which is why onActivityCreated calls it.
     */
    private void iniciar() {
        appbarLayout = (AppBarLayout) getActivity().findViewById(R.id.materialupAppbar);
        perfilImagen = (CircleImageView) getActivity().findViewById(R.id.perfilImagen);
        fondo = (ImageView) getActivity().findViewById(R.id.imageViewFondo);
        txtNombreAdministrativo = (TextView) getActivity().findViewById(R.id.txtNombreAdministrativo);
        txtPerfil = (TextView) getActivity().findViewById(R.id.txtPerfil);
        txtUsuario = (TextView) getActivity().findViewById(R.id.txtUsuario);
        layoutNoInformacionAcademica = (LinearLayout)getActivity().findViewById(R.id.layoutNoInformacionAcademica);
        mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.recyclerViewInformacionAcademica);
        mRecyclerView.setNestedScrollingEnabled(false);
        swipeRefreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeContainer);
        scrollView = (NestedScrollView) getActivity().findViewById(R.id.scroll);

        appbarLayout.addOnOffsetChangedListener(this);
        // May return 0 if the app bar has not been laid out yet; onOffsetChanged reads it again in
        // that case.
        mMaxScrollSize = appbarLayout.getTotalScrollRange();
        scrollView.setFillViewport(true);

        // Non-cancelable dialog shown before the academic information request; it is handed to
        // that call and not dismissed anywhere in this fragment.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Cargando...");
        pDialog.setCancelable(false);
        pDialog.show();

        WebServiceAdministrador.WebServiceInformacionAcademica(getActivity(),pDialog,Preferences.LoadSharedPreferencesUser(getActivity()),Preferences.loadSharedPreferencesNombrePerfil(getActivity()));

        WebServiceAsesor.WebServiceAulasAdministrativo(getActivity(),Preferences.loadSharedPreferencesNombrePerfil(getActivity()));
        // Builds seven CalendarioAsesor entries numbered 1 to 7 (i plus 1) and passes the list to
        // the administrative calendar request.
        asesor = new Asesor();
        for(int i=0;i<7;i++){
            calendarioAsesor = new CalendarioAsesor();
            calendarioAsesor.calendario = i + 1;
            asesor.calendarios.add(calendarioAsesor);
        }

        WebServiceMenuControlEscolar.WebServiceMenuControlEscolarAdministrativo(getActivity(),Preferences.loadSharedPreferencesNombrePerfil(getActivity()));
        WebServiceMenuControlEscolar.WebServiceMenuControlEscolarERP(getActivity(), Preferences.loadSharedPreferencesNombrePerfil(getActivity()));
        WebServiceRecursosBiblioteca.WebServiceConsultaRecursosCID(getActivity());
        WebServiceCalendarioAsesor.WebServiceCalendarioAdministrativo(getActivity(),asesor.calendarios);

        // Hours 7 through 18 count as day and get the dia images; 19 through 6 get the noche
        // images.
        currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Math.random() is in [0,1), so the value before the cast is in [1,5) and the int is 1 to
        // 4; for example 0.6 gives 3.4, which becomes 3.
        ramdomn = (int) ((Math.random() * 4.0) + 1.0);

        Log.d("ramdom:","xxxxxx:"+String.valueOf(ramdomn));
        if (currentHour < 19 && currentHour >= 7) {
            if(ramdomn == 1)
                Glide.with(getContext()).load(R.drawable.diados).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(fondo);
            else if(ramdomn == 2)
                Glide.with(getContext()).load(R.drawable.diauno).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(fondo);
            else if (ramdomn == 3)
                Glide.with(getContext()).load(R.drawable.diatres).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(fondo);
            else
                Glide.with(getContext()).load(R.drawable.diacuatro).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(fondo);
        } else {
            if(ramdomn==1)
                Glide.with(getContext()).load(R.drawable.nocheuno).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(fondo);
            else if(ramdomn == 2)
                Glide.with(getContext()).load(R.drawable.nochedos).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(fondo);
            else if(ramdomn == 3)
                Glide.with(getContext()).load(R.drawable.nochetres).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(fondo);
            else
                Glide.with(getContext()).load(R.drawable.nochecuatro).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(fondo);
        }

        // We load our data
        datosList = SQLite.returnMisDatos(getContext());
        // With no local data a message is shown, and the gender, name and photo steps below are
        // all skipped.
        if(datosList.isEmpty()){
            Messages.ShowNoDatos(getContext());
        }
        if(!datosList.isEmpty()){
            // Only "H" gets the male image and border color; any other value first gets the female
            // pair.
            if(datosList.get(0).genero.equals("H")){
                drawable = getResources().getDrawable(R.drawable.datoshombre);
                perfilImagen.setBorderColorResource(R.color.circle_h);
            }else {
                drawable = getResources().getDrawable(R.drawable.datosmujer);
                perfilImagen.setBorderColorResource(R.color.circle_m);
            }

            // An empty gender is checked after the first choice and overrides it back to the male
            // pair; for example "" first selects the female image, then ends on the male one.
            if(datosList.get(0).genero.isEmpty()){
                drawable = getResources().getDrawable(R.drawable.datoshombre);
                perfilImagen.setBorderColorResource(R.color.circle_h);
            }
        }
        fechaAct = SQLite.selectFechaActualizacion(getContext());
        String matricula = Preferences.getMatricula(getContext());

        txtUsuario.setText(matricula);
        if (!datosList.isEmpty()) {
            txtNombreAdministrativo.setText(datosList.get(0).nombreCompleto);
        }
        txtPerfil.setText(Preferences.loadSharedPreferencesPerfil(getContext()));

        // Random number from 1 to 1000 added to the update value in the Glide signature. The cache
        // key usually differs per call, so the photo is usually requested again instead of reused
        // from cache.
        int  n = (int) ((Math.random() * 1000.0) + 1.0);

        if (datosList != null && !datosList.isEmpty()) {
            Glide.with(getContext()).load(datosList.get(0).imagen).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(drawable).dontAnimate().fitCenter()
                    .signature(new StringSignature(fechaAct+n)).override(640,820).into(perfilImagen);
        }

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // A refresh resets the list, shows the empty-state layout and repeats the startup
        // requests. The spinner stops when the academic information broadcast arrives, when there
        // is no connection, or in onResume or onPause.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        usuario.setConnect(Messages.checkConnectivity(getActivity()));

                        // Without a connection nothing is requested; the spinner is stopped here
                        // and a no-connection message is shown.
                        if(usuario.getConnect()){
                            Log.d("refrescando...", "si");

                            WebServiceAulas.WebServiceObtenerAulas(getActivity(),1);
                            WebServiceAulas.WebServiceObtenerAulas(getActivity(),2);
                            WebServiceAulas.WebServiceObtenerAulas(getActivity(),3);

                            // Clears the list by giving the RecyclerView an adapter built with a
                            // null list before new data arrives.
                            adapter = new AdministrativoRVAdapter(getActivity(),null);

                            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            mRecyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            // Shows the empty-state layout until the academic information receiver
                            // hides it.
                            layoutNoInformacionAcademica.setVisibility(View.VISIBLE);

                            // A new local dialog for this refresh, separate from the pDialog field
                            // created at startup.
                            ProgressDialog pDialog = new ProgressDialog(getActivity());
                            pDialog.setMessage("Cargando...");
                            pDialog.setCancelable(false);
                            pDialog.show();

                            WebServiceAdministrador.WebServiceInformacionAcademica(getActivity(),pDialog,
                                                Preferences.LoadSharedPreferencesUser(getActivity()),Preferences.loadSharedPreferencesNombrePerfil(getActivity()));

                            WebServiceAsesor.WebServiceAulasAdministrativo(getActivity(),Preferences.loadSharedPreferencesNombrePerfil(getActivity()));
                            // Same seven-entry calendar list as at startup, rebuilt so each
                            // refresh sends a fresh list.
                            asesor = new Asesor();
                            for(int i=0;i<7;i++){
                                calendarioAsesor = new CalendarioAsesor();
                                calendarioAsesor.calendario = i + 1;
                                asesor.calendarios.add(calendarioAsesor);
                            }

                            WebServiceMenuControlEscolar.WebServiceMenuControlEscolarAdministrativo(getActivity(),Preferences.loadSharedPreferencesNombrePerfil(getActivity()));
                            WebServiceMenuControlEscolar.WebServiceMenuControlEscolarERP(getActivity(), Preferences.loadSharedPreferencesNombrePerfil(getActivity()));
                            WebServiceRecursosBiblioteca.WebServiceConsultaRecursosCID(getActivity());
                            WebServiceCalendarioAsesor.WebServiceCalendarioAdministrativo(getActivity(),asesor.calendarios);
                        }else{
                            swipeRefreshLayout.setRefreshing(false);
                            Messages.ShowNoConection(getActivity());
                        }
                    }
                }
        );

        // Receiver for the notice dialog; registered in onResume
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showTheDialog(intent);
            }
        };

        // Receiver for the academic information; registered in onResume
        mRegistrationBroadcastReceiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The spinner is stopped before the null check, so a refresh ends even when no
                // data was stored.
                swipeRefreshLayout.setRefreshing(false);
                administrativo = Preferences.getDatosAdministrativo(context);
                // With no stored data the list and empty-state layout stay as they were, and no
                // notice request is made.
                if(administrativo == null)
                    return;

                // Flattens the nested data into one row list, where view tells the adapter which
                // row type to draw. For one entry with two periods of three items each, the result
                // is 1 + 2 × (1 + 1 + 3) + 1 = 12 rows.
                List<Administrativo> listaFinal = new ArrayList<Administrativo>();

                Administrativo administrativo1;
                Administrativo administrativo2;
                Administrativo administrativo3;
                Administrativo administrativo4;
                Administrativo administrativo5;

                layoutNoInformacionAcademica.setVisibility(View.GONE);
                // Each entry yields a type 1 header row, then its periods, then a type 5 totals
                // row.
                for (int x = 0; x < FragmentTabsMenuInicioAdministrativo.this.administrativo.datosAdministrativoList.size(); x++) {
                    administrativo1 = new Administrativo();
                    // Header row carrying the entry's textoEncabezado and nombreTotal.
                    administrativo1.view = 1;
                    administrativo1.textoEncabezado = FragmentTabsMenuInicioAdministrativo.this.administrativo.datosAdministrativoList.get(x).textoEncabezado;
                    administrativo1.nombreTotal = FragmentTabsMenuInicioAdministrativo.this.administrativo.datosAdministrativoList.get(x).nombreTotal;
                    listaFinal.add(administrativo1);
                    for (int y = 0; y < FragmentTabsMenuInicioAdministrativo.this.administrativo.datosAdministrativoList.get(x).listaPeriodo.size(); y++) {
                        administrativo2 = new Administrativo();
                        // Period row carrying only the periodo value.
                        administrativo2.view = 2;
                        administrativo2.periodo = FragmentTabsMenuInicioAdministrativo.this.administrativo.datosAdministrativoList.get(x).listaPeriodo.get(y).periodo;
                        listaFinal.add(administrativo2);
                        administrativo3 = new Administrativo();
                        // Type 3 row with no fields set, added right after each period row.
                        administrativo3.view = 3;
                        listaFinal.add(administrativo3);
                        for (int z = 0; z < FragmentTabsMenuInicioAdministrativo.this.administrativo.datosAdministrativoList.get(x).listaPeriodo.get(y).contenidoList.size(); z++) {
                            administrativo4 = new Administrativo();
                            // One type 4 row per content item, copying division, matricula,
                            // diferencia, tendencia and periodoId.
                            administrativo4.view = 4;
                            administrativo4.division = FragmentTabsMenuInicioAdministrativo.this.administrativo.datosAdministrativoList.get(x).listaPeriodo.get(y).contenidoList.get(z).division;
                            administrativo4.matricula = FragmentTabsMenuInicioAdministrativo.this.administrativo.datosAdministrativoList.get(x).listaPeriodo.get(y).contenidoList.get(z).matricula;
                            administrativo4.diferencia = FragmentTabsMenuInicioAdministrativo.this.administrativo.datosAdministrativoList.get(x).listaPeriodo.get(y).contenidoList.get(z).diferencia;
                            administrativo4.tendencia = FragmentTabsMenuInicioAdministrativo.this.administrativo.datosAdministrativoList.get(x).listaPeriodo.get(y).contenidoList.get(z).tendencia;
                            administrativo4.periodoId = FragmentTabsMenuInicioAdministrativo.this.administrativo.datosAdministrativoList.get(x).listaPeriodo.get(y).contenidoList.get(z).periodoId;
                            listaFinal.add(administrativo4);
                        }

                    }

                    administrativo5 = new Administrativo();
                    // Totals row for the entry, added after all its periods.
                    administrativo5.view = 5;
                    administrativo5.nombreTotal = FragmentTabsMenuInicioAdministrativo.this.administrativo.datosAdministrativoList.get(x).nombreTotal;
                    administrativo5.matriculaTotal = FragmentTabsMenuInicioAdministrativo.this.administrativo.datosAdministrativoList.get(x).matriculaTotal;
                    administrativo5.diferenciaTotal = FragmentTabsMenuInicioAdministrativo.this.administrativo.datosAdministrativoList.get(x).diferenciaTotal;
                    administrativo5.tendenciaTotal = FragmentTabsMenuInicioAdministrativo.this.administrativo.datosAdministrativoList.get(x).tendenciaTotal;
                    listaFinal.add(administrativo5);
                }

                // The rows are only shown when perfilValido is 1. Otherwise the empty-state layout
                // stays visible, even though listaFinal was built.
                if(administrativo.perfilValido==1){
                    adapter = new AdministrativoRVAdapter(getActivity(),listaFinal);

                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    mRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }else{
                    layoutNoInformacionAcademica.setVisibility(View.VISIBLE);
                }

                // Called whenever stored data was found, whether or not the list was shown.
                WebServiceAviso.obtenerAviso(context);
            }
        };
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment instance across configuration changes; iniciar still runs on every
        // onActivityCreated, so views and requests are set up again each time.
        setRetainInstance(true);
        iniciar();
    }

    /**
     * Copies the "urls" and "titulos" string arrays from the broadcast into the arguments of a
     * FragmentDialog. The dialog is added by tag with no container view.
     */
    protected void showTheDialog(Intent intent) {
        intent.getStringArrayExtra("titulos");
        FragmentDialog fragment = new FragmentDialog();
        Bundle args = new Bundle();
        args.putStringArray("urls", intent.getStringArrayExtra("urls"));
        args.putStringArray("titulos", intent.getStringArrayExtra("titulos"));
        fragment.setArguments(args);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(fragment, "fragment_dialog");
        ft.commit();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Swipe-refresh is allowed only when the app bar is fully expanded (offset 0), so a pull
        // gesture scrolls the header back open instead of starting a refresh.
        if (verticalOffset == 0) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
        if (mMaxScrollSize == 0)
            mMaxScrollSize = appBarLayout.getTotalScrollRange();

        // Collapse percentage from offset and scroll range; for example, a range of 400 and an
        // offset of -80 give 80 × 100 / 400 = 20, which hides the avatar.
        int percentage = (Math.abs(verticalOffset)) * 100 / mMaxScrollSize;

        // mIsAvatarShown makes each animation start only once per crossing of the threshold, not
        // on every offset callback. At exactly 20 percent only the hide branch can fire, because
        // the show branch below needs a percentage strictly under the threshold.
        if (percentage >= PERCENTAGE_TO_ANIMATE_AVATAR && mIsAvatarShown) {
            mIsAvatarShown = false;
            // Shrinks the avatar to zero scale in 200 ms.
            perfilImagen.animate().scaleY(0).scaleX(0).setDuration(200).start();
        }

        if (percentage < PERCENTAGE_TO_ANIMATE_AVATAR && !mIsAvatarShown) {
            mIsAvatarShown = true;
            // Grows the avatar back to full scale with the default animation duration.
            perfilImagen.animate().scaleY(1).scaleX(1).start();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Clears any spinner left running, since the receiver that normally stops it is
            // unregistered while paused.
            swipeRefreshLayout.setRefreshing(false);
            // Registered here and removed in onPause, so broadcasts sent while the fragment is not
            // resumed do not reach these receivers.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("cargarAviso"));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRegistrationBroadcastReceiver2,
                    new IntentFilter("cargarDatosInformacionAcademica"));
        }catch (Exception e){}
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            // Stops the spinner before unregistering, because the completion broadcast cannot be
            // received after this point.
            swipeRefreshLayout.setRefreshing(false);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRegistrationBroadcastReceiver2);
        }catch (Exception e){}
    }
}
