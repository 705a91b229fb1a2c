/*
 * Builds an advisor's home tab. When the activity is created, it finds views in the host activity
 * and starts three web service requests behind a progress dialog. It also picks a header
 * background by hour and fills in the profile ID, name and photo from local SQLite data and
 * preferences. A "cargarDatosAsesor" local broadcast makes the first receiver read the advisor
 * from preferences, flatten it into the RecyclerView list and send "cargarAulas". A "cargarAviso"
 * broadcast opens a dialog fragment. Both receivers are only registered between onResume and
 * onPause. Pull-to-refresh repeats the three requests, and the app bar offset controls whether
 * refresh is enabled and how the avatar is scaled.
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

import androidx.annotation.Nullable;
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
import com.torvirex.campus.uveg.uveg.Models.application.Asesor;
import com.torvirex.campus.uveg.uveg.Models.application.AsesorRVAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.FragmentDialog;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.MisDatos;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.application.Usuario;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAsesor;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAviso;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceMenuControlEscolar;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceRecursosBiblioteca;
import com.torvirex.campus.uveg.uveg.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FragmentTabsMenuInicioAsesor extends Fragment implements AppBarLayout.OnOffsetChangedListener{
    /**
     * Collapse percentage at which the avatar hides. With a scroll range of 300 px, an offset of
     * -60 gives 20 percent, and the avatar hides.
     */
    private static final int PERCENTAGE_TO_ANIMATE_AVATAR = 20;
    private TextView txtUsuario, txtPerfil, txtNombreAsesor, txtFechaLimite;
    private ImageView fondo;
    private NestedScrollView scrollView;

    private Drawable drawable;
    /**
     * Both receivers are built in onActivityCreated, which runs before onResume registers them
     * with LocalBroadcastManager.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver, mRegistrationBroadcastReceiver2;
    private int currentHour,ramdomn;

    /**
     * True while the avatar is at full scale. It starts true because the avatar is first drawn
     * unscaled.
     */
    private boolean mIsAvatarShown = true;
    private LinearLayout layoutNoPlataformas;

    private RecyclerView mRecyclerView;
    private AsesorRVAdapter adapter;
    private AppBarLayout appbarLayout;
    /**
     * Total scroll range of the app bar. It can read 0 before layout, so onOffsetChanged reads it
     * again while it is still 0.
     */
    private int mMaxScrollSize;
    private CircleImageView perfilImagen;

    private List<MisDatos> datosList;
    private String fechaAct;

    /**
     * Advisor data last loaded from preferences by the first receiver. It is rebuilt into a new
     * row list on every delivery.
     */
    private Asesor asesor;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Only used by refresh, to hold the result of the connectivity check.
     */
    Usuario usuario = new Usuario();

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment instance, and so its fields, across configuration changes of the
        // activity.
        setRetainInstance(true);

        // Lookups go through the activity, not the fragment's own view. Any id missing from the
        // activity's hierarchy yields null, and the first call on that view throws.
        appbarLayout = (AppBarLayout) getActivity().findViewById(R.id.materialupAppbar);
        perfilImagen = (CircleImageView) getActivity().findViewById(R.id.perfilImagen);
        appbarLayout.addOnOffsetChangedListener(this);
        // May be 0 here if the app bar has not been laid out yet.
        mMaxScrollSize = appbarLayout.getTotalScrollRange();
        fondo = (ImageView)getActivity().findViewById(R.id.imageViewFondo);

        txtNombreAsesor= (TextView)getActivity().findViewById(R.id.txtNombreAsesor);
        txtPerfil=(TextView) getActivity().findViewById(R.id.txtPerfil);
        txtUsuario=(TextView) getActivity().findViewById(R.id.txtUsuario);
        txtFechaLimite = (TextView)getActivity().findViewById(R.id.txtFechaLimite);
        layoutNoPlataformas = (LinearLayout)getActivity().findViewById(R.id.layoutNoPlataformas);
        mRecyclerView = (RecyclerView)getActivity().findViewById(R.id.recyclerViewPlataformas);
        // Lets the RecyclerView scroll as part of the NestedScrollView instead of handling its own
        // scroll.
        mRecyclerView.setNestedScrollingEnabled(false);
        swipeRefreshLayout = (SwipeRefreshLayout)getActivity().findViewById(R.id.swipeContainer);


        scrollView = (NestedScrollView) getActivity().findViewById(R.id.scroll);
        // Stretches short content to fill the scroll view's height.
        scrollView.setFillViewport(true);

        // The dialog cannot be cancelled by the user and is handed to WebServiceAsesor. This class
        // never dismisses it.
        final ProgressDialog progres = new ProgressDialog(getActivity());
        progres.setMessage("Cargando...");
        progres.setCancelable(false);
        progres.show();
        // The three requests are started one after another with no dependency between them. The
        // same stored profile name goes to the advisor and school-control requests.
        WebServiceAsesor.WebServiceAsesor(getActivity(), progres,Preferences.loadSharedPreferencesNombrePerfil(getActivity()));
        WebServiceRecursosBiblioteca.WebServiceConsultaRecursosCID(getActivity());
        WebServiceMenuControlEscolar.WebServiceMenuControlEscolarERP(getActivity(), Preferences.loadSharedPreferencesNombrePerfil(getActivity()));

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The notice fetch and stopping the spinner happen before the data check, so the
                // spinner stops even when no advisor data is stored.
                WebServiceAviso.obtenerAviso(context);
                swipeRefreshLayout.setRefreshing(false);
                asesor = Preferences.getDatosAsesor(context);
                // With no stored advisor, the current adapter and the empty-state layout are left
                // untouched.
                if (asesor == null ){
                    return;
                }


                // Flatten platforms, courses and groups into one list; View selects the row type
                List<Asesor> asesor2 = new ArrayList<Asesor>();
                // Hidden whenever advisor data exists, including when it holds no platforms and
                // the list ends up empty.
                layoutNoPlataformas.setVisibility(View.GONE);
                for (int i = 0; i < asesor.plataformas.size(); i++) {
                    Asesor plataformas = new Asesor();
                    plataformas.Plataforma = asesor.plataformas.get(i).Plataforma;

                    // A platform under maintenance becomes a single View 4 row with only its name.
                    // None of its courses or groups are added.
                    if (asesor.plataformas.get(i).Mantenimiento.equals("1")){
                        plataformas.View = 4;
                        asesor2.add(plataformas);
                    } else {
                        plataformas.ActividadesCalificadasPlataforma = asesor.plataformas.get(i).ActividadesCalificadasPlataforma;
                        plataformas.ActividadesTotalesPlataforma = asesor.plataformas.get(i).ActividadesTotalesPlataforma;
                        plataformas.AvanceActividadesCalificarPlataforma = asesor.plataformas.get(i).AvanceActividadesCalificarPlataforma;
                        plataformas.AlumnosAprobadosPlataforma = asesor.plataformas.get(i).AlumnosAprobadosPlataforma;
                        plataformas.AlumnosTotalesPlataforma = asesor.plataformas.get(i).AlumnosTotalesPlataforma;
                        plataformas.AvanceAprobacionAcumPlataforma = asesor.plataformas.get(i).AvanceAprobacionAcumPlataforma;
                        plataformas.MensajesNoLeidos = asesor.plataformas.get(i).MensajesNoLeidos;
                        plataformas.FechaLimiteEvaluar = asesor.plataformas.get(i).FechaLimiteEvaluar;
                        // Rows come out depth-first. A platform with two courses, where only the
                        // first has one group, gives View values 1, 2, 3, 2.
                        plataformas.View = 1;
                        asesor2.add(plataformas);
                        for (int a = 0; a < asesor.plataformas.get(i).cursosAsesor.size(); a++) {
                            Asesor aula = new Asesor();
                            aula.CursoNombre = asesor.plataformas.get(i).cursosAsesor.get(a).CursoNombre;
                            aula.Imagen = asesor.plataformas.get(i).cursosAsesor.get(a).Imagen;
                            aula.Url = asesor.plataformas.get(i).cursosAsesor.get(a).Url;
                            aula.ActividadesPendientesCurso = asesor.plataformas.get(i).cursosAsesor.get(a).ActividadesPendientesCurso;
                            aula.ActividadesTotalesCurso = asesor.plataformas.get(i).cursosAsesor.get(a).ActividadesTotalesCurso;
                            aula.View = 2;
                            asesor2.add(aula);
                            for (int b = 0; b < asesor.plataformas.get(i).cursosAsesor.get(a).gruposAsesor.size(); b++) {
                                Asesor grupo = new Asesor();
                                grupo.IdGrupo = asesor.plataformas.get(i).cursosAsesor.get(a).gruposAsesor.get(b).IdGrupo;
                                grupo.Grupo = asesor.plataformas.get(i).cursosAsesor.get(a).gruposAsesor.get(b).Grupo;
                                grupo.FechaLimiteEvaluarGrupo = asesor.plataformas.get(i).cursosAsesor.get(a).gruposAsesor.get(b).FechaLimiteEvaluarGrupo;
                                grupo.ActividadesCalificadasGrupo = asesor.plataformas.get(i).cursosAsesor.get(a).gruposAsesor.get(b).ActividadesCalificadasGrupo;
                                grupo.ActividadesTotalesGrupo = asesor.plataformas.get(i).cursosAsesor.get(a).gruposAsesor.get(b).ActividadesTotalesGrupo;
                                grupo.View = 3;
                                asesor2.add(grupo);
                            }
                        }
                    }
                }

                // A fresh adapter and layout manager replace whatever list was shown before,
                // including the empty one set by refresh.
                adapter = new AsesorRVAdapter(getActivity(), asesor2);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                mRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // Sent only after the new list is bound to the RecyclerView.
                Intent motivosActivity2 = new Intent("cargarAulas");
                LocalBroadcastManager.getInstance(context).sendBroadcast(motivosActivity2);
            }
        };

        // Pick one of four day or night backgrounds at random
        Calendar calendar = Calendar.getInstance();
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // Math.random() is in [0,1), so the value falls in [1,5) and truncates to 1 through 4. For
        // example, 0.6 gives 3.4, which becomes 3.
        ramdomn = (int) (Math.random() * 4 + 1);
        Log.d("ramdom:","xxxxxx:" + String.valueOf(ramdomn));
        // Day covers 07:00 through 18:59. Hours 19 through 6 use the night images.
        if (currentHour < 19 && currentHour >= 7){
            if (ramdomn == 1){
                // All eight loads use the same disk cache strategy and no animation. Only the
                // drawable resource differs.
                Glide.with(getContext()).load(R.drawable.diados)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(fondo);
            } else if (ramdomn == 2){
                Glide.with(getContext()).load(R.drawable.diauno)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(fondo);

            } else if (ramdomn == 3){
                Glide.with(getContext()).load(R.drawable.diatres)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(fondo);

            } else {
                Glide.with(getContext()).load(R.drawable.diacuatro)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(fondo);

            }
        } else {
            if (ramdomn == 1){
                Glide.with(getContext()).load(R.drawable.nocheuno)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(fondo);

            } else if (ramdomn == 2){
                Glide.with(getContext()).load(R.drawable.nochedos)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(fondo);

            } else if (ramdomn == 3){
                Glide.with(getContext()).load(R.drawable.nochetres)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(fondo);

            } else {
                Glide.with(getContext()).load(R.drawable.nochecuatro)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(fondo);

            }
        }

        datosList = SQLite.returnMisDatos(getContext());
        // Each later use of the first row is guarded against an empty list.
        if (datosList.isEmpty()){
            Messages.ShowNoDatos(getContext());
        }
        if (!datosList.isEmpty()){
            // "H" picks the male placeholder and border, and any other value picks the female one.
            // An empty string first takes the female branch, then the check below resets it to
            // male. With an empty list, drawable stays unset.
            if (datosList.get(0).genero.equals("H")) {
                drawable = getResources().getDrawable(R.drawable.datoshombre);
                perfilImagen.setBorderColorResource(R.color.circle_h);

            } else {
                drawable = getResources().getDrawable(R.drawable.datosmujer);
                perfilImagen.setBorderColorResource(R.color.circle_m);
            }
            if (datosList.get(0).genero.isEmpty()) {
                drawable = getResources().getDrawable(R.drawable.datoshombre);
                perfilImagen.setBorderColorResource(R.color.circle_h);
            }
        }

        // The stored update date becomes part of the Glide signature for the profile photo.
        fechaAct = SQLite.selectFechaActualizacion(getContext());

        String matricula = Preferences.getMatricula(getContext());
        txtUsuario.setText(matricula);
        if (!datosList.isEmpty()) {
            txtNombreAsesor.setText(datosList.get(0).nombreCompleto);
        }
        txtPerfil.setText(Preferences.loadSharedPreferencesPerfil(getContext()));
        int min = 1;
        int max = 1000;
        // Math.random() * 1000 + 1 lies in [1,1001) and truncates to a value from 1 to 1000.
        int r = (int)(Math.random() * (max - min + 1) + min);

        if (datosList != null && !datosList.isEmpty()) {
            // The signature joins fechaAct with r. Because r changes between runs, the cache key
            // usually differs, so the photo is fetched again instead of served from cache. The
            // image is sized to 640×820.
            Glide.with(getContext()).load(datosList.get(0).imagen)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(drawable)
                    .dontAnimate()
                    .fitCenter().signature(new StringSignature(fechaAct + r))
                    .override(640,820)
                    .into(perfilImagen);
        }


        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Refresh only proceeds when Messages.checkConnectivity reports a connection.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                usuario.setConnect(Messages.checkConnectivity(getActivity()));
                if (usuario.getConnect()){
                    Log.d("refrescando...","si");
                    // An adapter built with a null list clears the rows, and the empty-state
                    // layout is shown until the next "cargarDatosAsesor" delivery rebuilds the
                    // list.
                    adapter = new AsesorRVAdapter(getActivity(), null);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    mRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    layoutNoPlataformas.setVisibility(View.VISIBLE);

                    // Each refresh creates a new non-cancellable dialog that is passed to the
                    // advisor request, just like the first load.
                    final ProgressDialog progres = new ProgressDialog(getActivity());
                    progres.setMessage("Cargando...");
                    progres.setCancelable(false);
                    progres.show();

                    WebServiceAsesor.WebServiceAsesor(getActivity(), progres,Preferences.loadSharedPreferencesNombrePerfil(getActivity()));
                    WebServiceRecursosBiblioteca.WebServiceConsultaRecursosCID(getActivity());
                    WebServiceMenuControlEscolar.WebServiceMenuControlEscolarERP(getActivity(), Preferences.loadSharedPreferencesNombrePerfil(getActivity()));


                } else {
                    // When offline, the spinner is stopped at once and the current list stays as
                    // it is.
                    swipeRefreshLayout.setRefreshing(false);
                    Messages.ShowNoConection(getActivity());
                }
            }
        });
        mRegistrationBroadcastReceiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each "cargarAviso" delivery opens a separate dialog fragment built from the
                // intent's extras.
                showTheDialog(intent);

            }
        };
    }
    /**
     * Copies the "urls" and "titulos" string arrays from the intent into the dialog's arguments.
     * The dialog is added by tag with no container view.
     */
    protected void showTheDialog(Intent intent) {
        String[] mensajes = intent.getStringArrayExtra ("titulos");
        FragmentDialog newFragment = new FragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArray ("urls", intent.getStringArrayExtra ("urls"));
        bundle.putStringArray ("titulos", intent.getStringArrayExtra ("titulos"));

        newFragment.setArguments (bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(newFragment, "fragment_dialog");
        transaction.commit();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appbarLayout1, int offset) {
        // Pull-to-refresh works only when the app bar is fully expanded (offset 0). This keeps a
        // downward drag on a collapsed bar from triggering a reload.
        swipeRefreshLayout.setEnabled(offset == 0);
        if (mMaxScrollSize == 0) {
            mMaxScrollSize = appbarLayout1.getTotalScrollRange();
        }
        // Integer division truncates. With a range of 300, an offset of -45 gives 15 and keeps the
        // avatar, while -90 gives 30 and hides it.
        int percentage = (Math.abs(offset)) * 100 / mMaxScrollSize;

        // mIsAvatarShown makes each animation start once per crossing. At exactly 20 percent
        // only the hide branch can fire.
        if (percentage >= PERCENTAGE_TO_ANIMATE_AVATAR && mIsAvatarShown) {
            mIsAvatarShown = false;
            // Hiding takes 200 ms. The show animation below uses the default duration.
            perfilImagen.animate().scaleY(0).scaleX(0).setDuration(200).start();
        }

        if (percentage < PERCENTAGE_TO_ANIMATE_AVATAR && !mIsAvatarShown) {
            mIsAvatarShown = true;
            perfilImagen.animate()
                    .scaleY(1).scaleX(1)
                    .start();
        }
    }

    @Override
    public void onResume() {
        // Any exception from these calls, including super.onResume, is caught with no logging or
        // handling.
        try {
            super.onResume();
            swipeRefreshLayout.setRefreshing(false);
            // The action strings must match the ones the senders broadcast, or the receivers never
            // fire.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("cargarDatosAsesor"));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRegistrationBroadcastReceiver2,
                    new IntentFilter("cargarAviso"));
        }catch (Exception e){

        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            // Mirrors onResume, so broadcasts sent while the fragment is paused are not delivered
            // to these receivers.
            swipeRefreshLayout.setRefreshing(false);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRegistrationBroadcastReceiver2);
        }catch (Exception e){

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_tabs_inicio_asesor, container, false);
    }
}
