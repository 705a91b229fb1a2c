/*
 * Shows a list of AdministradorDetalleTBC rows in a RecyclerView and picks a card layout for each
 * row from its view field. getItemViewType reads that field, onCreateViewHolder turns the code
 * into a matching holder, and onBindViewHolder switches on the same field again to fill it. The
 * cast in each bind case relies on both switches seeing the same code for a position. The stored
 * Context is used only to resolve drawables and colors while binding.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class DetalleAdministradorRVAdapterTBC extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order, stored as passed; a null list makes getItemCount report 0 and
     * getItemViewType return 0.
     */
    private List<AdministradorDetalleTBC> administradorDetalleTBCList;

    /**
     * Used only in onBindViewHolder to look up the icon drawables and background colors for card
     * one.
     */
    private Context mContext;

    public DetalleAdministradorRVAdapterTBC(Context context, List<AdministradorDetalleTBC> administradorDetalleTBCList) {
        this.mContext           = context;
        this.administradorDetalleTBCList  = administradorDetalleTBCList;
    }

    /**
     * View type 1 inflates card one, 2 inflates card two and 5 inflates card five. Any other type
     * gets an empty holder.
     */
    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 1:
                // Inflating with the parent but attachToRoot false applies the parent's layout
                // params while leaving RecyclerView to add the view itself.
                View view_1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_detalle_tarjeta_uno_tbc, parent,false);
                return new DetalleTarjetaUnoRVAdapterTBC(view_1);
            case 2:
                View view_2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_detalle_tarjeta_dos_tbc, parent,false);
                return new DetalleTarjetaDosRVAdapterTBC(view_2);
            case 5:
                View view_5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_detalle_tarjeta_cinco_tbc, parent,false);
                return new DetalleTarjetaCincoRVAdapterTBC(view_5);
        }

        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps a blank View;
        // type 0 from a null row or null list lands here.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {

        // A null row is skipped entirely, and getItemViewType gave it type 0, so it shows the
        // blank holder.
        final AdministradorDetalleTBC administradorDetalleTBC = administradorDetalleTBCList.get(i);
        if(administradorDetalleTBC != null)
        {
            // Only codes 1 and 2 are bound; a type 5 card keeps its layout exactly as inflated.
            switch(administradorDetalleTBC.view)
            {
                case 1:
                    final DetalleTarjetaUnoRVAdapterTBC detalleTarjetaUnoRVAdapterTBC = (DetalleTarjetaUnoRVAdapterTBC) holder;
                    detalleTarjetaUnoRVAdapterTBC.txtEncabezado.setText(administradorDetalleTBC.encabezado);

                    // The heading is matched as an exact string, accents included, to choose icon
                    // and strip color; any other heading leaves whatever icon and background the
                    // inflated or recycled view already had.
                    if (administradorDetalleTBC.encabezado.equals("Indicadores Estratégicos")) {
                        detalleTarjetaUnoRVAdapterTBC.img_icono.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.estruc_matricula));
                        detalleTarjetaUnoRVAdapterTBC.layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma5));
                    }else if (administradorDetalleTBC.encabezado.equals("Matrícula Histórica")) {
                        detalleTarjetaUnoRVAdapterTBC.img_icono.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.historica));
                        detalleTarjetaUnoRVAdapterTBC.layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.tarjeta3));
                    }

                    break;
                case 2:
                    final DetalleTarjetaDosRVAdapterTBC detalleTarjetaDosRVAdapterTBC = (DetalleTarjetaDosRVAdapterTBC) holder;
                    // The three parts go to separate views with fixed punctuation: titulo "Total",
                    // texto1 "120" and texto2 "alumnos" show as "Total:", "120 " and "alumnos".
                    detalleTarjetaDosRVAdapterTBC.txtTitulo.setText(administradorDetalleTBC.titulo+":");
                    detalleTarjetaDosRVAdapterTBC.txtTexto1.setText(administradorDetalleTBC.texto1+" ");
                    detalleTarjetaDosRVAdapterTBC.txtTexto2.setText(administradorDetalleTBC.texto2);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Guards the null list so RecyclerView sees an empty list instead of throwing.
        if (administradorDetalleTBCList == null)
        {
            return 0;
        }

        return administradorDetalleTBCList.size();
    }

    /**
     * Holder for type 1; the three views are found once when the holder is created and reused on
     * every bind.
     */
    public static class DetalleTarjetaUnoRVAdapterTBC extends RecyclerView.ViewHolder {
        protected TextView txtEncabezado;
        protected ImageView img_icono;
        protected LinearLayout layoutColor;

        public DetalleTarjetaUnoRVAdapterTBC(View itemView) {
            super(itemView);
            layoutColor         = (LinearLayout) itemView.findViewById(R.id.layoutColor);
            txtEncabezado       = (TextView) itemView.findViewById(R.id.txtEncabezado);
            img_icono           = (ImageView)itemView.findViewById(R.id.img_icono);

        }
    }
    /**
     * Holder for type 2, holding the title and the two text parts.
     */
    public static class DetalleTarjetaDosRVAdapterTBC extends RecyclerView.ViewHolder {
        protected TextView txtTitulo;
        protected TextView txtTexto1;
        protected TextView txtTexto2;

        public DetalleTarjetaDosRVAdapterTBC(View itemView) {
            super(itemView);
            txtTitulo = (TextView) itemView.findViewById(R.id.txtTitulo);
            txtTexto1 = (TextView) itemView.findViewById(R.id.txtTexto1);
            txtTexto2 = (TextView) itemView.findViewById(R.id.txtTexto2);
        }
    }
    /**
     * Holder for type 5; it keeps no view references because onBindViewHolder binds nothing for
     * this type.
     */
    public static class DetalleTarjetaCincoRVAdapterTBC extends RecyclerView.ViewHolder {
        public DetalleTarjetaCincoRVAdapterTBC(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position){
        // Returns the row's own view code, such as 2 for a card-two row; a null list or null row
        // yields 0, which onCreateViewHolder maps to the blank holder.
        if (administradorDetalleTBCList != null) {

            AdministradorDetalleTBC administradorDetalleTBC = administradorDetalleTBCList.get(position);

            if(administradorDetalleTBC != null) {
                return administradorDetalleTBC.view;
            }
        }
        return 0;
    }

}
