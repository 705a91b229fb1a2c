/*
 * Shows the signed-in user's messages from SQLite in a RecyclerView and sets a "No hay mensajes"
 * label when the list is empty. loadLista builds the list and its adapter when the activity is
 * created and again on every resume. While the fragment is resumed, an "actualizaLista" local
 * broadcast reloads the messages into the existing adapter. It then asks the parent tab fragment,
 * if one is set, to refresh its unread count.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.Models.application.Mensaje;
import com.torvirex.campus.uveg.uveg.Models.application.MensajesAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class FragmentTabsMenuMensajes extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private View rootView;
    private RecyclerView listaNotificaciones;
    /**
     * Read once in onActivityCreated; while it is null no list or adapter is built, and the
     * receiver ignores broadcasts.
     */
    String user;
    List<Mensaje> mensajes;
    MensajesAdapter mensajesAdapter;
    BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Optional back-reference set from outside; used only after a broadcast reload to refresh the
     * unread-message count.
     */
    public FragmentTabsMenu fr;

    public FragmentTabsMenuMensajes() {}

    @Override
    public View onCreateView(LayoutInflater vi, ViewGroup parent, Bundle savedInstanceState) {
        // Kept in a field because the empty-list label is looked up through rootView, while the
        // RecyclerView is found through the activity.
        rootView = vi.inflate(R.layout.activity_mensaje, parent, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(false);
        // Must run before loadLista, which checks user before touching the database.
        user= Preferences.LoadSharedPreferencesUser(getActivity());
        loadLista();
        // Created here but only registered in onResume, so it hears broadcasts only between
        // onResume and onPause.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Uses the same check as loadLista, so whenever it passes, mensajesAdapter has
                // already been created.
                if(user!=null) {
                    mensajes=SQLite.returnMessageList(context,user);
                    // Swaps the new list into the existing adapter instead of building a new one,
                    // which is why notifyDataSetChanged follows.
                    mensajesAdapter.mensajes=mensajes;
                    if(mensajes.size()== 0)
                        ((TextView)rootView.findViewById(R.id.textView2)).setText("No hay mensajes");
                    else
                        ((TextView)rootView.findViewById(R.id.textView2)).setText("");
                    mensajesAdapter.notifyDataSetChanged();
                    if(fr!=null)
                        fr.updateMensajesNoLeidos();
                }
            }
        };
    }


    private void loadLista(){
        // Found through the activity's view hierarchy, not through rootView, so it depends on the
        // activity's layout holding this id.
        listaNotificaciones = (RecyclerView) getActivity().findViewById(R.id.lista_notificaciones);
        if(user!=null) {
            listaNotificaciones.setNestedScrollingEnabled(false);
            listaNotificaciones.setLayoutManager(new LinearLayoutManager(listaNotificaciones.getContext()));
            mensajes=SQLite.returnMessageList(getActivity(),user);
            if(mensajes.size()== 0)
                ((TextView)rootView.findViewById(R.id.textView2)).setText("No hay mensajes");
            else
                ((TextView)rootView.findViewById(R.id.textView2)).setText("");
            // Each call builds a fresh adapter and replaces the previous one, so the list is
            // rebuilt from SQLite on each call.
            mensajesAdapter=new MensajesAdapter(mensajes,rootView);
            listaNotificaciones.setAdapter(mensajesAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first start the list is loaded twice, once from onActivityCreated and once here;
        // later resumes reload it once.
        loadLista();
        // Paired with the unregister in onPause, so the receiver never stays registered while the
        // fragment is paused.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((mRegistrationBroadcastReceiver),
                new IntentFilter("actualizaLista"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {}

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

}
