/*
 * Shows a mixed list of Asesor rows in a RecyclerView, where each row's integer View field picks
 * one of four layouts: platform summary (1), course link (2), group line (3) or platform under
 * maintenance (4). getItemViewType returns that field, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder casts the holder back using the same field, so the value
 * must not change between creation and binding. Platform rows color their header and footer from
 * substrings of the platform name and color two pie charts by 80/70 thresholds. Course rows send a
 * log entry and then open the item's Url in a Custom Tab.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import az.plainpie.PieView;

import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class AsesorRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Used for color and boolean resources, for the preferences read during logging, and as the
     * context that launches the Custom Tab.
     */
    private Context mContext;
    /**
     * The caller's list, held by reference. Positions index it directly, a null list counts as
     * empty, and null entries get view type 0 and are not bound.
     */
    private List<Asesor> asesorList;
    /**
     * Written only while binding a course row, from the isTablet boolean resource, and read
     * straight away to choose the side margins.
     */
    private boolean isTablet;


    /**
     * Serves both view type 1 and view type 4. The maintenance layout is bound only through
     * txtPlataforma and linearLayoutHeader, so the other lookups return null if that layout lacks
     * those ids.
     */
    public static class PlataformaViewHolder extends RecyclerView.ViewHolder {


        // FIND ELEMENTS IN THE VIEW
        private TextView txtPlataforma;
        private TextView txtActCalRecib;
        private TextView txtAvaAlumAprob;

        /**
         * The first pie is driven by AvanceActividadesCalificarPlataforma and the second by
         * AvanceAprobacionAcumPlataforma. Both values are percentages kept as strings.
         */
        private PieView pieViewActPendCalificar;
        private PieView pieViewAprobAcumCurso;
        private LinearLayout linearLayoutHeader, linearLayoutFooter;
        /**
         * Kept GONE for non-V1 platforms unless a platform-level date is present and no group date
         * is set.
         */
        private TextView FechaLimiteEvaluar;
        /**
         * Hidden for the "Educación Continua V1" platform, which shows only its name and colors,
         * and shown for every other type-1 platform.
         */
        private LinearLayout layoutOcultar;


        // CREA UNA CLASE PARA ASIGNAR CADA UNO DE LOS ELEMENTOS QUE SE INFLAN DINAMICAMENTE
        public PlataformaViewHolder(View itemView) {
            super(itemView);
            txtPlataforma = (TextView) itemView.findViewById(R.id.txtPlataforma);
            txtActCalRecib = (TextView) itemView.findViewById(R.id.txtActCalRecib);
            txtAvaAlumAprob = (TextView) itemView.findViewById(R.id.txtAvaAlumAprob);
            FechaLimiteEvaluar = (TextView) itemView.findViewById(R.id.txtFechaLimite);
            pieViewActPendCalificar = (PieView) itemView.findViewById(R.id.pieViewActPendCalificar);
            pieViewAprobAcumCurso = (PieView) itemView.findViewById(R.id.pieViewAprobAcumCurso);
            linearLayoutHeader = (LinearLayout) itemView.findViewById(R.id.layoutHeader);
            linearLayoutFooter = (LinearLayout) itemView.findViewById(R.id.layoutFooter);
            layoutOcultar = (LinearLayout) itemView.findViewById(R.id.layoutOcultar);
        }

    }



    public static class CursoViewHolder extends RecyclerView.ViewHolder {


        // FIND ELEMENTS IN THE VIEW
        private TextView txtCurso;
        private CardView card_view;
        /**
         * The layout params captured when the holder is created. Each course bind restores them
         * before it may apply a bottom margin, so a recycled card does not keep the margin from an
         * earlier position.
         */
        private ViewGroup.LayoutParams cardParams;

        // CREA UNA CLASE PARA ASIGNAR CADA UNO DE LOS ELEMENTOS QUE SE INFLAN DINAMICAMENTE
        public CursoViewHolder(View itemView) {
            super(itemView);

            txtCurso = (TextView) itemView.findViewById(R.id.txtCurso);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            cardParams = card_view.getLayoutParams();

        }

    }


    /**
     * Group rows show the group name, graded/total activities in parentheses and an optional
     * deadline. layoutOcultar hides all of these at once when the group name is missing.
     */
    public static class GrupoViewHolder extends RecyclerView.ViewHolder {


        // FIND ELEMENTS IN THE VIEW
        private TextView txtGrupo;
        private TextView txtActEvaluarGrupo;
        private TextView txtFechaLimiteGrupo;
        private LinearLayout layoutOcultar;

        // CREA UNA CLASE PARA ASIGNAR CADA UNO DE LOS ELEMENTOS QUE SE INFLAN DINAMICAMENTE
        public GrupoViewHolder(View itemView) {
            super(itemView);

            txtGrupo = (TextView) itemView.findViewById(R.id.txtGrupo);
            txtActEvaluarGrupo = (TextView) itemView.findViewById(R.id.txtActEvaluarGrupo);
            txtFechaLimiteGrupo = (TextView) itemView.findViewById(R.id.txtFechaLimiteGrupo);

            layoutOcultar = (LinearLayout) itemView.findViewById(R.id.layoutOcultar);

        }

    }



    /**
     * Stores the context and the list without copying. Changes to the list need the usual
     * RecyclerView notify calls before the adapter sees them.
     */
    public AsesorRVAdapter(Context mContext, List<Asesor> asesor) {

        this.mContext = mContext;
        this.asesorList = asesor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        /*
        View 	1	PLATAFORMA
        View 	2	CURSO
        View 	3	GRUPO
        View 	4	PLATAFORMA_EN_MANTENIMIENTO*/

        RecyclerView.ViewHolder holder = null;

        // An unknown viewType, such as the 0 that getItemViewType returns for a null item, gets an
        // empty holder.
        switch (viewType) {

            case 1:

                // Inflating with the parent but without attaching applies the root layout params
                // from XML. RecyclerView attaches the view itself.
                View viewPlataforma =  LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_asesor_plataforma,parent, false);
                holder = new PlataformaViewHolder(viewPlataforma);
                break;

            case 2:

                View viewCurso =  LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_cursos_asesor,parent, false);
                holder = new CursoViewHolder(viewCurso);
                break;

            case 3:

                View viewGrupo =  LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_grupos_asesor,parent, false);
                holder = new GrupoViewHolder(viewGrupo);
                break;

            case 4:

                View viewEnMantenimiento =  LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_asesor_plataforma_mantenimiento,parent, false);
                holder = new PlataformaViewHolder(viewEnMantenimiento);
                break;

        }

        return holder != null ? holder : new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    /**
     * Switches on object.View, the same value getItemViewType returned for this position, so each
     * cast matches the holder made for it. A null item binds nothing and leaves the empty holder
     * in place.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Reads the live list, so the position must still be valid, which means the list must not
        // have changed without a notify call.
        final Asesor object = asesorList.get(position);

        if (object!=null) {

            switch (object.View) {

                case 1:

                    // The V1 platform sets only its name, header and footer colors and hides
                    // layoutOcultar. It binds no counts or pies and leaves the deadline text as it
                    // is.
                    if (object.Plataforma.indexOf("Educación Continua V1") != -1) {

                        ((PlataformaViewHolder) holder).txtPlataforma.setText(object.Plataforma);
                        ((PlataformaViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma6));
                        ((PlataformaViewHolder) holder).linearLayoutFooter.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma66));
                        ((PlataformaViewHolder) holder).layoutOcultar.setVisibility(View.GONE);

                    }else{
                        ((PlataformaViewHolder) holder).FechaLimiteEvaluar.setVisibility(View.GONE);
                        ((PlataformaViewHolder) holder).layoutOcultar.setVisibility(View.VISIBLE);

                        // Checks run in order, and the first name that contains a listed substring
                        // picks the header/footer color pair. A name matching none of them keeps
                        // the background the views already have.
                        if (object.Plataforma.indexOf("Bach UVEG Modular")!=-1) {
                            ((PlataformaViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma1));
                            ((PlataformaViewHolder) holder).linearLayoutFooter.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma11));

                        } else if (object.Plataforma.indexOf("Lic UVEG Modular 44")!=-1){
                            ((PlataformaViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma2));
                            ((PlataformaViewHolder) holder).linearLayoutFooter.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma22));

                        }else if (object.Plataforma.indexOf("Lic UVEG Modular 41")!=-1){
                            ((PlataformaViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma3));
                            ((PlataformaViewHolder) holder).linearLayoutFooter.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma33));

                        }else if (object.Plataforma.indexOf("Postgrado UVEG Modular")!=-1){
                            ((PlataformaViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma4));
                            ((PlataformaViewHolder) holder).linearLayoutFooter.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma44));

                        }else if (object.Plataforma.indexOf("SABES")!=-1){
                            ((PlataformaViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma5));
                            ((PlataformaViewHolder) holder).linearLayoutFooter.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma55));

                        }else if (object.Plataforma.indexOf("Educación Continua V2")!=-1){
                            ((PlataformaViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma7));
                            ((PlataformaViewHolder) holder).linearLayoutFooter.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma77));

                        }else if (object.Plataforma.indexOf("Educación Continua Extensión")!=-1){
                            ((PlataformaViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma8));
                            ((PlataformaViewHolder) holder).linearLayoutFooter.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma88));

                        }
                        ((PlataformaViewHolder) holder).txtPlataforma.setText(object.Plataforma );
                        ((PlataformaViewHolder) holder).txtActCalRecib.setText(object.ActividadesCalificadasPlataforma + "/" + object.ActividadesTotalesPlataforma);
                        ((PlataformaViewHolder) holder).txtAvaAlumAprob.setText(object.AlumnosAprobadosPlataforma + "/" + object.AlumnosTotalesPlataforma);


                        // ACTIVIDADES POR CALIFICAR
                        ((PlataformaViewHolder) holder).pieViewActPendCalificar.setInnerTextVisibility(View.VISIBLE);
                        ((PlataformaViewHolder) holder).pieViewActPendCalificar.setInnerText(object.AvanceActividadesCalificarPlataforma + "%");
                        // The percentage string must parse as a float. A non-numeric value throws
                        // NumberFormatException and a null one throws NullPointerException,
                        // stopping the bind. The inner text shows the raw string plus "%", for
                        // example "75.5" becomes "75.5%" with a 75.5 fill.
                        float valor = Float.parseFloat(object.AvanceActividadesCalificarPlataforma);
                        ((PlataformaViewHolder) holder).pieViewActPendCalificar.setmPercentage(valor);
                        ((PlataformaViewHolder) holder).pieViewActPendCalificar.setMainBackgroundColor(mContext.getResources().getColor(R.color.indicador));
                        ((PlataformaViewHolder) holder).pieViewActPendCalificar.setTextColor(mContext.getResources().getColor(R.color.white));

                        // Colors the fill green from 80 up, yellow from 70 up to but not including
                        // 80, and red below 70. For example 80 is green, 79.9 is yellow and 69.99
                        // is red.
                        if (Float.parseFloat(object.AvanceActividadesCalificarPlataforma) >= 80) {
                            ((PlataformaViewHolder) holder).pieViewActPendCalificar.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_verde));
                        } else if (Float.parseFloat(object.AvanceActividadesCalificarPlataforma) >= 70 &&
                                Float.parseFloat(object.AvanceActividadesCalificarPlataforma) < 80) {
                            ((PlataformaViewHolder) holder).pieViewActPendCalificar.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_amarillo));
                        } else if (Float.parseFloat(object.AvanceActividadesCalificarPlataforma) < 70) {
                            ((PlataformaViewHolder) holder).pieViewActPendCalificar.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_rojo));
                        }


                        // APROBADOS
                        ((PlataformaViewHolder) holder).pieViewAprobAcumCurso.setInnerTextVisibility(View.VISIBLE);
                        ((PlataformaViewHolder) holder).pieViewAprobAcumCurso.setInnerText(object.AvanceAprobacionAcumPlataforma + "%");
                        // Same parse rules as above, applied to the accumulated approval
                        // percentage.
                        float valor2 = Float.parseFloat(object.AvanceAprobacionAcumPlataforma);
                        ((PlataformaViewHolder) holder).pieViewAprobAcumCurso.setmPercentage(valor2);
                        ((PlataformaViewHolder) holder).pieViewAprobAcumCurso.setMainBackgroundColor(mContext.getResources().getColor(R.color.indicador));
                        ((PlataformaViewHolder) holder).pieViewAprobAcumCurso.setTextColor(mContext.getResources().getColor(R.color.white));

                        // Uses the same 80/70 thresholds: for example 72 gives yellow and 85 gives
                        // green.
                        if (Float.parseFloat(object.AvanceAprobacionAcumPlataforma) >= 80) {
                            ((PlataformaViewHolder) holder).pieViewAprobAcumCurso.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_verde));
                        } else if (Float.parseFloat(object.AvanceAprobacionAcumPlataforma) >= 70 &&
                                Float.parseFloat(object.AvanceAprobacionAcumPlataforma) < 80) {
                            ((PlataformaViewHolder) holder).pieViewAprobAcumCurso.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_amarillo));
                        } else if (Float.parseFloat(object.AvanceAprobacionAcumPlataforma) < 70) {
                            ((PlataformaViewHolder) holder).pieViewAprobAcumCurso.setPercentageBackgroundColor(mContext.getResources().getColor(R.color.cal_rojo));
                        }

                        // The platform deadline appears only when it is non-null and non-empty and
                        // the item has no group deadline. Otherwise the text stays GONE, as set at
                        // the start of this branch.
                        if (object.FechaLimiteEvaluar != null) {
                            if (!object.FechaLimiteEvaluar.isEmpty() && object.FechaLimiteEvaluarGrupo == null) {
                                ((PlataformaViewHolder) holder).FechaLimiteEvaluar.setVisibility(View.VISIBLE);
                                ((PlataformaViewHolder) holder).FechaLimiteEvaluar.setText("Fecha límite para evaluar: " + object.FechaLimiteEvaluar);
                            }
                        }
                    }
                    break;


                // Course rows underline the course name and open object.Url when the card is
                // tapped.
                case 2:

                    ((CursoViewHolder) holder).txtCurso.setText(object.CursoNombre );
                    ((CursoViewHolder) holder).txtCurso.setPaintFlags(((CursoViewHolder) holder).txtCurso.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                    ((CursoViewHolder) holder).card_view.setLayoutParams(((CursoViewHolder) holder).cardParams);
                    // The last item has no successor, so it never gets the extra margin. For other
                    // items, a following item with a non-null Plataforma gives this card a
                    // 25-pixel bottom margin.
                    if (position < asesorList.size() - 1) {

                        if (asesorList.get(position + 1).Plataforma != null) {

                                // These new WRAP_CONTENT params replace the card's XML params
                                // completely while the margin applies. The next bind restores
                                // cardParams.
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                // The boolean resource is usually varied by resource qualifiers.
                                // Tablets get 16-pixel side margins and phones get 12.
                                isTablet = mContext.getResources().getBoolean(R.bool.isTablet);

                                // setMargins takes raw pixels, so these gaps are not scaled by
                                // screen density.
                                if (isTablet)
                                    lp.setMargins(16, 0, 16, 25);
                                else
                                    lp.setMargins(12, 0, 12, 25);
                                ((CursoViewHolder) holder).card_view.setLayoutParams(lp);

                        }
                    }

                    ((CursoViewHolder) holder).card_view.setOnClickListener(new View.OnClickListener() {
                        // The object used here is the item captured at bind time. A new listener
                        // replaces this one each time the holder is rebound.
                        @Override
                        public void onClick(View view) {

                            //enviar log
                            WebServiceBitacora.enviaLogTres(mContext, BitacoraAcciones.AdminIrCursoAsesor, Preferences.LoadSharedPreferencesUser(mContext),
                                    Preferences.loadSharedPreferencesNombrePerfil(mContext));

                            // The Custom Tab toolbar uses the app's primary color. Uri.parse needs
                            // a non-null Url.
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

                            CustomTabsIntent customTabsIntent = builder.build();
                            customTabsIntent.launchUrl(mContext, Uri.parse(object.Url));
                        }
                    });

                    break;

                case 3:
                    // A null or empty Grupo hides the whole row body; a non-empty group shows
                    // it again, so a recycled holder does not keep layoutOcultar GONE.
                    if (!(object.Grupo == null || object.Grupo.equals(""))) {

                        ((GrupoViewHolder) holder).layoutOcultar.setVisibility(View.VISIBLE);
                        ((GrupoViewHolder) holder).txtFechaLimiteGrupo.setVisibility(View.GONE);

                        ((GrupoViewHolder) holder).txtGrupo.setText(object.Grupo);
                        ((GrupoViewHolder) holder).txtActEvaluarGrupo.setText("(" + object.ActividadesCalificadasGrupo + "/" + object.ActividadesTotalesGrupo + ")");
                        // A non-null group deadline shows the label even when the date is an empty
                        // string. A null deadline leaves the text GONE, as set above.
                        if (object.FechaLimiteEvaluarGrupo != null) {
                            ((GrupoViewHolder) holder).txtFechaLimiteGrupo.setVisibility(View.VISIBLE);
                            ((GrupoViewHolder) holder).txtFechaLimiteGrupo.setText("Fecha límite para evaluar: " + object.FechaLimiteEvaluarGrupo);
                        }
                    } else {
                        ((GrupoViewHolder) holder).layoutOcultar.setVisibility(View.GONE);

                    }
                    break;

                // Maintenance rows show only the name with a maintenance suffix and a header
                // color, picked by the same substring order as type 1. They have no footer color,
                // counts or pies.
                case 4:
                    if (object.Plataforma.indexOf("Educación Continua V1") != -1) {
                        ((PlataformaViewHolder) holder).txtPlataforma.setText(object.Plataforma +" (Aula en mantenimeinto)");
                        ((PlataformaViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma6));
                    }else {
                        if (object.Plataforma.indexOf("Bach UVEG Modular") != -1) {
                            ((PlataformaViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma1));

                        } else if (object.Plataforma.indexOf("Lic UVEG Modular 44") != -1) {
                            ((PlataformaViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma2));

                        } else if (object.Plataforma.indexOf("Lic UVEG Modular 41") != -1) {
                            ((PlataformaViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma3));


                        } else if (object.Plataforma.indexOf("Postgrado UVEG Modular") != -1) {
                            ((PlataformaViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma4));


                        } else if (object.Plataforma.indexOf("SABES") != -1) {
                            ((PlataformaViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma5));


                        } else if (object.Plataforma.indexOf("Educación Continua V2") != -1) {
                            ((PlataformaViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma7));


                        } else if (object.Plataforma.indexOf("Educación Continua Extensión") != -1) {
                            ((PlataformaViewHolder) holder).linearLayoutHeader.setBackgroundColor(mContext.getResources().getColor(R.color.plataforma8));
                        }
                        ((PlataformaViewHolder) holder).txtPlataforma.setText(object.Plataforma+" (Aula en mantenimeinto)");

                    }

                    break;

            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so no position is ever requested.
        return asesorList == null ? 0 : asesorList.size();
    }

    /**
     * Returns the item's View field. A null list or null item gives 0, and 0 (like any value other
     * than 1 to 4) makes onCreateViewHolder return an empty placeholder holder.
     */
    @Override
    public int getItemViewType(int position) {

        if(asesorList!= null ){
            Asesor object= asesorList.get(position);
            if(object != null) {
                return object.View;
            }
        }
        return 0;
    }

    /**
     * Starts the intent with a scene transition animation on API 21 and above; below that, nothing
     * is started. The mContext parameter hides the field and must be an Activity, or the cast
     * throws ClassCastException.
     */
    private void startActivityWithOptions( Intent intent, Context mContext) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity)mContext );

            mContext.startActivity(intent, options.toBundle());
        }
    }

}
