/*
 * Shows a list of detail cards in a RecyclerView, choosing among eight card layouts by the numeric
 * view field of each AdministradorDetalle row. getItemViewType hands that field to RecyclerView,
 * onCreateViewHolder inflates the matching layout and wraps it in a holder that caches its child
 * views, and onBindViewHolder switches on the same field again to cast the holder and fill it with
 * the row's text, icons, colors and pie percentages. The list and the Context given to the
 * constructor are shared by these calls, and the Context supplies every drawable and color used
 * while binding. Because holders are recycled, any property a bind branch leaves untouched keeps
 * whatever an earlier row set.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import az.plainpie.PieView;

import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

/**
 * Uses the base ViewHolder type so one adapter can return eight unrelated holder classes; each
 * bind branch casts back to the class that onCreateViewHolder made for that type.
 */
public class DetalleAdministradorRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Read only while binding, to look up drawables and colors; inflation takes its context from
     * the parent ViewGroup instead.
     */
    private Context mContext;
    /**
     * Rows in display order. The list itself may be null, which the adapter treats as empty, and
     * single entries may be null, which get type 0 and are never bound.
     */
    private List<AdministradorDetalle> administradorDetalleList;

    /**
     * Stores the caller's list reference as given, so later changes to that list reach the screen
     * once the adapter is notified of them.
     */
    public DetalleAdministradorRVAdapter(Context mContext, List<AdministradorDetalle> administradorDetalle) {
        this.mContext = mContext;
        this.administradorDetalleList = administradorDetalle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Logs the type of each new holder; RecyclerView calls this when it has no recycled holder
        // of that type, so the log shows how many views of each kind get built.
        Log.d("DetalleArray","View: "+viewType);
        View view;
        // Each case inflates against the parent with attachToRoot false, so the layout takes its
        // params from the parent while RecyclerView does the attaching. The holder class chosen
        // here must be the one cast to for the same type in onBindViewHolder.
        switch (viewType){
            case VIEW_UNO:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_detalle_tarjeta_uno, viewGroup, false);
                return  new DetalleTarjetaUnoRVAdapter(view);
            case VIEW_DOS:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_detalle_tarjeta_dos, viewGroup, false);
                return  new DetalleTarjetaDosRVAdapter(view);
            case VIEW_TRES:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_detalle_tarjeta_tres, viewGroup, false);
                return  new DetalleTarjetaTresRVAdapter(view);
            case VIEW_CUATRO:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_detalle_tarjeta_cuatro, viewGroup, false);
                return  new DetalleTarjetaCuatroRVAdapter(view);
            case VIEW_CINCO:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_detalle_tarjeta_cinco, viewGroup, false);
                return  new DetalleTarjetaCincoRVAdapter(view);
            case VIEW_SEIS:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_detalle_tarjeta_seis, viewGroup, false);
                return  new DetalleTarjetaSeisRVAdapter(view);
            case VIEW_SIETE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_detalle_tarjeta_siete, viewGroup, false);
                return  new DetalleTarjetaSieteRVAdapter(view);
            case VIEW_OCHO:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_detalle_tarjeta_ocho, viewGroup, false);
                return  new DetalleTarjetaOchoRVAdapter(view);
        }
        // Reached for any viewType outside 1 to 8, including the 0 that getItemViewType returns
        // for null rows. RecyclerView needs a holder here, so such rows get an empty view that
        // binds no data.
        return new DetalleTarjetaSieteRVAdapter(new View(viewGroup.getContext()));
    }
    /**
     * Type codes compared with AdministradorDetalle.view, both in getItemViewType and in
     * onBindViewHolder; a row's view value must be one of these for its card to be inflated and
     * bound, for example view 3 yields the pie indicator card.
     */
    private static final int VIEW_UNO = 1;
    private static final int VIEW_DOS = 2;
    private static final int VIEW_TRES = 3;
    private static final int VIEW_CUATRO = 4;
    private static final int VIEW_CINCO = 5;
    private static final int VIEW_SEIS = 6;
    private static final int VIEW_SIETE = 7;
    private static final int VIEW_OCHO = 8;

    /**
     * Holder for header cards: a colored strip, an icon and a title, all picked per row from its
     * encabezado.
     */
    public static class DetalleTarjetaUnoRVAdapter extends RecyclerView.ViewHolder{
        protected ImageView img_icono;
        protected TextView txtEncabezado;
        protected LinearLayout layoutColor;
        /**
         * Child views are looked up once when the holder is built, so binding reuses these
         * references instead of searching the view tree again.
         */
        public DetalleTarjetaUnoRVAdapter(View itemView) {
            super(itemView);
            layoutColor = (LinearLayout)itemView.findViewById(R.id.layoutColor);
            txtEncabezado = (TextView)itemView.findViewById(R.id.txtEncabezado);
            img_icono = (ImageView) itemView.findViewById(R.id.img_icono);


        }
    }

    /**
     * Holder for a label with a count whose text color changes per row.
     */
    public static class DetalleTarjetaDosRVAdapter extends RecyclerView.ViewHolder{

        protected TextView txtProgramaEstudio;
        protected TextView txtCantidadProgramaEstudio;
        public DetalleTarjetaDosRVAdapter(View itemView) {
            super(itemView);

                txtProgramaEstudio = (TextView)itemView.findViewById(R.id.txtProgramaEstudio);
                txtCantidadProgramaEstudio = (TextView)itemView.findViewById(R.id.txtCantidadProgramaEstudio);

        }
    }

    /**
     * Holder for one or two percentage indicators, each a pie with a caption and an amount;
     * layoutOcultar2 is hidden when a row carries only one.
     */
    public static class DetalleTarjetaTresRVAdapter extends RecyclerView.ViewHolder{
        protected PieView pieView1;
        protected PieView pieView2;
        protected TextView txtCantidad1;
        protected TextView txtCantidad2;
        protected TextView txtTexto1;
        protected TextView txtTexto2;
        protected LinearLayout layoutOcultar1;
        protected LinearLayout layoutOcultar2;

        public DetalleTarjetaTresRVAdapter(View itemView) {
            super(itemView);
            layoutOcultar1 = (LinearLayout)itemView.findViewById(R.id.layoutOcultar1);
            layoutOcultar2 = (LinearLayout)itemView.findViewById(R.id.layoutOcultar2);
            pieView1 = (PieView) itemView.findViewById(R.id.pieView1);
            pieView2 = (PieView) itemView.findViewById(R.id.pieView2);
            txtCantidad1 = (TextView)itemView.findViewById(R.id.txtCantidad1);
            txtCantidad2 = (TextView)itemView.findViewById(R.id.txtCantidad2);
            txtTexto1 = (TextView)itemView.findViewById(R.id.txtTexto1);
            txtTexto2 = (TextView)itemView.findViewById(R.id.txtTexto2);


        }
    }

    /**
     * Holder for one text line whose content is picked from a fixed set of titles.
     */
    public static class DetalleTarjetaCuatroRVAdapter extends RecyclerView.ViewHolder{
        protected TextView txtAprobacion;


        public DetalleTarjetaCuatroRVAdapter(View itemView) {
            super(itemView);
            txtAprobacion = (TextView)itemView.findViewById(R.id.txtAprobacion);

        }
    }
    /**
     * Holder for a numbered subject row with a percentage and an amount in parentheses.
     */
    public static class DetalleTarjetaCincoRVAdapter extends RecyclerView.ViewHolder{
        protected TextView txtNumero;
        protected TextView txtMateria;
        protected TextView txtPorcentaje;
        protected TextView txtCantidad;
        public DetalleTarjetaCincoRVAdapter(View itemView) {
            super(itemView);

                txtNumero = (TextView)itemView.findViewById(R.id.txtNumero);
                txtMateria = (TextView)itemView.findViewById(R.id.txtMateria);
                txtPorcentaje = (TextView)itemView.findViewById(R.id.txtPorcentaje);
                txtCantidad = (TextView)itemView.findViewById(R.id.txtCantidad);

        }
    }

    /**
     * Holder for a total or subtotal line whose background is colored by division or by card kind.
     */
    public static class DetalleTarjetaSeisRVAdapter extends RecyclerView.ViewHolder{

        protected TextView txtTextoTotal;
        protected TextView txtTotal;
        protected LinearLayout layoutOcultarTotal;

        public DetalleTarjetaSeisRVAdapter(View itemView) {
            super(itemView);

                layoutOcultarTotal = (LinearLayout)itemView.findViewById(R.id.layoutOcultarTotal);
                txtTotal = (TextView)itemView.findViewById(R.id.txtTotal);
                txtTextoTotal = (TextView)itemView.findViewById(R.id.txtTextoTotal);

        }
    }

    /**
     * Holds no child views, which lets it wrap both the siete layout and the bare fallback View
     * made for unknown types.
     */
    public static class DetalleTarjetaSieteRVAdapter extends RecyclerView.ViewHolder{


        public DetalleTarjetaSieteRVAdapter(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for two plain text lines.
     */
    public static class DetalleTarjetaOchoRVAdapter extends RecyclerView.ViewHolder{

        protected TextView txtTexto1;
        protected TextView txtTexto2;
        public DetalleTarjetaOchoRVAdapter(View itemView) {
            super(itemView);

            txtTexto1 = (TextView)itemView.findViewById(R.id.txtTexto1);
            txtTexto2 = (TextView)itemView.findViewById(R.id.txtTexto2);

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The switch below uses itemDetalle.view rather than the holder's class; the two agree
        // because getItemViewType returned this same field for this position, so every cast meets
        // the holder created for it.
        final AdministradorDetalle itemDetalle = administradorDetalleList.get(position);
        // A null row is skipped entirely, matching the empty holder it received for type 0.
        if (itemDetalle != null){
            switch (itemDetalle.view){
                case VIEW_UNO:
                    // Exact, case-sensitive match on the header text picks the icon and strip
                    // color. An encabezado matching none of the five leaves both as they were,
                    // which on a recycled holder means the previous row's; a null encabezado
                    // throws NullPointerException.
                    if(itemDetalle.encabezado.equals("Estructura de Matrícula")){
                        ((DetalleTarjetaUnoRVAdapter)holder).img_icono.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.estruc_matricula));
                        // Case-sensitive substring checks tried in order, so "Telebachillerato"
                        // does not contain "Bachillerato" and falls through to the second branch.
                        // A value containing none of the names leaves the strip color unchanged,
                        // and a null divisionColor throws.
                        if(itemDetalle.divisionColor.contains("Bachillerato")||itemDetalle.divisionColor.contains("Licenciatura")||itemDetalle.divisionColor.contains("Postgrado")){
                            ((DetalleTarjetaUnoRVAdapter)holder).layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma2));
                        }else if(itemDetalle.divisionColor.contains("Telebachillerato")){
                            ((DetalleTarjetaUnoRVAdapter)holder).layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma5));
                        }else if(itemDetalle.divisionColor.contains("Continua")||itemDetalle.divisionColor.contains("Idiomas")){
                            ((DetalleTarjetaUnoRVAdapter)holder).layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma8));
                        }else if(itemDetalle.divisionColor.contains("SABES")||itemDetalle.divisionColor.contains("UTSMA")){
                            ((DetalleTarjetaUnoRVAdapter)holder).layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma4));
                        }
                    }else if(itemDetalle.encabezado.equals("Tipo de Inscripción")){
                        ((DetalleTarjetaUnoRVAdapter)holder).img_icono.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.tipo_inscripcion));
                        ((DetalleTarjetaUnoRVAdapter)holder).layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.tarjeta2));
                    }else if(itemDetalle.encabezado.equals("Indicadores Académicos")){
                        ((DetalleTarjetaUnoRVAdapter)holder).img_icono.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.info_aprovech));
                        ((DetalleTarjetaUnoRVAdapter)holder).layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.tarjeta3));
                    }else if(itemDetalle.encabezado.equals("Egreso")){
                        ((DetalleTarjetaUnoRVAdapter)holder).img_icono.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.egreso));
                        ((DetalleTarjetaUnoRVAdapter)holder).layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.tarjeta4));
                    }else if(itemDetalle.encabezado.equals("Materias con baja aprobación")){
                        ((DetalleTarjetaUnoRVAdapter)holder).img_icono.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.mat_alta_reprob));
                        ((DetalleTarjetaUnoRVAdapter)holder).layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.tarjeta5));
                    }
                    ((DetalleTarjetaUnoRVAdapter)holder).txtEncabezado.setText(itemDetalle.encabezado);
                    break;
                case VIEW_DOS:
                    // view2 picks the label: 1 shows programa in the default indicator color.
                    // Inside this case view is always 2, so the else-if holds for every other
                    // view2 and shows titulo instead.
                    if(itemDetalle.view2==1){
                        ((DetalleTarjetaDosRVAdapter)holder).txtProgramaEstudio.setText(itemDetalle.programa);
                        ((DetalleTarjetaDosRVAdapter)holder).txtCantidadProgramaEstudio.setTextColor(mContext.getResources().getColor(R.color.text_indicador));
                    }else if(itemDetalle.view==2){
                        ((DetalleTarjetaDosRVAdapter)holder).txtProgramaEstudio.setText(itemDetalle.titulo);
                        // Only the exact title "Candidatos a Egresar" gets the tarjeta11 color;
                        // any other title resets to text_indicador, which also clears that color
                        // from a recycled holder.
                        if(itemDetalle.titulo.equals("Candidatos a Egresar")){
                            ((DetalleTarjetaDosRVAdapter)holder).txtCantidadProgramaEstudio.setTextColor(mContext.getResources().getColor(R.color.tarjeta11));
                        }else{
                            ((DetalleTarjetaDosRVAdapter)holder).txtCantidadProgramaEstudio.setTextColor(mContext.getResources().getColor(R.color.text_indicador));
                        }
                    }
                    ((DetalleTarjetaDosRVAdapter)holder).txtCantidadProgramaEstudio.setText(itemDetalle.cantidad);
                    break;
                case VIEW_TRES:
                    // A non-null titulo2 marks a row with two indicators; otherwise only the first
                    // pie is filled and the second block is hidden.
                    if(itemDetalle.titulo2!=null){
                        // A recycled holder may have the second indicator hidden
                        ((DetalleTarjetaTresRVAdapter) holder).layoutOcultar2.setVisibility(View.VISIBLE);
                        ((DetalleTarjetaTresRVAdapter) holder).txtTexto1.setText(itemDetalle.titulo);
                        ((DetalleTarjetaTresRVAdapter) holder).txtTexto2.setText(itemDetalle.titulo2);
                        ((DetalleTarjetaTresRVAdapter) holder).txtCantidad1.setText(itemDetalle.numerador + itemDetalle.denominador);
                        ((DetalleTarjetaTresRVAdapter) holder).txtCantidad2.setText(itemDetalle.numerador2 + itemDetalle.denominador2);
                        ((DetalleTarjetaTresRVAdapter) holder).pieView1.setInnerTextVisibility(View.VISIBLE);
                        ((DetalleTarjetaTresRVAdapter) holder).pieView1.setInnerText(itemDetalle.porcentaje + "%");
                        // The same porcentaje string is shown as the caption and parsed here, so
                        // it must be a plain decimal such as "82.5"; a null or non-numeric value
                        // throws and aborts the bind.
                        float porcentaje = Float.parseFloat(itemDetalle.porcentaje);
                        ((DetalleTarjetaTresRVAdapter) holder).pieView1.setmPercentage(porcentaje);
                        ((DetalleTarjetaTresRVAdapter) holder).pieView1.setMainBackgroundColor(mContext.getResources().getColor(R.color.indicador));
                        ((DetalleTarjetaTresRVAdapter) holder).pieView1.setTextColor(mContext.getResources().getColor(R.color.white));
                        // Color bands: 80 and up green, from 70 up to but not including 80 yellow,
                        // below 70 red. For "79.9" the first test fails and the second passes,
                        // giving yellow; NaN passes none, so the pie keeps its previous color.
                        if (Float.parseFloat(itemDetalle.porcentaje) >= 80) {
                            ((DetalleTarjetaTresRVAdapter) holder).pieView1.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_verde));
                        } else if (Float.parseFloat(itemDetalle.porcentaje) >= 70 && Float.parseFloat(itemDetalle.porcentaje) < 80) {
                            ((DetalleTarjetaTresRVAdapter) holder).pieView1.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_amarillo));
                        } else if (Float.parseFloat(itemDetalle.porcentaje) < 70) {
                            ((DetalleTarjetaTresRVAdapter) holder).pieView1.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_rojo));
                        }

                        ((DetalleTarjetaTresRVAdapter) holder).pieView2.setInnerTextVisibility(View.VISIBLE);
                        ((DetalleTarjetaTresRVAdapter) holder).pieView2.setInnerText(itemDetalle.porcentaje2 + "%");
                        // Same parsing and banding as the first pie, applied to porcentaje2 for
                        // the second indicator.
                        float porcentaje2 = Float.parseFloat(itemDetalle.porcentaje2);
                        ((DetalleTarjetaTresRVAdapter) holder).pieView2.setmPercentage(porcentaje2);
                        ((DetalleTarjetaTresRVAdapter) holder).pieView2.setMainBackgroundColor(mContext.getResources().getColor(R.color.indicador));
                        ((DetalleTarjetaTresRVAdapter) holder).pieView2.setTextColor(mContext.getResources().getColor(R.color.white));
                        if (Float.parseFloat(itemDetalle.porcentaje2) >= 80) {
                            ((DetalleTarjetaTresRVAdapter) holder).pieView2.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_verde));
                        } else if (Float.parseFloat(itemDetalle.porcentaje2) >= 70 && Float.parseFloat(itemDetalle.porcentaje2) < 80) {
                            ((DetalleTarjetaTresRVAdapter) holder).pieView2.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_amarillo));
                        } else if (Float.parseFloat(itemDetalle.porcentaje2) < 70) {
                            ((DetalleTarjetaTresRVAdapter) holder).pieView2.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_rojo));
                        }
                    }else {
                        ((DetalleTarjetaTresRVAdapter) holder).txtTexto1.setText(itemDetalle.titulo);
                        ((DetalleTarjetaTresRVAdapter) holder).txtCantidad1.setText(itemDetalle.numerador + itemDetalle.denominador);
                        ((DetalleTarjetaTresRVAdapter) holder).pieView1.setInnerTextVisibility(View.VISIBLE);
                        ((DetalleTarjetaTresRVAdapter) holder).pieView1.setInnerText(itemDetalle.porcentaje + "%");
                        // Single-indicator path repeats the first pie's setup. At its end the
                        // second block is made INVISIBLE rather than GONE, so it still takes up
                        // space and the card keeps the size of a two-indicator card.
                        float porcentaje = Float.parseFloat(itemDetalle.porcentaje);
                        ((DetalleTarjetaTresRVAdapter) holder).pieView1.setmPercentage(porcentaje);
                        ((DetalleTarjetaTresRVAdapter) holder).pieView1.setMainBackgroundColor(mContext.getResources().getColor(R.color.indicador));
                        ((DetalleTarjetaTresRVAdapter) holder).pieView1.setTextColor(mContext.getResources().getColor(R.color.white));
                        if (Float.parseFloat(itemDetalle.porcentaje) >= 80) {
                            ((DetalleTarjetaTresRVAdapter) holder).pieView1.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_verde));
                        } else if (Float.parseFloat(itemDetalle.porcentaje) >= 70 && Float.parseFloat(itemDetalle.porcentaje) < 80) {
                            ((DetalleTarjetaTresRVAdapter) holder).pieView1.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_amarillo));
                        } else if (Float.parseFloat(itemDetalle.porcentaje) < 70) {
                            ((DetalleTarjetaTresRVAdapter) holder).pieView1.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_rojo));
                        }
                        ((DetalleTarjetaTresRVAdapter) holder).layoutOcultar2.setVisibility(View.INVISIBLE);
                    }
                    break;
                case VIEW_CUATRO:
                    // Known titles are copied to txtAprobacion, two of them with a line break
                    // added before the parenthesis, and the closing-period title gets
                    // fechaFinGrupo appended. Any other title sets nothing, leaving the layout's
                    // text or a recycled row's text.
                    if(itemDetalle.titulo.equals("Licenciatura Modular 44")){
                        ((DetalleTarjetaCuatroRVAdapter)holder).txtAprobacion.setText("Licenciatura Modular 44");
                    }else if(itemDetalle.titulo.equals("Licenciatura Modular 41")){
                        ((DetalleTarjetaCuatroRVAdapter)holder).txtAprobacion.setText("Licenciatura Modular 41");
                    }else if(itemDetalle.titulo.equals("Alumnos baja aprobación")){
                        ((DetalleTarjetaCuatroRVAdapter)holder).txtAprobacion.setText("Alumnos baja aprobación");
                    }else if(itemDetalle.titulo.equals("Alumnos baja aprobación (Licenciatura Modular 44)")){
                        ((DetalleTarjetaCuatroRVAdapter)holder).txtAprobacion.setText("Alumnos baja aprobación \n (Licenciatura Modular 44)");
                    }else if(itemDetalle.titulo.equals("Alumnos baja aprobación (Licenciatura Modular 41)")){
                        ((DetalleTarjetaCuatroRVAdapter)holder).txtAprobacion.setText("Alumnos baja aprobación \n (Licenciatura Modular 41)");
                    }else if(itemDetalle.titulo.equals("Información disponible al cierre del periodo:")){
                        ((DetalleTarjetaCuatroRVAdapter)holder).txtAprobacion.setText("Información disponible al cierre del periodo: "+itemDetalle.fechaFinGrupo);
                    }
                    break;
                // Fills all four fields with no branching. Because the amount expression starts
                // with the String "(", numerador and denominador are joined as text rather than
                // added, whatever their types.
                case VIEW_CINCO:
                    ((DetalleTarjetaCincoRVAdapter)holder).txtNumero.setText(itemDetalle.orden);
                    ((DetalleTarjetaCincoRVAdapter)holder).txtMateria.setText(itemDetalle.titulo);
                    ((DetalleTarjetaCincoRVAdapter)holder).txtPorcentaje.setText(itemDetalle.porcentaje+" ");

                    ((DetalleTarjetaCincoRVAdapter)holder).txtCantidad.setText("("+itemDetalle.numerador+itemDetalle.denominador+")");
                    break;
                case VIEW_SEIS:
                    // Only "Total" or "Subtotal" set the label; any other value leaves it
                    // unchanged, and a null totalTexto throws.
                    if(itemDetalle.totalTexto.equals("Total")){
                        ((DetalleTarjetaSeisRVAdapter)holder).txtTextoTotal.setText("Total");
                    }else if(itemDetalle.totalTexto.equals("Subtotal")){
                        ((DetalleTarjetaSeisRVAdapter)holder).txtTextoTotal.setText("Subtotal");
                    }

                    // view2 chooses the background: 1 colors by division with the same substring
                    // order as the header strip, using plataforma22, 55, 88 and 44 in place of
                    // plataforma2, 5, 8 and 4; 2 uses tarjeta22; any other value leaves the
                    // background as it was.
                    if(itemDetalle.view2==1){
                        if(itemDetalle.divisionColor.contains("Bachillerato")||itemDetalle.divisionColor.contains("Licenciatura")||itemDetalle.divisionColor.contains("Postgrado")){
                            ((DetalleTarjetaSeisRVAdapter)holder).layoutOcultarTotal.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma22));
                        }else if(itemDetalle.divisionColor.contains("Telebachillerato")){
                            ((DetalleTarjetaSeisRVAdapter)holder).layoutOcultarTotal.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma55));
                        }else if(itemDetalle.divisionColor.contains("Continua")||itemDetalle.divisionColor.contains("Idiomas")){
                            ((DetalleTarjetaSeisRVAdapter)holder).layoutOcultarTotal.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma88));
                        }else if(itemDetalle.divisionColor.contains("SABES")||itemDetalle.divisionColor.contains("UTSMA")){
                            ((DetalleTarjetaSeisRVAdapter)holder).layoutOcultarTotal.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma44));
                        }
                    }else if(itemDetalle.view2==2){
                        ((DetalleTarjetaSeisRVAdapter)holder).layoutOcultarTotal.setBackgroundColor(mContext.getResources().getColor(R.color.tarjeta22));
                    }
                    ((DetalleTarjetaSeisRVAdapter)holder).txtTotal.setText(itemDetalle.total);
                    break;
                // The siete card shows only its inflated layout; nothing from the row is bound.
                case VIEW_SIETE:
                    break;
                // Both texts are copied straight from the row with no checks.
                case VIEW_OCHO:
                    ((DetalleTarjetaOchoRVAdapter)holder).txtTexto1.setText(itemDetalle.texto1);
                    ((DetalleTarjetaOchoRVAdapter)holder).txtTexto2.setText(itemDetalle.texto2);
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView requests no positions and neither
        // getItemViewType nor onBindViewHolder reads the list.
        return (administradorDetalleList==null)?0:administradorDetalleList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(administradorDetalleList!=null){
            // Returns 0 for a null row or a null list. No case in onCreateViewHolder handles 0, so
            // those rows get an empty holder.
            final AdministradorDetalle itemDetalle = administradorDetalleList.get(position);
            if(itemDetalle!=null){
                // Passes the row's view code through unchanged, so values outside 1 to 8 also
                // reach onCreateViewHolder and receive the empty holder.
                return itemDetalle.view;
            }else{
                return 0;
            }
        }else{
            return 0;
        }
    }

}
