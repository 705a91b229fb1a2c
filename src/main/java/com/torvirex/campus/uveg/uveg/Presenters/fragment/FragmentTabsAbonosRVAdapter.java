/*
 * Binds a list of Abonos records to RecyclerView rows, one row per element, each showing six text
 * fields. The constructor keeps the caller's list reference, so getItemCount and onBindViewHolder
 * read whatever that list holds at the time they run. The holder looks up its six TextViews once,
 * when the row is created, so binding only sets text.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.Models.application.Abonos;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class FragmentTabsAbonosRVAdapter extends RecyclerView.Adapter<FragmentTabsAbonosRVAdapter.CustomViewHolder> {
    private List<Abonos> abonosList;

    public FragmentTabsAbonosRVAdapter(List<Abonos> abonos) {
        abonosList = abonos;
    }
    @NonNull
    @Override
    public FragmentTabsAbonosRVAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with a null parent; the RecyclerView assigns layout parameters when the row is
        // attached.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_pagos_recyclerview_abonos, null);
        FragmentTabsAbonosRVAdapter.CustomViewHolder viewHolder = new FragmentTabsAbonosRVAdapter.CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentTabsAbonosRVAdapter.CustomViewHolder customViewHolder, int i) {
        // Logs each bound position under the tag "item".
        Log.d("item", String.valueOf(i));
        customViewHolder.txt_periodo.setText(abonosList.get(i).periodo);
        customViewHolder.txt_fecha.setText(abonosList.get(i).fecha);
        customViewHolder.txt_banco.setText(abonosList.get(i).banco);
        customViewHolder.txt_concepto.setText(abonosList.get(i).concepto);
        customViewHolder.txt_referencia.setText(abonosList.get(i).referencia);
        // Prefixes a dollar sign to the stored value; e.g. importe 1500.00 shows as "$1500.00".
        customViewHolder.txt_importe.setText("$" + abonosList.get(i).importe);
    }

    @Override
    public int getItemCount() { return abonosList.size(); }

    /**
     * Holds the six TextViews found once per row, reused each time the row is rebound.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder{
        protected TextView txt_periodo;
        protected TextView txt_fecha;
        protected TextView txt_banco;
        protected TextView txt_concepto;
        protected TextView txt_referencia;
        protected TextView txt_importe;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            this.txt_periodo = (TextView) itemView.findViewById(R.id.txt_periodo);
            this.txt_fecha = (TextView) itemView.findViewById(R.id.txt_fecha);
            this.txt_banco = (TextView) itemView.findViewById(R.id.txt_banco);
            this.txt_concepto = (TextView) itemView.findViewById(R.id.txt_concepto);
            this.txt_referencia = (TextView) itemView.findViewById(R.id.txt_referencia);
            this.txt_importe = (TextView) itemView.findViewById(R.id.txt_importe);
        }
    }
}
