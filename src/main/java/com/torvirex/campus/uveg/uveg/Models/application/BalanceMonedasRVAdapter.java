/*
 * Binds a list of BalanceMonedas rows to a RecyclerView and chooses between two row layouts by
 * each row's tipoView. getItemViewType returns tipoView and onCreateViewHolder inflates the
 * matching holder. onBindViewHolder then casts to that holder by the same tipoView and fills its
 * five text views. Both holders read the static mContext in their constructors to load a font, so
 * an adapter must be constructed, setting mContext, before any holder is created.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class BalanceMonedasRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BalanceMonedas> balanceMonedasList;

    /**
     * Static because the view holders read it when they load the font. It holds the application
     * context, so no adapter keeps an activity alive.
     */
    public static Context mContext;

    /**
     * Keeps the caller's list object itself, so later changes to that list show up once the
     * adapter is notified. The context is reduced to the application context before it is stored.
     */
    public BalanceMonedasRVAdapter(List<BalanceMonedas> balanceMonedasList, Context context) {
        this.balanceMonedasList = balanceMonedasList;
        mContext = context.getApplicationContext();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only view types 1 and 2 have a holder; any other tipoView gets an empty one.
        switch (viewType) {
            case 1:
                View info1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_gam_balan_mon_dos, parent, false);
                return new BalanceMonedasViewUno(info1);
            case 2:
                View info2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_gam_balan_mon_tres, parent, false);
                return new BalanceMonedasViewDos(info2);
            default:
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {};

        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        BalanceMonedas objBalanceMonedas = balanceMonedasList.get(position);

        // A null entry binds nothing, and the holder keeps whatever it showed when it was created
        // or last recycled.
        if(objBalanceMonedas != null){

            // Switching on the same tipoView that getItemViewType returned keeps each cast matched
            // to the holder onCreateViewHolder built. Rows of any other type get a blank holder
            // and fall through with nothing bound.
            switch (objBalanceMonedas.tipoView){

                case 1:{
                    BalanceMonedasViewUno vista = (BalanceMonedasViewUno)holder;


                    vista.txtNumero.setText(String.valueOf(objBalanceMonedas.numero));

                    vista.txtInsignia.setText(objBalanceMonedas.tipo);
                    vista.txtDescripcion.setText(objBalanceMonedas.descripcion);
                    vista.txtValor.setText((objBalanceMonedas.valor));

                    vista.txtFecha.setText(objBalanceMonedas.fecha);


                    // A color of 1 sets valor to google4 and 0 sets it to google2. Any other value
                    // keeps whatever color the recycled view last had.
                    if(objBalanceMonedas.color == 1){
                        vista.txtValor.setTextColor(mContext.getResources().getColor(R.color.google4));
                    }else if(objBalanceMonedas.color == 0){
                        vista.txtValor.setTextColor(mContext.getResources().getColor(R.color.google2));
                    }
                }break;
                case 2:{

                    BalanceMonedasViewDos vista = (BalanceMonedasViewDos)holder;

                    vista.txtNumero.setText(String.valueOf(objBalanceMonedas.numero));

                    vista.txtInsignia.setText(objBalanceMonedas.tipo);
                    vista.txtDescripcion.setText(objBalanceMonedas.descripcion);
                    vista.txtValor.setText((objBalanceMonedas.valor));
                    vista.txtFecha.setText(objBalanceMonedas.fecha);


                    // Same color rule as the type 1 branch.
                    if(objBalanceMonedas.color == 1){
                        vista.txtValor.setTextColor(mContext.getResources().getColor(R.color.google4));
                    }else if(objBalanceMonedas.color == 0){
                        vista.txtValor.setTextColor(mContext.getResources().getColor(R.color.google2));
                    }

                }break;

            }

        }

    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing.
        if( balanceMonedasList == null){
            return 0;
        }else return balanceMonedasList.size();
    }


    @Override
    public int getItemViewType(int position) {

        // Stays 0 when the list or the item is null, which sends the row to the blank holder in
        // onCreateViewHolder.
        int viewType = 0;

        if(balanceMonedasList != null){
            BalanceMonedas objItem = balanceMonedasList.get(position);
            if(objItem != null){
                viewType = objItem.tipoView;
            }
        }


        return viewType;
    }



    /**
     * Holder for tipoView 1, built over the recyclerview_gam_balan_mon_dos layout. Both holders
     * look up the same five ids.
     */
    public static class BalanceMonedasViewUno extends RecyclerView.ViewHolder {

        protected TextView txtNumero;
        protected TextView txtInsignia;
        protected TextView txtDescripcion;
        protected TextView txtValor;
        protected TextView txtFecha;



        public BalanceMonedasViewUno(View v) {
            super(v);

            txtNumero = (TextView) v.findViewById(R.id.txtNumero);
            txtInsignia = (TextView) v.findViewById(R.id.txtInsignia);
            txtDescripcion = (TextView) v.findViewById(R.id.txtDescripcion);
            txtValor = (TextView) v.findViewById(R.id.txtValor);
            txtFecha = (TextView) v.findViewById(R.id.txtFecha);

            // The font file is read from assets each time a holder is created and is applied only
            // on Jelly Bean or later. The number is set bold and the other four fields normal.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),
                        "fonts/productsans.ttf");


                txtNumero.setTypeface(typeface, Typeface.BOLD);
                txtInsignia.setTypeface(typeface, Typeface.NORMAL);
                txtDescripcion.setTypeface(typeface, Typeface.NORMAL);
                txtValor.setTypeface(typeface, Typeface.NORMAL);
                txtFecha.setTypeface(typeface, Typeface.NORMAL);

            }

        }
    }


    /**
     * Holder for tipoView 2, built over recyclerview_gam_balan_mon_tres and otherwise identical to
     * BalanceMonedasViewUno.
     */
    public static class BalanceMonedasViewDos extends RecyclerView.ViewHolder {

        protected TextView txtNumero;
        protected TextView txtInsignia;
        protected TextView txtDescripcion;
        protected TextView txtValor;
        protected TextView txtFecha;



        public BalanceMonedasViewDos(View v) {
            super(v);

            txtNumero = (TextView) v.findViewById(R.id.txtNumero);
            txtInsignia = (TextView) v.findViewById(R.id.txtInsignia);
            txtDescripcion = (TextView) v.findViewById(R.id.txtDescripcion);
            txtValor = (TextView) v.findViewById(R.id.txtValor);
            txtFecha = (TextView) v.findViewById(R.id.txtFecha);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),
                        "fonts/productsans.ttf");


                txtNumero.setTypeface(typeface, Typeface.BOLD);
                txtInsignia.setTypeface(typeface, Typeface.NORMAL);
                txtDescripcion.setTypeface(typeface, Typeface.NORMAL);
                txtValor.setTypeface(typeface, Typeface.NORMAL);
                txtFecha.setTypeface(typeface, Typeface.NORMAL);

            }

        }
    }

}
