/*
 * Shows school-control menu options as two grids, a main list and an ERP list, both read from
 * Preferences, with two buttons that switch between them like tabs. onActivityCreated loads the
 * main list once, builds both broadcast receivers, replays the ERP receiver if an ERP menu is
 * already stored, and wires the buttons. onResume registers the receivers for the local broadcasts
 * "cargarDatosControlEscolarAlumno" and "cargarDatosControlEscolarERP", and onPause unregisters
 * them. Each broadcast makes its receiver reload its menu from Preferences and bind a new adapter.
 * The setup code, receivers and click listeners all share the menu fields, the URL and the two
 * RecyclerView references.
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

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.Models.application.ControlEscolar;
import com.torvirex.campus.uveg.uveg.Models.application.MenuControlEscolarRVAdapterAdministrativo;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.R;

/**
 * Fragment para Menu Control Escolar y mostrar las diferentes opciones de Control Escolar
 */
public class FragmentTabsMenuControlEscolarAdministrativo extends Fragment
{
    /**
     * Filled from the isLand boolean resource, which can hold a different value per device
     * configuration, and used to pick 3 grid columns when true and 2 when false.
     */
    private boolean isLand;

    /***** Views ******/
    private Button botonControlEscolar;
    private Button botonERP;


    /**
     * Both grids are looked up by id several times, and every lookup returns the same view, so
     * state set once, such as nested scrolling, stays in place.
     */
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewERP;

    /**
     * Neither adapter is updated in place: each load builds a new adapter from the current list,
     * and that adapter replaces the one bound to the grid.
     */
    private MenuControlEscolarRVAdapterAdministrativo adapter;
    private MenuControlEscolarRVAdapterAdministrativo adapterERP;
    /**
     * Also read by the ERP receiver, which uses it to decide whether layoutNoMenu is shown.
     */
    private ControlEscolar menuControlEscolar;
    private ControlEscolar menuControlEscolarERP;

    /**
     * Shared by both adapters and reloaded from Preferences on every broadcast.
     */
    private String urlControlEscolar;


    private LinearLayout layoutNoMenu;

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts are handled only while the
     * fragment is resumed.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private BroadcastReceiver mRegistrationBroadcastReceiver2;

    /**
     * The framework needs this public no-argument constructor to re-create the fragment.
     */
    public FragmentTabsMenuControlEscolarAdministrativo()
    {
    }

    /**
     * The view is inflated with attachToRoot false because the fragment manager adds it to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tabs_control_escolar_menu_administrativo,
            container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // With the instance retained across configuration changes, these fields keep their values,
        // but the views are looked up again on each call.
        setRetainInstance(true);

        // These lookups run before the try, so the receivers and the tab buttons have views even
        // when loading the stored menu throws.
        layoutNoMenu = (LinearLayout) getActivity().findViewById(R.id.layoutNoMenu);
        mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.recyclerViewMenuControlEscolar);
        mRecyclerViewERP = (RecyclerView) getActivity().findViewById(R.id.recyclerViewMenuControlEscolarERP);

        try
        {
            menuControlEscolar = Preferences.getDatosMenuControlEscolar(getContext());
            urlControlEscolar = Preferences.getUrlControlEscolar(getContext());

            // Ocultar este layout si hay opciones en el menu
            if(menuControlEscolar != null && menuControlEscolar.controlEscolarList.size() > 0)
                layoutNoMenu.setVisibility(LinearLayout.GONE);

            // With a null menu this line throws. The catch below then skips the remaining setup
            // until the first broadcast.
            adapter = new MenuControlEscolarRVAdapterAdministrativo(getActivity(),
                    menuControlEscolar.controlEscolarList, urlControlEscolar);

            // Comunicar el Presenter con la vista
            mRecyclerView = (RecyclerView)getActivity()
                    .findViewById(R.id.recyclerViewMenuControlEscolar);
            // With nested scrolling off, the grid scrolls along with its parent instead of by
            // itself.
            mRecyclerView.setNestedScrollingEnabled(false);
            isLand = getResources().getBoolean(R.bool.isLand);

            // For example, 7 options fill 3 rows (3, 3, 1) in landscape and 4 rows (2, 2, 2, 1) in
            // portrait.
            if (isLand)
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            else
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

            mRecyclerView.setAdapter(adapter);
            // The adapter is new and was just bound, so this call only asks the grid to lay out
            // the full list.
            adapter.notifyDataSetChanged();

        }
        catch (Exception e)
        {
        }

        // Recibir mensaje con el menu de control escolar
        mRegistrationBroadcastReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                menuControlEscolar = Preferences.getDatosMenuControlEscolar(context);
                urlControlEscolar = Preferences.getUrlControlEscolar(getContext());

                // A null or empty main list shows layoutNoMenu. A null menu then stops here, while
                // an empty list still binds a new adapter with 0 items, which clears any options
                // shown before.
                if(!(menuControlEscolar != null && menuControlEscolar.controlEscolarList.size() != 0))
                {
                    layoutNoMenu.setVisibility(LinearLayout.VISIBLE);

                    if (menuControlEscolar == null)
                        return;

                    adapter = new MenuControlEscolarRVAdapterAdministrativo(getActivity(),
                            menuControlEscolar.controlEscolarList, urlControlEscolar);

                    // Comunicar el Presenter con la vista
                    mRecyclerView = (RecyclerView)getActivity()
                            .findViewById(R.id.recyclerViewMenuControlEscolar);
                    // The column count is read again on every broadcast because the receiver can
                    // run after a configuration change.
                    isLand = getResources().getBoolean(R.bool.isLand);
                    if (isLand)
                        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                    else
                        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

                    mRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    // In this branch the list has at least one option, so the empty-menu notice is
                    // hidden before the grid is rebuilt.
                    layoutNoMenu.setVisibility(LinearLayout.GONE);

                    adapter = new MenuControlEscolarRVAdapterAdministrativo(getActivity(),
                            menuControlEscolar.controlEscolarList, urlControlEscolar);

                    // Comunicar el Presenter con la vista
                    mRecyclerView = (RecyclerView)getActivity()
                            .findViewById(R.id.recyclerViewMenuControlEscolar);
                    isLand = getResources().getBoolean(R.bool.isLand);
                    if (isLand)
                        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                    else
                        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

                    mRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        };

        // This mirrors the receiver above but for the ERP list and its own RecyclerView. The
        // layoutNoMenu visibility always follows the main list, also when this receiver runs.
        mRegistrationBroadcastReceiver2 = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                menuControlEscolarERP = Preferences.getDatosMenuControlEscolarERP(context);
                urlControlEscolar = Preferences.getUrlControlEscolar(getContext());
                layoutNoMenu.setVisibility(menuControlEscolar != null && menuControlEscolar
                        .controlEscolarList.size() > 0 ? LinearLayout.GONE : LinearLayout.VISIBLE);

                // An empty ERP list and a non-empty one rebuild the ERP grid the same way. Only a
                // null ERP menu returns early and leaves the previous adapter bound.
                if(!(menuControlEscolarERP != null && menuControlEscolarERP.controlEscolarERPList
                        .size() != 0))
                {
                    if (menuControlEscolarERP == null)
                        return;

                    adapterERP = new MenuControlEscolarRVAdapterAdministrativo(getActivity(),
                            menuControlEscolarERP.controlEscolarERPList, urlControlEscolar);

                    // Comunicar el Presenter con la vista
                    mRecyclerViewERP = (RecyclerView)getActivity()
                            .findViewById(R.id.recyclerViewMenuControlEscolarERP);
                    isLand = getResources().getBoolean(R.bool.isLand);
                    if (isLand)
                        mRecyclerViewERP.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                    else
                        mRecyclerViewERP.setLayoutManager(new GridLayoutManager(getActivity(), 2));

                    mRecyclerViewERP.setAdapter(adapterERP);
                    adapterERP.notifyDataSetChanged();
                }
                else
                {
                    adapterERP = new MenuControlEscolarRVAdapterAdministrativo(getActivity(),
                            menuControlEscolarERP.controlEscolarERPList, urlControlEscolar);

                    // Comunicar el Presenter con la vista
                    mRecyclerViewERP = (RecyclerView)getActivity()
                            .findViewById(R.id.recyclerViewMenuControlEscolarERP);
                    isLand = getResources().getBoolean(R.bool.isLand);
                    if (isLand)
                        mRecyclerViewERP.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                    else
                        mRecyclerViewERP.setLayoutManager(new GridLayoutManager(getActivity(), 2));

                    mRecyclerViewERP.setAdapter(adapterERP);
                    adapterERP.notifyDataSetChanged();
                }
            }
        };

        // The ERP menu may have been stored before this tab was shown, while no receiver listened
        if (Preferences.getDatosMenuControlEscolarERP(getContext()) != null)
            mRegistrationBroadcastReceiver2.onReceive(getContext(), null);

        /***************************** Botones **********************/
        botonERP = (Button) getActivity().findViewById(R.id.ERP);
        // The two buttons act as tabs. Each click shows one grid, hides the other and swaps the
        // highlight colours. This needs both mRecyclerView and mRecyclerViewERP to be assigned.
        botonERP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected tab gets rgb(90,190,67) with white underlined text, and the other
                // tab gets rgb(182,236,169) with black plain text. The other listener below swaps
                // these values back.
                mRecyclerView.setVisibility(View.GONE);
                mRecyclerViewERP.setVisibility(View.VISIBLE);
                botonControlEscolar.setTextColor(Color.BLACK);
                botonERP.setText(Html.fromHtml("<u>ERP</u>"));
                botonControlEscolar.setText(Html.fromHtml("CONTROL ESCOLAR"));
                botonControlEscolar.setBackgroundColor(Color.rgb(182,236,169));
                botonERP.setBackgroundColor(Color.rgb(90, 190, 67));
                botonERP.setTextColor(Color.WHITE);
            }
        });

        botonControlEscolar = (Button) getActivity().findViewById(R.id.buttonControlEscolar);
        // The main grid is the selected tab at start, so only its label is underlined at first.
        botonControlEscolar.setText(Html.fromHtml("<u>CONTROL ESCOLAR</u>"));
        botonControlEscolar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the main grid again and restores the colours of the starting state.
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerViewERP.setVisibility(View.GONE);
                botonERP.setText(Html.fromHtml("ERP"));
                botonControlEscolar.setText(Html.fromHtml("<u>CONTROL ESCOLAR</u>"));
                botonControlEscolar.setTextColor(Color.WHITE);
                botonERP.setTextColor(Color.BLACK);
                botonERP.setBackgroundColor(Color.rgb(182,236,169));
                botonControlEscolar.setBackgroundColor(Color.rgb(90, 190, 67));
            }
        });
    }

    /*******
     * Metodos para registrar y quitar los receptores de broadcast que pasan el modelo a esta clase.
     * El modelo es el menu de control escolar en este caso.
     *************/

    @Override
    public void onResume()
    {
        try
        {
            // super.onResume is called inside the try as well, so any exception here, including
            // one while registering, is caught and dropped, and the receivers stay unregistered.
            super.onResume();
            // registar el mensaje recibido
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("cargarDatosControlEscolarAlumno"));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRegistrationBroadcastReceiver2,
                    new IntentFilter("cargarDatosControlEscolarERP"));
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onPause()
    {
        try
        {
            super.onPause();
            // Broadcasts sent while the fragment is paused are not handled. After the next resume,
            // only a new broadcast reloads the lists.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRegistrationBroadcastReceiver2);
        }
        catch (Exception e)
        {
        }
    }
}
