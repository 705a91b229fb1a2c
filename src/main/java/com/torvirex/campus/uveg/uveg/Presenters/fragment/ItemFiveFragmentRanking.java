/*
 * Shows a gamification leaderboard with four tabs (general, monthly, academic program and
 * friends). Each tab fills a three-place podium and a full ranking table from one Ranking object
 * cached through Preferences. onActivityCreated places a profile fragment into framePerfil, looks
 * up and styles every view, wires the tab clicks and a broadcast receiver, and finally starts the
 * ranking request. A tab click restyles the headers and, when a cached Ranking exists, calls that
 * tab's podium loader and then cargarRankingTabla with the tab's list. All loaders write to the
 * same card, text and image views, so whichever call runs last decides what is on screen.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.Models.application.Curso;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.Ranking;
import com.torvirex.campus.uveg.uveg.Models.application.RankingRVAdapter;
import com.torvirex.campus.uveg.uveg.Models.webservices.gamificacion.WebServiceRanking;
import com.torvirex.campus.uveg.uveg.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Every display path reads the Ranking from Preferences again instead of holding it in a field, so
 * the screen always reflects the value cached at the moment of the click or broadcast.
 */
public class ItemFiveFragmentRanking extends Fragment {

    /**
     * Set in onActivityCreated and then used for assets, Preferences lookups and the adapter. It
     * stays null before that callback runs.
     */
    private Context mContext;
    private LinearLayout linearGeneral, linearMensual, linearMiPrograma, linearAmigos;
    private TextView txtGeneral, txtMensual, txtMiPrograma, txtAmigos, txtNoActividad;
    private View viewLineGeneral, viewLineMensual, viewLineMiPrograma, viewLineAmigos;
    /**
     * Podium views: one title plus a place label, name and points for each of the three places.
     * Every podium loader rewrites the title, names and points together.
     */
    private TextView txtTitulo, txtPrimerLugar, txtNombrePrimero, txtPuntosPrimero, txtSegundoLugar, txtNombreSegundo, txtPuntosSegundo, txtTercerLugar, txtNombreTercer, txtPuntosTercer;
    /**
     * Assigned only when the SDK is 16 or higher. Otherwise it stays null, and the tab handlers
     * pass null to setTypeface, which keeps the default typeface and applies only the requested
     * style.
     */
    private Typeface font;
    private ProgressBar progressBarCargarActividad;
    private RecyclerView recyclerViewRanking;
    /**
     * A new adapter replaces this one on every table load, so an adapter is never reused across
     * tabs.
     */
    private RankingRVAdapter rankingRVAdapter;
    private List<Ranking> rankingList;
    /**
     * Created in onActivityCreated and registered in onResume, which runs later, so the field is
     * already set when it is registered.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiverRanking;
    private LinearLayout layoutContent;
    private CircleImageView imgPerfilPrimer, imgPerfilSegundo, imgPerfilTercer;

    int tipoView; //1=General/ProgramaAcademoco   2=Mensual/Amigos
    /**
     * Wrapper for each podium place. A loader hides a card when its place name is empty, and the
     * next loader call starts by making it visible again.
     */
    private CardView cardViewPrimer, cardViewSegundo, cardViewTercero;

    /**
     * Takes no arguments bundle, so nothing has to be restored to rebuild the fragment.
     */
    public static ItemFiveFragmentRanking newInstance() {
        return new ItemFiveFragmentRanking();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching it here as well would give the view a parent before the
        // manager adds it.
        View myFragmentView = inflater.inflate(R.layout.fragment_gami_ranking, container, false);
        return myFragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers the fragment for options-menu callbacks from the host.
        setHasOptionsMenu(true);

        mContext = getContext();

        // Uses the manager that holds this fragment. replace removes any fragment already in
        // framePerfil, so running this again swaps in a fresh profile fragment instead of stacking
        // a second one.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.framePerfil, PerfilFragmentGamificacion.newInstance());
        fragmentTransaction.commit();

        // Every lookup searches the activity's whole view tree, not just this fragment's view.
        // These ids must therefore be unique across that tree, and the fragment's view must
        // already be attached to it.
        txtGeneral = (TextView) getActivity().findViewById(R.id.txtGeneral);
        txtMensual = (TextView) getActivity().findViewById(R.id.txtMensual);
        txtNoActividad = (TextView) getActivity().findViewById(R.id.txtNoActividad);
        txtMiPrograma = (TextView) getActivity().findViewById(R.id.txtMiPrograma);
        txtAmigos = (TextView) getActivity().findViewById(R.id.txtAmigos);

        txtPrimerLugar = (TextView) getActivity().findViewById(R.id.txtPrimerLugar);
        txtNombrePrimero = (TextView) getActivity().findViewById(R.id.txtNombrePrimero);
        txtPuntosPrimero = (TextView) getActivity().findViewById(R.id.txtPuntosPrimero);
        txtTitulo = (TextView) getActivity().findViewById(R.id.txtTitulo);
        txtSegundoLugar = (TextView) getActivity().findViewById(R.id.txtSegundoLugar);
        txtNombreSegundo = (TextView) getActivity().findViewById(R.id.txtNombreSegundo);
        txtPuntosSegundo = (TextView) getActivity().findViewById(R.id.txtPuntosSegundo);
        txtTercerLugar = (TextView) getActivity().findViewById(R.id.txtTercerLugar);
        txtNombreTercer = (TextView) getActivity().findViewById(R.id.txtNombreTercer);
        txtPuntosTercer = (TextView) getActivity().findViewById(R.id.txtPuntosTercer);

        // Stays visible until the first table load hides it in cargarRankingTabla.
        progressBarCargarActividad = (ProgressBar) getActivity().findViewById(R.id.progressBarCargarActividad);

        linearGeneral = (LinearLayout) getActivity().findViewById(R.id.linearGeneral);
        linearMensual = (LinearLayout) getActivity().findViewById(R.id.linearMensual);
        linearMiPrograma = (LinearLayout) getActivity().findViewById(R.id.linearMiPrograma);
        linearAmigos = (LinearLayout) getActivity().findViewById(R.id.linearAmigos);

        // Hidden until the first "cargarRanking" broadcast arrives or a tab shows cached data. Until
        // then the user sees only the progress bar and the no-activity text.
        layoutContent = (LinearLayout) getActivity().findViewById(R.id.layoutContent);
        layoutContent.setVisibility(View.GONE);

        viewLineGeneral = (View) getActivity().findViewById(R.id.viewLineGeneral);
        viewLineMensual = (View) getActivity().findViewById(R.id.viewLineMensual);
        viewLineMiPrograma = (View) getActivity().findViewById(R.id.viewLineMiPrograma);
        viewLineAmigos = (View) getActivity().findViewById(R.id.viewLineAmigos);

        recyclerViewRanking = (RecyclerView) getActivity().findViewById(R.id.recyclerViewRanking);

        imgPerfilPrimer = (CircleImageView) getActivity().findViewById(R.id.imgPerfilPrimer);
        imgPerfilSegundo = (CircleImageView) getActivity().findViewById(R.id.imgPerfilSegundo);
        imgPerfilTercer = (CircleImageView) getActivity().findViewById(R.id.imgPerfilTercer);

        cardViewPrimer = (CardView) getActivity().findViewById(R.id.cardViewPrimer);
        cardViewSegundo = (CardView) getActivity().findViewById(R.id.cardViewSegundo);
        cardViewTercero = (CardView) getActivity().findViewById(R.id.cardViewTercero);

        //Stylo de tipografias
        if (Build.VERSION.SDK_INT >= 16) {
            // The font comes from the app's assets. Place names use NORMAL, while the labels,
            // points, title and tab headers use BOLD, the same weights the tab handlers toggle
            // later.
            font = Typeface.createFromAsset(mContext.getAssets(), "fonts/productsans.ttf");
            txtNoActividad.setTypeface(font, Typeface.NORMAL);
            txtGeneral.setTypeface(font, Typeface.BOLD);
            txtMensual.setTypeface(font, Typeface.BOLD);
            txtMiPrograma.setTypeface(font, Typeface.BOLD);
            txtAmigos.setTypeface(font, Typeface.BOLD);

            txtPrimerLugar.setTypeface(font, Typeface.BOLD);
            txtNombrePrimero.setTypeface(font, Typeface.NORMAL);
            txtPuntosPrimero.setTypeface(font, Typeface.BOLD);
            txtTitulo.setTypeface(font, Typeface.BOLD);
            txtSegundoLugar.setTypeface(font, Typeface.BOLD);
            txtNombreSegundo.setTypeface(font, Typeface.NORMAL);
            txtPuntosSegundo.setTypeface(font, Typeface.BOLD);
            txtTercerLugar.setTypeface(font, Typeface.BOLD);
            txtNombreTercer.setTypeface(font, Typeface.NORMAL);
            txtPuntosTercer.setTypeface(font, Typeface.BOLD);
        }

        // Each tab handler follows the same steps. It sets tipoView, makes its own header bold
        // with gam_texto1 text and its accent underline, greys the other three headers, then
        // redraws from the cache. When nothing is cached, only the headers change and the previous
        // content stays.
        linearGeneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // General shares the value 1 with Mi Programa; Mensual and Amigos use 2.
                tipoView = 1;

                txtGeneral.setTypeface(font, Typeface.BOLD);
                txtMensual.setTypeface(font, Typeface.NORMAL);
                txtMiPrograma.setTypeface(font, Typeface.NORMAL);
                txtAmigos.setTypeface(font, Typeface.NORMAL);

                txtGeneral.setTextColor(getResources().getColor(R.color.gam_texto1));
                txtMensual.setTextColor(getResources().getColor(R.color.gam_gris4));
                txtMiPrograma.setTextColor(getResources().getColor(R.color.gam_gris4));
                txtAmigos.setTextColor(getResources().getColor(R.color.gam_gris4));

                // Each tab has its own underline accent: google3 here, google1 for Mensual,
                // google2 for Mi Programa and google4 for Amigos. Inactive underlines use
                // gam_grey2.
                viewLineGeneral.setBackgroundColor(getResources().getColor(R.color.google3));
                viewLineMensual.setBackgroundColor(getResources().getColor(R.color.gam_gris2));
                viewLineMiPrograma.setBackgroundColor(getResources().getColor(R.color.gam_gris2));
                viewLineAmigos.setBackgroundColor(getResources().getColor(R.color.gam_gris2));

                // A null result means nothing is cached yet. The podium and table then keep
                // whatever was drawn last, and the progress bar stays up if no table has been
                // shown.
                Ranking ranking = Preferences.getRanking(mContext);
                if (ranking != null) {
                    cargarRankingGeneral(ranking);
                    cargarRankingTabla(ranking.rankingGeneralList);
                }
            }
        });

        // Monthly tab: draws the same podium and table as the broadcast receiver, but also marks
        // this header as active.
        linearMensual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipoView = 2;

                txtGeneral.setTypeface(font, Typeface.NORMAL);
                txtMensual.setTypeface(font, Typeface.BOLD);
                txtMiPrograma.setTypeface(font, Typeface.NORMAL);
                txtAmigos.setTypeface(font, Typeface.NORMAL);

                txtGeneral.setTextColor(getResources().getColor(R.color.gam_gris4));
                txtMensual.setTextColor(getResources().getColor(R.color.gam_texto1));
                txtMiPrograma.setTextColor(getResources().getColor(R.color.gam_gris4));
                txtAmigos.setTextColor(getResources().getColor(R.color.gam_gris4));

                viewLineGeneral.setBackgroundColor(getResources().getColor(R.color.gam_gris2));
                viewLineMensual.setBackgroundColor(getResources().getColor(R.color.google1));
                viewLineMiPrograma.setBackgroundColor(getResources().getColor(R.color.gam_gris2));
                viewLineAmigos.setBackgroundColor(getResources().getColor(R.color.gam_gris2));

                Ranking ranking = Preferences.getRanking(mContext);
                if (ranking != null) {
                    cargarRankingMensual(ranking);
                    cargarRankingTabla(ranking.rankingMensualList);
                }
            }
        });

        // Mi Programa tab: its podium title also depends on the cached course data read in
        // cargarRankingMiPrograma.
        linearMiPrograma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipoView = 1;

                txtGeneral.setTypeface(font, Typeface.NORMAL);
                txtMensual.setTypeface(font, Typeface.NORMAL);
                txtMiPrograma.setTypeface(font, Typeface.BOLD);
                txtAmigos.setTypeface(font, Typeface.NORMAL);

                txtMiPrograma.setTextColor(getResources().getColor(R.color.gam_texto1));
                txtMensual.setTextColor(getResources().getColor(R.color.gam_gris4));
                txtGeneral.setTextColor(getResources().getColor(R.color.gam_gris4));
                txtAmigos.setTextColor(getResources().getColor(R.color.gam_gris4));

                viewLineMiPrograma.setBackgroundColor(getResources().getColor(R.color.google2));
                viewLineMensual.setBackgroundColor(getResources().getColor(R.color.gam_gris2));
                viewLineGeneral.setBackgroundColor(getResources().getColor(R.color.gam_gris2));
                viewLineAmigos.setBackgroundColor(getResources().getColor(R.color.gam_gris2));

                Ranking ranking = Preferences.getRanking(mContext);
                if (ranking != null) {
                    cargarRankingMiPrograma(ranking);
                    cargarRankingTabla(ranking.rankingMiProgramaList);
                }
            }
        });

        // Friends tab: same steps as the others, using the friends fields and rankingAmigosList.
        linearAmigos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipoView = 2;

                txtGeneral.setTypeface(font, Typeface.NORMAL);
                txtMensual.setTypeface(font, Typeface.NORMAL);
                txtMiPrograma.setTypeface(font, Typeface.NORMAL);
                txtAmigos.setTypeface(font, Typeface.BOLD);

                txtGeneral.setTextColor(getResources().getColor(R.color.gam_gris4));
                txtAmigos.setTextColor(getResources().getColor(R.color.gam_texto1));
                txtMiPrograma.setTextColor(getResources().getColor(R.color.gam_gris4));
                txtMensual.setTextColor(getResources().getColor(R.color.gam_gris4));

                viewLineGeneral.setBackgroundColor(getResources().getColor(R.color.gam_gris2));
                viewLineAmigos.setBackgroundColor(getResources().getColor(R.color.google4));
                viewLineMiPrograma.setBackgroundColor(getResources().getColor(R.color.gam_gris2));
                viewLineMensual.setBackgroundColor(getResources().getColor(R.color.gam_gris2));

                Ranking ranking = Preferences.getRanking(mContext);
                if (ranking != null) {
                    cargarRankingAmigos(ranking);
                    cargarRankingTabla(ranking.rankingAmigosList);
                }
            }
        });

        // Vertical, non-reversed list. Turning nested scrolling off keeps the RecyclerView from
        // taking part in nested scrolling with an enclosing scrolling container.
        LinearLayoutManager llm1 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerViewRanking.setNestedScrollingEnabled(false);
        recyclerViewRanking.setLayoutManager(llm1);

        // Starting value before any click, the same value the General tab sets.
        tipoView = 1;

        // Ignores the intent's extras and reads only the cached Ranking. It always draws the
        // monthly podium and table and leaves the tab header styles as they are.
        mRegistrationBroadcastReceiverRanking = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                Ranking ranking = Preferences.getRanking(mContext);
                if (ranking != null) {
                    layoutContent.setVisibility(View.VISIBLE);
                    cargarRankingMensual(ranking);
                    cargarRankingTabla(ranking.rankingMensualList);
                }
            }
        };

        // Starts the ranking request with the user id from Preferences, turned into text by
        // String.valueOf. It runs last, after the views, listeners and receiver object exist.
        WebServiceRanking.getRanking(mContext,String.valueOf(Preferences.LoadSharedPreferencesUser(mContext)));
    }

    /**
     * Sets every card back to visible first, which undoes any hiding left by an earlier tab. After
     * the texts are set, each card whose name reads empty is hidden. For example, if only the
     * third-place name is empty or null, only cardViewTercero is hidden. Images are still
     * requested for all three places, including hidden ones.
     */
    void cargarRankingGeneral(Ranking ranking) {

        cardViewPrimer.setVisibility(View.VISIBLE);
        cardViewSegundo.setVisibility(View.VISIBLE);
        cardViewTercero.setVisibility(View.VISIBLE);

        // Plain text with no HTML parsing, unlike the monthly and program titles.
        txtTitulo.setText(ranking.rankingGeneralTexto);
        txtNombrePrimero.setText(ranking.rankingGeneralPrimerLugar);
        txtPuntosPrimero.setText(String.valueOf(ranking.rankingGeneralPuntosPrimerLugar));
        txtNombreSegundo.setText(ranking.rankingGeneralSegundoLugar);
        txtPuntosSegundo.setText(String.valueOf(ranking.rankingGeneralPuntosSegundoLugar));
        txtNombreTercer.setText(ranking.rankingGeneralTercerLugar);
        txtPuntosTercer.setText(String.valueOf(ranking.rankingGeneralPuntosTercerLugar));

        if (txtNombrePrimero.getText().toString().equals(""))
            cardViewPrimer.setVisibility(View.GONE);

        if (txtNombreSegundo.getText().toString().equals(""))
            cardViewSegundo.setVisibility(View.GONE);

        if (txtNombreTercer.getText().toString().equals(""))
            cardViewTercero.setVisibility(View.GONE);

        cargarImagenPerfil(imgPerfilPrimer, ranking.rankingGeneralImagenPrimerLugar);
        cargarImagenPerfil(imgPerfilSegundo, ranking.rankingGeneralImagenSegundoLugar);
        cargarImagenPerfil(imgPerfilTercer, ranking.rankingGeneralImagenTercerLugar);
    }

    /**
     * Same reset-then-hide flow as cargarRankingGeneral, except that the title is built as HTML.
     */
    void cargarRankingMensual(Ranking ranking) {

        cardViewPrimer.setVisibility(View.VISIBLE);
        cardViewSegundo.setVisibility(View.VISIBLE);
        cardViewTercero.setVisibility(View.VISIBLE);

        // With the text "Ranking" and the month "Mayo", the markup is Ranking: <b><font
        // color='#29b6f6'>Mayo</font></b>. It shows "Ranking:" followed by "Mayo" in bold light
        // blue. Both values are parsed as HTML, and a null value is joined in as the word null.
        txtTitulo.setText(Html.fromHtml(ranking.rankingMensualTexto + ": <b><font color='#29b6f6'>" + ranking.rankingMensualTextoMes + "</font></b>"));
        txtNombrePrimero.setText(ranking.rankingMensualPrimerLugar);
        txtPuntosPrimero.setText(String.valueOf(ranking.rankingMensualPuntosPrimerLugar));
        txtNombreSegundo.setText(ranking.rankingMensualSegundoLugar);
        txtPuntosSegundo.setText(String.valueOf(ranking.rankingMensualPuntosSegundoLugar));
        txtNombreTercer.setText(ranking.rankingMensualTercerLugar);
        txtPuntosTercer.setText(String.valueOf(ranking.rankingMensualPuntosTercerLugar));

        if (txtNombrePrimero.getText().toString().equals(""))
            cardViewPrimer.setVisibility(View.GONE);

        if (txtNombreSegundo.getText().toString().equals(""))
            cardViewSegundo.setVisibility(View.GONE);

        if (txtNombreTercer.getText().toString().equals(""))
            cardViewTercero.setVisibility(View.GONE);

        cargarImagenPerfil(imgPerfilPrimer, ranking.rankingMensualImagenPrimerLugar);
        cargarImagenPerfil(imgPerfilSegundo, ranking.rankingMensualImagenSegundoLugar);
        cargarImagenPerfil(imgPerfilTercer, ranking.rankingMensualImagenTercerLugar);
    }

    /**
     * Same reset-then-hide flow as the other podium loaders. The title depends on the course
     * cached in Preferences.
     */
    void cargarRankingMiPrograma(Ranking ranking) {

        cardViewPrimer.setVisibility(View.VISIBLE);
        cardViewSegundo.setVisibility(View.VISIBLE);
        cardViewTercero.setVisibility(View.VISIBLE);

        // Three title cases. With no cached course, the text is set as plain text. With a course
        // whose programaAcademico is set, e.g. "Ranking de" and "Ingenieria", it shows "Ranking
        // de" then "Ingenieria" in bold light blue. With a course but no program, the text alone
        // is parsed as HTML, so tags in it take effect only in the last two cases.
        Curso curso = Preferences.getDatosCurso(mContext);
        if (curso != null) {
            if(curso.programaAcademico != null) {
                txtTitulo.setText(Html.fromHtml(ranking.rankingMiProgramaTexto+" <b><font color='#29b6f6'>"+curso.programaAcademico+"</font></b>"));
            } else {
                txtTitulo.setText(Html.fromHtml(ranking.rankingMiProgramaTexto));
            }
        } else {
            txtTitulo.setText(ranking.rankingMiProgramaTexto);
        }

        txtNombrePrimero.setText(ranking.rankingMiProgramaPrimerLugar);
        txtPuntosPrimero.setText(String.valueOf(ranking.rankingMiProgramaPuntosPrimerLugar));
        txtNombreSegundo.setText(ranking.rankingMiProgramaSegundoLugar);
        txtPuntosSegundo.setText(String.valueOf(ranking.rankingMiProgramaPuntosSegundoLugar));
        txtNombreTercer.setText(ranking.rankingMiProgramaTercerLugar);
        txtPuntosTercer.setText(String.valueOf(ranking.rankingMiProgramaPuntosTercerLugar));

        if (txtNombrePrimero.getText().toString().equals(""))
            cardViewPrimer.setVisibility(View.GONE);

        if (txtNombreSegundo.getText().toString().equals(""))
            cardViewSegundo.setVisibility(View.GONE);

        if (txtNombreTercer.getText().toString().equals(""))
            cardViewTercero.setVisibility(View.GONE);

        cargarImagenPerfil(imgPerfilPrimer, ranking.rankingMiProgramaImagenPrimerLugar);
        cargarImagenPerfil(imgPerfilSegundo, ranking.rankingMiProgramaImagenSegundoLugar);
        cargarImagenPerfil(imgPerfilTercer, ranking.rankingMiProgramaImagenTercerLugar);
    }

    /**
     * Plain-text title like the general tab, with the same reset-then-hide handling of the cards.
     */
    void cargarRankingAmigos(Ranking ranking) {

        cardViewPrimer.setVisibility(View.VISIBLE);
        cardViewSegundo.setVisibility(View.VISIBLE);
        cardViewTercero.setVisibility(View.VISIBLE);

        txtTitulo.setText(ranking.rankingAmigosTexto);
        txtNombrePrimero.setText(ranking.rankingAmigosPrimerLugar);
        txtPuntosPrimero.setText(String.valueOf(ranking.rankingAmigosPuntosPrimerLugar));
        txtNombreSegundo.setText(ranking.rankingAmigosSegundoLugar);
        txtPuntosSegundo.setText(String.valueOf(ranking.rankingAmigosPuntosSegundoLugar));
        txtNombreTercer.setText(ranking.rankingAmigosTercerLugar);
        txtPuntosTercer.setText(String.valueOf(ranking.rankingAmigosPuntosTercerLugar));

        // Like the other loaders, this tab tests the TextView contents, so a null name also hides
        // the card.
        if (txtNombrePrimero.getText().toString().equals(""))
            cardViewPrimer.setVisibility(View.GONE);

        if (txtNombreSegundo.getText().toString().equals(""))
            cardViewSegundo.setVisibility(View.GONE);

        if (txtNombreTercer.getText().toString().equals(""))
            cardViewTercero.setVisibility(View.GONE);

        cargarImagenPerfil(imgPerfilPrimer, ranking.rankingAmigosImagenPrimerLugar);
        cargarImagenPerfil(imgPerfilSegundo, ranking.rankingAmigosImagenSegundoLugar);
        cargarImagenPerfil(imgPerfilTercer, ranking.rankingAmigosImagenTercerLugar);
    }

    /**
     * A new adapter is built for every tab switch or broadcast, so the list always shows exactly
     * the given tab's entries. The notify call follows the adapter swap. Showing any table also
     * reveals the content and hides the no-activity message and the progress bar, even when the
     * list is empty.
     */
    void cargarRankingTabla(List<Ranking> listRanking) {
        this.rankingRVAdapter = new RankingRVAdapter(listRanking, mContext);
        recyclerViewRanking.setAdapter(rankingRVAdapter);
        rankingRVAdapter.notifyDataSetChanged();

        layoutContent.setVisibility(View.VISIBLE);
        txtNoActividad.setVisibility(View.GONE);
        progressBarCargarActividad.setVisibility(View.GONE);
    }

    /**
     * Loads the picture at url into one podium image through Glide, caching both the downloaded
     * and the transformed versions on disk. dontAnimate skips the transition so the result is set
     * directly. The three views are reused on every tab switch, and Glide drops an earlier pending
     * load for a view when a new load targets it.
     */
    void cargarImagenPerfil(CircleImageView img, String url) {
        Glide.with(getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(img);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here and removing in onPause means broadcasts reach the fragment only while
        // it is resumed. A broadcast sent while paused is not delivered, but the data it would
        // show can still be reached through a tab click, since the receiver only reads the cache.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiverRanking,
                new IntentFilter("cargarRanking"));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes the same receiver instance registered in onResume. LocalBroadcastManager matches
        // receivers by instance, so both calls must use this field.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverRanking);
    }
}
