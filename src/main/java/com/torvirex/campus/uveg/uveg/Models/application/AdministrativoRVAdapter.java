/*
 * Builds a RecyclerView list of mixed rows from Administrativo objects. Each object's view field
 * is both the view type returned by getItemViewType and the switch key in onBindViewHolder, which
 * casts the holder to the class that onCreateViewHolder made for that type, so the two must agree.
 * Header and total rows pick their text and colors by comparing nombreTotal with fixed labels.
 * Content rows show division, matricula, diferencia and tendencia, with sign and color taken from
 * the parsed trend. Tapping a content row either shows a notice or opens a detail screen chosen by
 * its division, passing the period id and the division as extras.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.Presenters.activity.Detalle_Administrador;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Detalle_Administrador_TBC;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Detalle_Centro;
import com.torvirex.campus.uveg.uveg.Presenters.activity.Detalle_Tsu;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class AdministrativoRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, held by reference; entries are read by position on each bind, and a null
     * list counts as empty in getItemCount and getItemViewType.
     */
    private List<Administrativo> administrativoList;
    /**
     * Used for color resources and to start detail screens; startActivityWithOptions casts it to
     * Activity, so it must be one for the transition path.
     */
    private Context mContext;


    /**
     * Stores both arguments as given; the list is not copied, so later changes to it appear only
     * when the RecyclerView rebinds its rows.
     */
    public AdministrativoRVAdapter(Context mContext, List<Administrativo> administrativo) {
        this.mContext = mContext;
        this.administrativoList = administrativo;

    }

    /**
     * Each layout is inflated with the parent for its layout params but not attached (false),
     * because RecyclerView attaches item views itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view types 1 to 5 have a layout; any other value gets an empty holder.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recyclerview_tarjeta_header_administrativo, parent, false);
            return new EncabezadoViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recyclerview_tarjeta_periodo_administrativo, parent, false);
            return new PeriodoViewHolder(view);
        }else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recyclerview_tarjeta_header2_administrativo, parent, false);
            return new EncabezadoDosViewHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recyclerview_tarjeta_contenido_administrativo, parent, false);
            return new ContenidoViewHolder(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recyclerview_tarjeta_total_administrativo, parent, false);
            return new TotalViewHolder(view);
        }
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the bare
        // View shows nothing, and onBindViewHolder binds nothing for these rows.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    /**
     * Binds row i by its view field; a null entry is skipped, which leaves the holder's views as
     * they were.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {

        final Administrativo object = administrativoList.get(i);
        if (object != null) {
            // The casts below hold only because getItemViewType returned this same view value, so
            // onCreateViewHolder built the matching holder class.
            switch (object.view) {
                case 1:

                    // For the "Alumnos Totales" header the text ends with matriculaTotal from row
                    // i+1, so that row must exist; e.g. textoEncabezado "Alumnos" and a next
                    // matriculaTotal of "900" give "Alumnos 900".
                    if(object.nombreTotal.equals("Alumnos Totales")){
                        ((EncabezadoViewHolder) holder).txtEncabezado.setText(object.textoEncabezado + " "+ administrativoList.get(i+1).matriculaTotal);
                    }else{
                        ((EncabezadoViewHolder) holder).txtEncabezado.setText(object.textoEncabezado);
                    }
                    // Fixed labels map to background colors; equals is exact and case-sensitive,
                    // and any other label leaves the current background as it is.
                    if(object.nombreTotal.equals("Alumnos Telebachillerato")){
                        ((EncabezadoViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma5));
                    }else if(object.nombreTotal.equals("Alumnos Extensión")){
                        ((EncabezadoViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma8));
                    }else if(object.nombreTotal.equals("Alumnos Convenio")){
                        ((EncabezadoViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma4));
                    }else if(object.nombreTotal.equals("Alumnos Totales")){
                        ((EncabezadoViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma9));
                    }else if(object.nombreTotal.equals("Total de alumnos")){
                        ((EncabezadoViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma11));
                    }

                    break;
                case 2:

                    Log.d("Periodo", "s" + object.periodo + "s");
                    // "-" hides both period texts; any other value is written to textPeriodo, and
                    // the visibility of both views is left as it is.
                    if(object.periodo.equals("-")){
                        ((PeriodoViewHolder) holder).textPeriodo.setVisibility(View.GONE);
                        ((PeriodoViewHolder) holder).textViewPeriodoS.setVisibility(View.GONE);
                    }else{
                        ((PeriodoViewHolder) holder).textPeriodo.setText(object.periodo);
                    }

                    break;
                // The second header layout has no bound data, so this type only needs its inflated
                // layout.
                case 3:


                    break;
                // Text colors are reset first to those captured when the holder was created, so a
                // recycled holder does not keep the colors set for an earlier row.
                case 4:
                    ((ContenidoViewHolder) holder).txtTendencia.setTextColor(((ContenidoViewHolder) holder).colorTendencia);
                    ((ContenidoViewHolder) holder).txtDiferencia.setTextColor(((ContenidoViewHolder) holder).colorDiferencia);
                    // "N/A" skips Float.parseFloat, which would throw NumberFormatException on it,
                    // and shows the texts unchanged, e.g. " (N/A %)". A negative trend keeps its
                    // text and takes the noacreditado color, e.g. "-1.2" shows " (-1.2 %)"; both
                    // checks parse tendencia, so it must be numeric whenever it is not "N/A".
                    if(!object.tendencia.equals("N/A")) {
                        ((ContenidoViewHolder) holder).txtDivision.setText(object.division);
                        ((ContenidoViewHolder) holder).txtMatricula.setText(object.matricula);
                        ((ContenidoViewHolder) holder).txtDiferencia.setText(object.diferencia);
                        ((ContenidoViewHolder) holder).txtTendencia.setText(" (" + object.tendencia + " %)");
                        // Positive trend gets a "+" sign and the acreditado color, e.g. "3.5"
                        // shows " (+3.5 %)". Zero keeps the plain text and the layout's
                        // default color.
                        if (Float.parseFloat(object.tendencia) > 0.0) {
                            ((ContenidoViewHolder) holder).txtDiferencia.setText("+" + object.diferencia);
                            ((ContenidoViewHolder) holder).txtTendencia.setText(" (+" + object.tendencia + " %)");
                            ((ContenidoViewHolder) holder).txtTendencia.setTextColor(((ContenidoViewHolder) holder).txtDivision.getContext().getResources().getColor(R.color.acreditado));
                            ((ContenidoViewHolder) holder).txtDiferencia.setTextColor(((ContenidoViewHolder) holder).txtDivision.getContext().getResources().getColor(R.color.acreditado));
                        } else if (Float.parseFloat(object.tendencia) < 0.0) {
                            ((ContenidoViewHolder) holder).txtTendencia.setTextColor(((ContenidoViewHolder) holder).txtDivision.getContext().getResources().getColor(R.color.noacreditado));
                            ((ContenidoViewHolder) holder).txtDiferencia.setTextColor(((ContenidoViewHolder) holder).txtDivision.getContext().getResources().getColor(R.color.noacreditado));
                        }
                    }else{
                        ((ContenidoViewHolder) holder).txtDivision.setText(object.division);
                        ((ContenidoViewHolder) holder).txtMatricula.setText(object.matricula);
                        ((ContenidoViewHolder) holder).txtDiferencia.setText(object.diferencia);
                        ((ContenidoViewHolder) holder).txtTendencia.setText(" (" + object.tendencia + " %)");
                    }

                    ((ContenidoViewHolder) holder).card_view.setOnClickListener(new View.OnClickListener() {
                        // The listener is set again on every bind, replacing the one from the
                        // holder's previous row, and captures this row's object; division is
                        // compared exactly against fixed names to choose what happens.
                        @Override
                        public void onClick(View view) {
                            // Divisions without a detail screen only show a notice
                            if (object.division.equals("Educación Continua") || object.division.equals("SABES") || object.division.equals("UTSMA") || object.division.equals("Alumnos TBC") || object.division.equals("Alumnos virtuales") || object.division.equals("Autogestivos Permanentes") || object.division.equals("Autogestivos Calendarizados") || object.division.equals("Asesorados Calendarizados") || object.division.equals("Centro de Talentos") || object.division.equals("Centro Evaluador") ) {
                                // The notice gets the clicked view's context and the division
                                // text; no activity is started for these divisions.
                                Messages.showNoInfoDisponible(view.getContext(), object.division);
                            } else {
                                // Telebachillerato opens Detalle_Administrador_TBC with no extras
                                // and only through startActivityWithOptions.
                                if (object.division.equals("Telebachillerato")) {

                                    Intent intent = new Intent(mContext, Detalle_Administrador_TBC.class);
                                    startActivityWithOptions(intent, mContext);

                                } else {
                                    // Centro Idiomas opens Detalle_Centro; this branch, the TSU
                                    // branch and the final branch all put periodoId under
                                    // "periodo" and the division under "division".
                                    if (object.division.equals("Centro Idiomas")) {
                                        Intent intent = new Intent(mContext, Detalle_Centro.class);
                                        intent.putExtra("periodo", object.periodoId);
                                        intent.putExtra("division", object.division);
                                        // Below API 21 the plain startActivity is used, because
                                        // startActivityWithOptions does nothing there.
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            startActivityWithOptions(intent, mContext);
                                        } else {
                                            mContext.startActivity(intent);
                                        }
                                    }else{
                                        // TSU opens Detalle_Tsu with the same two extras.
                                        if (object.division.equals("TSU")){
                                            Intent intent = new Intent(mContext, Detalle_Tsu.class);
                                            intent.putExtra("periodo", object.periodoId);
                                            intent.putExtra("division", object.division);
                                            Log.d("Marcelo",object.periodoId);
                                            if (Build.VERSION.SDK_INT >= 21) {
                                                startActivityWithOptions(intent, mContext);
                                            } else {
                                                mContext.startActivity(intent);
                                            }
                                        }else{
                                            // Any division not matched above, including unknown
                                            // names, opens Detalle_Administrador.
                                            Intent intent = new Intent(mContext, Detalle_Administrador.class);
                                            intent.putExtra("periodo", object.periodoId);
                                            intent.putExtra("division", object.division);
                                            if (Build.VERSION.SDK_INT >= 21) {
                                                startActivityWithOptions(intent, mContext);
                                            } else {
                                                mContext.startActivity(intent);
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    });


                    break;
                // linearLayoutHeader2 is made visible again here because the "Alumnos Totales"
                // case below hides it, and a recycled holder would keep that state.
                case 5:
                    ((TotalViewHolder) holder).linearLayoutHeader2.setVisibility(View.VISIBLE);
                    ((TotalViewHolder) holder).txtTendenciaTotal.setVisibility(View.VISIBLE);
                    ((TotalViewHolder) holder).txtDiferenciaTotal.setVisibility(View.VISIBLE);
                    // Telebachillerato is checked on its own before the else-if chain; a label
                    // that matches none of them keeps the current background.
                    if(object.nombreTotal.equals("Alumnos Telebachillerato")){
                        ((TotalViewHolder) holder).linearLayoutHeader2.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma55));
                    }
                    // "Total de alumnos" also hides the difference and trend texts; they are
                    // made visible again above for every other row.
                    if(object.nombreTotal.equals("Alumnos Extensión")){
                        ((TotalViewHolder) holder).linearLayoutHeader2.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma88));
                    }else if(object.nombreTotal.equals("Alumnos Convenio")){
                        ((TotalViewHolder) holder).linearLayoutHeader2.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma44));
                    }else if(object.nombreTotal.equals("Alumnos Totales")){
                        ((TotalViewHolder) holder).linearLayoutHeader2.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma99));
                    }else if(object.nombreTotal.equals("Total de alumnos")){
                        ((TotalViewHolder) holder).linearLayoutHeader2.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma11));
                        ((TotalViewHolder) holder).txtTendenciaTotal.setVisibility(View.GONE);
                        ((TotalViewHolder) holder).txtDiferenciaTotal.setVisibility(View.GONE);
                    }

                    // diferenciaTotal is parsed only when tendenciaTotal is not "N/A", so it must
                    // then be numeric; the "N/A" branch writes all four texts without signs.
                    if(!object.tendenciaTotal.equals("N/A")) {
                        // "Alumnos Totales" hides the whole total bar, because case 1 already
                        // shows the next row's matriculaTotal in the "Alumnos Totales" header.
                        if(object.nombreTotal.equals("Alumnos Totales")){
                            ((TotalViewHolder) holder).linearLayoutHeader2.setVisibility(View.GONE);
                        }else {
                            ((TotalViewHolder) holder).txtNombreTotal.setText(object.nombreTotal);
                            ((TotalViewHolder) holder).txtMatriculaTotal.setText(object.matriculaTotal);
                            // The plus sign depends on diferenciaTotal, not on tendenciaTotal;
                            // e.g. "15" and "2.5" give "+15" and " (+2.5 %)", while "0" or "-4"
                            // keep their text unchanged.
                            if (Float.parseFloat(object.diferenciaTotal) > 0.0) {
                                ((TotalViewHolder) holder).txtDiferenciaTotal.setText("+" + object.diferenciaTotal);
                                ((TotalViewHolder) holder).txtTendenciaTotal.setText(" (+" + object.tendenciaTotal + " %)");
                            } else {
                                ((TotalViewHolder) holder).txtDiferenciaTotal.setText(object.diferenciaTotal);
                                ((TotalViewHolder) holder).txtTendenciaTotal.setText(" (" + object.tendenciaTotal + " %)");
                            }
                        }
                    } else{
                        ((TotalViewHolder) holder).txtNombreTotal.setText(object.nombreTotal);
                        ((TotalViewHolder) holder).txtMatriculaTotal.setText(object.matriculaTotal);
                        ((TotalViewHolder) holder).txtDiferenciaTotal.setText(object.diferenciaTotal);
                        ((TotalViewHolder) holder).txtTendenciaTotal.setText(" (" + object.tendenciaTotal + " %)");
                    }

                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means RecyclerView never calls the bind methods.
        return administrativoList == null ? 0 : administrativoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view field doubles as the view type; a null entry gives 0, which onCreateViewHolder
        // answers with an empty holder.
        if (administrativoList != null) {
            Administrativo object = administrativoList.get(position);
           if (object != null) {
                return object.view;
            }
        }
        return 0;
    }

    /**
     * Views are looked up once here and reused on every bind of case 5.
     */
    public static class TotalViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout linearLayoutHeader2;
        protected TextView txtNombreTotal;
        protected TextView txtMatriculaTotal;
        protected TextView txtDiferenciaTotal;
        protected TextView txtTendenciaTotal;

        public TotalViewHolder(View v) {
            super(v);
            txtNombreTotal = (TextView) v.findViewById(R.id.txtNombreTotal);
            txtMatriculaTotal = (TextView) v.findViewById(R.id.txtMatriculaTotal);
            txtDiferenciaTotal = (TextView) v.findViewById(R.id.txtDiferenciaTotal);
            txtTendenciaTotal = (TextView) v.findViewById(R.id.txtTendenciaTotal);
            linearLayoutHeader2 = (LinearLayout) v.findViewById(R.id.linearLayoutHeader2);
        }
    }

    public static class ContenidoViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtDivision;
        protected TextView txtMatricula;
        protected TextView txtDiferencia;
        protected TextView txtTendencia;

        protected CardView card_view;
        /**
         * Default text colors taken from the layout before any bind changes them; case 4 restores
         * them at the start of each bind.
         */
        protected ColorStateList colorTendencia;
        protected ColorStateList colorDiferencia;



        public ContenidoViewHolder(View v) {
            super(v);
            txtDivision = (TextView) v.findViewById(R.id.txtDivision);
            txtMatricula = (TextView) v.findViewById(R.id.txtMatricula);
            txtDiferencia = (TextView) v.findViewById(R.id.txtDiferencia);
            txtTendencia = (TextView) v.findViewById(R.id.txtTendencia);
            card_view = (CardView) v.findViewById(R.id.card_view);
            colorTendencia = txtTendencia.getTextColors();
            colorDiferencia = txtDiferencia.getTextColors();
        }
    }

    /**
     * Holder for the second header type; its layout needs no lookups, since nothing is bound to
     * it.
     */
    public static class EncabezadoDosViewHolder extends RecyclerView.ViewHolder {

        public EncabezadoDosViewHolder(View v) {
            super(v);
        }
    }


    /**
     * textViewPeriodoS is only ever hidden, together with textPeriodo, when the period is "-".
     */
    public static class PeriodoViewHolder extends RecyclerView.ViewHolder {
        protected TextView textPeriodo;
        protected TextView textViewPeriodoS;


        public PeriodoViewHolder(View v) {
            super(v);

            textPeriodo = (TextView) v.findViewById(R.id.textPeriodo);
            textViewPeriodoS = (TextView) v.findViewById(R.id.textViewPeriodoS);
        }
    }

    /**
     * linearLayoutHeader takes the label color and txtEncabezado the header text in case 1.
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


    /**
     * Starts the activity with a scene transition animation on API 21 and up and does nothing
     * below that; the cast throws ClassCastException if the context is not an Activity.
     */
    private void startActivityWithOptions(Intent i, Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            context.startActivity(i, ActivityOptions.makeSceneTransitionAnimation((Activity) context).toBundle());
        }
    }
}
