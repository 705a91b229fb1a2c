/*
 * Shows the badges the user has unlocked and those still locked, in two separate two-column grids,
 * and can show the history of a single badge. onActivityCreated embeds the profile fragment, binds
 * the views, creates three receivers and then requests the badges from WebServiceInsignias. The
 * cargarInsignias receiver reads the stored badges from Preferences and fills both grids. The
 * dialogHistorialInsignia receiver opens a blocking progress dialog and requests one badge's
 * history; the cargarHistorialInsignia receiver closes that dialog and shows the stored history.
 * Receivers listen only between onResume and onPause.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.Models.application.HistorialInsignias;
import com.torvirex.campus.uveg.uveg.Models.application.Insignias;
import com.torvirex.campus.uveg.uveg.Models.application.InsigniasObtenidasRVAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.InsigniasPorObtenerRVAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.webservices.gamificacion.WebServiceInsignias;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class ItemTwoFragmentInsignias extends Fragment {
    private Context mContext;

    private InsigniasObtenidasRVAdapter insigniasObtenidasRVAdapter;
    private InsigniasPorObtenerRVAdapter insigniasPorObtenerRVAdapter;

    private BroadcastReceiver mRegistrationBroadcastReceiverHistorial;
    private BroadcastReceiver mRegistrationBroadcastReceiverInsignias;
    private BroadcastReceiver mRegistrationBroadcastReceiverDialogHistorial;

    private RecyclerView recyclerViewInsigniasObtenidas;
    private RecyclerView recyclerViewInsigniasPorObtener;

    private Typeface font;

    private TextView txtInsigniasObtenidas;
    private TextView txtInsigniasPorObtener;

    private TextView txtNoInsigniasObtenidas;
    private TextView txtNoInsigniasPorDesbloquear;

    private ProgressBar progressBarCargarInsigniasObtenidas;
    private ProgressBar progressBarCargarInsigniasPorObtener;
    /**
     * Created by the dialogHistorialInsignia receiver and dismissed by the cargarHistorialInsignia
     * receiver. It is null until the first history request.
     */
    private ProgressDialog progressDialogEnviar;

    public static ItemTwoFragmentInsignias newInstance(){
        ItemTwoFragmentInsignias tabTwoFragmentInsignias = new ItemTwoFragmentInsignias();
        return tabTwoFragmentInsignias;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gami_insignias, container, false);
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

        // Views are found through the activity rather than the inflated view. This depends on the
        // fragment's view already being attached and on these ids being unique in the activity.
        txtNoInsigniasObtenidas = (TextView) getActivity().findViewById(R.id.txtNoInsigniasObtenidas);
        txtInsigniasObtenidas = (TextView) getActivity().findViewById(R.id.txtInsigniasObtenidas);
        txtInsigniasPorObtener = (TextView) getActivity().findViewById(R.id.txtInsigniasPorObtener);
        txtNoInsigniasPorDesbloquear = (TextView) getActivity().findViewById(R.id.txtNoInsigniasPorDesbloquear);

        progressBarCargarInsigniasObtenidas = (ProgressBar) getActivity().findViewById(R.id.progressBarCargarInsigniasObtenidas);
        progressBarCargarInsigniasPorObtener = (ProgressBar) getActivity().findViewById(R.id.progressBarCargarInsigniasPorObtener);

        recyclerViewInsigniasObtenidas = (RecyclerView) getActivity().findViewById(R.id.recyclerViewInsigniasObtenidas);
        recyclerViewInsigniasPorObtener = (RecyclerView) getActivity().findViewById(R.id.recyclerViewInsigniasPorObtener);

        // The custom font is applied to the four labels only on JELLY_BEAN and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            font = Typeface.createFromAsset(mContext.getAssets(), "fonts/productsans.ttf");
            txtNoInsigniasObtenidas.setTypeface(font, Typeface.NORMAL);
            txtInsigniasObtenidas.setTypeface(font, Typeface.NORMAL);
            txtInsigniasPorObtener.setTypeface(font, Typeface.NORMAL);
            txtNoInsigniasPorDesbloquear.setTypeface(font, Typeface.NORMAL);
        }

        GridLayoutManager gridLayoutManager = new  GridLayoutManager(mContext, 2);
        recyclerViewInsigniasObtenidas.setNestedScrollingEnabled(false);
        recyclerViewInsigniasObtenidas.setLayoutManager(gridLayoutManager);

        // A second GridLayoutManager is needed because a LayoutManager can be attached to only one
        // RecyclerView at a time.
        GridLayoutManager gridLayoutManager1 = new  GridLayoutManager(mContext, 2);
        recyclerViewInsigniasPorObtener.setNestedScrollingEnabled(false);
        recyclerViewInsigniasPorObtener.setLayoutManager(gridLayoutManager1);

        mRegistrationBroadcastReceiverHistorial = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each history request gets a new non-cancelable dialog stored in the shared
                // field. A missing idInsignia extra sends 0.
                progressDialogEnviar = new ProgressDialog(getActivity());
                progressDialogEnviar.setTitle("Cargando");
                progressDialogEnviar.setMessage("Espere...");
                progressDialogEnviar.setCancelable(false);
                progressDialogEnviar.show();
                WebServiceInsignias.getHistorialInsignia(mContext,intent.getIntExtra("idInsignia",0));
            }
        };

        mRegistrationBroadcastReceiverInsignias = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // When no badges are stored, nothing is drawn and both progress bars stay visible.
                Insignias insignias = Preferences.getInsignias(mContext);
                if(insignias != null)
                {
                    cargarInsigniasObtenidas(insignias.insigniasDesbloqueadas);
                    cargarInsigniasPorObtener(insignias.insigniasPorDesbloquear);
                }
            }
        };

        mRegistrationBroadcastReceiverDialogHistorial = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Expects the dialogHistorialInsignia receiver to have created the dialog first.
                // The history dialog appears only if Preferences returns stored history.
                progressDialogEnviar.dismiss();
                HistorialInsignias historialInsignias =  Preferences.getHistorialInsignias(mContext);
                if(historialInsignias!=null)
                {
                    Messages.dialogHistorialInsignia(getActivity(), historialInsignias);
                }
            }
        };

       // The badge request is sent only after all three receivers exist. They start listening in
       // onResume.
       WebServiceInsignias.getInsignias(mContext);
    }

    /**
     * Fills the unlocked-badges grid. An empty list shows the no-badges text and hides the
     * spinner. Otherwise a fresh adapter is attached on each call, and both the text and the
     * spinner are hidden. The list must not be null, because size() is called on it directly.
     */
    void cargarInsigniasObtenidas(List<Insignias> insigniasDesbloqueadas)
    {
        if(insigniasDesbloqueadas.size()==0)
        {
            txtNoInsigniasObtenidas.setVisibility(View.VISIBLE);
            progressBarCargarInsigniasObtenidas.setVisibility(View.GONE);
        }
        else
        {
            insigniasObtenidasRVAdapter = new InsigniasObtenidasRVAdapter(insigniasDesbloqueadas,mContext,1);
            recyclerViewInsigniasObtenidas.setAdapter(insigniasObtenidasRVAdapter);
            insigniasObtenidasRVAdapter.notifyDataSetChanged();
            txtNoInsigniasObtenidas.setVisibility(View.GONE);
            progressBarCargarInsigniasObtenidas.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern for the badges still locked, with its own adapter, label and spinner. Either
     * grid can therefore show its empty state independently of the other.
     */
    void cargarInsigniasPorObtener(List<Insignias> insigniasPorDesbloquear)
    {
        if(insigniasPorDesbloquear.size()==0)
        {
            txtNoInsigniasPorDesbloquear.setVisibility(View.VISIBLE);
            progressBarCargarInsigniasPorObtener.setVisibility(View.GONE);
        }
        else
        {
            insigniasPorObtenerRVAdapter = new InsigniasPorObtenerRVAdapter(insigniasPorDesbloquear,mContext);
            recyclerViewInsigniasPorObtener.setAdapter(insigniasPorObtenerRVAdapter);
            insigniasPorObtenerRVAdapter.notifyDataSetChanged();
            txtNoInsigniasPorDesbloquear.setVisibility(View.GONE);
            progressBarCargarInsigniasPorObtener.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // dialogHistorialInsignia starts a history request, cargarInsignias redraws both grids,
        // and cargarHistorialInsignia shows the history result. The names must match those used by
        // the senders.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiverHistorial,
                new IntentFilter("dialogHistorialInsignia"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiverInsignias,
                new IntentFilter("cargarInsignias"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiverDialogHistorial,
                new IntentFilter("cargarHistorialInsignia"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the same three receivers that onResume registers, so no broadcast reaches
        // this fragment while it is paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverHistorial);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverInsignias);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverDialogHistorial);
    }
}
