/*
 * Renders AdministradorDetalleTBC rows as one-line items from a single layout, showing each row's
 * periodo as the text. The row's color code decides the style: code 0 bold gray text on white,
 * code 1 white text on the plataforma5 color, code 2 regular gray text on white. Because holders
 * are recycled, each styled branch sets background, text color and weight together, so no style
 * carries over from a previous row.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class DetalleAdministradorRVAdapterTBC2 extends RecyclerView.Adapter<DetalleAdministradorRVAdapterTBC2.CustomViewHolder> {

    private List<AdministradorDetalleTBC> administradorDetalleTBCList;
    private Context mContext;

    public DetalleAdministradorRVAdapterTBC2(Context context, List<AdministradorDetalleTBC> administradorDetalleTBCList) {

        this.mContext           = context;
        this.administradorDetalleTBCList  = administradorDetalleTBCList;
    }

    @Override
    public DetalleAdministradorRVAdapterTBC2.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null root drops the layout_ attributes of the item's root, so
        // RecyclerView supplies default layout params for it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_detalle_tarjeta_tres_tbc, null);
        return new DetalleAdministradorRVAdapterTBC2.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DetalleAdministradorRVAdapterTBC2.CustomViewHolder customViewHolder, final int i) {

        // The period string is the only text shown; the other fields of the row are not read here.
        customViewHolder.txtTitulo.setText(administradorDetalleTBCList.get(i).periodo);

        // A code other than 0, 1 or 2 changes no style, so such a row keeps whatever look its
        // recycled holder last had.
        if(administradorDetalleTBCList.get(i).color == 0) //Título de sección
        {
            customViewHolder.txtTitulo.setTypeface(customViewHolder.txtTitulo.getTypeface(), Typeface.BOLD);
            customViewHolder.layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            customViewHolder.txtTitulo.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
        else  if(administradorDetalleTBCList.get(i).color == 1) //Seleccionado
        {
            customViewHolder.layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma5));
            customViewHolder.txtTitulo.setTextColor(mContext.getResources().getColor(R.color.white));
            // Building a NORMAL typeface from the current one clears the bold that a heading row
            // may have left on this recycled holder.
            customViewHolder.txtTitulo.setTypeface(Typeface.create(customViewHolder.txtTitulo.getTypeface(), Typeface.NORMAL));

        }
        else   if(administradorDetalleTBCList.get(i).color == 2) //No seleccionado
        {
            customViewHolder.layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            customViewHolder.txtTitulo.setTextColor(mContext.getResources().getColor(R.color.gray));
            customViewHolder.txtTitulo.setTypeface(Typeface.create(customViewHolder.txtTitulo.getTypeface(), Typeface.NORMAL));
        }

    }

    @Override
    public int getItemCount() {
        // The list has no null check here, so it must be non-null before RecyclerView asks for the
        // count.
        return administradorDetalleTBCList.size();
    }

    /**
     * Non-static inner holder, so each instance keeps a reference to its adapter.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder{
        protected TextView txtTitulo;
        protected LinearLayout layoutColor;

        public CustomViewHolder(View view) {
            super(view);
            txtTitulo  = (TextView) view.findViewById(R.id.txtTitulo);
            layoutColor    = (LinearLayout) view.findViewById(R.id.layoutColor);
        }
    }
}
