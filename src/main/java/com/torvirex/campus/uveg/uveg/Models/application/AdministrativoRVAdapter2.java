/*
 * Shows a list in which rows with view 1 get a header layout whose text is textoEncabezado. Rows
 * of any other type, and null entries, get an empty holder and are not bound. The caller's list
 * and context are kept as given, and the context is stored but never read.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class AdministrativoRVAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Administrativo> administrativoList;
    private Context mContext;


    public AdministrativoRVAdapter2(Context mContext, List<Administrativo> administrativo) {
        this.mContext = mContext;
        this.administrativoList = administrativo;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header layout is inflated unattached, because RecyclerView attaches item views
        // itself.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recyclerview_tarjeta_header_administrativo2, parent, false);
            return new EncabezadoViewHolder(view);
        }
        // Any view type other than 1 gets an empty holder.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    /**
     * Binds only view 1; the cast is valid because getItemViewType returned that same value for
     * this position.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {

        final Administrativo object = administrativoList.get(i);
        if (object != null) {
            switch (object.view) {
                case 1:
                    ((EncabezadoViewHolder) holder).txtEncabezado.setText(object.textoEncabezado);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return administrativoList == null ? 0 : administrativoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (administrativoList != null) {
            Administrativo object = administrativoList.get(position);
            if (object != null) {
                return object.view;
            }
        }
        // Type 0 here has no layout and gets an empty holder.
        return 0;
    }

    /**
     * linearLayoutHeader is looked up but never used by this adapter's bind.
     */
    public static class EncabezadoViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout linearLayoutHeader;
        protected TextView txtEncabezado;


        public EncabezadoViewHolder(View v) {
            super(v);
            linearLayoutHeader = (LinearLayout) v.findViewById(R.id.linearLayoutHeader);
            txtEncabezado = (TextView) v.findViewById(R.id.txtEncabezado);
        }
    }
}
