/*
 * Shows a student's kardex screen, filling it from data cached in SQLite: a trajectory pie chart,
 * an official-average pie chart (each colored by 80/70 thresholds), an optional note card and a
 * RecyclerView of kardex rows. Pull-to-refresh, when the device is online, shows a blocking
 * progress dialog and starts two web-service refreshes. Two local-broadcast receivers, listening
 * for "cargarKardex" and "cargarTrayectoria", reload the list and the charts from SQLite; they are
 * registered in onResume and unregistered in onPause. The floating button screenshots the window
 * and shares it through the Facebook share button and dialog, logging a successful share. The
 * settings menu item logs the user out, and the app bar offset decides whether swipe refresh is
 * enabled.
 */
package com.torvirex.campus.uveg.uveg.Presenters.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import az.plainpie.PieView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Models.application.DatosEscolares;
import com.torvirex.campus.uveg.uveg.Models.application.Kardex;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.application.Usuario;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceKardex;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceTrayectoria;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentTabsKardexRVAdapter;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

/**
 * Implements the app bar offset listener so the activity can register itself with the app bar in
 * onResume and remove itself in onPause.
 */
public class Kardex_Activity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    private AppBarLayout app_bar_layout;
    private TextView txt_nota;
    private CardView cardView;
    /**
     * Here it only carries the connectivity flag, which is set anew on each refresh.
     */
    Usuario usuario = new Usuario();
    /**
     * A new dialog is created on every online refresh. The kardex receiver dismisses it, and
     * onResume dismisses one still left showing.
     */
    private ProgressDialog pDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private NestedScrollView scrollView;
    private RecyclerView mRecyclerView;
    private FragmentTabsKardexRVAdapter adapter;
    /**
     * Filled from SQLite in onCreate and replaced in updateKardex. Each time, it is handed to a
     * freshly built adapter.
     */
    private List<Kardex> kardexList;
    private List<DatosEscolares> datosEscolaresList;
    private String prog_Acad;
    private TextView prog_acad;
    private TextView txt_tray_de_total;
    protected PieView pieView;
    protected PieView pieView2;

    private ImageView imageView;

    /**
     * Receiver for "cargarKardex": it stops the refresh spinner, closes the dialog and reloads the
     * list.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Receiver for "cargarTrayectoria": it only refreshes the two charts and the trajectory count.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver2;

    private FloatingActionButton fabCompartir;
    private ShareDialog shareDialog;
    private ShareButton shareButton;
    private CallbackManager callbackManager;
    /**
     * Root view and the bitmap copied from it by the last share tap.
     */
    private View v1;
    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kardex);

        // Window enter transitions exist only from API 21, so older devices open without the
        // slide.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            Transition animation = TransitionInflater.from(this).inflateTransition(R.transition.slide_bottom);
            getWindow().setEnterTransition(animation);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The support action bar is the toolbar set just above, so it is non-null here and can
        // show the Up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // toolbar variable
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // setToolbar title
        collapsingToolbar.setTitle("Kardex");

        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);

        app_bar_layout = (AppBarLayout) findViewById(R.id.app_bar_layout);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);

        scrollView = (NestedScrollView) findViewById(R.id.scroll);
        // Stretches the scroll child to the viewport height when the content is shorter than the
        // screen.
        scrollView.setFillViewport(true);

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, so the flag is set first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(this.getResources().getColor(R.color.menu2));
        }

        imageView = (ImageView) findViewById(R.id.imageView_list);
        String url = getIntent().getStringExtra("UrlImagen");
        // The image URL comes from the launching intent's "UrlImagen" extra. ALL caches both the
        // source and the resized image on disk, and dontAnimate skips the fade-in.
        Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageView);

        cardView = (CardView)findViewById(R.id.card_view);
        txt_nota = (TextView) findViewById(R.id.txt_nota);
        // The note card stays hidden unless the first kardex row has a non-blank note.
        cardView.setVisibility(View.GONE);

        prog_acad = (TextView) findViewById(R.id.txt_prog_acad);

        // Any exception in setup, such as a non-numeric value reaching Float.parseFloat, shows a
        // message and skips every step after it in this block.
        try{
            // Only sets the program label when course data is stored in preferences.
            if(Preferences.getDatosCurso(getApplicationContext()) != null){
                prog_Acad = Preferences.getDatosCurso(getApplicationContext()).programaAcademico;
                prog_acad.setText(prog_Acad);
            }

            datosEscolaresList = SQLite.returnDatosEscolares(getApplicationContext());

            txt_tray_de_total = (TextView) findViewById(R.id.txt_de_total);
            pieView = (PieView) findViewById(R.id.pieView);
            pieView2 = (PieView) findViewById(R.id.pieView2);
            // Only the first school-data row is used. An empty list shows a notice and leaves the
            // charts unset.
            if(datosEscolaresList.isEmpty()){
                Messages.ShowNoEscolares(getApplicationContext());
            }else{
            // Shows completed over total, for example "12/40".
            txt_tray_de_total.setText(datosEscolaresList.get(0).trayectoriaDe + "/" + datosEscolaresList.get(0).trayetoriaTotal);

            pieView.setInnerTextVisibility(View.VISIBLE);
            pieView.setInnerText(datosEscolaresList.get(0).trayectoria + "%");
            // The stored string is parsed to fill the arc, so "85.5" draws 85.5 percent.
            float x = Float.parseFloat(datosEscolaresList.get(0).trayectoria);
            pieView.setmPercentage(x);

            pieView.setPercentageTextSize(25);
            pieView.setMainBackgroundColor(getResources().getColor(R.color.indicador));
            pieView.setTextColor(getResources().getColor(R.color.white));

            // The ranges are 80 and up for green, 70 to under 80 for yellow, and below 70 for red.
            // For example, 75 gives yellow and 69.9 gives red.
            if(Float.parseFloat(datosEscolaresList.get(0).trayectoria) >= 80){
                pieView.setPercentageBackgroundColor(getResources().getColor(R.color.cal_verde));
            }else if(Float.parseFloat(datosEscolaresList.get(0).trayectoria) >= 70){
                pieView.setPercentageBackgroundColor(getResources().getColor(R.color.cal_amarillo));
            }else{
                pieView.setPercentageBackgroundColor(getResources().getColor(R.color.cal_rojo));
            }

            pieView2.setInnerTextVisibility(View.VISIBLE);
            // The average is shown as stored, with no percent sign. No arc percentage is set on
            // this chart.
            pieView2.setInnerText(datosEscolaresList.get(0).promOficial);
            pieView2.setPercentageTextSize(25);
            pieView2.setInnerBackgroundColor(getResources().getColor(R.color.white));
            pieView2.setTextColor(getResources().getColor(R.color.text_indicador));

            // Same thresholds as the trajectory chart, applied to the official average. For
            // example, 80 gives green.
            if(Float.parseFloat(datosEscolaresList.get(0).promOficial) >= 80){
                pieView2.setPercentageBackgroundColor(getResources().getColor(R.color.cal_verde));
            }else if(Float.parseFloat(datosEscolaresList.get(0).promOficial) >= 70){
                pieView2.setPercentageBackgroundColor(getResources().getColor(R.color.cal_amarillo));
            }else{
                pieView2.setPercentageBackgroundColor(getResources().getColor(R.color.cal_rojo));
            }
            }

            mRecyclerView = (RecyclerView) findViewById(R.id.recyclerviewkardex);
            // Turns off the list's own nested scrolling so it scrolls together with the
            // surrounding NestedScrollView.
            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));

            kardexList = SQLite.returnKardexList(getApplicationContext());

            if(kardexList.isEmpty()){
                Messages.ShowNoKardex(getApplicationContext());
            }

            // The emptiness check runs first, so get(0) is never called on an empty list. Only the
            // first row's note is displayed.
            if(!kardexList.isEmpty() && kardexList.get(0).nota.trim().length() > 0){
                cardView.setVisibility(View.VISIBLE);
                txt_nota.setText(kardexList.get(0).nota);
            }

            adapter = new FragmentTabsKardexRVAdapter(kardexList);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setNestedScrollingEnabled(false);
            adapter.notifyDataSetChanged();

            swipeRefreshLayout.setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);

            // Whether the gesture can start at all is controlled by onOffsetChanged.
            swipeRefreshLayout.setOnRefreshListener(

                    new SwipeRefreshLayout.OnRefreshListener() {

                        @Override
                        public void onRefresh() {

                            // Connectivity is checked again on each pull, not cached from earlier.
                            usuario.setConnect(Messages.checkConnectivity(getApplicationContext()));

                            /* mostrar diálogo de progreso */
                            if(usuario.getConnect()){
                                pDialog = new ProgressDialog(Kardex_Activity.this);
                                pDialog.setMessage("Cargando...");
                                // Not cancelable, so it closes only through the kardex receiver or
                                // through onResume.
                                pDialog.setCancelable(false);
                                pDialog.show();
                                Log.d("refrescando...","si");
                                // Both refreshes are started together. Only the kardex broadcast
                                // closes the dialog.
                                WebServiceTrayectoria.getTrayectoriaRefresh(getApplicationContext());
                                WebServiceKardex.getKardexRefresh(getApplicationContext());


                            }else{
                                // When offline, the spinner stops at once and no request is made.
                                swipeRefreshLayout.setRefreshing(false);
                                Messages.ShowNoConection(getApplicationContext());
                            }

                        }

                    }

            );

            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // Stops the spinner and the dialog, then rebuilds the list from SQLite.
                    swipeRefreshLayout.setRefreshing(false);
                    pDialog.dismiss();
                    updateKardex();

                }
            };

            mRegistrationBroadcastReceiver2 = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    updateTrayectoriaPromedio();

                }
            };

            shareButton = (ShareButton) findViewById(R.id.shareButton);
            // The button stays hidden and is only triggered from code through callOnClick.
            shareButton.setVisibility(View.GONE);

            // Share results reach this manager through onActivityResult, which then fires the
            // callbacks registered below.
            callbackManager = CallbackManager.Factory.create();
            shareDialog = new ShareDialog(this);

            fabCompartir = (FloatingActionButton) findViewById(R.id.fabCompartir);

            fabCompartir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The button is hidden while the screen is captured so it does not appear in
                    // the picture, then shown again.
                    fabCompartir.setVisibility(View.INVISIBLE);

                    v1 = getWindow().getDecorView().getRootView();
                    v1.setDrawingCacheEnabled(true);
                    // createBitmap copies the drawing cache before caching is turned off, because
                    // turning it off releases the cache.
                    bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                    v1.setDrawingCacheEnabled(false);

                    fabCompartir.setVisibility(View.VISIBLE);

                    SharePhoto photo = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();
                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();

                    shareButton.setShareContent(content);
                    // Starts the share flow with the screenshot as the photo content.
                    shareButton.callOnClick();

                    // When the dialog cannot show this content, only a toast is shown.
                    if (!shareDialog.canShow(content)) {
                        Toast.makeText(getApplicationContext(),"Error al compartir en facebook",Toast.LENGTH_SHORT).show();
                    }

                }
            });

            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.v("Face","Successfully posted");
                    // Only a successful share is recorded, with the SHAREFACEBOOK action.
                    WebServiceBitacora.enviaLog(getApplicationContext(),BitacoraAcciones.SHAREFACEBOOK);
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

        }catch (Exception e){
            // Shows the exception text to the user. The rest of setup is skipped.
            Messages.ShowErrorEspecifico(getApplicationContext(), e.getMessage());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passing the result on lets the Facebook SDK deliver the share outcome to the callbacks
        // registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads the kardex rows from SQLite, shows or hides the note card, and replaces the adapter.
     */
    public void updateKardex(){

        kardexList.clear();
        // The list is replaced by a fresh one read from SQLite, not refilled in place.
        kardexList = SQLite.returnKardexList(getApplicationContext());

        if(kardexList.isEmpty()){
            Messages.ShowNoKardex(getApplicationContext());
        }

        // The emptiness check comes first so get(0) is never called on an empty list here. If the
        // note is blank or the list is empty, the card is hidden.
        if(!kardexList.isEmpty() && kardexList.get(0).nota.trim().length() > 0){
            cardView.setVisibility(View.VISIBLE);
            txt_nota.setText(kardexList.get(0).nota);
        }else{
            cardView.setVisibility(View.GONE);
        }


        // A new adapter is built on the new list, because the old adapter still refers to the list
        // that was just replaced.
        adapter = new FragmentTabsKardexRVAdapter(kardexList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        adapter.notifyDataSetChanged();

    }

    /**
     * Repeats the chart setup from onCreate, but only the count, texts, arc and colors. When there
     * is no school data it returns early, so the previous values stay on screen.
     */
    public void updateTrayectoriaPromedio(){

        datosEscolaresList = SQLite.returnDatosEscolares(getApplicationContext());

        if(datosEscolaresList.isEmpty()){
            Messages.ShowNoEscolares(getApplicationContext());
            return;
        }

        txt_tray_de_total.setText(datosEscolaresList.get(0).trayectoriaDe + "/" + datosEscolaresList.get(0).trayetoriaTotal);

        pieView.setInnerText(datosEscolaresList.get(0).trayectoria + "%");
        // For example, "92" sets a 92 percent arc, and the check below turns it green.
        float x = Float.parseFloat(datosEscolaresList.get(0).trayectoria);
        pieView.setmPercentage(x);

        if(Float.parseFloat(datosEscolaresList.get(0).trayectoria) >= 80){
            pieView.setPercentageBackgroundColor(getResources().getColor(R.color.cal_verde));
        }else if(Float.parseFloat(datosEscolaresList.get(0).trayectoria) >= 70){
            pieView.setPercentageBackgroundColor(getResources().getColor(R.color.cal_amarillo));
        }else{
            pieView.setPercentageBackgroundColor(getResources().getColor(R.color.cal_rojo));
        }

        // Only the text and color change here. The other pie settings come from onCreate.
        pieView2.setInnerText(datosEscolaresList.get(0).promOficial);

        if(Float.parseFloat(datosEscolaresList.get(0).promOficial) >= 80){
            pieView2.setPercentageBackgroundColor(getResources().getColor(R.color.cal_verde));
        }else if(Float.parseFloat(datosEscolaresList.get(0).promOficial) >= 70){
            pieView2.setPercentageBackgroundColor(getResources().getColor(R.color.cal_amarillo));
        }else{
            pieView2.setPercentageBackgroundColor(getResources().getColor(R.color.cal_rojo));
        }

    }
    /**
     * The inflated menu supplies the action_settings item, which is handled as logout below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Logs the user out: records the logout, wipes local data and notifications, then opens
        // the login screen.
        if (id == R.id.action_settings) {

            try {

                // The logout is recorded before the local data is deleted.
                WebServiceBitacora.enviaLog(getApplicationContext(), BitacoraAcciones.CierraSesion);

                SQLite.DeleteSQLite(getApplicationContext());
                Preferences.DeleteSharedPreferences(getApplicationContext());

                NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                // Clears all notifications this app has posted.
                nm.cancelAll();

                Intent intent =new Intent(this,LoginMainActivity.class);
                Log.d("Salir","siiii");
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to this
                // screen after logout.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } catch (Exception e) {

                // A failure during logout is only logged, and the item still counts as handled.
                Log.d("error al cerrar", e.getMessage());

            }

            return true;
        }

        // Respond to the action bar's Up/Home button
        if ( item.getItemId() == android.R.id.home ) {

            // On API 21 and up, finishAfterTransition plays the reverse window transition instead
            // of closing at once.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                finishAfterTransition();
            }else{
                finish();
            }
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Swipe refresh is enabled only while the visible toolbar height is at least twice its
        // minimum. For example, with a height of 600, a minimum of 150 and an offset of -350, 250
        // is below 300, so refresh is disabled.
        if (collapsingToolbar.getHeight() + verticalOffset < 2 * ViewCompat.getMinimumHeight(collapsingToolbar)) {
            swipeRefreshLayout.setEnabled(false);
        } else {
            swipeRefreshLayout.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, API 21 and up also calls finishAfterTransition.
        super.onBackPressed();

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                finishAfterTransition();
            }else{
                finish();
            }

        }
    }

    @Override
    public void onResume() {
        try{
            super.onResume();
            // Paired with the removal in onPause, so the listener is attached only while the
            // screen is in front.
            app_bar_layout.addOnOffsetChangedListener(this);

            // Any spinner or progress dialog left running from before a pause is cleared.
            swipeRefreshLayout.setRefreshing(false);
            // A dialog still showing means a refresh started before the pause. Its broadcast may
            // have arrived while the receivers were unregistered, so the list is reloaded from
            // SQLite.
            if(pDialog != null && pDialog.isShowing()){
                pDialog.dismiss();
                updateKardex();
            }

            // Local broadcasts only reach receivers inside this app's process, and only while
            // registered between onResume and onPause.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("cargarKardex"));
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mRegistrationBroadcastReceiver2,
                    new IntentFilter("cargarTrayectoria"));
        }catch (Exception e){

        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            // Removed here to match the registration in onResume.
            app_bar_layout.removeOnOffsetChangedListener(this);

            swipeRefreshLayout.setRefreshing(false);

            // Unregistering here means broadcasts sent while the screen is paused are not
            // delivered to it. onResume makes up for this by reloading.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mRegistrationBroadcastReceiver2);
        }catch (Exception e){

        }

    }

}
