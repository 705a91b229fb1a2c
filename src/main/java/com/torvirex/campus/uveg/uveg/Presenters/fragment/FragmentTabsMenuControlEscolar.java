/*
 * Shows the school-services menu as a grid bound to a ControlEscolar list cached in Preferences.
 * onActivityCreated binds whatever is already stored and creates a receiver; onResume registers it
 * for "cargarDatosControlEscolarAlumno" and onPause removes it, so a broadcast only redraws the
 * grid while the tab is resumed. Each redraw re-reads Preferences, builds a new adapter and layout
 * manager, and toggles the empty-state view by whether the list has entries.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.Models.application.ControlEscolar;
import com.torvirex.campus.uveg.uveg.Models.application.MenuControlEscolarRVAdapterAlumno;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.R;

public class FragmentTabsMenuControlEscolar extends Fragment {
    /**
     * Snapshot read from Preferences; it is replaced on each broadcast, and the adapter wraps its
     * controlEscolarList.
     */
    private ControlEscolar menuControlEscolar;
    private RecyclerView mRecyclerView;
    private MenuControlEscolarRVAdapterAlumno adapter;
    private boolean isLand;
    /**
     * Empty-state view shown when the stored menu is missing or empty.
     */
    private LinearLayout layoutNoMenu;

    //DECLARAR EL RECEIVER GLOBAL
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    private String urlControlEscolar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabs_control_escolar_menu_asesor2, container, false);
    }


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        //MANTENER LA CONFIGURACION DE LA VISTA
        setRetainInstance(true);

        layoutNoMenu = (LinearLayout) getActivity().findViewById(R.id.layoutNoMenu);
        try{
            menuControlEscolar = Preferences.getDatosMenuControlEscolar(getContext());
            if(menuControlEscolar != null){
                // An empty list leaves layoutNoMenu with the visibility set by the layout.
                if(menuControlEscolar.controlEscolarList.size() > 0){
                    layoutNoMenu.setVisibility(View.GONE);
                }
            }
            // With nothing stored, menuControlEscolar is null, this line throws, and the catch
            // leaves the grid without an adapter until a broadcast arrives.
            adapter = new MenuControlEscolarRVAdapterAlumno(getActivity(), menuControlEscolar.controlEscolarList);
            mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.recyclerViewMenuControlEscolar);
            mRecyclerView.setNestedScrollingEnabled(false);
            // Landscape gets 3 columns, portrait 2: 5 entries fill 2 rows in landscape or 3 in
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


        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {

                // Unlike the initial load, this code has no try block, so each null case is
                // handled by the checks that follow.
                menuControlEscolar = Preferences.getDatosMenuControlEscolar(context);
                if (menuControlEscolar != null && menuControlEscolar.controlEscolarList.size()!=0){
                    layoutNoMenu.setVisibility(View.GONE);
                    adapter = new MenuControlEscolarRVAdapterAlumno(getActivity(), menuControlEscolar.controlEscolarList);
                    mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.recyclerViewMenuControlEscolar);
                    isLand = getResources().getBoolean(R.bool.isLand);
                    if(isLand)
                        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
                    else
                        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
                    mRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }else{
                    layoutNoMenu.setVisibility(View.VISIBLE);
                    // With nothing stored, only the empty-state view changes and the grid keeps
                    // its previous adapter; an empty list still goes on to bind an empty adapter.
                    if (menuControlEscolar == null) return;
                    adapter = new MenuControlEscolarRVAdapterAlumno(getActivity(), menuControlEscolar.controlEscolarList);
                    mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.recyclerViewMenuControlEscolar);
                    isLand = getResources().getBoolean(R.bool.isLand);
                    if(isLand)
                        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
                    else
                        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
                    mRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public void onResume() {
        try{
            super.onResume();
            // Registration here pairs with unregistration in onPause, and relies on
            // onActivityCreated having created the receiver first.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("cargarDatosControlEscolarAlumno"));
        }catch(Exception e){

        }

    }

    @Override
    public void onPause() {
        try{
            super.onPause();
            // After this, broadcasts are no longer received, and the grid stays as it was until
            // the next one arrives after resuming.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
        }catch(Exception e){

        }
    }
}
