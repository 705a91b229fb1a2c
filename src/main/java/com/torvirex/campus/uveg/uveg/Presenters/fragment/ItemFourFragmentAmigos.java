/*
 * Shows a two-tab friends screen: one tab lists the user's friends, the other lists incoming
 * requests, pending requests and recommendations, and offers a text search. Control runs one way:
 * the fragment starts a WebServiceAmigos or WebServicePerfilAmigo call, and later a local
 * broadcast reaches one of its receivers. That receiver reads the stored result from Preferences,
 * then rebinds a RecyclerView adapter or opens a dialog. Three pieces of state are shared across
 * these steps: tipoView picks the adapter mode, the static canClick gates tab taps, and
 * progressDialogEnviar is shown by one step and dismissed by another. Receivers listen only
 * between onResume and onPause.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.Models.application.Amigos;
import com.torvirex.campus.uveg.uveg.Models.application.AmigosPerfil;
import com.torvirex.campus.uveg.uveg.Models.application.AmigosRVAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.webservices.gamificacion.WebServiceAmigos;
import com.torvirex.campus.uveg.uveg.Models.webservices.gamificacion.WebServicePerfilAmigo;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

/**
 * Views are not taken from the inflated root. They are looked up through the hosting activity in
 * onActivityCreated, so every id is resolved against the whole activity hierarchy.
 */
public class ItemFourFragmentAmigos extends Fragment {

    /**
     * Set only on Jelly Bean or later. Below that it stays null, and the tab listeners pass that
     * null to setTypeface.
     */
    private Typeface font;
    private TextView txtMisAmigos, txtBuscarAmigos, txtNoAmigos, txtTextMisAmigos, txtCantidadAmigos, txtCantidadBuscarAmigos, txtBuscar, txtTextBuscarUsuario,
            txtTextRecomendados, txtTextPendientes;
    private LinearLayout linearMisAmigos, linearBuscarAmigos, layoutBuscarAmigo, layoutRecomendados;
    private View viewLineMisAmigos, viewLineBuscarAmigos;

    private ImageView imgBuscar;
    private RecyclerView recyclerViewAmigos, recyclerViewRecomendados, recyclerViewPendientes;
    private List<Amigos> amigosList;
    private List<Amigos> recomendadosList;
    /**
     * Each of the three adapters is rebuilt rather than updated whenever its list is rebound, so
     * these fields always hold the most recently bound instance.
     */
    private AmigosRVAdapter amigosRVAdapter;
    private AmigosRVAdapter recomendadosRVAdapter;
    private AmigosRVAdapter pendientesRVAdapter;
    private CardView cardViewBuscar;
    private EditText editBuscarAmigo;
    private Button btnBuscar, btnBuscarPrograma;
    /**
     * Holds only the latest progress dialog. A click or receiver creates and shows it before a web
     * call, and a different receiver dismisses it later by reading this field.
     */
    private ProgressDialog progressDialogEnviar;
    /**
     * Static, so its value is shared by every instance of this fragment and outlives any single
     * one. It starts false, and the tab listeners ignore taps until a receiver or a dialog button
     * sets it true. Nothing in this class sets it back to false.
     */
    public static boolean canClick;
    private Context mContext;
    /**
     * All seven are created in onActivityCreated and are registered and unregistered as a set in
     * onResume and onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiverAmigos, mRegistrationBroadcastReceiverDialog, mRegistrationBroadcastReceiverRecargar,
            mRegistrationBroadcastReceiverVerPerfil, mRegistrationBroadcastReceiverBuscarAmigos, mRegistrationBroadcastReceiverRechazar,
            mRegistrationBroadcastReceiverWsPerfil;

    private ProgressBar progressBarCargarAmigos;
    private LinearLayout layoutPendientes;

    public static ItemFourFragmentAmigos newInstance() {
        return new ItemFourFragmentAmigos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_gami_amigos, container, false);
    }

    /**
     * The mode passed to every AmigosRVAdapter constructor: 1 for friends, 2 for incoming
     * requests, 3 for recommendations, 4 for pending requests. An adapter keeps the value current
     * when it is built, so later changes here do not affect adapters already bound.
     */
    int tipoView;

    /**
     * Runs after the activity is created. Here the class wires views, fonts, listeners and
     * receivers, then fires the first friends request, whose result arrives later through the
     * "cargarAmigos" receiver.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        mContext = getContext();

        // Fills the profile pane with a fresh PerfilFragmentGamificacion. The same replacement
        // runs again after a type-2 dialog broadcast.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.framePerfil, PerfilFragmentGamificacion.newInstance());
        transaction.commit();

        imgBuscar = (ImageView) getActivity().findViewById(R.id.imgBuscar);
        txtMisAmigos = (TextView) getActivity().findViewById(R.id.txtMisAmigos);
        txtBuscarAmigos = (TextView) getActivity().findViewById(R.id.txtBuscarAmigos);
        txtNoAmigos = (TextView) getActivity().findViewById(R.id.txtNoAmigos);
        txtTextMisAmigos = (TextView) getActivity().findViewById(R.id.txtTextMisAmigos);
        txtCantidadAmigos = (TextView) getActivity().findViewById(R.id.txtCantidadAmigos);
        txtCantidadBuscarAmigos = (TextView) getActivity().findViewById(R.id.txtCantidadBuscarAmigos);
        txtBuscar = (TextView) getActivity().findViewById(R.id.txtBuscar);
        txtTextBuscarUsuario = (TextView) getActivity().findViewById(R.id.txtTextBuscarUsuario);
        txtTextRecomendados = (TextView) getActivity().findViewById(R.id.txtTextRecomendados);
        txtTextPendientes = (TextView) getActivity().findViewById(R.id.txtTextPendientes);

        progressBarCargarAmigos = (ProgressBar) getActivity().findViewById(R.id.progressBarCargarAmigos);

        cardViewBuscar = (CardView) getActivity().findViewById(R.id.cardViewBuscar);
        editBuscarAmigo = (EditText) getActivity().findViewById(R.id.editBuscarAmigo);

        linearMisAmigos = (LinearLayout) getActivity().findViewById(R.id.linearMisAmigos);
        linearBuscarAmigos = (LinearLayout) getActivity().findViewById(R.id.linearBuscarAmigos);
        layoutBuscarAmigo = (LinearLayout) getActivity().findViewById(R.id.layoutBuscarAmigo);
        layoutRecomendados = (LinearLayout) getActivity().findViewById(R.id.layoutRecomendados);
        layoutPendientes = (LinearLayout) getActivity().findViewById(R.id.layoutPendientes);

        viewLineMisAmigos = getActivity().findViewById(R.id.viewLineMisAmigos);
        viewLineBuscarAmigos = getActivity().findViewById(R.id.viewLineBuscarAmigos);

        recyclerViewAmigos = (RecyclerView) getActivity().findViewById(R.id.recyclerViewAmigos);
        recyclerViewRecomendados = (RecyclerView) getActivity().findViewById(R.id.recyclerViewRecomendados);
        recyclerViewPendientes = (RecyclerView) getActivity().findViewById(R.id.recyclerViewPendientes);

        btnBuscar = (Button) getActivity().findViewById(R.id.btnBuscar);
        btnBuscarPrograma = (Button) getActivity().findViewById(R.id.btnBuscarPrograma);

        // Below Jelly Bean this block is skipped, and the text views keep their default typeface.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            font = Typeface.createFromAsset(mContext.getAssets(), "fonts/productsans.ttf");

            txtNoAmigos.setTypeface(font, Typeface.NORMAL);

            txtMisAmigos.setTypeface(font, Typeface.BOLD);
            txtBuscarAmigos.setTypeface(font, Typeface.BOLD);

            txtTextMisAmigos.setTypeface(font, Typeface.NORMAL);

            txtCantidadAmigos.setTypeface(font, Typeface.NORMAL);
            txtCantidadBuscarAmigos.setTypeface(font, Typeface.NORMAL);
            txtBuscar.setTypeface(font, Typeface.NORMAL);
            txtTextBuscarUsuario.setTypeface(font, Typeface.NORMAL);
            editBuscarAmigo.setTypeface(font, Typeface.NORMAL);
            txtTextRecomendados.setTypeface(font, Typeface.NORMAL);
            txtTextPendientes.setTypeface(font, Typeface.NORMAL);
        }

        // Must come after imgBuscar is looked up, because Glide loads straight into that view.
        cargarImgBuscar();

        // Puts the screen in its "Mis Amigos" state: the search card, recommendations and pending
        // sections start hidden, matching tipoView = 1 set below.
        layoutBuscarAmigo.setVisibility(View.GONE);
        cardViewBuscar.setVisibility(View.GONE);
        layoutRecomendados.setVisibility(View.GONE);
        layoutPendientes.setVisibility(View.GONE);

        linearMisAmigos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped until canClick is true, which first happens when the
                // "cargarAmigos" broadcast arrives.
                if(canClick) {
                    tipoView = 1;

                    txtMisAmigos.setTypeface(font, Typeface.BOLD);
                    txtBuscarAmigos.setTypeface(font, Typeface.NORMAL);

                    layoutBuscarAmigo.setVisibility(View.GONE);
                    cardViewBuscar.setVisibility(View.GONE);
                    layoutRecomendados.setVisibility(View.GONE);

                    txtTextMisAmigos.setText("Mis Amigos");

                    txtMisAmigos.setTextColor(getResources().getColor(R.color.gam_texto1));
                    txtBuscarAmigos.setTextColor(getResources().getColor(R.color.gam_gris4));

                    viewLineMisAmigos.setBackgroundColor(getResources().getColor(R.color.google1));
                    viewLineBuscarAmigos.setBackgroundColor(getResources().getColor(R.color.gam_gris2));

                    // The request, recommendation and pending lists are cleared on the object read
                    // here and bound as empty adapters, so those three recycler views show no rows
                    // on this tab. If Preferences returns null, the old adapters stay bound.
                    Amigos amigos = Preferences.getAmigos(mContext);
                    if (amigos != null) {
                        amigos.solicitudesAmistadList.clear();
                        amigosRVAdapter = new AmigosRVAdapter(amigos.solicitudesAmistadList, mContext, tipoView);
                        recyclerViewAmigos.setAdapter(amigosRVAdapter);
                        amigosRVAdapter.notifyDataSetChanged();

                        amigos.amigosRecomendadosList.clear();
                        recomendadosRVAdapter = new AmigosRVAdapter(amigos.amigosRecomendadosList, mContext, tipoView);
                        recyclerViewRecomendados.setAdapter(recomendadosRVAdapter);
                        recomendadosRVAdapter.notifyDataSetChanged();

                        layoutPendientes.setVisibility(View.GONE);
                        amigos.solicitudesPendientesAmistadList.clear();
                        pendientesRVAdapter = new AmigosRVAdapter(amigos.solicitudesPendientesAmistadList, mContext, tipoView);
                        recyclerViewPendientes.setAdapter(pendientesRVAdapter);
                        pendientesRVAdapter.notifyDataSetChanged();
                    }
                    // Reads Preferences again and replaces the empty adapter just set on
                    // recyclerViewAmigos with the friends list.
                    cargarMisAmigos();
                }

            }
        });

        linearBuscarAmigos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(canClick) {
                    tipoView = 2;

                    txtMisAmigos.setTypeface(font, Typeface.NORMAL);
                    txtBuscarAmigos.setTypeface(font, Typeface.BOLD);

                    // The shared header above recyclerViewAmigos now labels the incoming requests
                    // that cargarSolicitudesAmistad binds there.
                    txtTextMisAmigos.setText("Solicitudes de Amistad");

                    layoutBuscarAmigo.setVisibility(View.VISIBLE);
                    cardViewBuscar.setVisibility(View.VISIBLE);
                    layoutRecomendados.setVisibility(View.VISIBLE);
                    layoutPendientes.setVisibility(View.VISIBLE);

                    txtMisAmigos.setTextColor(getResources().getColor(R.color.gam_gris4));
                    txtBuscarAmigos.setTextColor(getResources().getColor(R.color.gam_texto1));

                    viewLineMisAmigos.setBackgroundColor(getResources().getColor(R.color.gam_gris2));
                    viewLineBuscarAmigos.setBackgroundColor(getResources().getColor(R.color.google2));

                    // tipoView is read when each adapter is built, so it is reassigned before each
                    // loader: 2 for incoming requests, 4 for pending, 3 for recommendations. It
                    // ends at 3, so a later "cargarAmigos" broadcast leaves the lists as they are
                    // until the "Mis Amigos" tab is tapped.
                    cargarSolicitudesAmistad();
                    tipoView = 4;
                    cargarSolicitudesAmistadPendientes();

                    // A new layout manager is attached on every tap of this tab. Until the first
                    // tap, recyclerViewRecomendados has none, so an adapter bound to it by the
                    // "Mis Amigos" tab lays out no rows.
                    LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                    recyclerViewRecomendados.setNestedScrollingEnabled(false);
                    recyclerViewRecomendados.setLayoutManager(layoutManager2);

                    tipoView = 3;
                    cargarRecomendados();
                }

            }
        });

        // The friends and pending lists get their layout managers once, here, and are never given
        // new ones.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerViewAmigos.setNestedScrollingEnabled(false);
        recyclerViewAmigos.setLayoutManager(layoutManager);

        // Initial mode, in place before the first "cargarAmigos" broadcast reaches
        // cargarMisAmigos.
        tipoView = 1;

        LinearLayoutManager layoutManager3 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerViewPendientes.setNestedScrollingEnabled(false);
        recyclerViewPendientes.setLayoutManager(layoutManager3);

        // The query must be at least three characters after trimming. For example, "  ab " trims
        // to length 2 and shows the error, while "ana" starts a search. The untrimmed text is what
        // gets sent, with "0" as the third argument.
        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sCadena = editBuscarAmigo.getText().toString();
                if(sCadena.trim().length()<3)
                    Messages.ShowErrorBuscarAmigo(mContext);
                else{
                    // The dialog cannot be cancelled; the "cargarBuscarAmigos" receiver is what
                    // dismisses it.
                    progressDialogEnviar = new ProgressDialog(getActivity());
                    progressDialogEnviar.setTitle("Cargando");
                    progressDialogEnviar.setMessage("Espere...");
                    progressDialogEnviar.setCancelable(false);
                    progressDialogEnviar.show();

                    // The field is cleared only after its text has been copied into sCadena, so
                    // the search still uses the typed value.
                    editBuscarAmigo.setText("");
                    WebServiceAmigos.buscarAmigos(mContext, sCadena, "0");
                }
            }
        });

        // Same length check, dialog and clearing as btnBuscar; the only difference is the third
        // argument, "1" instead of "0".
        btnBuscarPrograma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sCadena = editBuscarAmigo.getText().toString();
                if(sCadena.trim().length()<3)
                    Messages.ShowErrorBuscarAmigo(mContext);
                else{
                    progressDialogEnviar = new ProgressDialog(getActivity());
                    progressDialogEnviar.setTitle("Cargando");
                    progressDialogEnviar.setMessage("Espere...");
                    progressDialogEnviar.setCancelable(false);
                    progressDialogEnviar.show();

                    editBuscarAmigo.setText("");
                    WebServiceAmigos.buscarAmigos(mContext, sCadena, "1");
                }
            }
        });

        // Handles "cargarAmigos", the only receiver that enables tab taps without a user action,
        // and refreshes both counters on each broadcast.
        mRegistrationBroadcastReceiverAmigos = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                canClick = true;
                cargarTotales();
                // On the search tab the list holds the requests, so only "Mis Amigos" rebinds it.
                if (tipoView == 1) cargarMisAmigos();
            }
        };

        mRegistrationBroadcastReceiverDialog = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {

                // This local shadows the field and only selects the dialog kind. A missing extra
                // gives 0, which matches neither branch, so the broadcast is ignored.
                int tipoView = intent.getIntExtra("tipoView", 0);

                if (tipoView == 1) {
                    //pregunta si el usuario realmente desea eliminar al amigo seleccionado

                    AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                    alertDialog.setTitle("¡Aviso!");
                    alertDialog.setMessage("¿Realmente deseas eliminar a " + intent.getStringExtra("nombreEliminar") + "?");
                    // The intent is captured as final so this button can read "usuarioEliminar"
                    // when it is clicked. canClick is left as it is here; the "recargarAmigos" and
                    // "rechazar" receivers are among the places that set it true.
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Confirmar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            progressDialogEnviar = new ProgressDialog(getActivity());
                            progressDialogEnviar.setTitle("Cargando");
                            progressDialogEnviar.setMessage("Espere...");
                            progressDialogEnviar.setCancelable(false);
                            progressDialogEnviar.show();
                            WebServiceAmigos.eliminarAmistad(mContext, intent.getStringExtra("usuarioEliminar"));
                            dialog.dismiss();
                        }
                    });

                    // Dismissing without deleting re-enables the tabs at once.
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cerrar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            canClick = true;
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();

                } else if (tipoView == 2) {
                    //aqui recargamos todas las listas de amigos (Amigos, Amigos Recomendados, Pendientes)
                    WebServiceAmigos.getAmigos(mContext);

                    // Shows the server's "mensaje" extra. Closing the dialog clicks the "Mis
                    // Amigos" tab programmatically, after canClick is set true, so the lists
                    // rebind from whatever Preferences holds then.
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                    alertDialog.setTitle("¡Aviso!");
                    alertDialog.setMessage(intent.getStringExtra("mensaje"));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cerrar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            canClick = true;
                            dialog.dismiss();
                            linearMisAmigos.callOnClick();
                        }
                    });
                    alertDialog.show();
                    // Runs as soon as the dialog is shown, not when it closes, and swaps in a
                    // fresh profile pane as at start-up.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.framePerfil, PerfilFragmentGamificacion.newInstance());
                    transaction.commit();
                }
            }
        };

        // Starts a friends refresh. After a fixed 1500 ms it re-enables taps and dismisses the
        // most recently shown progress dialog, so progressDialogEnviar must already have been
        // assigned by then.
        mRegistrationBroadcastReceiverRecargar = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WebServiceAmigos.getAmigos(mContext);
                // The delay is a fixed interval, unrelated to when getAmigos finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canClick = true;
                        progressDialogEnviar.dismiss();
                    }
                }, 1500);
            }
        };

        mRegistrationBroadcastReceiverRechazar = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                WebServiceAmigos.getAmigos(mContext);
                // After 2000 ms the "Mis Amigos" tab is clicked programmatically, which rebinds
                // every list from whatever Preferences holds at that moment. canClick is set
                // first, because the tab listener does nothing while it is false. A fragment that
                // has left the screen by then has no tab to click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        canClick = true;
                        linearMisAmigos.callOnClick();
                    }
                }, 2000);
            }
        };

        // Opens a progress dialog, then requests the profile named by the "amigo" extra. The
        // "dialogVerPerfilCargar" receiver dismisses that dialog later.
        mRegistrationBroadcastReceiverWsPerfil = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progressDialogEnviar = new ProgressDialog(getActivity());
                progressDialogEnviar.setTitle("Cargando");
                progressDialogEnviar.setMessage("Espere...");
                progressDialogEnviar.setCancelable(false);
                progressDialogEnviar.show();

                WebServicePerfilAmigo.verPerfil(mContext, intent.getStringExtra("amigo"));
            }
        };

        mRegistrationBroadcastReceiverVerPerfil = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The dialog is dismissed before the null check, so it closes even when no profile
                // was stored.
                progressDialogEnviar.dismiss();

                AmigosPerfil amigos = Preferences.getPerfilAmigo(mContext);
                if (amigos != null) {
                    Messages.dialogVerPerfil(mContext, amigos);
                }
            }
        };

        mRegistrationBroadcastReceiverBuscarAmigos = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // As with the profile receiver, the spinner closes first. A null result from
                // Preferences then shows no results dialog.
                progressDialogEnviar.dismiss();

                Amigos amigos = Preferences.getBuscarAmigos(mContext);
                if (amigos != null) {
                    Messages.dialogBuscarAmigos(mContext, amigos);
                }
            }
        };

        //Aqui llamamos el webservice para obtener todas las listas de amigos (Amigos y Amigos Recomendados)
        WebServiceAmigos.getAmigos(mContext);
    }

    /**
     * Writes the friend count and the request count. If Preferences has no Amigos, both labels
     * keep their previous text.
     */
    void cargarTotales() {

        Amigos amigos = Preferences.getAmigos(mContext);
        if (amigos != null) {
            txtCantidadAmigos.setText(String.valueOf(amigos.totalAmigos));
            txtCantidadBuscarAmigos.setText(String.valueOf(amigos.totalSolicitudesAmistad));
        }
    }

    /**
     * Both branches bind the same adapter and hide the progress bar. They differ only in the
     * empty-state label: 0 friends shows txtNoAmigos, and 5 hides it. When Preferences returns
     * null, nothing changes, and the progress bar stays visible.
     */
    void cargarMisAmigos() {

        Amigos amigos = Preferences.getAmigos(mContext);
        if (amigos != null) {
            if (amigos.amigosList.size() == 0) {
                amigosRVAdapter = new AmigosRVAdapter(amigos.amigosList, mContext, tipoView);
                recyclerViewAmigos.setAdapter(amigosRVAdapter);
                amigosRVAdapter.notifyDataSetChanged();
                txtNoAmigos.setVisibility(View.VISIBLE);
                progressBarCargarAmigos.setVisibility(View.GONE);
            } else {
                amigosRVAdapter = new AmigosRVAdapter(amigos.amigosList, mContext, tipoView);
                recyclerViewAmigos.setAdapter(amigosRVAdapter);
                amigosRVAdapter.notifyDataSetChanged();
                txtNoAmigos.setVisibility(View.GONE);
                progressBarCargarAmigos.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses recyclerViewAmigos, the list the friends tab uses, for incoming requests. The
     * empty-state label is hidden even when there are none.
     */
    void cargarSolicitudesAmistad() {

        Amigos amigos = Preferences.getAmigos(mContext);
        if (amigos != null) {
            amigosRVAdapter = new AmigosRVAdapter(amigos.solicitudesAmistadList, mContext, tipoView);
            recyclerViewAmigos.setAdapter(amigosRVAdapter);
            amigosRVAdapter.notifyDataSetChanged();
            txtNoAmigos.setVisibility(View.GONE);
            progressBarCargarAmigos.setVisibility(View.GONE);
        }
    }

    /**
     * The section is hidden first and made visible only when the list has at least one entry. With
     * zero entries it stays hidden, and the previous adapter remains attached.
     */
    void cargarSolicitudesAmistadPendientes() {
        layoutPendientes.setVisibility(View.GONE);

        Amigos amigos = Preferences.getAmigos(mContext);
        if (amigos != null) {
            if(amigos.solicitudesPendientesAmistadList.size() > 0){
                layoutPendientes.setVisibility(View.VISIBLE);

                pendientesRVAdapter = new AmigosRVAdapter(amigos.solicitudesPendientesAmistadList, mContext, tipoView);
                recyclerViewPendientes.setAdapter(pendientesRVAdapter);
                pendientesRVAdapter.notifyDataSetChanged();
                txtNoAmigos.setVisibility(View.GONE);
                progressBarCargarAmigos.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds with the tipoView current at call time, which the search tab sets to 3 just before
     * calling.
     */
    void cargarRecomendados() {

        Amigos amigos = Preferences.getAmigos(mContext);
        if (amigos != null) {
            recomendadosRVAdapter = new AmigosRVAdapter(amigos.amigosRecomendadosList, mContext, tipoView);
            recyclerViewRecomendados.setAdapter(recomendadosRVAdapter);
            recomendadosRVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses getContext() rather than mContext. Caching both source and transformed images on disk
     * and skipping the fade lets repeat loads appear at once.
     */
    void cargarImgBuscar() {
        Glide.with(getContext()).load(R.drawable.buscar).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imgBuscar);
    }

    /**
     * Each receiver is bound to one action name here. Broadcasts sent while the fragment is paused
     * are not delivered to it and are not queued for later.
     */
    @Override
    public void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiverAmigos, new IntentFilter("cargarAmigos"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiverDialog, new IntentFilter("dialogAmigos"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiverRecargar, new IntentFilter("recargarAmigos"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiverRechazar, new IntentFilter("rechazar"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiverWsPerfil, new IntentFilter("dialogWsPerfil"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiverVerPerfil, new IntentFilter("dialogVerPerfilCargar"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiverBuscarAmigos, new IntentFilter("cargarBuscarAmigos"));
    }

    /**
     * Unregisters exactly the seven receivers registered in onResume, so each pause and resume
     * cycle leaves no receiver registered twice.
     */
    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverAmigos);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverDialog);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverRecargar);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverRechazar);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverWsPerfil);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverVerPerfil);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverBuscarAmigos);
    }
}
