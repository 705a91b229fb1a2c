/*
 * Lists the classrooms that Preferences.getAulas returns for 1 and that the server marks with
 * existe 1, in a vertical grid sorted by orden. onViewCreated sends one WebServiceAulas request
 * per stored entry and counts the requests in pendientes. Each callback lowers the count through
 * terminarPeticion before parsing. It then builds an AulasAsesor from the stored entry and the
 * reply, and adds it only when mostrar is 1. Each addition re-sorts the list given to AulaAdapter
 * and notifies the adapter. The blocking dialog closes on the first shown classroom or when the
 * count returns to zero.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.Models.application.AulaAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.AulasAsesor;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleyCallback;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAulas;
import com.torvirex.campus.uveg.uveg.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFormales extends Fragment {

    private RecyclerView recyclerViewFormales;
    private boolean isLand;

    ArrayList<AulasAsesor> aulasArray = new ArrayList<>();
    ProgressDialog pd;
    /**
     * Requests sent minus callbacks received; terminarPeticion closes the dialog when it is
     * exactly zero.
     */
    int pendientes;

    AulaAdapter ad;

    public FragmentFormales() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh list for each view creation, so entries from an earlier view are not carried
        // into the new adapter.
        aulasArray = new ArrayList<>();
        pendientes = 0;
        recyclerViewFormales = (RecyclerView) view.findViewById(R.id.recyclerViewFormales);

        // The dialog cannot be dismissed by the user. It closes on the first shown classroom,
        // or once every request has answered.
        pd = new ProgressDialog(getContext());
        pd.setMessage("Cargando...");
        pd.setCancelable(false);
        pd.show();

        recyclerViewFormales.setVisibility(View.GONE);
        RecyclerView.LayoutManager mLayoutManager;

        // Three columns in landscape, two otherwise, laid out top to bottom.
        isLand = getResources().getBoolean(R.bool.isLand);

        if (isLand) {
            mLayoutManager = new GridLayoutManager(getContext(), 3);

        } else {
            // sip vertical, establecer grid layout de 2 por 2
            mLayoutManager = new GridLayoutManager(getContext(), 2);

        }


        ((GridLayoutManager) mLayoutManager).setOrientation(GridLayoutManager.VERTICAL);
        recyclerViewFormales.setLayoutManager(mLayoutManager);
        recyclerViewFormales.setNestedScrollingEnabled(false);

        // The 1 matches the value read from Preferences.getAulas below.
        ad = new AulaAdapter(aulasArray, this.getContext(), 1);
        recyclerViewFormales.setAdapter(ad);
        recyclerViewFormales.setVisibility(View.VISIBLE);

        String usr = Preferences.loadSharedPreferencesUsrEncrypt(view.getContext());
        // Expected to be a JSON array of objects carrying nombreAula, nombrebd, urlBase,
        // imagenaula, dnsaula, dnsaulaEncrip, orden and mantenimiento.
        String aula = Preferences.getAulas(getContext(),1);

        try {
            JSONArray array = new JSONArray(aula);
            for (int i=0; i < array.length(); i++) {
                final JSONObject aulas = array.getJSONObject(i);
                // Each request sends the user with the entry's dnsaula and nombrebd; the final
                // JSONObject ties the reply to its classroom.
                WebServiceAulas.WebServiceServiceUsuario(new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Counted before any parsing, so a reply that throws still lowers
                        // pendientes; on the last reply the dialog therefore closes just before
                        // that classroom is added.
                        terminarPeticion();
                        try {
                            // Stays 0 unless success is the string "true"; e.g.
                            // {"success":"true","existe":"1"} shows the classroom and
                            // {"success":"true","existe":"0"} does not.
                            String code = "0";
                            JSONObject jsonResponse = new JSONObject(result);
                            if ("true".equals(jsonResponse.getString("success"))) {
                                code = jsonResponse.getString("existe");
                            }

                            AulasAsesor aulasAsesor = new AulasAsesor();
                            aulasAsesor.mostrar = Integer.parseInt(code);
                            aulasAsesor.aula = aulas.getString("nombreAula");
                            aulasAsesor.nombrebd = aulas.getString("nombrebd");
                            aulasAsesor.url = aulas.getString("urlBase");
                            aulasAsesor.imagen= aulas.getString("imagenaula");
                            aulasAsesor.dns= aulas.getString("dnsaula");
                            aulasAsesor.orden = aulas.getInt("orden");
                            aulasAsesor.mantenimiento = aulas.getInt("mantenimiento");
                            // An entry without dnsaulaEncrip throws JSONException and is left
                            // out even when mostrar is 1.
                            aulasAsesor.dnsEncryptado = aulas.getString("dnsaulaEncrip");

                            if(aulasAsesor.mostrar == 1){
                                aulasArray.add(aulasAsesor);
                                if(pd.isShowing()){
                                    pd.cancel();

                                }
                                // Re-sorting after each add keeps the grid ascending by orden;
                                // e.g. replies with orden 5, 2, 4 end as [2, 4, 5].
                                Collections.sort(aulasArray, new Comparator<AulasAsesor>() {
                                    @Override
                                    public int compare(AulasAsesor o1, AulasAsesor o2) {
                                        return new Integer(o1.orden).compareTo(new Integer(o2.orden));
                                    }});
                                ad.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String result) {
                        Log.d("R", result);
                        terminarPeticion();
                    }
                }, view.getContext(), usr, aulas.getString("dnsaula"),aulas.getString("nombrebd"));
                // Incremented only after the call; if reading dnsaula or nombrebd throws, no
                // request is sent and nothing is counted for that entry.
                pendientes++;
            }
        } catch (Exception e) {
            Log.e("FragmentFormales",e.getMessage());
        }
        // With no entries, or a failure before the first send, no callback will close the dialog,
        // so it is closed here.
        if (pendientes == 0 && pd.isShowing()) {
            pd.cancel();
        }
    }

    /**
     * Uses == 0, so the dialog closes only when the last outstanding request answers.
     */
    private void terminarPeticion() {
        pendientes--;
        if (pendientes == 0 && pd.isShowing()) {
            pd.cancel();
        }
    }

    /**
     * Only inflates the layout; setup runs in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_formales, container, false);

        return rootView;
    }

}
