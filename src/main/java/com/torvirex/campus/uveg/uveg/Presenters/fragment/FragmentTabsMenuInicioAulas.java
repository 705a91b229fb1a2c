/*
 * Shows classroom categories as three tabs whose pages come from an ItemsFragment adapter on a
 * ViewPager. Once the host activity exists, onActivityCreated finds the views in the activity
 * layout, builds the tabs and links tab selection and page swipes to each other. Selecting a tab
 * reads that category's stored JSON list from Preferences and shows the error text when the list
 * is empty. A local broadcast receiver for "cargarAulas" is registered in onResume and
 * unregistered in onPause, and it reloads the advisor from Preferences.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torvirex.campus.uveg.uveg.Models.application.Asesor;
import com.torvirex.campus.uveg.uveg.Models.application.AulasAsesor;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@SuppressWarnings("deprecation")
public class FragmentTabsMenuInicioAulas extends Fragment {
    /**
     * Cleared at the start of every "cargarAulas" broadcast.
     */
    private List<AulasAsesor> aulasAsesorList = new ArrayList<>();
    private boolean isLand;
    private LinearLayout layoutNoAulas;
    private TabLayout tabLayoutAulas;
    ItemsFragment itemsFragment;
    private TextView textView;
    private ViewPager viewPager;
    private Asesor asesor;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    public FragmentTabsMenuInicioAulas() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return  inflater.inflate(R.layout.fragment_tabs_aulas, container, false);
    }

    /**
     * Views are looked up through getActivity() rather than this fragment's view, so this must run
     * after the activity layout exists, which is why onActivityCreated calls it.
     */
    private void inicializacion(){
        layoutNoAulas = getActivity().findViewById(R.id.layoutNoAulas);
        tabLayoutAulas = getActivity().findViewById(R.id.tabLayoutAulas);
        viewPager= getActivity().findViewById(R.id.viewpagertabsaulas);
        textView = getActivity().findViewById(R.id.txt_Error);
        textView.setVisibility(View.GONE);
        tabsControlador();


    }
    private void tabsControlador() {
        // The order in which tabs are added fixes their positions 0, 1 and 2, which match the
        // pager pages and the Preferences categories 1 to 3.
        tabLayoutAulas.addTab(tabLayoutAulas.newTab().setText("Formales").setIcon(R.drawable.formales));
        tabLayoutAulas.addTab(tabLayoutAulas.newTab().setText("Educación continua").setIcon(R.drawable.educacion_continua));
        tabLayoutAulas.addTab(tabLayoutAulas.newTab().setText("Idiomas").setIcon(R.drawable.idiomas));
        isLand = getResources().getBoolean(R.bool.isLand);
        tabLayoutAulas.setTabTextColors(ContextCompat.getColor(getContext(), R.color.black),
                ContextCompat.getColor(getContext(), R.color.white));
        itemsFragment =new ItemsFragment(getFragmentManager(),getContext());
        viewPager.setAdapter(itemsFragment);
        // Overriding onTabSelected replaces the listener's own page switch, so the page is changed
        // by hand further down.
        tabLayoutAulas.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // Show the error text when the selected category has no classrooms
                    String aulas = Preferences.getAulas(getContext(),(tab.getPosition()+1));
                    JSONArray jsonArray = new JSONArray(aulas);
                    if (jsonArray.length()>0){
                        textView.setVisibility(View.GONE);
                    }else{
                        textView.setVisibility(View.VISIBLE);

                    }
                    viewPager.setCurrentItem(tab.getPosition());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // Swiping a page selects the matching tab, which then runs onTabSelected above.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutAulas));
    }



    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment instance across configuration changes such as rotation.
        setRetainInstance(true);

        inicializacion();
        // Created here so that it already exists when onResume registers it, since onResume
        // follows onActivityCreated.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                aulasAsesorList.clear();
                asesor = Preferences.getDatosAsesor(context);
                // Stops when no advisor is stored or it has no classrooms. Otherwise it only logs
                // the visibility of the no-classrooms layout.
                if(asesor == null){
                    return;
                }
                if(asesor.aulas.isEmpty()){
                    return;
                }
                Log.d("Layout",""+layoutNoAulas.getVisibility());
            }
        };
    }


        @Override
    public void onResume() {
        try {
            super.onResume();
            // Broadcasts are received only while the fragment is resumed. This is paired with the
            // unregister call in onPause.
            LocalBroadcastManager.getInstance(getContext()).
                    registerReceiver(mRegistrationBroadcastReceiver,new IntentFilter("cargarAulas"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
