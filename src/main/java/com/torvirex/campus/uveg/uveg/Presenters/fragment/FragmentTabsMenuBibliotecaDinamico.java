/*
 * Drives the library tab: the search button turns the typed text into a query URL and opens it in
 * a Custom Tab, while a resources grid and a book carousel are filled from data cached in
 * Preferences. onActivityCreated wires the button, binds the grid from whatever is already stored,
 * builds two broadcast receivers and then fires two web-service requests. onResume registers the
 * receivers and onPause removes them, so the grid and carousel are redrawn only when a matching
 * local broadcast arrives while the tab is resumed. Every view lookup goes through the host
 * activity, not through the fragment's own view.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Models.application.CarouselCID;
import com.torvirex.campus.uveg.uveg.Models.application.CorouselRVAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.RecursosCID;
import com.torvirex.campus.uveg.uveg.Models.application.RecursosCIDRVAdapter;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceRecursosBiblioteca;
import com.torvirex.campus.uveg.uveg.R;

/**
 * Library tab. Shows the search box that opens results in a Custom Tab, and a grid of resources
 * read from Preferences that is rebuilt whenever a "cargarRecursosCID" local broadcast arrives, and
 * the book carousel, rebuilt on "cargarCarouselCID".
 */
public class FragmentTabsMenuBibliotecaDinamico extends Fragment {
    /**
     * Last snapshot read from Preferences; it is replaced on each "cargarRecursosCID" broadcast,
     * and the grid adapter wraps its list.
     */
    private RecursosCID recursosCID;
    private RecyclerView mRecyclerView;
    private RecursosCIDRVAdapter adapter;
    /**
     * True when the R.bool.isLand resource says landscape; it picks 3 grid columns instead of 2.
     */
    private boolean isLand;
    /**
     * Empty-state view for the resources grid: it is hidden once the stored list has at least one
     * entry.
     */
    private LinearLayout layoutNoMenu2;
    private RecyclerView mRecyclerViewCarousel;

    //DECLARAR EL RECEIVER GLOBAL
    private BroadcastReceiver mRegistrationBroadcastReceiver, mRegistrationBroadcastReceiver2;

    private Button button;
    private EditText edit_busqueda;
    /**
     * Raw text from the search box, read fresh on each click.
     */
    private String busqueda;
    private CarouselCID carouselCID;
    /**
     * Rebuilt on each click; only its final value reaches launchUrl.
     */
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabs_biblioteca_dinamico, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //MANTENER LA CONFIGURACION DE LA VISTA
        setRetainInstance(true);

        // The views are looked up on the activity, so they must already be attached to the
        // activity's hierarchy when this runs.
        edit_busqueda = (EditText) getActivity().findViewById(R.id.edit_busqueda);

        button = (Button) getActivity().findViewById(R.id.btn_biblioteca);
        button.setOnClickListener(new View.OnClickListener(

        ) {
            @Override
            public void onClick(View v) {
              busqueda = edit_busqueda.getText().toString();
              // Blank or whitespace-only input only moves focus back to the box: nothing is logged
              // and no tab is opened.
              if(busqueda.trim().length() == 0){
                  edit_busqueda.requestFocus();
              }else{
                  WebServiceBitacora.enviaLog(getActivity().getApplicationContext(),BitacoraAcciones.BibliotecaSummon);
                  // Profile types 4 and 5 get a second log entry that also carries the stored user
                  // and profile name.
                  if(Preferences.loadTipo(getContext()) == 4 || Preferences.loadTipo(getContext()) == 5){
                      WebServiceBitacora.enviaLogTres(getContext(),BitacoraAcciones.BibliotecaSummon,Preferences.LoadSharedPreferencesUser(getContext()),Preferences.loadSharedPreferencesNombrePerfil(getContext()));
                  }
                  Preferences.logFcmEvent("1", "BibliotecaSummon", "consulta");
                  Log.d("dede",busqueda);
                  // Only the last assignment is the URL that gets opened
                  url = "http://catalog.library.example/#!/search?ho=t&l=es-ES&q=";
                  url = url + busqueda;
                  url = "http://bd.library.example/redirec/pages/views/disparador.php?usuario="+Preferences.LoadSharedPreferencesUser(getActivity())+"&plataforma=Android&q="+busqueda+"&dispositivo=movil";

                  // Uri.encode escapes the text, so spaces or '&' in a query such as "a&b" stay
                  // inside the qurl value instead of splitting the query string.
                  url = "https://bd.library.example/Scripts/rdsummon.php?qurl="+Uri.encode(busqueda)+"&us=YOUR_SUMMON_USER&pw=YOUR_SUMMON_PASSWORD&plataforma=Android&dispositivo=movil";

                  // The box is cleared before the tab opens, so coming back shows it empty.
                  edit_busqueda.setText("");

                  // The Custom Tab shows the page title and uses the app's primary color for its
                  // toolbar.
                  CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                  builder.setShowTitle(true);
                  builder.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                  CustomTabsIntent customTabsIntent = builder.build();
                  customTabsIntent.launchUrl(getContext(), Uri.parse(url));
              }
            }
        });

        layoutNoMenu2 = (LinearLayout) getActivity().findViewById(R.id.layoutNoMenu2);
        try{
            recursosCID = Preferences.getDatosMenuColeccionesCID(getContext());
            // With a null snapshot or an empty list the empty-state view keeps the visibility set
            // by the layout.
            if(recursosCID != null){
                if(recursosCID.recursosCIDEscolarList.size() > 0){
                    layoutNoMenu2.setVisibility(View.GONE);
                }
            }
            // A null snapshot still gets an adapter, built over an empty list, so the grid is
            // bound either way.
            adapter = new RecursosCIDRVAdapter(getActivity(),recursosCID != null ? recursosCID.recursosCIDEscolarList : new ArrayList<>());
            mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.recyclerViewRecursosBiblioteca);

            // Turned off so the grid scrolls with its enclosing layout instead of on its own.
            mRecyclerView.setNestedScrollingEnabled(false);
            // Example: 7 resources give 3 rows of up to 3 in landscape, or 4 rows of up to 2 in
            // portrait.
            isLand = getResources().getBoolean(R.bool.isLand);
            if(isLand)
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
            else
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }catch (Exception e){

        }

        // Re-reads Preferences on each "cargarRecursosCID" broadcast. Both branches build a new
        // adapter and layout manager; they differ only in whether the empty-state view is hidden
        // (list has entries) or shown (null or empty, bound to an empty list).
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                try{
                    recursosCID = Preferences.getDatosMenuColeccionesCID(context);
                    if (recursosCID != null && recursosCID.recursosCIDEscolarList.size()!=0){
                        layoutNoMenu2.setVisibility(View.GONE);
                        adapter = new RecursosCIDRVAdapter(getActivity(),recursosCID.recursosCIDEscolarList);
                        // The RecyclerView is looked up again because the receiver can fire after
                        // the activity's views were recreated.
                        mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.recyclerViewRecursosBiblioteca);
                        isLand = getResources().getBoolean(R.bool.isLand);
                        if(isLand)
                            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
                        else
                            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
                        mRecyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }else{
                        layoutNoMenu2.setVisibility(View.VISIBLE);
                        adapter = new RecursosCIDRVAdapter(getActivity(),recursosCID != null ? recursosCID.recursosCIDEscolarList : new ArrayList<>());
                        mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.recyclerViewRecursosBiblioteca);
                        isLand = getResources().getBoolean(R.bool.isLand);
                        if(isLand)
                            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
                        else
                            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
                        mRecyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }

                }catch(Exception e){

                }
            }
        };

        // Shows the stored books in a horizontal row each time a "cargarCarouselCID" broadcast
        // arrives.
        mRegistrationBroadcastReceiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                try{
                    // When nothing is stored, reading carouselCIDList throws, the catch swallows
                    // it, and the carousel keeps its previous contents.
                    carouselCID = Preferences.getDatosCarouselCID(context);
                    mRecyclerViewCarousel = (RecyclerView) getActivity().findViewById(R.id.recyclerViewCarousel);
                    // Horizontal, non-reversed layout so the books scroll sideways in one row.
                    mRecyclerViewCarousel.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    mRecyclerViewCarousel.setAdapter(new CorouselRVAdapter(getActivity(), carouselCID.carouselCIDList));
                }catch(Exception e){

                }
            }
        };

        // The library's services (kept apart from the collections the grid shows) and its carousel
        // are asked for each time the tab loads.
        WebServiceRecursosBiblioteca.WebServiceConsultaServiciosCID(getContext());
        WebServiceRecursosBiblioteca.WebServiceConsultaCarouselCID(getContext());
    }

    /**
     * The intent is started only on Lollipop and above, with a scene-transition bundle; the
     * context is cast to Activity, so it must be one.
     */
    private void startActivityWithOptions (Intent intent, Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity)context).toBundle());
    }

    @Override
    public void onResume() {
        try{
            super.onResume();
            // The receivers exist by now because onActivityCreated, which creates them, runs
            // before onResume.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("cargarRecursosCID"));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRegistrationBroadcastReceiver2,
                    new IntentFilter("cargarCarouselCID"));
        }catch(Exception e){

        }

    }

    @Override
    public void onPause() {
        try{
            super.onPause();
            // Unregistering on pause pairs with the registration in onResume; broadcasts sent
            // while paused are not delivered here.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRegistrationBroadcastReceiver2);
        }catch(Exception e){

        }
    }
}
