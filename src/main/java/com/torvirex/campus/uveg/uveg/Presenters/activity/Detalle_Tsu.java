/*
 * Shows administrator card data for one division and period as a scrollable list, and lets the
 * user share a screenshot of it on Facebook. onCreate reads the period and division from the
 * launching intent and starts a query through WebServiceAdministrador behind a non-cancelable
 * progress dialog. It also wires a local broadcast receiver: when a "cargarDatosTarjetasAdmin"
 * broadcast arrives, the receiver reloads the stored result from Preferences, fills the period
 * spinner and flattens each data block into AdministradorDetalle items for
 * DetalleAdministradorRVAdapter. Picking another period in the spinner turns its text back into an
 * id and runs the same query again. The receiver is registered only between onResume and onPause.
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
 * State here is shared by the spinner listener, the broadcast receiver and the share button
 * handler, all created in onCreate, so a field set in one of them is read by the others.
 */
public class Detalle_Tsu extends AppCompatActivity{
    /**
     * Looked up again from the layout each time a new adapter is installed: with no items on a
     * period change, or with the built items in the receiver.
     */
    private RecyclerView mRecyclerView;
    private Spinner spinner2;
    private LinearLayout layoutNoMenu;
    /**
     * Never updated in place; each load builds a new adapter around a new item list and swaps it
     * in.
     */
    private DetalleAdministradorRVAdapter adapter;
    /**
     * Starts as the launching intent's "periodo" extra. After a spinner selection it holds the
     * matching period's idtexto as text, or the shown text itself when no period matches.
     * consultarDatosTarjetas sends whatever value it holds at that moment.
     */
    private String periodo;
    /**
     * Null until the receiver first reads data from Preferences; afterwards the last data read,
     * whose periodosList the spinner listener uses to map period texts to ids.
     */
    private AdministradorDetalle administradorDetalle;
    /*****************************************REGION SERVICIOS****************************************/
    private ProgressDialog pDialog;
    /**
     * Created in onCreate, but it receives broadcasts only while registered, between onResume and
     * onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * The launching intent's "division" extra, shown in txtDivision and sent with every query.
     */
    private String division;
    private TextView txtDivision;
    private FloatingActionButton fabCompartir;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    /**
     * Last screenshot taken by the share handler, kept with the root view it was drawn from in v1.
     */
    private Bitmap bitmap;
    private View v1;
    /**
     * Kept hidden. The FAB handler builds the share content, sets it here and clicks this button
     * in code.
     */
    private ShareButton shareButton;
    /**
     * Toggles on each spinner callback. A callback that finds it false only sets it to true; the
     * next callback resets it and reloads. This way a callback raised while the receiver fills the
     * spinner does not by itself start another query.
     */
    private Boolean refreshSpinner = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_tsu);

        // Enter transitions exist only from Lollipop on. Any failure inflating or applying
        // fade_slow is ignored, so the screen still opens, just without the animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try{
                Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.fade_slow);
                getWindow().setEnterTransition(transition);
            }
            catch(Exception e)
            {
            }
        }

        // getSupportActionBar returns null when the theme has no action bar, so the next line
        // requires a theme that provides one.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Either extra may be missing and come back null; periodo is sent unchanged in the first
        // query.
        Intent intent = getIntent();
        periodo = intent.getStringExtra("periodo");
        division = intent.getStringExtra("division");
        layoutNoMenu = (LinearLayout) findViewById(R.id.layoutNoMenu);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        txtDivision = (TextView) findViewById(R.id.txtDivision) ;
        txtDivision.setText(division);

        // Starts the first load for the period and division from the intent. This method does not
        // build the list; the cards appear only when the receiver below runs.
        consultarDatosTarjetas();

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Log.e("XXXentro","Entroooo");
                // The spinner holds period texts, so the selected text is matched against
                // periodosList to recover its id. Example: a selected entry whose idtexto is 12
                // leaves periodo as "12".
                periodo = (String)parent.getItemAtPosition(position);

                // Depends on administradorDetalle, which only the receiver sets. The spinner has
                // no adapter, and so no selections, before the receiver has run.
                for (ProgramasEstudio periodos : administradorDetalle.periodosList) {
                    if(periodos.texto.equals(periodo)){
                        periodo = String.valueOf(periodos.idtexto);
                        break;
                    }
                }

                // Reload path. It shows layoutNoMenu and installs an adapter built with a null
                // list in place of the one holding the old items. Then it queries again with the
                // new periodo. Resetting the flag first makes the next callback, raised when the
                // receiver refills the spinner, only re-arm it.
                if(refreshSpinner) {
                    refreshSpinner = false;
                    layoutNoMenu.setVisibility(View.VISIBLE);
                    adapter = new DetalleAdministradorRVAdapter(getApplicationContext(), null);
                    mRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewTarjetaDetalleCentro);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    mRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    consultarDatosTarjetas();
                }
                else {
                    // First callback since start or since the last reload: it only arms the flag
                    // and does not query.
                    refreshSpinner = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // LocalBroadcastManager delivers on the main thread, so this can update views directly. It
        // handles each "cargarDatosTarjetasAdmin" broadcast received while registered.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The data is read from Preferences, not from the broadcast extras. A null result
                // returns early and leaves the screen as it was, including a visible layoutNoMenu.
                administradorDetalle = Preferences.getDatosTarjetas(getApplicationContext());
                if(administradorDetalle == null)
                    return;

                // Reading all periods
                ArrayList<String> datos = new ArrayList<String>();
                // The spinner shows period texts in periodosList order. That order is what the
                // spinner listener searches when mapping a text back to an id.
                for (ProgramasEstudio periodos2 : administradorDetalle.periodosList) {
                    datos.add(periodos2.texto);
                }

                // spinner_item is used for the closed spinner and spinner_item_scroll for the
                // drop-down rows.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, datos);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item_scroll);
                //Setting the ArrayAdapter data on the Spinner
                spinner2.setAdapter(dataAdapter);

                // Selects, without animation, the period the data was queried for.
                // ArrayAdapter.getPosition gives -1 when periodoConsulta is not among the texts.
                spinner2.setSelection(((ArrayAdapter<String>) spinner2.getAdapter()).getPosition(administradorDetalle.periodoConsulta),false);

                // This intent is the broadcast's, shadowing the activity's own; its "division"
                // extra becomes the divisionColor set on header and total items.
                String divisionColor = intent.getStringExtra("division");
                // Flat list for the adapter. Each data block becomes a run of items, always
                // starting with a view 1 item (encabezado and divisionColor) and ending with a
                // view 7 item that sets no fields. Between them: view 4 carries titulo (sometimes
                // fechaFinGrupo), view 8 the texto1/texto2 labels, views 2, 3 and 5 the value
                // rows, and view 6 totalTexto and total.
                List<AdministradorDetalle> items = new ArrayList<>();
                // Hides the layout the spinner listener shows while a reload is pending.
                layoutNoMenu.setVisibility(View.GONE);

                // Entries whose tipoView is not 1 to 4 add nothing. The item created at the top of
                // that iteration is then discarded.
                for (int i = 0; i < administradorDetalle.administradorDetalleDatosList.size(); i++) {
                    // This first instance serves only as the view 1 header of whichever branch
                    // runs; every later item is a fresh object.
                    AdministradorDetalle administradorDetalleTmp = new AdministradorDetalle();

                    // tipoView 1 is a table of programa/cantidad rows. For the "Licenciatura
                    // Modular" division the table is split into a 44 part and a 41 part, each with
                    // its own title, labels and subtotal, followed by an overall Total.
                    if (administradorDetalle.administradorDetalleDatosList.get(i).tipoView == 1) {
                        if (administradorDetalle.administradorDetalleDatosList.get(i).division.equals("Licenciatura Modular")) {
                            administradorDetalleTmp.view = 1;
                            administradorDetalleTmp.divisionColor = divisionColor;
                            administradorDetalleTmp.encabezado = administradorDetalle.administradorDetalleDatosList.get(i).encabezado;
                            items.add(administradorDetalleTmp);

                            administradorDetalleTmp = new AdministradorDetalle();
                            // The title and label rows for the 44 part are added even when
                            // programasEstudioList44 is empty; only the subtotal depends on that
                            // list having rows.
                            administradorDetalleTmp.view = 4;
                            administradorDetalleTmp.titulo = "Licenciatura Modular 44";
                            items.add(administradorDetalleTmp);

                            administradorDetalleTmp = new AdministradorDetalle();
                            administradorDetalleTmp.view = 8;
                            // The "Tipo de Inscripción" block gets an empty first label and
                            // "Cantidad / Porcentaje"; every other block gets program and
                            // enrolled-student labels. The same test picks view2 2 or 1 on the
                            // total rows.
                            if(administradorDetalle.administradorDetalleDatosList.get(i).encabezado.equals("Tipo de Inscripción")){
                                administradorDetalleTmp.texto1 = "";
                                administradorDetalleTmp.texto2 = "Cantidad / Porcentaje";
                            }
                            else {
                                administradorDetalleTmp.texto1 = "Programa de Estudio";
                                administradorDetalleTmp.texto2 = "Alumnos Inscritos";
                            }
                            items.add(administradorDetalleTmp);

                            // One view 2 row per program, with view2 1, carrying programa and
                            // cantidad.
                            for (int y = 0; y < administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.size(); y++) {
                                administradorDetalleTmp = new AdministradorDetalle();
                                administradorDetalleTmp.view = 2;
                                administradorDetalleTmp.view2 = 1;
                                administradorDetalleTmp.programa = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.get(y).programa;
                                administradorDetalleTmp.cantidad = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.get(y).cantidad;

                                items.add(administradorDetalleTmp);
                            }

                            // The subtotal is added only when the 44 list has rows. Its value is
                            // the entry's total44 as delivered, not a sum computed here.
                            if (administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.size() > 0) {
                                administradorDetalleTmp = new AdministradorDetalle();
                                administradorDetalleTmp.view = 6;
                                administradorDetalleTmp.divisionColor = divisionColor;
                                administradorDetalleTmp.totalTexto = "Subtotal";
                                administradorDetalleTmp.total = administradorDetalle.administradorDetalleDatosList.get(i).total44;
                                if(administradorDetalle.administradorDetalleDatosList.get(i).encabezado.equals("Tipo de Inscripción"))
                                    administradorDetalleTmp.view2 = 2;
                                else
                                    administradorDetalleTmp.view2 = 1;

                                items.add(administradorDetalleTmp);
                            }


                            //LICENCIATURA MODULAR 41
                            administradorDetalleTmp = new AdministradorDetalle();
                            // Same sequence as the 44 part, using programasEstudioList41 and
                            // total41. Again, the title and labels appear even when the list is
                            // empty.
                            administradorDetalleTmp.view = 4;
                            administradorDetalleTmp.titulo = "Licenciatura Modular 41";
                            items.add(administradorDetalleTmp);

                            administradorDetalleTmp = new AdministradorDetalle();
                            administradorDetalleTmp.view = 8;
                            if(administradorDetalle.administradorDetalleDatosList.get(i).encabezado.equals("Tipo de Inscripción")){
                                administradorDetalleTmp.texto1 = "";
                                administradorDetalleTmp.texto2 = "Cantidad / Porcentaje";
                            }
                            else {
                                administradorDetalleTmp.texto1 = "Programa de Estudio";
                                administradorDetalleTmp.texto2 = "Alumnos Inscritos";
                            }
                            items.add(administradorDetalleTmp);

                            for (int y = 0; y < administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.size(); y++) {
                                administradorDetalleTmp = new AdministradorDetalle();
                                administradorDetalleTmp.view = 2;
                                administradorDetalleTmp.view2 = 1;
                                administradorDetalleTmp.programa = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.get(y).programa;
                                administradorDetalleTmp.cantidad = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.get(y).cantidad;

                                items.add(administradorDetalleTmp);
                            }

                            if (administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.size() > 0) {
                                administradorDetalleTmp = new AdministradorDetalle();
                                administradorDetalleTmp.view = 6;
                                administradorDetalleTmp.divisionColor = divisionColor;
                                administradorDetalleTmp.totalTexto = "Subtotal";
                                administradorDetalleTmp.total = administradorDetalle.administradorDetalleDatosList.get(i).total41;
                                if(administradorDetalle.administradorDetalleDatosList.get(i).encabezado.equals("Tipo de Inscripción"))
                                    administradorDetalleTmp.view2 = 2;
                                else
                                    administradorDetalleTmp.view2 = 1;

                                items.add(administradorDetalleTmp);
                            }

                            //TOTAL
                            if (administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.size() > 0 || administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.size() > 0) {
                                // The overall Total uses the entry's total field and appears when
                                // at least one part has rows. Example: 3 rows in 44 and none in 41
                                // give a 44 subtotal, no 41 subtotal, and then the Total.
                                administradorDetalleTmp = new AdministradorDetalle();
                                administradorDetalleTmp.view = 6;
                                administradorDetalleTmp.divisionColor = divisionColor;
                                administradorDetalleTmp.totalTexto = "Total";
                                administradorDetalleTmp.total = administradorDetalle.administradorDetalleDatosList.get(i).total;
                                if(administradorDetalle.administradorDetalleDatosList.get(i).encabezado.equals("Tipo de Inscripción"))
                                    administradorDetalleTmp.view2 = 2;
                                else
                                    administradorDetalleTmp.view2 = 1;

                                items.add(administradorDetalleTmp);
                            }

                            administradorDetalleTmp = new AdministradorDetalle();
                            administradorDetalleTmp.view = 7;
                            items.add(administradorDetalleTmp);
                        }
                        else {
                            // Any other division gets a single table: header, labels, one row per
                            // program, and a Total only when programasEstudioList is non-empty.
                            administradorDetalleTmp.view = 1;
                            administradorDetalleTmp.divisionColor = divisionColor;
                            administradorDetalleTmp.encabezado = administradorDetalle.administradorDetalleDatosList.get(i).encabezado;
                            items.add(administradorDetalleTmp);

                            administradorDetalleTmp = new AdministradorDetalle();
                            administradorDetalleTmp.view = 8;
                            if(administradorDetalle.administradorDetalleDatosList.get(i).encabezado.equals("Tipo de Inscripción")){
                                administradorDetalleTmp.texto1 = "";
                                administradorDetalleTmp.texto2 = "Cantidad / Porcentaje";
                            }
                            else {
                                administradorDetalleTmp.texto1 = "Programa de Estudio";
                                administradorDetalleTmp.texto2 = "Alumnos Inscritos";
                            }
                            items.add(administradorDetalleTmp);

                            for (int y = 0; y < administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.size(); y++) {
                                administradorDetalleTmp = new AdministradorDetalle();
                                administradorDetalleTmp.view = 2;
                                administradorDetalleTmp.view2 = 1;
                                administradorDetalleTmp.programa = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(y).programa;
                                administradorDetalleTmp.cantidad = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(y).cantidad;

                                items.add(administradorDetalleTmp);
                            }

                            if (administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.size() > 0) {
                                administradorDetalleTmp = new AdministradorDetalle();
                                administradorDetalleTmp.view = 6;
                                administradorDetalleTmp.divisionColor = divisionColor;
                                administradorDetalleTmp.totalTexto = "Total";
                                administradorDetalleTmp.total = administradorDetalle.administradorDetalleDatosList.get(i).total;
                                if(administradorDetalle.administradorDetalleDatosList.get(i).encabezado.equals("Tipo de Inscripción"))
                                    administradorDetalleTmp.view2 = 2;
                                else
                                    administradorDetalleTmp.view2 = 1;
                                items.add(administradorDetalleTmp);
                            }

                            administradorDetalleTmp = new AdministradorDetalle();
                            administradorDetalleTmp.view = 7;
                            items.add(administradorDetalleTmp);
                        }
                    }
                    else  if (administradorDetalle.administradorDetalleDatosList.get(i).tipoView == 2) {
                        // tipoView 2 packs programs two per view 3 item, each half with its own
                        // titulo, numerador, denominador and porcentaje. No label or total rows
                        // are added.
                        administradorDetalleTmp.view = 1;
                        administradorDetalleTmp.divisionColor = divisionColor;
                        administradorDetalleTmp.encabezado = administradorDetalle.administradorDetalleDatosList.get(i).encabezado;
                        items.add(administradorDetalleTmp);

                        for (int y = 0; y < administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.size(); y++) {
                            administradorDetalleTmp = new AdministradorDetalle();
                            administradorDetalleTmp.view = 3;
                            administradorDetalleTmp.titulo = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(y).titulo;
                            administradorDetalleTmp.numerador = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(y).numerador;
                            administradorDetalleTmp.denominador = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(y).denominador;
                            administradorDetalleTmp.porcentaje = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(y).porcentaje;

                            // The ++y takes the next program as the second half, so the loop moves
                            // two programs per item. Example: 5 programs give items for (0,1),
                            // (2,3) and (4), and the last item leaves its second-half fields
                            // unset.
                            if(y < administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.size() - 1) {
                                administradorDetalleTmp.titulo2 = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(++y).titulo;
                                administradorDetalleTmp.numerador2 = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(y).numerador;
                                administradorDetalleTmp.denominador2 = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(y).denominador;
                                administradorDetalleTmp.porcentaje2 = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(y).porcentaje;
                            }

                            items.add(administradorDetalleTmp);
                        }


                        administradorDetalleTmp = new AdministradorDetalle();
                        administradorDetalleTmp.view = 7;
                        items.add(administradorDetalleTmp);
                    }
                    else  if (administradorDetalle.administradorDetalleDatosList.get(i).tipoView == 3) {
                        // tipoView 3: a header, a label row with an empty first label and
                        // "Cantidad", then one view 2 row per entry with view2 2 carrying titulo
                        // (not programa) and cantidad.
                        administradorDetalleTmp.view = 1;
                        administradorDetalleTmp.divisionColor = divisionColor;
                        administradorDetalleTmp.encabezado = administradorDetalle.administradorDetalleDatosList.get(i).encabezado;
                        items.add(administradorDetalleTmp);

                        administradorDetalleTmp = new AdministradorDetalle();
                        administradorDetalleTmp.view = 8;
                        administradorDetalleTmp.texto1 = "";
                        administradorDetalleTmp.texto2 = "Cantidad";
                        items.add(administradorDetalleTmp);

                        for (int y = 0; y < administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.size(); y++) {
                            administradorDetalleTmp = new AdministradorDetalle();
                            administradorDetalleTmp.view = 2;
                            administradorDetalleTmp.view2 = 2;
                            administradorDetalleTmp.titulo = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(y).titulo;
                            administradorDetalleTmp.cantidad = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(y).cantidad;

                            items.add(administradorDetalleTmp);
                        }

                        administradorDetalleTmp = new AdministradorDetalle();
                        administradorDetalleTmp.view = 7;
                        items.add(administradorDetalleTmp);
                    }
                    else if (administradorDetalle.administradorDetalleDatosList.get(i).tipoView == 4) {
                        // tipoView 4 lists view 5 rows holding titulo, porcentaje, numerador,
                        // denominador and orden. For "Licenciatura Modular" these are split by the
                        // 44 and 41 lists.
                        if (administradorDetalle.administradorDetalleDatosList.get(i).division.equals("Licenciatura Modular")) {
                            administradorDetalleTmp.view = 1;
                            administradorDetalleTmp.divisionColor = divisionColor;
                            administradorDetalleTmp.encabezado = administradorDetalle.administradorDetalleDatosList.get(i).encabezado;
                            items.add(administradorDetalleTmp);

                            // If either the 44 or the 41 list is empty, the block shows only the
                            // notice with fechaFinGrupo, even when the other list has rows.
                            // Example: 4 rows in 44 and 0 in 41 yield header, notice, view 7.
                            if (administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.size() == 0 || administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.size() == 0) {
                                administradorDetalleTmp = new AdministradorDetalle();
                                administradorDetalleTmp.view = 4;
                                administradorDetalleTmp.titulo = "Información disponible al cierre del periodo:";
                                administradorDetalleTmp.fechaFinGrupo = administradorDetalle.administradorDetalleDatosList.get(i).fechaFinGrupo;
                                items.add(administradorDetalleTmp);
                            }
                            else {
                                //LICENCIATURA MODULAR 44
                                if (administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.size() > 0) {
                                    // Both lists have rows in this branch, so each part's title is
                                    // added before its rows.
                                    administradorDetalleTmp = new AdministradorDetalle();
                                    administradorDetalleTmp.view = 4;
                                    administradorDetalleTmp.titulo = "Licenciatura Modular 44";
                                    items.add(administradorDetalleTmp);
                                }

                                for (int y = 0; y < administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.size(); y++) {
                                    administradorDetalleTmp = new AdministradorDetalle();
                                    administradorDetalleTmp.view = 5;
                                    administradorDetalleTmp.titulo = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.get(y).titulo;
                                    administradorDetalleTmp.porcentaje = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.get(y).porcentaje;
                                    administradorDetalleTmp.numerador = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.get(y).numerador;
                                    administradorDetalleTmp.denominador = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.get(y).denominador;
                                    administradorDetalleTmp.orden = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList44.get(y).orden;

                                    items.add(administradorDetalleTmp);
                                }

                                //LICENCIATURA MODULAR 41
                                if (administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.size() > 0) {
                                    administradorDetalleTmp = new AdministradorDetalle();
                                    administradorDetalleTmp.view = 4;
                                    administradorDetalleTmp.titulo = "Licenciatura Modular 41";
                                    items.add(administradorDetalleTmp);
                                }

                                for (int y = 0; y < administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.size(); y++) {
                                    administradorDetalleTmp = new AdministradorDetalle();
                                    administradorDetalleTmp.view = 5;
                                    administradorDetalleTmp.titulo = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.get(y).titulo;
                                    administradorDetalleTmp.porcentaje = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.get(y).porcentaje;
                                    administradorDetalleTmp.numerador = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.get(y).numerador;
                                    administradorDetalleTmp.denominador = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.get(y).denominador;
                                    administradorDetalleTmp.orden = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList41.get(y).orden;

                                    items.add(administradorDetalleTmp);
                                }
                            }

                            administradorDetalleTmp = new AdministradorDetalle();
                            administradorDetalleTmp.view = 7;
                            items.add(administradorDetalleTmp);
                        }
                        else {
                            administradorDetalleTmp.view = 1;
                            administradorDetalleTmp.divisionColor = divisionColor;
                            administradorDetalleTmp.encabezado = administradorDetalle.administradorDetalleDatosList.get(i).encabezado;
                            items.add(administradorDetalleTmp);

                            // Other divisions show the fechaFinGrupo notice only when
                            // programasEstudioList is empty; otherwise one view 5 row per program.
                            if (administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.size() == 0) {
                                administradorDetalleTmp = new AdministradorDetalle();
                                administradorDetalleTmp.view = 4;
                                administradorDetalleTmp.titulo = "Información disponible al cierre del periodo:";
                                administradorDetalleTmp.fechaFinGrupo = administradorDetalle.administradorDetalleDatosList.get(i).fechaFinGrupo;
                                items.add(administradorDetalleTmp);
                            }
                            else {
                                for (int y = 0; y < administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.size(); y++) {
                                    administradorDetalleTmp = new AdministradorDetalle();
                                    administradorDetalleTmp.view = 5;
                                    administradorDetalleTmp.titulo = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(y).titulo;
                                    administradorDetalleTmp.porcentaje = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(y).porcentaje;
                                    administradorDetalleTmp.numerador = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(y).numerador;
                                    administradorDetalleTmp.denominador = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(y).denominador;
                                    administradorDetalleTmp.orden = administradorDetalle.administradorDetalleDatosList.get(i).programasEstudioList.get(y).orden;

                                    items.add(administradorDetalleTmp);
                                }
                            }

                            administradorDetalleTmp = new AdministradorDetalle();
                            administradorDetalleTmp.view = 7;
                            items.add(administradorDetalleTmp);
                        }
                    }
                }

                // A new adapter and layout manager are installed on every broadcast, replacing
                // whatever the spinner listener put in place.
                adapter = new DetalleAdministradorRVAdapter(getApplicationContext(), items);
                mRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewTarjetaDetalleCentro);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                mRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        };

        shareButton = (ShareButton) findViewById(R.id.shareButton);
        shareButton.setVisibility(View.GONE);
        // Created before the share callback below is registered, and fed by onActivityResult so
        // share results reach that callback.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        fabCompartir = (FloatingActionButton) findViewById(R.id.fabCompartir);
        fabCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hiding the FAB before capturing keeps it out of the screenshot. It is shown
                // again right after the bitmap is taken.
                fabCompartir.setVisibility(View.INVISIBLE);
                v1 = Detalle_Tsu.this.getWindow().getDecorView().getRootView();

                // The root view's drawing cache is turned on only for this capture and turned off
                // again after the bitmap is created from it.
                v1.setDrawingCacheEnabled(true);
                bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                v1.setDrawingCacheEnabled(false);
                fabCompartir.setVisibility(View.VISIBLE);

                // The screenshot is the single photo in the share content.
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();

                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();

                shareButton.setShareContent(content);
                // The share itself is launched through the hidden ShareButton. shareDialog is only
                // asked whether it can show this content, and a toast is shown when it cannot.
                shareButton.callOnClick();
                if(!shareDialog.canShow(content)) {
                    Toast.makeText(getApplicationContext(), "Error al compartir en facebook", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Share outcomes reported to shareDialog arrive here through callbackManager. Only success
        // has an effect beyond logging.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.v("Face","Successfully posted");
                // A successful share is logged through WebServiceBitacora with the SHAREFACEBOOK
                // action, the stored user and the stored profile name.
                WebServiceBitacora.enviaLogTres(getApplicationContext(),BitacoraAcciones.SHAREFACEBOOK,Preferences.LoadSharedPreferencesUser(getApplicationContext()),Preferences.loadSharedPreferencesNombrePerfil(getApplicationContext()));
            }

            @Override
            public void onCancel() {
                Log.v("Face","Sharing cancelled");
            }

            @Override
            public void onError(FacebookException e) {
                Log.v("Face",e.getMessage());

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Activity results are passed to the Facebook callback manager first, so share outcomes
        // reach the callbacks registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*****************************************REGION SERVICIOS****************************************/

    public void consultarDatosTarjetas(){
        // A new non-cancelable dialog is created on each call and handed to the web service call
        // along with the period and division.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Cargando...");
        pDialog.setCancelable(false);
        pDialog.show();

        // Uses the current periodo, which is the intent extra on the first call and a
        // spinner-derived id on later calls. The cards are rebuilt only when the receiver runs.
        WebServiceAdministrador.WebServiceDetalleTarjetaAdmin(this,periodo,pDialog,division);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes the screen. From Lollipop on, finishAfterTransition lets the window
        // transition run in reverse before finishing.
        if (id == android.R.id.home) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            }
            else{
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume(){
        // Any exception, including one from super.onResume, is swallowed.
        try {
            super.onResume();
            // Registering here and unregistering in onPause limits card updates to the foreground.
            // LocalBroadcastManager delivers only to receivers registered at send time, so a
            // broadcast sent while paused is not handled.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("cargarDatosTarjetasAdmin"));
        } catch (Exception e){}
    }

    @Override
    public void onPause(){
        try {
            super.onPause();
            // Pairs with the registration in onResume; any exception here is likewise swallowed.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
        } catch (Exception e){}
    }
}
