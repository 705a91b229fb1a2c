/*
 * Builds the mixed list of cards for a subject's activities in a RecyclerView. Each MateriasN row
 * carries a view code that getItemViewType returns. onCreateViewHolder maps codes 1 to 7 to a
 * layout and holder, and onBindViewHolder switches on the same code to cast that holder and fill
 * it. Both switches read the same field, so a row's code must not change between creating and
 * binding its holder, or the cast fails. Activity cards log the action and then open their link in
 * a Custom Tab.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class MateriasActividadesRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for colour resources, as the context that launches Custom Tabs, and for the log calls.
     */
    private Context mContext;

    /**
     * Kept by reference as given. It may be null, which getItemCount and getItemViewType treat as
     * an empty list.
     */
    private List<MateriasN> materiasNList;

    public MateriasActividadesRVAdapter(Context mContext, List<MateriasN> materiasNList) {

        this.mContext = mContext;

        this.materiasNList = materiasNList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Stays null for any viewType outside 1 to 7, which then gets an empty holder.
        RecyclerView.ViewHolder holder = null;

        View v = null;

        switch (viewType) {

            case 1:

                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_tarjeta_header_actividades, viewGroup, false);

                holder = new EncabezadoViewHolder(v);

                break;

            case 2:

                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_tarjeta_texto_act, viewGroup, false);

                holder = new TextoActViewHolder(v);

                break;

            case 3:

                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_tarjeta_act, viewGroup, false);

                holder = new ActViewHolder(v);

                break;

            case 4:

                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_tarjeta_act_titulo, viewGroup, false);

                holder = new ActTituloViewHolder(v);

                break;

            case 5:

                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_tarjeta_actividades, viewGroup, false);

                holder = new ActividadesViewHolder(v);

                break;

            case 6:

                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_tarjeta_footer_actividades, viewGroup, false);

                holder = new FooterViewHolder(v);

                break;

            case 7:

                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_tarjeta_texto_actividades_sabes, viewGroup, false);

                holder = new MateriasActividadesModuloSabesRVAdapter(v);

                break;

            default:

                break;

        }

        // When no case matched, returns an anonymous holder wrapping a blank View, so RecyclerView
        // never receives null. Rows with code 0, which getItemViewType gives for a null entry,
        // land here.
        return holder != null ? holder : new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {};
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // A null list never reaches this line, since getItemCount then reports zero rows.
        final MateriasN materia = materiasNList.get(position);

        // A null entry binds nothing, matching the blank holder it was given.
        if (materia != null) {

            // Codes 2 and 4 have no case because their holders keep no view references to fill.
            switch (materia.view) {

                case 1:

                    // The cast holds only because getItemViewType gave this row the same code that
                    // chose the holder.
                    EncabezadoViewHolder encabezado = (EncabezadoViewHolder) holder;

                    encabezado.txtEncabezado.setText(materia.nombreMateria);

                    break;

                case 3:

                    final ActViewHolder actividad = (ActViewHolder) holder;

                    // The pending count is derived. For example, 8 total and 5 done shows 3
                    // pending and 5 done.
                    actividad.txtActividadesPendientes.setText(String.valueOf((materia.actividadesTotales - materia.actividadesRealizadas)));

                    actividad.txtActividadesRealizadas.setText(String.valueOf(materia.actividadesRealizadas));

                    // The text turns red only when something is pending. With 8 total and 8 done,
                    // this line does not recolour the pending text.
                    if ((materia.actividadesTotales - materia.actividadesRealizadas) > 0) {

                        actividad.txtActividadesPendientes.setTextColor(mContext.getResources().getColor(R.color.cal_rojo));

                    }

                    if (materia.actividadesRealizadas > 0) {

                        actividad.txtActividadesRealizadas.setTextColor(mContext.getResources().getColor(R.color.cursando));

                    }

                    break;

                case 5:

                    ActividadesViewHolder actividadesViewHolder = (ActividadesViewHolder) holder;

                    actividadesViewHolder.txtTitulo.setText(materia.nombre);

                    // OR-ing the flag keeps the existing paint flags and adds an underline to the
                    // title.
                    actividadesViewHolder.txtTitulo.setPaintFlags(actividadesViewHolder.txtTitulo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                    actividadesViewHolder.txtCalificacion.setText(String.valueOf(materia.calificacion));

                    // For example, a ponderacion of 25 shows as "25%".
                    actividadesViewHolder.txtPonderacion.setText(String.valueOf(materia.ponderacion) + "%");

                    actividadesViewHolder.card_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // url must be non-null. An empty url makes the tap do nothing, and no
                            // log is sent.
                            if (!materia.url.isEmpty()) {

                                // The visit is logged with the activity name before the tab opens.
                                WebServiceBitacora.enviaLogDetalle(mContext, BitacoraAcciones.IrActividades, materia.nombre);

                                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

                                // Tints the Custom Tab toolbar with the app's primary colour.
                                builder.setToolbarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

                                CustomTabsIntent intent = builder.build();

                                Log.d("url", materia.url);

                                intent.launchUrl(mContext, Uri.parse(materia.url));

                            }

                        }
                    });

                    // Overrides the number set above, so a grade of 0 shows "S/C" instead of "0".
                    if (materia.calificacion == 0) {

                        actividadesViewHolder.txtCalificacion.setText("S/C");

                    }

                    // type must be non-null. "assign" and "assignment" share the task icon, and
                    // any other value leaves imgTipo with whatever image it already had.
                    if (materia.type.equals("scorm")) {

                        actividadesViewHolder.imgTipo.setImageResource(R.mipmap.actscorm);

                    } else if (materia.type.equals("assign")) {

                        actividadesViewHolder.imgTipo.setImageResource(R.mipmap.acttarea);

                    } else if (materia.type.equals("assignment")) {

                        actividadesViewHolder.imgTipo.setImageResource(R.mipmap.acttarea);

                    } else if (materia.type.equals("forum")) {

                        actividadesViewHolder.imgTipo.setImageResource(R.mipmap.actforo);

                    } else if (materia.type.equals("quiz")) {

                        actividadesViewHolder.imgTipo.setImageResource(R.mipmap.actcuestionario);

                    }

                    // Order matters: graded beats done, done beats pending. The black filter below
                    // is added only for the last case and is cleared beforehand on every bind.
                    actividadesViewHolder.imgEstatus.clearColorFilter();

                    // Examples: calificacion 9 with realizada shows actcalificada. Calificacion 0
                    // with realizada shows actrealizada. With realizada false and pendiente true,
                    // the row shows actpendiente.
                    if ((materia.calificacion > 0) && (materia.realizada)) {

                        actividadesViewHolder.imgEstatus.setImageResource(R.mipmap.actcalificada);

                    } else if ((materia.calificacion == 0) && (materia.realizada)) {

                        actividadesViewHolder.imgEstatus.setImageResource(R.mipmap.actrealizada);

                    } else if (materia.pendiente){

                        actividadesViewHolder.imgEstatus.setImageResource(R.mipmap.actpendiente);

                    }else if((!materia.pendiente) && (!materia.realizada)){

                        actividadesViewHolder.imgEstatus.setImageResource(R.mipmap.actnorealizada);
                        // MULTIPLY with black darkens the not-done icon.
                        actividadesViewHolder.imgEstatus.setColorFilter(mContext.getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);

                    }

                    break;

                case 6:

                    FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

                    // Shows the subject's accumulated grade taken from calificacionMat.
                    footerViewHolder.txtCalificacionAcumulada.setText(String.valueOf(materia.calificacionMat));

                    break;

                case 7:

                    MateriasActividadesModuloSabesRVAdapter modulo = (MateriasActividadesModuloSabesRVAdapter) holder;

                    // For code 7 the module text comes from nombreMateria, the same field the
                    // header uses.
                    modulo.txtModuloSabes.setText(materia.nombreMateria);

                    break;

            }

        }

    }

    @Override
    public int getItemCount() {

        // A null list counts as zero rows, so onBindViewHolder is never called for it.
        return (null == materiasNList ? 0 : materiasNList.size());

    }

    @Override
    public int getItemViewType(int position) {
        // 0 matches no case in onCreateViewHolder, so a null list or entry gets the blank holder.
        int view = 0;

        if (materiasNList != null) {
            MateriasN materia = materiasNList.get(position);

            if (materia != null) {
                view = materia.view;
            }
        }
        return view;
    }

    /**
     * Holds the accumulated-grade text of the footer card, code 6.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        protected TextView txtCalificacionAcumulada;

        public FooterViewHolder(View itemView) {

            super(itemView);

            txtCalificacionAcumulada = (TextView) itemView.findViewById(R.id.txtCalificacionAcumulada);
        }

    }

    /**
     * Holds the title text of the header card, code 1.
     */
    public static class EncabezadoViewHolder extends RecyclerView.ViewHolder {

        protected TextView txtEncabezado;

        public EncabezadoViewHolder(View itemView) {

            super(itemView);

            txtEncabezado = itemView.findViewById(R.id.txtEncabezado);

        }

    }

    /**
     * Holder for code 2, with no view references because nothing in it is bound.
     */
    public static class TextoActViewHolder extends RecyclerView.ViewHolder {

        public TextoActViewHolder(View itemView) {

            super(itemView);

        }

    }

    /**
     * Holder for code 7. txtModuloSabes receives the row's nombreMateria.
     */
    public static class MateriasActividadesModuloSabesRVAdapter extends RecyclerView.ViewHolder {

        protected TextView txtModuloSabes;

        public MateriasActividadesModuloSabesRVAdapter(View itemView) {

            super(itemView);

            txtModuloSabes = itemView.findViewById(R.id.txtModuloSabes);

        }

    }

    /**
     * Holder for code 4. Like TextoActViewHolder, it keeps no bound views.
     */
    public static class ActTituloViewHolder extends RecyclerView.ViewHolder {

        public ActTituloViewHolder(View itemView) {

            super(itemView);

        }

    }

    /**
     * Holder for the counts card, code 3, with the pending and done texts.
     */
    public static class ActViewHolder extends RecyclerView.ViewHolder {

        protected TextView txtActividadesPendientes, txtActividadesRealizadas;

        public ActViewHolder(View itemView) {

            super(itemView);

            txtActividadesPendientes = (TextView) itemView.findViewById(R.id.txtActividadesPendientes);

            txtActividadesRealizadas = (TextView) itemView.findViewById(R.id.txtActividadesRealizadas);

        }

    }

    /**
     * Holder for an activity card, code 5. card_view takes the click, and the two images show the
     * activity's type and status.
     */
    public static class ActividadesViewHolder extends RecyclerView.ViewHolder {

        protected CardView card_view;

        protected ImageView imgTipo, imgEstatus;

        protected TextView txtTitulo, txtCalificacion, txtPonderacion;

        public ActividadesViewHolder(View itemView) {

            super(itemView);

            card_view = (CardView) itemView.findViewById(R.id.card_view);

            imgTipo = (ImageView) itemView.findViewById(R.id.imgTipo);

            imgEstatus = (ImageView) itemView.findViewById(R.id.imgEstatus);

            txtTitulo = (TextView) itemView.findViewById(R.id.txtTitulo);

            txtCalificacion = (TextView) itemView.findViewById(R.id.txtCalificacion);

            txtPonderacion = (TextView) itemView.findViewById(R.id.txtPonderacion);

        }

    }

}
