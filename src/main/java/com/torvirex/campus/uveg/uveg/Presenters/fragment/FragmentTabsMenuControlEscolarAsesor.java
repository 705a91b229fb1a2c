/*
 * Shows an advisor's school-services menu as two switchable grids, a main list and an ERP list,
 * both read from Preferences. onActivityCreated builds the main grid from stored data and creates
 * two local broadcast receivers. Those receivers rebuild their grid when
 * "cargarDatosControlEscolar" or "cargarDatosControlEscolarERP" arrives, and two buttons toggle
 * which grid is visible. Receivers are registered in onResume and removed in onPause, so updates
 * arrive only while the fragment is resumed. Each refresh re-reads Preferences and ignores the
 * intent's contents, and the fields hold the current menus, adapters and the URL passed to every
 * adapter.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.Models.application.ControlEscolar;
import com.torvirex.campus.uveg.uveg.Models.application.MenuControlEscolarRVAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.R;

public class FragmentTabsMenuControlEscolarAsesor extends Fragment {

    private Button botonERP;
    private Button botonControlEscolar;
    /**
     * Adapter for the main grid, replaced by a new instance on every refresh rather than updated
     * in place.
     */
    private MenuControlEscolarRVAdapter adapter;
    private MenuControlEscolarRVAdapter adapterERP;
    /**
     * Rebuilds the main grid, while the second receiver rebuilds the ERP grid; both stay
     * registered only between onResume and onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private BroadcastReceiver mRegistrationBroadcastReceiver2;
    private RecyclerView mRecyclerView;
    private ControlEscolar menuControlEscolar;
    private ControlEscolar menuControlEscolarERP;
    /**
     * Chooses the grid width in every rebuild: false gives 2 columns, true gives 3.
     */
    private boolean isLand;
    /**
     * URL handed to both adapters; the main receiver refreshes it only on its non-empty path, the
     * ERP receiver on every call.
     */
    private String urlControlEscolar;
    /**
     * Placeholder that is visible unless the main menu has at least one entry.
     */
    private LinearLayout layoutNoMenu;
    private RecyclerView mRecyclerViewERP;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs_control_escolar_menu_asesor, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance across configuration changes, so the fields survive while views are
        // looked up again from the activity.
        this.setRetainInstance(true);
        // Views are found in the activity's hierarchy, which by this callback includes the layout
        // inflated in onCreateView.
        layoutNoMenu = getActivity().findViewById(R.id.layoutNoMenu);
        mRecyclerView = getActivity().findViewById(R.id.recyclerViewMenuControlEscolar);
        mRecyclerViewERP = getActivity().findViewById(R.id.recyclerViewMenuControlEscolarERP);

        try {
            this.menuControlEscolar = Preferences.getDatosMenuControlEscolar(getContext());
            urlControlEscolar = Preferences.getUrlControlEscolar(getContext());
            // The placeholder is hidden only for a non-null, non-empty list; otherwise it keeps
            // its layout visibility.
            if(menuControlEscolar != null) {
                if (menuControlEscolar.controlEscolarList.size() > 0){
                    layoutNoMenu.setVisibility(View.GONE);
                }
            }
            // With a null stored menu this dereference throws, and the catch below ends the block,
            // leaving the main grid without an adapter until a broadcast arrives.
            this.adapter = new MenuControlEscolarRVAdapter(getActivity(), this.menuControlEscolar.controlEscolarList, urlControlEscolar);
            mRecyclerView = getActivity().findViewById(R.id.recyclerViewMenuControlEscolar);
            mRecyclerView.setNestedScrollingEnabled(false);
            // Read from resources each time, so the value can differ per configuration.
            isLand = getResources().getBoolean(R.bool.isLand);
            if (!isLand) {
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            } else {
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            }
            mRecyclerView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
        } catch (Exception ignored){
        }

        // Ignores the intent and reloads the menu from Preferences, so the sender must store the
        // data before broadcasting.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                menuControlEscolar = Preferences.getDatosMenuControlEscolar(context);
                // Null and empty both show the placeholder, but they differ: null detaches the
                // adapter, empty installs an adapter over the empty list.
                if(menuControlEscolar == null || menuControlEscolar.controlEscolarList.size() == 0){
                    layoutNoMenu.setVisibility(View.VISIBLE);
                    if (menuControlEscolar == null) {
                        // Re-finding the view each time follows the activity's current hierarchy
                        // rather than a cached reference.
                        mRecyclerView = getActivity().findViewById(R.id.recyclerViewMenuControlEscolar);
                        mRecyclerView.setAdapter(null);
                        return;
                    }
                    adapter = new MenuControlEscolarRVAdapter(getActivity(), menuControlEscolar.controlEscolarList, urlControlEscolar);
                    mRecyclerView = getActivity().findViewById(R.id.recyclerViewMenuControlEscolar);
                    isLand = getResources().getBoolean(R.bool.isLand);
                    if (!isLand) {
                        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                    } else {
                        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                    }
                    mRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    return;
                }
                // Only reached with a non-empty list; the empty path above keeps the previously
                // stored URL.
                urlControlEscolar = Preferences.getUrlControlEscolar(getContext());
                layoutNoMenu.setVisibility(View.GONE);
                adapter = new MenuControlEscolarRVAdapter(getActivity(), menuControlEscolar.controlEscolarList, urlControlEscolar);
                mRecyclerView = getActivity().findViewById(R.id.recyclerViewMenuControlEscolar);
                isLand = getResources().getBoolean(R.bool.isLand);
                if (!isLand) {
                    mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                } else {
                    mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                }
                mRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        };
        // Same rebuild as above, for the ERP grid on "cargarDatosControlEscolarERP". The
        // layoutNoMenu visibility always follows the main list, also when this receiver runs.
        mRegistrationBroadcastReceiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Same three cases as the main receiver: null detaches the adapter, empty installs
                // an empty adapter, otherwise a full grid is built.
                menuControlEscolarERP = Preferences.getDatosMenuControlEscolarERP(context);
                // Refreshed before either branch, so even an empty ERP adapter gets the current
                // URL.
                urlControlEscolar = Preferences.getUrlControlEscolar(getContext());
                layoutNoMenu.setVisibility(menuControlEscolar != null && menuControlEscolar.controlEscolarList.size() > 0 ? View.GONE : View.VISIBLE);
                if(menuControlEscolarERP == null || menuControlEscolarERP.controlEscolarERPList.size() == 0){
                    if (menuControlEscolarERP == null) {
                        mRecyclerViewERP = getActivity().findViewById(R.id.recyclerViewMenuControlEscolarERP);
                        mRecyclerViewERP.setAdapter(null);
                        return;
                    }
                    adapterERP = new MenuControlEscolarRVAdapter(getActivity(), menuControlEscolarERP.controlEscolarERPList, urlControlEscolar);
                    mRecyclerViewERP = getActivity().findViewById(R.id.recyclerViewMenuControlEscolarERP);
                    isLand = getResources().getBoolean(R.bool.isLand);
                    if (!isLand) {
                        mRecyclerViewERP.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                    } else {
                        mRecyclerViewERP.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                    }
                    mRecyclerViewERP.setAdapter(adapterERP);
                    adapterERP.notifyDataSetChanged();
                    return;
                }
                adapterERP = new MenuControlEscolarRVAdapter(getActivity(), menuControlEscolarERP.controlEscolarERPList, urlControlEscolar);
                mRecyclerViewERP = getActivity().findViewById(R.id.recyclerViewMenuControlEscolarERP);
                isLand = getResources().getBoolean(R.bool.isLand);
                if (!isLand) {
                    mRecyclerViewERP.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                } else {
                    mRecyclerViewERP.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                }
                mRecyclerViewERP.setAdapter(adapterERP);
                adapterERP.notifyDataSetChanged();
            }
        };

        // The ERP menu may have been stored before this tab was shown, while no receiver listened
        if (Preferences.getDatosMenuControlEscolarERP(getContext()) != null)
            mRegistrationBroadcastReceiver2.onReceive(getContext(), null);

        // This listener uses botonControlEscolar, assigned a few lines below; it can only run
        // after a click, by which time that field is set.
        this.botonERP = (Button) getActivity().findViewById(R.id.ERP);
        this.botonERP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting ERP hides the main grid, underlines the ERP label and gives it the
                // darker green with white text, while the other button becomes light green with
                // black text.
                mRecyclerView.setVisibility(View.GONE);
                mRecyclerViewERP.setVisibility(View.VISIBLE);
                botonControlEscolar.setTextColor(Color.BLACK);
                botonERP.setText(Html.fromHtml("<u>ERP</u>"));
                botonControlEscolar.setText(Html.fromHtml("CONTROL ESCOLAR"));
                botonControlEscolar.setBackgroundColor(Color.rgb(182, 236, 169));
                botonERP.setBackgroundColor(Color.rgb(90, 190, 67));
                botonERP.setTextColor(Color.WHITE);

            }
        });

        this.botonControlEscolar = (Button) getActivity().findViewById(R.id.buttonControlEscolar);
        // Starting state marks the main list as selected with an underline; colours come from the
        // layout until a button is pressed.
        this.botonControlEscolar.setText(Html.fromHtml("<u>CONTROL ESCOLAR</u>"));
        this.botonControlEscolar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the ERP click: shows the main grid and swaps underline, text colours
                // and the two greens.
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerViewERP.setVisibility(View.GONE);
                botonERP.setText(Html.fromHtml("ERP"));
                botonControlEscolar.setText(Html.fromHtml("<u>CONTROL ESCOLAR</u>"));
                botonControlEscolar.setTextColor(Color.WHITE);
                botonERP.setTextColor(Color.BLACK);
                botonERP.setBackgroundColor(Color.rgb(182, 236, 169));
                botonControlEscolar.setBackgroundColor(Color.rgb(90, 190, 67));
            }
        });
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Registered here and removed in onPause, so broadcasts sent while paused are lost;
            // onActivityCreated reads Preferences directly for data stored earlier.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("cargarDatosControlEscolar"));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRegistrationBroadcastReceiver2, new IntentFilter("cargarDatosControlEscolarERP"));
        } catch (Exception ignored){}
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            // Unregisters the same two instances registered in onResume, pairing every
            // registration with one removal.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRegistrationBroadcastReceiver2);
        } catch (Exception ignored) {}
    }
}
