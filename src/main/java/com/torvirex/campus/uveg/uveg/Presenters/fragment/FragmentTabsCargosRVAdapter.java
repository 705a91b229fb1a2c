/*
 * Adapts a list of Cargos entries to payment-charge rows in a RecyclerView, showing the period,
 * date, concept, reference and amount for each row. Each bind reads only the entry at its own
 * position. The reference label and value appear only when the reference holds non-whitespace
 * text. The amount is shown with a leading dollar sign.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.Models.application.Cargos;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class FragmentTabsCargosRVAdapter extends RecyclerView.Adapter<FragmentTabsCargosRVAdapter.CustomViewHolder>{

    private List<Cargos> cargosList;

    public FragmentTabsCargosRVAdapter(List<Cargos> cargos) {
        this.cargosList = cargos;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_pagos_recyclerview_cargos,null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        Log.d("item", String.valueOf(position));
        // Both reference views are hidden first because holders are recycled. Without this, a row
        // that once showed a reference would keep it visible when rebound to a charge that has
        // none.
        holder.txt_ref.setVisibility(View.GONE);
        holder.txt_referencia.setVisibility(View.GONE);
        // trim() makes a reference made only of spaces count as empty. A reference of three spaces
        // keeps both views hidden, while one reading A1 shows them.
        if(cargosList.get(position).referencia.trim().length() != 0) {
            holder.txt_ref.setVisibility(View.VISIBLE);
            holder.txt_referencia.setVisibility(View.VISIBLE);
        }
        holder.txt_periodo.setText(cargosList.get(position).periodo);
        holder.txt_fecha.setText(cargosList.get(position).fecha);
        holder.txt_concepto.setText(cargosList.get(position).concepto);
        holder.txt_referencia.setText(cargosList.get(position).referencia);
        // The importe value is appended as-is after the dollar sign, and no number formatting is
        // applied here.
        holder.txt_importe.setText("$"+cargosList.get(position).importe);
    }

    @Override
    public int getItemCount() {
        return cargosList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder{
        protected TextView txt_periodo;
        protected TextView txt_fecha;
        protected TextView txt_concepto;
        protected TextView txt_ref;
        protected TextView txt_referencia;
        protected TextView txt_importe;

        public CustomViewHolder(View view) {
            super(view);
            txt_periodo = (TextView)view.findViewById(R.id.txt_periodo);
            txt_fecha = (TextView)view.findViewById(R.id.txt_fecha);
            txt_concepto = (TextView)view.findViewById(R.id.txt_concepto);
            // The reference label comes from the view with id textView39, and it is toggled
            // together with txt_referencia.
            txt_ref = (TextView)view.findViewById(R.id.textView39);
            txt_referencia = (TextView)view.findViewById(R.id.txt_referencia);
            txt_importe = (TextView)view.findViewById(R.id.txt_importe);
        }
    }
}
