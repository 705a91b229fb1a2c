/*
 * Lists the classrooms that Preferences.getAulas returns for 3 and that the server marks with
 * existe 1, in a vertical grid sorted by orden. onViewCreated sets pendientes to the number of
 * stored entries up front, then sends one WebServiceAulas request per entry. Each callback counts
 * down through terminarPeticion. A reply becomes an AulasAsesor built from the stored entry and
 * the reply. It is added to the list given to AulaAdapter only when mostrar is 1, after which the
 * list is re-sorted and the adapter notified. The blocking dialog closes on the first shown
 * classroom, when the count reaches zero, or when the stored list cannot be read.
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

public class FragmentIdiomas extends Fragment {

    private RecyclerView recyclerViewIdiomas;
    private boolean isLand;
    ArrayList<AulasAsesor> aulasArray = new ArrayList<>();
    ProgressDialog pd;
    /**
     * Preset to the total number of entries before any request is sent, then lowered once per
     * callback.
     */
    private int pendientes;

    AulaAdapter ad;

    public FragmentIdiomas() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        aulasArray = new ArrayList<>();
        recyclerViewIdiomas = (RecyclerView) view.findViewById(R.id.recyclerViewIdiomas);
        recyclerViewIdiomas.setVisibility(View.GONE);
        RecyclerView.LayoutManager mLayoutManager;

        // The dialog cannot be dismissed by the user. It closes once a classroom with mostrar
        // 1 arrives, or once every request has finished or the stored list cannot be read.
        pd = new ProgressDialog(getContext());
        pd.setMessage("Cargando...");
        pd.setCancelable(false);
        pd.show();

        // Three columns in landscape, two otherwise.
        isLand = getResources().getBoolean(R.bool.isLand);

        if (isLand) {
            mLayoutManager = new GridLayoutManager(getContext(), 3);

        } else {
            // sip vertical, establecer grid layout de 2 por 2
            mLayoutManager = new GridLayoutManager(getContext(), 2);
        }

        ((GridLayoutManager) mLayoutManager).setOrientation(GridLayoutManager.VERTICAL);
        recyclerViewIdiomas.setLayoutManager(mLayoutManager);
        recyclerViewIdiomas.setNestedScrollingEnabled(false);

        // The 3 matches the value read from Preferences.getAulas below.
        ad = new AulaAdapter(aulasArray, this.getContext(), 3);
        recyclerViewIdiomas.setAdapter(ad);
        recyclerViewIdiomas.setVisibility(View.VISIBLE);

        String aula = Preferences.getAulas(getContext(),3);
        String usr = Preferences.loadSharedPreferencesUsrEncrypt(view.getContext());

        try {
            JSONArray array = new JSONArray(aula);
            // Set to the full entry count before the loop; an empty array sends nothing, so the
            // dialog is closed right here.
            pendientes = array.length();
            if (pendientes == 0) pd.dismiss();
            for (int i=0; i < array.length(); i++) {
                final JSONObject aulas = array.getJSONObject(i);
                WebServiceAulas.WebServiceServiceUsuario(new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // Stays 0 unless success is the string "true"; e.g.
                            // {"success":"true","existe":"1"} gives mostrar 1 and any other reply
                            // gives 0.
                            String code = "0";
                            JSONObject jsonResponse = new JSONObject(result);
                            if ("true".equals(jsonResponse.getString("success"))) {
                                code = jsonResponse.getString("existe");
                            }

                            AulasAsesor aulasAsesor = new AulasAsesor();
                            aulasAsesor.aula = aulas.getString("nombreAula");
                            aulasAsesor.nombrebd = aulas.getString("nombrebd");
                            aulasAsesor.url = aulas.getString("urlBase");
                            aulasAsesor.imagen= aulas.getString("imagenaula");
                            aulasAsesor.dns= aulas.getString("dnsaula");
                            aulasAsesor.orden = aulas.getInt("orden");
                            aulasAsesor.mantenimiento = aulas.getInt("mantenimiento");
                            // dnsaulaEncrip is required: an entry without it throws JSONException
                            // and is not shown, though finally still counts it.
                            aulasAsesor.dnsEncryptado = aulas.getString("dnsaulaEncrip");
                            aulasAsesor.mostrar = Integer.parseInt(code);

                            if(aulasAsesor.mostrar == 1){
                                // The first shown classroom closes the dialog while others may
                                // still be pending.
                                if(pd.isShowing()){
                                    pd.cancel();
                                }
                                aulasArray.add(aulasAsesor);

                                // Keeps the grid ascending by orden after every add; e.g. orden 2
                                // arriving before orden 1 ends as [1, 2].
                                Collections.sort(aulasArray, new Comparator<AulasAsesor>() {
                                    @Override
                                    public int compare(AulasAsesor o1, AulasAsesor o2) {
                                        return new Integer(o1.orden).compareTo(new Integer(o2.orden));
                                    }});

                                ad.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // In finally, so replies that fail JSON parsing are still counted.
                            terminarPeticion();
                        }
                    }

                    @Override
                    public void onError(String result) {
                        Log.d("R", result);
                        terminarPeticion();
                    }
                }, view.getContext(), usr, aulas.getString("dnsaula"),aulas.getString("nombrebd"));}
        } catch (Exception e) {
            // pendientes already counts entries whose request was never sent, so counting down
            // could not reach zero; the dialog is closed directly instead. Requests already sent
            // still answer and may still add classrooms.
            pd.dismiss();
            Log.e("FragmentIdiomas",e.getMessage());
        }
    }

    /**
     * Runs once per success or error and dismisses the dialog once the count is down to zero.
     */
    private void terminarPeticion() {
        pendientes--;
        if (pendientes <= 0 && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Only inflates the layout; setup runs in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_idiomas, container, false);

        return rootView;
    }
}
