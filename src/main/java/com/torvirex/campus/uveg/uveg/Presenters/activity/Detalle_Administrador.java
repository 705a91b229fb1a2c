/*
 * Shows an administrator's detail cards for one division and period, and lets the screen be shared
 * as a photo on Facebook. onCreate reads the period and division from the launching Intent and
 * calls consultarDatosTarjetas, which shows a blocking progress dialog and passes the request to
 * WebServiceAdministrador. The cards are built only in a local broadcast receiver for the action
 * "cargarDatosTarjetasAdmin", which onResume registers and onPause removes. That receiver reads
 * the stored AdministradorDetalle from Preferences, fills the period spinner, and flattens each
 * card into a list of typed rows for DetalleAdministradorRVAdapter. Picking another period clears
 * the list and repeats the request with that period's id, while the flags cargado and
 * refreshSpinner decide whether a selection triggers a request.
 */
package com.torvirex.campus.uveg.uveg.Presenters.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Models.application.AdministradorDetalle;
import com.torvirex.campus.uveg.uveg.Models.application.DetalleAdministradorRVAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.ProgramasEstudio;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAdministrador;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The period, the loaded data and the two loading flags are fields because the spinner listener,
 * the broadcast receiver and consultarDatosTarjetas each read and write them from separate
 * callbacks.
 */
public class Detalle_Administrador extends AppCompatActivity {

    /**
     * Looked up again each time a list is shown, both when a new period starts loading and when
     * data arrives.
     */
    private RecyclerView mRecyclerView;
    /**
     * Replaced with a new instance on each load; it is built on a null list while a new period is
     * being fetched.
     */
    private DetalleAdministradorRVAdapter adapter;
    /**
     * Built in onCreate but registered only between onResume and onPause, so rows are rebuilt only
     * while the activity is resumed.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * A new dialog is created for every request and handed to the web service call; nothing in
     * this class dismisses it.
     */
    private ProgressDialog pDialog;
    /**
     * Starts as the "periodo" Intent extra; after a spinner pick it holds the String form of the
     * matching idtexto, or the picked text itself when no period entry matches.
     */
    private String periodo;
    /**
     * Read once from the Intent, shown in txtDivision and sent unchanged with every request.
     */
    private String division;
    /**
     * Hidden when data arrives and shown again while a new period loads.
     */
    private LinearLayout layoutNoMenu;
    private Spinner spinner2;
    private TextView txtDivision;
    /**
     * True once a request has been started; together with refreshSpinner it gates
     * consultarDatosTarjetas.
     */
    private Boolean cargado = false;
    /**
     * Last screenshot taken for sharing, overwritten on each FAB tap.
     */
    private Bitmap bitmap;
    /**
     * Receives the activity results forwarded from onActivityResult so the share callback can be
     * delivered.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * Stays hidden; it is only clicked from code to launch the share.
     */
    private ShareButton shareButton;
    private FloatingActionButton fabCompartir;
    private View v1;


    /**
     * Assigned only in the receiver, from Preferences; the spinner listener reads its periodosList
     * to turn a picked text into an id.
     */
    private AdministradorDetalle administradorDetalle;
    /**
     * Flips on every spinner callback: a callback that finds it false only sets it true, and one
     * that finds it true resets it and reloads.
     */
    private Boolean refreshSpinner = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_administrador);
        // Window enter transitions exist only from Lollipop on; if inflating fade_slow fails, the
        // exception is ignored and the default transition stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            try{
                Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.fade_slow);
                getWindow().setEnterTransition(transition);}
            catch(Exception e){

            }
        }

        // Turns on the up arrow, which onOptionsItemSelected handles as android.R.id.home.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // Either extra is null if the launching Intent did not set it; both go unchanged into the
        // first request.
        periodo = intent.getStringExtra("periodo");
        division = intent.getStringExtra("division");
        layoutNoMenu = findViewById(R.id.layoutNoMenu);
        spinner2 = findViewById(R.id.spinner2);
        txtDivision = findViewById(R.id.txtDivision);
        txtDivision.setText(division);
        // Reset before the first request so consultarDatosTarjetas always runs from onCreate.
        cargado = false;
        Log.d("Loco","Entro desde main");
        // Starts the first load; the cards themselves are built later, in the broadcast receiver.
        consultarDatosTarjetas();

        // Maps the shown text back to a period id and reloads, except on a callback that only arms
        // refreshSpinner. Example: refreshSpinner is false and a callback arrives, so it becomes
        // true and nothing loads; the user then picks another period, the flag is found true,
        // reset to false, the list is cleared and consultarDatosTarjetas runs.
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
                Log.e("XXXentro","Entroooo");
                // The spinner holds display texts; the loop swaps in the idtexto of the first
                // entry whose texto equals the pick, so a text matching no entry is sent as the
                // period itself.
                periodo = (String) parent.getItemAtPosition(pos);
                // administradorDetalle is set only by the receiver, so this lookup depends on data
                // having arrived first.
                for(ProgramasEstudio periodos : administradorDetalle.periodosList){
                    if(periodos.texto.equals(periodo)) {
                        periodo = String.valueOf(periodos.idtexto);
                        break;
                    }
                }
                if(refreshSpinner) {
                    refreshSpinner=false;
                    // Shows layoutNoMenu and replaces the adapter with one built on a null list,
                    // so the old cards disappear while the new period loads.
                    layoutNoMenu.setVisibility(View.VISIBLE);
                    adapter = new DetalleAdministradorRVAdapter(getApplicationContext(), null);
                    mRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewTarjetaDetalleAdmin);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    mRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    Log.d("Loco","Entro desde refresh");
                    // refreshSpinner was just reset to false, so the gate in
                    // consultarDatosTarjetas lets this request through even though cargado is
                    // already true.
                    consultarDatosTarjetas();
                }else{
                    refreshSpinner=true;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Turns the stored AdministradorDetalle into one flat list of rows. Each entry of
        // administradorDetalleDatosList becomes a card that opens with a view 1 title and ends
        // with a view 7 row, and its tipoView picks what goes between. An entry whose tipoView is
        // not 1 to 4 adds nothing, not even its title.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The data comes from Preferences, not from the broadcast; a null result leaves
                // the spinner and the list as they were.
                administradorDetalle = Preferences.getDatosTarjetas(getApplicationContext());

                if (administradorDetalle == null) {
                    return;
                }

                // One spinner text per period, in periodosList order, so spinner positions line up
                // with that list.
                final List<String> myResArray = new ArrayList<String>();

                for(ProgramasEstudio periodos : administradorDetalle.periodosList){
                    myResArray.add(periodos.texto);
                }

                // The closed spinner and its dropdown use separate layouts, spinner_item and
                // spinner_item_scroll.
                ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>
                        (context, R.layout.spinner_item, myResArray); //selected item will look like a spinner set from XML
                spinnerArrayAdapter2.setDropDownViewResource(R.layout.spinner_item_scroll);
                spinner2.setAdapter(spinnerArrayAdapter2);
                // Selects the current query period without animation; getPosition returns -1 when
                // periodoConsulta is not among the texts. A selection change made here can reach
                // the listener above, where a callback that finds refreshSpinner false only sets
                // it and does not reload.
                spinner2.setSelection(((ArrayAdapter)spinner2.getAdapter()).
                        getPosition(administradorDetalle.periodoConsulta),false);

                // Here intent is the broadcast's Intent, not the activity's, so the header colour
                // comes from the sender's "division" extra and is null if it carries none.
                String colorDivision = intent.getStringExtra("division");

                List<AdministradorDetalle> administradorDetalleList = new ArrayList<>();
                Log.d("Jony",""+administradorDetalle.administradorDetalleDatosList.size());
                // Hidden before the rows are built, even when the data list is empty.
                layoutNoMenu.setVisibility(View.GONE);
                for(int i= 0; i< administradorDetalle.administradorDetalleDatosList.size(); i++){
                    // Each pass creates this object first, and every branch below that adds a
                    // title reuses it for that title row.
                    AdministradorDetalle administradorDetalleTemp = new AdministradorDetalle();
                    //Primera version de tarjetas
                    if(administradorDetalle.administradorDetalleDatosList.get(i).tipoView == 1){
                        // "Licenciatura Modular" entries carry two lists, programasEstudioList44
                        // and programasEstudioList41, each shown as its own sub-table with a
                        // subtotal and then a grand total. Example: 2 programs in 44 and none in
                        // 41 give 10 rows: title, 44 subtitle, header, 2 program rows, Subtotal,
                        // 41 subtitle, header, Total, end row.
                        if(administradorDetalle.administradorDetalleDatosList.get(i).division.equals("Licenciatura Modular")){
                            administradorDetalleTemp.view = 1;
                            administradorDetalleTemp.divisionColor = colorDivision;
                            administradorDetalleTemp.encabezado = administradorDetalle.administradorDetalleDatosList.get(i).encabezado;

                            //Agregando el titulo
                            administradorDetalleList.add(administradorDetalleTemp);

                            // The 44 subtitle and its column header are added even when that list
                            // is empty; only the Subtotal depends on it having rows.
                            administradorDetalleTemp = new AdministradorDetalle();
                            administradorDetalleTemp.view = 4;
                            administradorDetalleTemp.titulo = "Licenciatura Modular 44";
                            administradorDetalleList.add(administradorDetalleTemp);

                            administradorDetalleTemp = new AdministradorDetalle();
                            // Column header texts depend on encabezado: a "Tipo de Inscripción"
                            // card gets an empty first column and "Cantidad / Porcentaje" as the
                            // second, any other card gets program and enrolled-student headings.
                            administradorDetalleTemp.view = 8;
                            if(administradorDetalle.administradorDetalleDatosList.get(i).encabezado.equals("Tipo de Inscripción")) {
                                administradorDetalleTemp.texto1 = "";
                                administradorDetalleTemp.texto2 = "Cantidad / Porcentaje";
                            }else{
                                administradorDetalleTemp.texto1 = "Programa de Estudio";
                                administradorDetalleTemp.texto2 = "Alumnos Inscritos";
                            }

                            //Agregando tabla de programas encabezado
                            administradorDetalleList.add(administradorDetalleTemp);


                            // One view 2 row per entry of programasEstudioList44, with programa
                            // and cantidad, in list order.
                            for(int j = 0; j< administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.size(); j++){
                                AdministradorDetalle administradorDetalleAuxTemp = new AdministradorDetalle();
                                // view2 is 1 on every program row here; only footer rows switch to
                                // 2 for "Tipo de Inscripción".
                                administradorDetalleAuxTemp.view = 2;
                                administradorDetalleAuxTemp.view2 = 1;
                                administradorDetalleAuxTemp.programa = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.get(j).programa;
                                administradorDetalleAuxTemp.cantidad = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.get(j).cantidad;
                                //Agregando a la lista a la tabla
                                administradorDetalleList.add(administradorDetalleAuxTemp);
                            }

                            // The Subtotal carries total44 exactly as received; nothing here sums
                            // the cantidad values.
                            if(administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.size() > 0) {
                                administradorDetalleTemp = new AdministradorDetalle();
                                administradorDetalleTemp.view = 6;
                                administradorDetalleTemp.divisionColor = colorDivision;
                                administradorDetalleTemp.totalTexto = "Subtotal";
                                administradorDetalleTemp.total = administradorDetalle.administradorDetalleDatosList.get(i).total44;
                                // Footers of "Tipo de Inscripción" cards get view2 2, matching the
                                // header choice made above.
                                if(administradorDetalle.administradorDetalleDatosList.get(i).encabezado.equals("Tipo de Inscripción")){
                                    administradorDetalleTemp.view2 = 2;
                                }else{
                                    administradorDetalleTemp.view2 = 1;
                                }
                                administradorDetalleList.add(administradorDetalleTemp);
                            }

                            // List 41 repeats the 44 layout: subtitle, header, rows and a subtotal
                            // from total41.
                            administradorDetalleTemp = new AdministradorDetalle();
                            administradorDetalleTemp.view = 4;
                            administradorDetalleTemp.titulo = "Licenciatura Modular 41";
                            administradorDetalleList.add(administradorDetalleTemp);

                            administradorDetalleTemp = new AdministradorDetalle();
                            administradorDetalleTemp.view = 8;
                            if(administradorDetalle.administradorDetalleDatosList.get(i).encabezado.equals("Tipo de Inscripción")) {
                                administradorDetalleTemp.texto1 = "";
                                administradorDetalleTemp.texto2 = "Cantidad / Porcentaje";
                            }else{
                                administradorDetalleTemp.texto1 = "Programa de Estudio";
                                administradorDetalleTemp.texto2 = "Alumnos Inscritos";
                            }

                            //Agregando tabla de programas encabezado
                            administradorDetalleList.add(administradorDetalleTemp);


                            // One view 2 row per entry of programasEstudioList41, in list order.
                            for(int j = 0; j< administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.size(); j++){
                                AdministradorDetalle administradorDetalleAuxTemp = new AdministradorDetalle();
                                administradorDetalleAuxTemp.view = 2;
                                administradorDetalleAuxTemp.view2 = 1;
                                administradorDetalleAuxTemp.programa = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.get(j).programa;
                                administradorDetalleAuxTemp.cantidad = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.get(j).cantidad;
                                //Agregando a la lista a la tabla
                                administradorDetalleList.add(administradorDetalleAuxTemp);
                            }

                            // With an empty 41 list no Subtotal row is added for it, but its
                            // subtitle and header are already in the list.
                            if(administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.size() > 0) {
                                administradorDetalleTemp = new AdministradorDetalle();
                                administradorDetalleTemp.view = 6;
                                administradorDetalleTemp.divisionColor = colorDivision;
                                administradorDetalleTemp.totalTexto = "Subtotal";
                                administradorDetalleTemp.total = administradorDetalle.administradorDetalleDatosList.get(i).total41;
                                if(administradorDetalle.administradorDetalleDatosList.get(i).encabezado.equals("Tipo de Inscripción")){
                                    administradorDetalleTemp.view2 = 2;
                                }else{
                                    administradorDetalleTemp.view2 = 1;
                                }
                                administradorDetalleList.add(administradorDetalleTemp);
                            }


                            // The grand Total is added when either the 44 list or the 41 list is
                            // non-empty.
                            if(administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.size() > 0 ||
                                    administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.size() > 0) {
                                // The grand Total uses the entry's own total field as received; it
                                // is not computed from total44 and total41.
                                administradorDetalleTemp = new AdministradorDetalle();
                                administradorDetalleTemp.view = 6;
                                administradorDetalleTemp.divisionColor = colorDivision;
                                administradorDetalleTemp.totalTexto = "Total";
                                administradorDetalleTemp.total = administradorDetalle.administradorDetalleDatosList.get(i).total;
                                if(administradorDetalle.administradorDetalleDatosList.get(i).encabezado.equals("Tipo de Inscripción")){
                                    administradorDetalleTemp.view2 = 2;
                                }else{
                                    administradorDetalleTemp.view2 = 1;
                                }
                                administradorDetalleList.add(administradorDetalleTemp);
                            }

                            // Closing row of the card, added whether or not any program rows were
                            // added.
                            administradorDetalleTemp = new AdministradorDetalle();
                            administradorDetalleTemp.view = 7;
                            administradorDetalleList.add(administradorDetalleTemp);

                        }else{
                            //Agregando el titulo
                            administradorDetalleTemp.view = 1;
                            // Other divisions in tipoView 1 use the single programasEstudioList:
                            // title, header, rows, a Total row only if there are rows, then the
                            // closing row.
                            administradorDetalleTemp.divisionColor = colorDivision;
                            administradorDetalleTemp.encabezado = administradorDetalle.administradorDetalleDatosList.get(i).encabezado;
                            administradorDetalleList.add(administradorDetalleTemp);

                            administradorDetalleTemp = new AdministradorDetalle();
                            administradorDetalleTemp.view = 8;
                            if(administradorDetalle.administradorDetalleDatosList.get(i).encabezado.equals("Tipo de Inscripción")) {
                                administradorDetalleTemp.texto1 = "";
                                administradorDetalleTemp.texto2 = "Cantidad / Porcentaje";
                            }else{
                                administradorDetalleTemp.texto1 = "Programa de Estudio";
                                administradorDetalleTemp.texto2 = "Alumnos Inscritos";
                            }

                            //Agregando tabla de programas encabezado
                            administradorDetalleList.add(administradorDetalleTemp);


                            // One view 2 row per program, with programa and cantidad, in list
                            // order.
                            for(int j = 0; j< administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.size(); j++){
                                AdministradorDetalle administradorDetalleAuxTemp = new AdministradorDetalle();
                                administradorDetalleAuxTemp.view = 2;
                                administradorDetalleAuxTemp.view2 = 1;
                                administradorDetalleAuxTemp.programa = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(j).programa;
                                administradorDetalleAuxTemp.cantidad = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(j).cantidad;
                                //Agregando a la lista a la tabla
                                administradorDetalleList.add(administradorDetalleAuxTemp);
                            }

                            // With an empty list the card is just title, header and closing row.
                            if(administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.size() > 0) {
                                //Agregando Footer
                                administradorDetalleTemp = new AdministradorDetalle();
                                administradorDetalleTemp.view = 6;
                                administradorDetalleTemp.divisionColor = colorDivision;
                                administradorDetalleTemp.totalTexto = "Total";
                                administradorDetalleTemp.total = administradorDetalle.administradorDetalleDatosList.get(i).total;
                                if(administradorDetalle.administradorDetalleDatosList.get(i).encabezado.equals("Tipo de Inscripción")){
                                    administradorDetalleTemp.view2 = 2;
                                }else{
                                    administradorDetalleTemp.view2 = 1;
                                }
                                administradorDetalleList.add(administradorDetalleTemp);
                            }

                            //Agregando Last
                            administradorDetalleTemp = new AdministradorDetalle();
                            administradorDetalleTemp.view = 7;
                            administradorDetalleList.add(administradorDetalleTemp);
                        }

                        //Segunda version de tarjetas
                    }else if (administradorDetalle.administradorDetalleDatosList.get(i).tipoView == 2) {

                        //Agregando el titulo
                        administradorDetalleTemp.view = 1;
                        // tipoView 2 packs two programs into each view 3 row, each with titulo,
                        // numerador, denominador and porcentaje, and has no header or total row.
                        administradorDetalleTemp.divisionColor = colorDivision;
                        administradorDetalleTemp.encabezado = administradorDetalle.administradorDetalleDatosList.get(i).encabezado;
                        administradorDetalleList.add(administradorDetalleTemp);

                        for(int j = 0; j< administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.size(); j++){
                            AdministradorDetalle administradorDetalleAuxTemp = new AdministradorDetalle();

                            administradorDetalleAuxTemp.view = 3;
                            administradorDetalleAuxTemp.titulo = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(j).titulo;
                            administradorDetalleAuxTemp.numerador = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(j).numerador;
                            administradorDetalleAuxTemp.denominador = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(j).denominador;
                            administradorDetalleAuxTemp.porcentaje = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(j).porcentaje;

                            // Two programs per row: the next one goes in the second column
                            if(j < (administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.size()-1)) {
                                // j is advanced here as well as by the loop, so each pass consumes
                                // two entries; with 5 programs the rows hold (0,1), (2,3) and (4),
                                // and the last row leaves the second-column fields unset.
                                j++;
                                administradorDetalleAuxTemp.titulo2 = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(j).titulo;
                                administradorDetalleAuxTemp.numerador2 = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(j).numerador;
                                administradorDetalleAuxTemp.denominador2 = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(j).denominador;
                                administradorDetalleAuxTemp.porcentaje2 = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(j).porcentaje;
                            }
                            //Agregando a la lista a la tabla
                            administradorDetalleList.add(administradorDetalleAuxTemp);
                        }

                        //Agregando Last
                        administradorDetalleTemp = new AdministradorDetalle();
                        administradorDetalleTemp.view = 7;
                        administradorDetalleList.add(administradorDetalleTemp);
                        //Tercera version de tarjetas
                    }else if (administradorDetalle.administradorDetalleDatosList.get(i).tipoView == 3) {

                        //Agregando el titulo
                        administradorDetalleTemp.view = 1;
                        // tipoView 3 adds a title, a fixed header with "Cantidad", one view 2 row
                        // per entry using titulo rather than programa with view2 2 on every row,
                        // and the closing row; there is no total.
                        administradorDetalleTemp.divisionColor = colorDivision;
                        administradorDetalleTemp.encabezado = administradorDetalle.administradorDetalleDatosList.get(i).encabezado;
                        administradorDetalleList.add(administradorDetalleTemp);

                        //Agregando las cabeceras de datos a mostrar
                        administradorDetalleTemp = new AdministradorDetalle();
                        administradorDetalleTemp.view = 8;
                        administradorDetalleTemp.texto1 = "";
                        administradorDetalleTemp.texto2 = "Cantidad";
                        administradorDetalleList.add(administradorDetalleTemp);

                        // Rows follow list order, one per entry.
                        for(int j = 0; j< administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.size(); j++){
                            AdministradorDetalle administradorDetalleAuxTemp = new AdministradorDetalle();

                            administradorDetalleAuxTemp.view = 2;
                            administradorDetalleAuxTemp.view2 = 2;
                            administradorDetalleAuxTemp.titulo = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(j).titulo;
                            administradorDetalleAuxTemp.cantidad = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(j).cantidad;

                            //Agregando a la lista a la tabla
                            administradorDetalleList.add(administradorDetalleAuxTemp);
                        }

                        //Agregando Last
                        administradorDetalleTemp = new AdministradorDetalle();
                        administradorDetalleTemp.view = 7;
                        administradorDetalleList.add(administradorDetalleTemp);

                        //Cuarta version de tarjetas
                    }else if(administradorDetalle.administradorDetalleDatosList.get(i).tipoView == 4){
                        // tipoView 4 lists view 5 rows carrying titulo, porcentaje, numerador,
                        // denominador and orden; orden is copied as received and rows keep list
                        // order.
                        if(administradorDetalle.administradorDetalleDatosList.get(i).division.equals("Licenciatura Modular")){
                            //Agregando el titulo
                            administradorDetalleTemp.view = 1;
                            administradorDetalleTemp.divisionColor = colorDivision;
                            administradorDetalleTemp.encabezado = administradorDetalle.administradorDetalleDatosList.get(i).encabezado;
                            administradorDetalleList.add(administradorDetalleTemp);

                            // If either Modular list is empty, the card shows only the notice row
                            // with fechaFinGrupo and drops the other list's rows too. Example: 3
                            // entries in 44 and none in 41 give title, notice and closing row.
                            if(administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.size() ==0 ||
                                    administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.size()==0){
                                administradorDetalleTemp = new AdministradorDetalle();
                                administradorDetalleTemp.view = 4;
                                administradorDetalleTemp.titulo = "Información disponible al cierre del periodo:";
                                administradorDetalleTemp.fechaFinGrupo = administradorDetalle.administradorDetalleDatosList.get(i).fechaFinGrupo;
                                administradorDetalleList.add(administradorDetalleTemp);
                            }else {
                                // In this branch both lists have entries, so both subtitles are
                                // added.
                                if(administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.size() >0){
                                    administradorDetalleTemp = new AdministradorDetalle();
                                    administradorDetalleTemp.view = 4;
                                    administradorDetalleTemp.titulo = "Licenciatura Modular 44";
                                    administradorDetalleList.add(administradorDetalleTemp);
                                }
                                // List 44 comes first, then list 41, each in list order.
                                for (int j = 0; j < administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.size(); j++) {
                                    administradorDetalleTemp = new AdministradorDetalle();
                                    administradorDetalleTemp.view = 5;
                                    administradorDetalleTemp.titulo = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.get(j).titulo;
                                    administradorDetalleTemp.porcentaje = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.get(j).porcentaje;
                                    administradorDetalleTemp.numerador = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.get(j).numerador;
                                    administradorDetalleTemp.denominador = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.get(j).denominador;
                                    administradorDetalleTemp.orden = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.get(j).orden;
                                    administradorDetalleList.add(administradorDetalleTemp);
                                }
                                if(administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.size() >0){
                                    administradorDetalleTemp = new AdministradorDetalle();
                                    administradorDetalleTemp.view = 4;
                                    administradorDetalleTemp.titulo = "Licenciatura Modular 41";
                                    administradorDetalleList.add(administradorDetalleTemp);
                                }
                                for (int j = 0; j < administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.size(); j++) {
                                    administradorDetalleTemp = new AdministradorDetalle();
                                    administradorDetalleTemp.view = 5;
                                    administradorDetalleTemp.titulo = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.get(j).titulo;
                                    administradorDetalleTemp.porcentaje = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.get(j).porcentaje;
                                    administradorDetalleTemp.numerador = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.get(j).numerador;
                                    administradorDetalleTemp.denominador = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.get(j).denominador;
                                    administradorDetalleTemp.orden = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.get(j).orden;
                                    administradorDetalleList.add(administradorDetalleTemp);
                                }
                            }


                            //Agregando Last
                            administradorDetalleTemp = new AdministradorDetalle();
                            administradorDetalleTemp.view = 7;
                            administradorDetalleList.add(administradorDetalleTemp);
                        }else{
                            //Agregando el titulo
                            administradorDetalleTemp.view = 1;
                            administradorDetalleTemp.divisionColor = colorDivision;
                            administradorDetalleTemp.encabezado = administradorDetalle.administradorDetalleDatosList.get(i).encabezado;
                            administradorDetalleList.add(administradorDetalleTemp);

                            // For other divisions the notice replaces the rows only when
                            // programasEstudioList is empty.
                            if(administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.size() ==0){
                                administradorDetalleTemp = new AdministradorDetalle();
                                administradorDetalleTemp.view = 4;
                                administradorDetalleTemp.titulo = "Información disponible al cierre del periodo:";
                                administradorDetalleTemp.fechaFinGrupo = administradorDetalle.administradorDetalleDatosList.get(i).fechaFinGrupo;
                                administradorDetalleList.add(administradorDetalleTemp);
                            }else {
                                // One view 5 row per entry, with the same fields as the Modular
                                // case.
                                for (int j = 0; j < administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.size(); j++) {
                                    administradorDetalleTemp = new AdministradorDetalle();
                                    administradorDetalleTemp.view = 5;
                                    administradorDetalleTemp.titulo = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(j).titulo;
                                    administradorDetalleTemp.porcentaje = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(j).porcentaje;
                                    administradorDetalleTemp.numerador = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(j).numerador;
                                    administradorDetalleTemp.denominador = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(j).denominador;
                                    administradorDetalleTemp.orden = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(j).orden;
                                    administradorDetalleList.add(administradorDetalleTemp);
                                }
                            }
                            //Agregando Last
                            administradorDetalleTemp = new AdministradorDetalle();
                            administradorDetalleTemp.view = 7;
                            administradorDetalleList.add(administradorDetalleTemp);
                        }
                    }


                }
                Log.d("Jony","Lista: "+administradorDetalleList.size());
                // A new adapter and a new LinearLayoutManager are set on every broadcast, so the
                // whole list is replaced rather than updated.
                adapter = new DetalleAdministradorRVAdapter(getApplicationContext(), administradorDetalleList);
                mRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewTarjetaDetalleAdmin);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                mRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
        };

        //init share on fb
        shareButton = findViewById(R.id.shareButton);
        // The share button is never shown; it only serves as the launcher for the content built on
        // a FAB tap.
        shareButton.setVisibility(View.GONE);
        callbackManager = CallbackManager.Factory.create();
        // The ShareDialog is used for the canShow check and for the result callback registered
        // below.
        shareDialog = new ShareDialog(this);
        fabCompartir = findViewById(R.id.fabCompartir);
        fabCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The FAB is hidden while the screen is captured so it does not appear in the
                // image, then shown again.
                fabCompartir.setVisibility(View.INVISIBLE);
                // Captures the whole window's root view through its drawing cache; createBitmap
                // copies the cache so the image remains after caching is switched back off.
                v1 = getWindow().getDecorView().getRootView();
                v1.setDrawingCacheEnabled(true);
                bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                v1.setDrawingCacheEnabled(false);
                fabCompartir.setVisibility(View.VISIBLE);
                SharePhoto sharePhoto = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
                SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
                shareButton.setShareContent(content);
                // callOnClick runs the hidden ShareButton's click handling with the content just
                // set.
                shareButton.callOnClick();
                // The toast appears when the dialog reports it cannot show photo content; the
                // click above has already run in either case.
                if(!shareDialog.canShow(content)){
                    Toast.makeText(getApplicationContext(), "Error al compartir en facebook", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // On success a SHAREFACEBOOK entry is sent to WebServiceBitacora with the user and profile
        // name loaded from Preferences; cancel and error are only logged.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.v("Face", "Successfully posted");
                WebServiceBitacora.enviaLogTres(getApplicationContext(), BitacoraAcciones.SHAREFACEBOOK, Preferences.LoadSharedPreferencesUser(getApplicationContext()), Preferences.loadSharedPreferencesNombrePerfil(getApplicationContext()));

            }

            @Override
            public void onCancel() {
                Log.v("Face", "Sharing cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.v("Face", error.getMessage());
            }
        });



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding results to callbackManager is what lets the Facebook SDK deliver the share
        // outcome to the callback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Shows a non-cancelable progress dialog, marks a request as started and calls the web service
     * with the current periodo, the dialog and division. The gate reduces to !cargado ||
     * !refreshSpinner: from onCreate cargado is false, so it runs; after a spinner reload
     * refreshSpinner was just reset, so it runs; it is skipped only when cargado and
     * refreshSpinner are both true.
     */
    public void consultarDatosTarjetas(){
        Log.d("Cargado",cargado.toString());
        if(!cargado || (cargado && !refreshSpinner)) {
            pDialog = new ProgressDialog(Detalle_Administrador.this);
            pDialog.setMessage("Cargando...");
            // Not cancelable, so the back key cannot dismiss it while the request is pending.
            pDialog.setCancelable(false);
            pDialog.show();
            // Set before the call, so from now on whether a call runs depends on refreshSpinner
            // alone.
            cargado = true;
            WebServiceAdministrador.WebServiceDetalleTarjetaAdmin(Detalle_Administrador.this,periodo, pDialog,division);
        }
    }

    /**
     * Handles the up arrow enabled in onCreate; returning true marks the item as consumed.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // finishAfterTransition lets the exit run the window transition on Lollipop and later;
            // older versions simply finish.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                finishAfterTransition();
            }
            else{
                finish();
            }
            return true;
        }
        // Other items fall back to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Registering here means data broadcasts reach the receiver only while resumed; an
            // exception from super or from registering is discarded.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("cargarDatosTarjetasAdmin"));
        }catch(Exception e){

        }
    }
    @Override
    public void onPause() {
        try {
            super.onPause();
            // Pairs with the registration in onResume; a broadcast sent while paused is not
            // delivered, and resuming does not rebuild the list by itself.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
        }catch(Exception e){

        }
    }

}
