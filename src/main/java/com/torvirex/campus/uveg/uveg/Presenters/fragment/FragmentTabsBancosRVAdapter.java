/*
 * Binds a list of Bancos records to RecyclerView rows, each showing the bank name, deposit details
 * and a labeled reference. The list reference from the constructor is read directly for the count
 * and for binding. The holder caches three TextViews found when the row is created.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.Models.application.Bancos;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class FragmentTabsBancosRVAdapter extends RecyclerView.Adapter<FragmentTabsBancosRVAdapter.CustomViewHolder> {
    private List<Bancos> bancosList;

    public FragmentTabsBancosRVAdapter(List<Bancos> bancos) {
        bancosList = bancos;
    }
    @NonNull
    @Override
    public FragmentTabsBancosRVAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with a null parent; the RecyclerView assigns layout parameters when the row is
        // attached.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_pagos_recyclerview_bancos, null);
        FragmentTabsBancosRVAdapter.CustomViewHolder viewHolder = new FragmentTabsBancosRVAdapter.CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentTabsBancosRVAdapter.CustomViewHolder customViewHolder, int i) {
        Log.d("item", String.valueOf(i));
        customViewHolder.txt_banco.setText(bancosList.get(i).nombreBanco);
        customViewHolder.txt_deposito.setText(bancosList.get(i).datosDeposito);
        // The label is added in code; e.g. referenciaBanco 12345 shows as "Referencia: 12345".
        customViewHolder.txt_ref.setText("Referencia: " + bancosList.get(i).referenciaBanco);
    }

    @Override
    public int getItemCount() {
        return bancosList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder{
        /**
         * txt_ref is bound to the view with id txt_referencia.
         */
        protected TextView txt_banco, txt_deposito, txt_ref;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            this.txt_banco = (TextView) itemView.findViewById(R.id.txt_banco);
            this.txt_deposito = (TextView) itemView.findViewById(R.id.txt_deposito);
            this.txt_ref = (TextView) itemView.findViewById(R.id.txt_referencia);

        }
    }
}
