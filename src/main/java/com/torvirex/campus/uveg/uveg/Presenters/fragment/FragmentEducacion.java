/*
 * Lists the classrooms that Preferences.getAulas returns for 2 and that the server confirms for
 * the stored user, in a grid sorted by orden. onViewCreated reads the stored list, sends one
 * WebServiceAulas request per entry and counts the requests in pendientes. Each answer builds an
 * AulasAsesor from the stored entry plus the reply's existe value, and adds it only when that
 * value is 1. Each addition re-sorts the list given to AulaAdapter and notifies the adapter. A
 * blocking progress dialog stays up until a classroom is shown or respuestaRecibida has counted
 * every request down.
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

public class FragmentEducacion extends Fragment {

    private RecyclerView recyclerViewEducacion;
    private boolean isLand;

    /**
     * Replaced in onViewCreated before being passed to the adapter, so the callbacks add to the
     * same list the adapter was given.
     */
    ArrayList<AulasAsesor> aulasArray = new ArrayList<>();
    ProgressDialog pd;
    /**
     * Requests sent and not yet answered; raised after each send and lowered in respuestaRecibida.
     */
    private int pendientes;

    AulaAdapter ad;

    public FragmentEducacion() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The dialog cannot be dismissed by the user. It closes when the first classroom with
        // mostrar 1 arrives, or once every request sent has answered or failed.
        pendientes = 0;
        pd = new ProgressDialog(getContext());
        pd.setMessage("Cargando...");
        pd.setCancelable(false);
        pd.show();

        aulasArray = new ArrayList<>();
        recyclerViewEducacion = (RecyclerView) view.findViewById(R.id.recyclerViewEducacion);
        recyclerViewEducacion.setVisibility(View.GONE);
        RecyclerView.LayoutManager mLayoutManager;

        // Landscape layouts get three columns, others two.
        isLand = getResources().getBoolean(R.bool.isLand);
        if (isLand) {
            mLayoutManager = new GridLayoutManager(getContext(), 3);

        } else {
            // sip vertical, establecer grid layout de 2 por 2
            mLayoutManager = new GridLayoutManager(getContext(), 2);

        }
        recyclerViewEducacion.setLayoutManager(mLayoutManager);
        recyclerViewEducacion.setNestedScrollingEnabled(false);

        // The 2 matches the value passed to Preferences.getAulas below.
        ad = new AulaAdapter(aulasArray, this.getContext(), 2);
        recyclerViewEducacion.setAdapter(ad);
        recyclerViewEducacion.setVisibility(View.VISIBLE);

        String usr = Preferences.loadSharedPreferencesUsrEncrypt(view.getContext());
        // Expected to be a JSON array of objects carrying nombreAula, nombrebd, urlBase,
        // imagenaula, dnsaula, orden and mantenimiento; usr is sent with every request.
        String aula = Preferences.getAulas(getContext(),2);

        try {
            JSONArray array = new JSONArray(aula);
            for (int i=0; i < array.length(); i++) {
                final JSONObject aulas = array.getJSONObject(i);
                // Each request carries the user with the entry's dnsaula and nombrebd, and the
                // callback keeps the final entry object so each reply is matched to the classroom
                // it was sent for.
                WebServiceAulas.WebServiceServiceUsuario(new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // Defaults to 0, so a reply whose success is not the string "true"
                            // hides the classroom; e.g. {"success":"true","existe":"1"} gives
                            // mostrar 1, while {"success":"false"} gives 0.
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
                            aulasAsesor.mostrar = Integer.parseInt(code);

                            if(aulasAsesor.mostrar == 1){
                                aulasArray.add(aulasAsesor);
                                // The first visible classroom closes the dialog even while other
                                // requests are still pending.
                                if(pd.isShowing()){
                                    pd.cancel();
                                }

                                // Re-sorting after every add keeps the list ascending by orden
                                // whatever order the replies arrive in; e.g. orden 3 arriving
                                // before orden 1 ends as [1, 3].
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
                            // Counted in finally, so a reply that fails JSON parsing still lowers
                            // pendientes.
                            respuestaRecibida();
                        }
                    }

                    @Override
                    public void onError(String result) {
                        Log.d("R", result);
                        respuestaRecibida();
                    }
                }, view.getContext(), usr, aulas.getString("dnsaula"),aulas.getString("nombrebd"));
                pendientes++;
            }
        } catch (Exception e) {
            // Reached when the stored text is not a JSON array or an entry lacks dnsaula or
            // nombrebd; classrooms sent before that point still load. The dialog closes once the
            // requests sent have answered.
            Log.e("FragmentEducacion",e.getMessage());
        }
        // With an empty stored list no request was sent and no callback will run, so the dialog is
        // closed here.
        if (pendientes == 0 && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Called once from each callback, success or error; the dialog is dismissed once the count is
     * down to zero.
     */
    private void respuestaRecibida() {
        pendientes--;
        if (pendientes <= 0 && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Only inflates the layout; all setup happens in onViewCreated, which receives the view
     * returned here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_educacion, container, false);

        return rootView;

    }


}
