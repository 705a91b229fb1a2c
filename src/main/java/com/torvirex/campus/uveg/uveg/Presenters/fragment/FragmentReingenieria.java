/*
 * Shows one unit's challenges and totals, read from a JSON string passed in the fragment arguments
 * under "unidad". onCreateView inflates the layout and keeps it in rootView and its context.
 * onViewCreated later searches that layout and uses the context, so the two must run in that
 * order. onViewCreated decodes the string with Gson into UnidadesReing and lists its retos
 * vertically through UnidadesReingRVAdapter. It hides the ponderacionUnidad view when there are no
 * retos and writes two "x de y" totals.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torvirex.campus.uveg.uveg.Models.application.RetosReing;
import com.torvirex.campus.uveg.uveg.Models.application.UnidadesReing;
import com.torvirex.campus.uveg.uveg.Models.application.UnidadesReingRVAdapter;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class FragmentReingenieria extends Fragment {

    private RecyclerView mRecyclerViewReingRetos;
    private RecyclerView mRecyclerViewReingUnidades;
    private boolean isLand;
    private boolean isTablet;
    private RecyclerView mRecyclerViewReing;
    Context context;

    View rootView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_reingenieria, container, false);

        // Kept for the layout manager and adapter built in onViewCreated.
        context = rootView.getContext();

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        isLand = getResources().getBoolean(R.bool.isLand);
        isTablet = getResources().getBoolean(R.bool.isTablet);

        Bundle b = this.getArguments();
        // The argument must be a String holding JSON for UnidadesReing; the cast fails for any
        // other type.
        String u = (String) b.get("unidad");

        Gson gson = new Gson();
        UnidadesReing unidad = gson.fromJson(u, UnidadesReing.class);

        List<RetosReing> retosReings = unidad.retos;

        mRecyclerViewReingUnidades = (RecyclerView) rootView.findViewById(R.id.recyclerViewReingUnidades);

        // An empty retos list hides ponderacionUnidad; one or more shows it again.
        if(unidad.retos.size() == 0){
            rootView.findViewById(R.id.ponderacionUnidad).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ponderacionUnidad).setVisibility(View.VISIBLE);
        }

        mRecyclerViewReingUnidades.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        UnidadesReingRVAdapter adapter = new UnidadesReingRVAdapter(context, retosReings);
        mRecyclerViewReingUnidades.setAdapter(adapter);

        TextView aportacion = (TextView) rootView.findViewById(R.id.aportacion_curso);
        TextView pendientes = (TextView) rootView.findViewById(R.id.act_pendientes);

        // Joins each pair of numbers with " de "; e.g. puntuacionUnidad 8 and ponderacionEnCurso
        // 10 give "8 de 10", and 2 pending out of 5 activities give "2 de 5".
        aportacion.setText(unidad.puntuacionUnidad + " de " + unidad.ponderacionEnCurso);
        pendientes.setText(unidad.actividadesPendientesPorUnidad + " de " + unidad.actividadesPorUnidad);
    }
}
