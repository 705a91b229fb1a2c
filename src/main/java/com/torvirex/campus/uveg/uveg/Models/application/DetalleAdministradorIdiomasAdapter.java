/*
 * Builds a RecyclerView of detail cards in which each list entry picks one of eight card layouts
 * through its view number. getItemViewType reads that number, onCreateViewHolder inflates the
 * matching layout into one of the nested holder classes, and onBindViewHolder casts the holder
 * back to that class and fills it from the same entry, so the three methods must keep the same
 * number-to-holder mapping. Icons, colors and pie-chart fills are chosen by matching text fields
 * against fixed strings and by percentage thresholds. The adapter keeps the caller's list and
 * context and never changes the list.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.graphics.Typeface;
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
 * Uses the generic ViewHolder type so that one adapter can hold eight unrelated holder classes, at
 * the cost of a cast in every bind branch.
 */
public class DetalleAdministradorIdiomasAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to resolve drawables and colors from resources while binding.
     */
    private Context mContext;
    /**
     * Holds the caller's list reference as given, not a copy, so later edits to that list show up
     * here once RecyclerView re-reads it; a null list is allowed and counts as empty.
     */
    private List<AdministradorDetalle> administradorDetalleList;

    /**
     * Takes no copy and does no checks, so a null list is stored as is and handled later by
     * getItemCount and getItemViewType.
     */
    public DetalleAdministradorIdiomasAdapter(Context mContext, List<AdministradorDetalle> administradorDetalle)
    {

        this.mContext = mContext;
        this.administradorDetalleList = administradorDetalle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        RecyclerView.ViewHolder viewHolder = null;

        // Logs the requested type each time a new holder is created, which happens far less often
        // than binding because holders are recycled.
        Log.d("DetalleArray", "View: " + viewType);

        // Only view types 1 to 8 produce a holder. Any other value, including the 0 returned for
        // null entries, leaves viewHolder null and gets an empty holder.
        switch (viewType){

            // Each case inflates with attachToRoot false, because RecyclerView attaches the item
            // view itself; the holder class chosen here is the one the bind case with the same
            // number casts to.
            case 1:

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_detalle_tarjeta_uno, parent, false);
                viewHolder = new DetalleTarjetaUnoRVAdapter(view);

                break;

            case 2:

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_detalle_tarjeta_dos, parent, false);
                viewHolder = new DetalleTarjetaDosRVAdapter(view);

                break;

            case 3:

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_detalle_tarjeta_tres, parent, false);
                viewHolder = new DetalleTarjetaTresRVAdapter(view);

                break;

            case 4:

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_detalle_tarjeta_cuatro, parent, false);
                viewHolder = new DetalleTarjetaCuatroRVAdapter(view);

                break;

            case 5:

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_detalle_tarjeta_cinco, parent, false);
                viewHolder = new DetalleTarjetaCincoRVAdapter(view);

                break;

            case 6:

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_detalle_tarjeta_seis, parent, false);
                viewHolder = new DetalleTarjetaSeisRVAdapter(view);

                break;

            case 7:

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_detalle_tarjeta_siete, parent, false);
                viewHolder = new DetalleTarjetaSieteRVAdapter(view);

                break;

            // Type 8 has a creation case here and a bind case below, while type 7 only has a
            // creation case.
            case 8:

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_detalle_tarjeta_ocho, parent, false);
                viewHolder = new DetalleTarjetaOchoRVAdapter(view);

                break;

        }

        // ViewHolder is abstract, so the fallback is an anonymous subclass wrapping a bare View,
        // which shows nothing and takes no data.
        return viewHolder != null ? viewHolder : new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    /**
     * Every branch writes into a recycled holder, so any property a branch leaves unset keeps the
     * value from the entry the holder showed last.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {

        // A position outside the list would throw here, so the position must come from
        // RecyclerView within getItemCount.
        AdministradorDetalle datosTarjetas = administradorDetalleList.get(i);

        // A null entry reports type 0 and gets the empty holder, so skipping it here means nothing
        // is cast or written.
        if(datosTarjetas!=null){
          // Type 7 has no case, so its card keeps only what its inflated layout shows.
          switch (datosTarjetas.view){

              case 1:

                  // Exact, case-sensitive matches pick the icon and the band color; an encabezado
                  // that matches none keeps the recycled holder's icon and color but still gets
                  // its text set below.
                  if (datosTarjetas.encabezado.equals("Estructura de Matrícula")){

                      ((DetalleTarjetaUnoRVAdapter)holder).img_icono.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.estruc_matricula));

                      // The first matching branch wins and contains is case-sensitive, so
                      // "Telebachillerato" does not match "Bachillerato" (lowercase b) and falls
                      // through to plataforma5, while a text holding both "Licenciatura" and
                      // "Idiomas" gets plataforma2.
                      if (datosTarjetas.divisionColor.contains("Bachillerato") || datosTarjetas.divisionColor.contains("Licenciatura") || datosTarjetas.divisionColor.contains("Postgrado")){

                          ((DetalleTarjetaUnoRVAdapter)holder).layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma2));

                      }else if (datosTarjetas.divisionColor.contains("Telebachillerato")){

                          ((DetalleTarjetaUnoRVAdapter)holder).layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma5));

                      }else if (datosTarjetas.divisionColor.contains("Continua") || datosTarjetas.divisionColor.contains("Idiomas")){

                          ((DetalleTarjetaUnoRVAdapter)holder).layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma8));

                      }else if (datosTarjetas.divisionColor.contains("SABES") || datosTarjetas.divisionColor.contains("UTSMA")){

                          ((DetalleTarjetaUnoRVAdapter)holder).layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma4));

                      }

                  }else if(datosTarjetas.encabezado.equals("Tipo de Inscripción")){

                      ((DetalleTarjetaUnoRVAdapter)holder).img_icono.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.tipo_inscripcion));
                      ((DetalleTarjetaUnoRVAdapter)holder).layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.tarjeta2));

                  }else if(datosTarjetas.encabezado.equals("Indicadores Académicos")){

                      ((DetalleTarjetaUnoRVAdapter)holder).img_icono.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.info_aprovech));
                      ((DetalleTarjetaUnoRVAdapter)holder).layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.tarjeta3));

                  }else if(datosTarjetas.encabezado.equals("Egreso")){
                      ((DetalleTarjetaUnoRVAdapter)holder).img_icono.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.egreso));
                      ((DetalleTarjetaUnoRVAdapter)holder).layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.tarjeta4));

                  }else if(datosTarjetas.encabezado.equals("Materias con baja aprobación")){
                      ((DetalleTarjetaUnoRVAdapter)holder).img_icono.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.mat_alta_reprob));
                      ((DetalleTarjetaUnoRVAdapter)holder).layoutColor.setBackgroundColor(mContext.getResources().getColor(R.color.tarjeta5));

                  }

                  ((DetalleTarjetaUnoRVAdapter)holder).txtEncabezado.setText(datosTarjetas.encabezado);

                  // The header text is set after the branches, so it is written for every type 1
                  // entry whatever the icon outcome.
                  break;

              case 2:

                  // A view2 of 1 shows the programa field in the default indicator color; any
                  // other view2 takes the next branch, whose check always holds inside this case
                  // because view is 2 here.
                  if(datosTarjetas.view2 == 1){
                      ((DetalleTarjetaDosRVAdapter)holder).txtProgramaEstudio.setText(datosTarjetas.programa);
                      ((DetalleTarjetaDosRVAdapter)holder).txtCantidadProgramaEstudio.setTextColor(mContext.getResources().getColor(R.color.text_indicador));
                  }else if(datosTarjetas.view == 2){

                      ((DetalleTarjetaDosRVAdapter)holder).txtProgramaEstudio.setText(datosTarjetas.titulo);

                      // Only the exact title "Candidatos a Egresar" gets the tarjeta11 color;
                      // every other title resets to text_indicador, which undoes a color left by
                      // an earlier binding.
                      if(datosTarjetas.titulo.equals("Candidatos a Egresar")){

                          ((DetalleTarjetaDosRVAdapter)holder).txtCantidadProgramaEstudio.setTextColor(mContext.getResources().getColor(R.color.tarjeta11));

                      }else{

                          ((DetalleTarjetaDosRVAdapter)holder).txtCantidadProgramaEstudio.setTextColor(mContext.getResources().getColor(R.color.text_indicador));

                      }

                  }

                  ((DetalleTarjetaDosRVAdapter)holder).txtCantidadProgramaEstudio.setText(datosTarjetas.cantidad);

                  // The quantity is written after either branch, so every type 2 entry shows
                  // cantidad.
                  break;

              // A type 3 card shows one or two pie charts; titulo2 being non-null is what selects
              // the two-chart form.
              case 3:

                  // With a second title both halves are filled and the second block is made
                  // VISIBLE, which is needed because a recycled holder may have been hidden by the
                  // one-chart branch.
                  if(datosTarjetas.titulo2 != null){

                      ((DetalleTarjetaTresRVAdapter)holder).txtTexto1.setText(datosTarjetas.titulo);
                      ((DetalleTarjetaTresRVAdapter)holder).txtTexto2.setText(datosTarjetas.titulo2);
                      ((DetalleTarjetaTresRVAdapter)holder).layoutOcultar2.setVisibility(View.VISIBLE);

                      ((DetalleTarjetaTresRVAdapter)holder).txtCantidad1.setText(datosTarjetas.numerador + datosTarjetas.denominador);
                      ((DetalleTarjetaTresRVAdapter)holder).txtCantidad2.setText(datosTarjetas.numerador2 + datosTarjetas.denominador2);

                      ((DetalleTarjetaTresRVAdapter)holder).pieView1.setInnerTextVisibility(View.VISIBLE);
                      ((DetalleTarjetaTresRVAdapter)holder).pieView1.setInnerText(datosTarjetas.porcentaje + "%");

                      // porcentaje is parsed again for each comparison below; a text that is not a
                      // number throws NumberFormatException from parseFloat here and stops the
                      // binding.
                      float total1 = Float.parseFloat(datosTarjetas.porcentaje);
                      ((DetalleTarjetaTresRVAdapter)holder).pieView1.setmPercentage(total1);

                      ((DetalleTarjetaTresRVAdapter)holder).pieView1.setMainBackgroundColor(mContext.getResources().getColor(R.color.indicador));
                      ((DetalleTarjetaTresRVAdapter)holder).pieView1.setTextColor(mContext.getResources().getColor(R.color.white));

                      // Thresholds are 80 and 70: for "85" the fill is cal_verde, for "75.5" it is
                      // cal_amarillo (at least 70, below 80), and for "69.9" it is cal_rojo; a
                      // parsed NaN matches none, so the fill color stays as it was.
                      if(Float.parseFloat(datosTarjetas.porcentaje) >= 80f){

                          ((DetalleTarjetaTresRVAdapter)holder).pieView1.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_verde));

                      }else if(Float.parseFloat(datosTarjetas.porcentaje) >= 70f && Float.parseFloat(datosTarjetas.porcentaje) < 80f ){

                          ((DetalleTarjetaTresRVAdapter)holder).pieView1.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_amarillo));

                      }else if(Float.parseFloat(datosTarjetas.porcentaje) < 70f){

                          ((DetalleTarjetaTresRVAdapter)holder).pieView1.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_rojo));

                      }

                      ((DetalleTarjetaTresRVAdapter)holder).pieView2.setInnerTextVisibility(View.VISIBLE);
                      ((DetalleTarjetaTresRVAdapter)holder).pieView2.setInnerText(datosTarjetas.porcentaje2 + "%");

                      // The second chart repeats the first chart's steps with porcentaje2,
                      // numerador2 and denominador2.
                      float total3 = Float.parseFloat(datosTarjetas.porcentaje2);
                      ((DetalleTarjetaTresRVAdapter)holder).pieView2.setmPercentage(total3);

                      ((DetalleTarjetaTresRVAdapter)holder).pieView2.setMainBackgroundColor(mContext.getResources().getColor(R.color.indicador));
                      ((DetalleTarjetaTresRVAdapter)holder).pieView2.setTextColor(mContext.getResources().getColor(R.color.white));

                      // Same 80 and 70 thresholds as the first chart: "70" gives cal_amarillo
                      // because 70 is at least 70 and below 80.
                      if(Float.parseFloat(datosTarjetas.porcentaje2) >= 80f){
                          ((DetalleTarjetaTresRVAdapter)holder).pieView2.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_verde));
                      }else if(Float.parseFloat(datosTarjetas.porcentaje2) >= 70f && Float.parseFloat(datosTarjetas.porcentaje2) < 80f){
                          ((DetalleTarjetaTresRVAdapter)holder).pieView2.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_amarillo));
                      }else if(Float.parseFloat(datosTarjetas.porcentaje2) < 70f){
                          ((DetalleTarjetaTresRVAdapter)holder).pieView2.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_rojo));
                      }

                  }else{

                      ((DetalleTarjetaTresRVAdapter)holder).txtTexto1.setText(datosTarjetas.titulo);
                      ((DetalleTarjetaTresRVAdapter)holder).txtCantidad1.setText(datosTarjetas.numerador + datosTarjetas.denominador);

                      ((DetalleTarjetaTresRVAdapter)holder).pieView1.setInnerTextVisibility(View.VISIBLE);
                      ((DetalleTarjetaTresRVAdapter)holder).pieView1.setInnerText(datosTarjetas.porcentaje + "%");

                      // The one-chart form fills only the first title, quantity and chart, leaving
                      // the second block's texts as the recycled holder had them.
                      float total1 = Float.parseFloat(datosTarjetas.porcentaje);
                      ((DetalleTarjetaTresRVAdapter)holder).pieView1.setmPercentage(total1);

                      ((DetalleTarjetaTresRVAdapter)holder).pieView1.setMainBackgroundColor(mContext.getResources().getColor(R.color.indicador));
                      ((DetalleTarjetaTresRVAdapter)holder).pieView1.setTextColor(mContext.getResources().getColor(R.color.white));

                      // Same color bands as the two-chart form: at least 80 green, 70 up to but
                      // not including 80 yellow, below 70 red.
                      if(Float.parseFloat(datosTarjetas.porcentaje) >= 80f){

                          ((DetalleTarjetaTresRVAdapter)holder).pieView1.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_verde));

                      }else if(Float.parseFloat(datosTarjetas.porcentaje) >= 70f && Float.parseFloat(datosTarjetas.porcentaje) < 80f ){

                          ((DetalleTarjetaTresRVAdapter)holder).pieView1.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_amarillo));

                      }else if(Float.parseFloat(datosTarjetas.porcentaje) < 70f){

                          ((DetalleTarjetaTresRVAdapter)holder).pieView1.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_rojo));

                      }
                      ((DetalleTarjetaTresRVAdapter)holder).layoutOcultar2.setVisibility(View.INVISIBLE);
                  }

                  // INVISIBLE hides the second block but keeps its space in the layout, unlike
                  // GONE.
                  break;

              // A type 4 card is a single text line whose content depends on an exact title match.
              case 4:

                  // Most branches copy the title as is; an unmatched title leaves the text the
                  // recycled holder last showed.
                  if(datosTarjetas.titulo.equals("Licenciatura Modular 44")){

                      ((DetalleTarjetaCuatroRVAdapter)holder).txtAprobacion.setText("Licenciatura Modular 44");

                  }else if(datosTarjetas.titulo.equals("Licenciatura Modular 41")){
                      ((DetalleTarjetaCuatroRVAdapter)holder).txtAprobacion.setText("Licenciatura Modular 41");

                  }else if(datosTarjetas.titulo.equals("Alumnos baja aprobación")){
                      ((DetalleTarjetaCuatroRVAdapter)holder).txtAprobacion.setText("Alumnos baja aprobación");

                  }else if(datosTarjetas.titulo.equals("Alumnos baja aprobación (Licenciatura Modular 44)")){

                      ((DetalleTarjetaCuatroRVAdapter)holder).txtAprobacion.setText("Alumnos baja aprobación \n (Licenciatura Modular 44)");

                  }else if(datosTarjetas.titulo.equals("Alumnos baja aprobación (Licenciatura Modular 41)")){

                      ((DetalleTarjetaCuatroRVAdapter)holder).txtAprobacion.setText("Alumnos baja aprobación \n (Licenciatura Modular 41)");

                  }else if(datosTarjetas.titulo.equals("Información disponible al cierre del periodo:")){

                      ((DetalleTarjetaCuatroRVAdapter)holder).txtAprobacion.setText("Información disponible al cierre del periodo: " + datosTarjetas.fechaFinGrupo);

                  }

                  // The two "(Licenciatura Modular ...)" variants break the line before the
                  // parenthesis, and the closing-date variant appends fechaFinGrupo after the
                  // fixed label.
                  break;

              // A type 5 row fills its four texts with no condition; the porcentaje text gets a
              // trailing space and the count is wrapped in parentheses.
              case 5:

                  ((DetalleTarjetaCincoRVAdapter)holder).txtNumero.setText(datosTarjetas.orden);
                  ((DetalleTarjetaCincoRVAdapter)holder).txtMateria.setText(datosTarjetas.titulo);
                  ((DetalleTarjetaCincoRVAdapter)holder).txtPorcentaje.setText(datosTarjetas.porcentaje + " ");
                  ((DetalleTarjetaCincoRVAdapter)holder).txtCantidad.setText("(" + datosTarjetas.numerador + datosTarjetas.denominador + ")");

                  // The count text is built by string concatenation from left to right, so "("
                  // followed by numerador and then denominador gives "(" + numerador + denominador
                  // + ")" with nothing placed between the two fields.
                  break;

              // A type 6 card is a total row: a label, a value and a colored band.
              case 6:

                  // Only the exact texts "Total" and "Subtotal" set the label; any other text
                  // keeps the label from the previous binding.
                  if(datosTarjetas.totalTexto.equals("Total")){
                      ((DetalleTarjetaSeisRVAdapter)holder).txtTextoTotal.setText("Total");
                  }else if(datosTarjetas.totalTexto.equals("Subtotal")){
                      ((DetalleTarjetaSeisRVAdapter)holder).txtTextoTotal.setText("Subtotal");
                  }

                  // view2 picks the band color: 1 derives it from divisionColor, 2 uses tarjeta22,
                  // and any other value leaves the band as it was.
                  if(datosTarjetas.view2 == 1){

                      // Same division matching and first-match order as the type 1 header, but
                      // with the paler plataforma22, 55, 88 and 44 colors.
                      if (datosTarjetas.divisionColor.contains("Bachillerato") || datosTarjetas.divisionColor.contains("Licenciatura") || datosTarjetas.divisionColor.contains("Postgrado")){

                          ((DetalleTarjetaSeisRVAdapter)holder).layoutOcultarTotal.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma22));

                      }else if (datosTarjetas.divisionColor.contains("Telebachillerato")){

                          ((DetalleTarjetaSeisRVAdapter)holder).layoutOcultarTotal.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma55));

                      }else if (datosTarjetas.divisionColor.contains("Continua") || datosTarjetas.divisionColor.contains("Idiomas")){

                          ((DetalleTarjetaSeisRVAdapter)holder).layoutOcultarTotal.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma88));

                      }else if (datosTarjetas.divisionColor.contains("SABES") || datosTarjetas.divisionColor.contains("UTSMA")){

                          ((DetalleTarjetaSeisRVAdapter)holder).layoutOcultarTotal.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma44));

                      }

                  }else if(datosTarjetas.view2 == 2){

                      ((DetalleTarjetaSeisRVAdapter)holder).layoutOcultarTotal.setBackgroundColor(mContext.getResources().getColor(R.color.tarjeta22));
                  }

                  ((DetalleTarjetaSeisRVAdapter)holder).txtTotal.setText(datosTarjetas.total);

                  // The total value is written whatever view2 holds.
                  break;

              // A type 8 card shows two texts side by side whose style marks one special row.
              case 8:

                  // The typeface is set in both branches so that a recycled holder that once
                  // showed "Centro de idiomas" in bold italic goes back to plain bold for other
                  // rows; passing a null typeface applies only the style to the default family.
                  if(datosTarjetas.texto1.equals("Centro de idiomas")){

                      ((DetalleTarjetaOchoRVAdapter)holder).txtTexto1.setTypeface(null, Typeface.BOLD_ITALIC);
                      ((DetalleTarjetaOchoRVAdapter)holder).txtTexto2.setTypeface(null, Typeface.BOLD_ITALIC);

                  }else{

                      ((DetalleTarjetaOchoRVAdapter)holder).txtTexto1.setTypeface(null, Typeface.BOLD);
                      ((DetalleTarjetaOchoRVAdapter)holder).txtTexto2.setTypeface(null, Typeface.BOLD);

                  }

                  ((DetalleTarjetaOchoRVAdapter)holder).txtTexto1.setText(datosTarjetas.texto1);
                  ((DetalleTarjetaOchoRVAdapter)holder).txtTexto2.setText(datosTarjetas.texto2);

                  // The two texts are set after the style, so both are always replaced.
                  break;

          }
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so RecyclerView never asks for a position in it.
        return (administradorDetalleList == null) ? 0 : administradorDetalleList.size();
    }

    /**
     * The value returned here is what onCreateViewHolder receives, so it decides which holder
     * class onBindViewHolder will cast to for the same position.
     */
    @Override
    public int getItemViewType(int position) {

        // 0 is the result for a null list or a null entry, and it matches no creation case, so
        // such positions get the empty holder.
        int viewType = 0;

        if(administradorDetalleList !=null){

            AdministradorDetalle datosTarjetas = administradorDetalleList.get(position);

            if (datosTarjetas!=null){
                // The entry's view number is returned as is; values outside 1 to 8 also end in the
                // empty holder.
                viewType = datosTarjetas.view;
            }
        }

        return viewType;
    }

    /**
     * Holder for the type 1 header card: a colored band, a title and an icon.
     */
    public static class DetalleTarjetaUnoRVAdapter extends RecyclerView.ViewHolder{

        protected LinearLayout layoutColor;
        protected TextView txtEncabezado;
        protected ImageView img_icono;
        /**
         * Each lookup returns null if the inflated layout lacks that id, and the bind code would
         * then fail when it writes to that view.
         */
        public DetalleTarjetaUnoRVAdapter(View itemView) {
            super(itemView);

            layoutColor = (LinearLayout) itemView.findViewById(R.id.layoutColor);
            txtEncabezado = (TextView) itemView.findViewById(R.id.txtEncabezado);
            img_icono = (ImageView) itemView.findViewById(R.id.img_icono);

        }
    }

    /**
     * Holder for the type 2 row: a program or title text and its quantity.
     */
    public static class DetalleTarjetaDosRVAdapter extends RecyclerView.ViewHolder{

        protected TextView txtProgramaEstudio;
        protected TextView txtCantidadProgramaEstudio;

        public DetalleTarjetaDosRVAdapter(View itemView) {
            super(itemView);

            txtProgramaEstudio = (TextView) itemView.findViewById(R.id.txtProgramaEstudio);
            txtCantidadProgramaEstudio = (TextView) itemView.findViewById(R.id.txtCantidadProgramaEstudio);

        }
    }

    /**
     * Holder for the type 3 card with two halves, each having a title, a quantity and a pie chart;
     * the second half sits in layoutOcultar2, whose visibility the bind code toggles.
     */
    public static class DetalleTarjetaTresRVAdapter extends RecyclerView.ViewHolder{

        protected LinearLayout layoutOcultar1;
        protected LinearLayout layoutOcultar2;
        protected PieView pieView1;
        protected PieView pieView2;
        protected TextView txtCantidad1;
        protected TextView txtCantidad2;
        protected TextView txtTexto1;
        protected TextView txtTexto2;

        public DetalleTarjetaTresRVAdapter(View itemView) {
            super(itemView);

            layoutOcultar1 = (LinearLayout) itemView.findViewById(R.id.layoutOcultar1);
            layoutOcultar2 = (LinearLayout) itemView.findViewById(R.id.layoutOcultar2);
            pieView1 = (PieView) itemView.findViewById(R.id.pieView1);
            pieView2 = (PieView) itemView.findViewById(R.id.pieView2);
            txtCantidad1 = (TextView) itemView.findViewById(R.id.txtCantidad1);
            txtCantidad2 = (TextView) itemView.findViewById(R.id.txtCantidad2);
            txtTexto1 = (TextView) itemView.findViewById(R.id.txtTexto1);
            txtTexto2 = (TextView) itemView.findViewById(R.id.txtTexto2);

        }
    }

    /**
     * Holder for the type 4 card, which has one text.
     */
    public static class DetalleTarjetaCuatroRVAdapter extends RecyclerView.ViewHolder{

        protected TextView txtAprobacion;

        public DetalleTarjetaCuatroRVAdapter(View itemView) {
            super(itemView);

            txtAprobacion = (TextView) itemView.findViewById(R.id.txtAprobacion);

        }
    }

    /**
     * Holder for the type 5 row: number, subject, percentage and count.
     */
    public static class DetalleTarjetaCincoRVAdapter extends RecyclerView.ViewHolder{

        protected TextView txtNumero;
        protected TextView txtMateria;
        protected TextView txtPorcentaje;
        protected TextView txtCantidad;

        public DetalleTarjetaCincoRVAdapter(View itemView) {
            super(itemView);

            txtNumero = (TextView) itemView.findViewById(R.id.txtNumero);
            txtMateria = (TextView) itemView.findViewById(R.id.txtMateria);
            txtPorcentaje = (TextView) itemView.findViewById(R.id.txtPorcentaje);
            txtCantidad = (TextView) itemView.findViewById(R.id.txtCantidad);

        }
    }

    /**
     * Holder for the type 6 total row; layoutOcultarTotal is the view whose background takes the
     * band color.
     */
    public static class DetalleTarjetaSeisRVAdapter extends RecyclerView.ViewHolder{

        protected LinearLayout layoutOcultarTotal;
        protected TextView txtTotal;
        protected TextView txtTextoTotal;

        public DetalleTarjetaSeisRVAdapter(View itemView) {
            super(itemView);

            layoutOcultarTotal = (LinearLayout) itemView.findViewById(R.id.layoutOcultarTotal);
            txtTotal = (TextView) itemView.findViewById(R.id.txtTotal);
            txtTextoTotal = (TextView) itemView.findViewById(R.id.txtTextoTotal);

        }
    }

    /**
     * Holder for type 7, which looks up no child views because there is no bind case for that
     * type.
     */
    public static class DetalleTarjetaSieteRVAdapter extends RecyclerView.ViewHolder {

        public DetalleTarjetaSieteRVAdapter(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the type 8 card; it uses the same view ids as the first two texts of the type 3
     * card, found inside its own layout.
     */
    public static class DetalleTarjetaOchoRVAdapter extends RecyclerView.ViewHolder{

        protected TextView txtTexto1;
        protected TextView txtTexto2;

        public DetalleTarjetaOchoRVAdapter(View itemView) {
            super(itemView);

            txtTexto1 = (TextView) itemView.findViewById(R.id.txtTexto1);
            txtTexto2 = (TextView) itemView.findViewById(R.id.txtTexto2);

        }
    }
}
