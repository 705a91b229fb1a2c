/*
 * Shows the student's payment screen: a header image from the launching intent's "UrlImagen"
 * extra, balance totals from the first saved Saldos row, and lists of banks, charges and credits
 * read through SQLite. Tapping the download icon checks the write-storage permission and asks for
 * it if needed. It then queues the first bank's link with DownloadManager and keeps the request id
 * in downloadId, so the onComplete receiver can offer to open the saved file. A floating button
 * captures the window as a bitmap and hands it to a hidden Facebook ShareButton, and shareDialog's
 * callback logs the result. The menu either logs out, clearing local data and returning to login,
 * or closes the screen.
 */
package com.torvirex.campus.uveg.uveg.Presenters.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Config.FileDownloader;
import com.torvirex.campus.uveg.uveg.Models.application.Abonos;
import com.torvirex.campus.uveg.uveg.Models.application.Bancos;
import com.torvirex.campus.uveg.uveg.Models.application.Cargos;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.application.Saldos;
import com.torvirex.campus.uveg.uveg.Models.application.Usuario;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentTabsAbonosRVAdapter;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentTabsBancosRVAdapter;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentTabsCargosRVAdapter;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class Pagos_Activity extends AppCompatActivity {

    /**
     * url and ruta are set only around a download: url from the first bank's enlace when the
     * request is built, ruta from the public Downloads folder when the completion broadcast
     * arrives.
     */
    private String url, ruta;
    DownloadManager downloadmanager;
    /**
     * Id of the most recently queued download, -1 until one is queued. Each new enqueue replaces
     * it, so the receiver only reacts to the last request.
     */
    private long downloadId = -1;
    private Uri uri;
    /**
     * txt_sal holds the balance label ("Saldo a favor" or "Saldo deudor") and txt_saldo holds the
     * amount; txt_cargos and txt_abonos hold the totals.
     */
    private TextView txt_cargos, txt_abonos, txt_saldo, txt_sal;
    private List<Saldos> saldosList;
    private List<Bancos> bancosList;
    private List<Cargos> cargosList;
    private List<Abonos> abonosList;
    private RecyclerView mRecyclerViewBancos, mRecyclerViewCargos, mRecyclerViewAbonos;
    /**
     * Both are read from boolean resources in onCreate. isLand picks a two-column grid for banks,
     * and isTablet is checked when laying out the charges and credits lists.
     */
    private boolean isTablet, isLand;
    private FragmentTabsBancosRVAdapter adapterbancos;
    private FragmentTabsCargosRVAdapter adaptercargos;
    private FragmentTabsAbonosRVAdapter adapterabonos;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Created in onCreate and registered for ACTION_DOWNLOAD_COMPLETE from onResume.
     */
    BroadcastReceiver onComplete;
    /**
     * The same name is used as the download destination file and is passed to the open-file prompt
     * together with the Downloads path.
     */
    private String userDocument;
    Usuario usuario = new Usuario();
    private ImageView imageView;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    private Bitmap bitmap;
    private ShareButton shareButton;
    private FloatingActionButton fabCompartir;
    private View rootView;
    /**
     * Request code for the storage permission; onRequestPermissionsResult ignores results carrying
     * any other code.
     */
    private static final int MY_WRITE_EXTERNAL_STORAGE = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_pagos);

        // The enter transition is optional: any failure while inflating it is swallowed, so the
        // screen still opens.
        if(android.os.Build.VERSION.SDK_INT >= 21) {
            try {
                final Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.slide_bottom);
                getWindow().setEnterTransition(transition);
            } catch (Exception e){

            }
        }

        Toolbar toolbar = findViewById (R.id.toolbar);
        setSupportActionBar (toolbar);
        // The up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar ().setDisplayHomeAsUpEnabled (true);

        final CollapsingToolbarLayout collapsingToolbar = findViewById (R.id.collapsing_toolbar);
        collapsingToolbar.setTitle ("Pagos");

        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);

        coordinatorLayout = findViewById(R.id.coordinator);

        if (android.os.Build.VERSION.SDK_INT >= 21)
        {
            Window window = this.getWindow();
            window.addFlags (WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor (this.getResources().getColor (R.color.menu8));
        }
        imageView = findViewById(R.id.imageView_list);
        final String img_url = getIntent().getStringExtra("UrlImagen");
        Glide.with (this)
                .load (img_url)
                .diskCacheStrategy (DiskCacheStrategy.ALL)
                .dontAnimate ()
                .into(imageView);//se crea una instancia de glide que carga la imagen con la url dada y la administra en cache

        txt_cargos = findViewById (R.id.txt_cargos);
        txt_abonos = findViewById (R.id.txt_abonos);
        txt_sal = findViewById(R.id.txt_s);
        txt_saldo = findViewById(R.id.txt_saldo);

        // Everything from here to the end of onCreate runs inside one try. An exception at any
        // step skips the remaining setup, and its message is shown through
        // Messages.ShowErrorEspecifico.
        try {
            isTablet = getResources().getBoolean(R.bool.isTablet);

            //Datos de saldo y bancos
            saldosList = SQLite.returnSaldosList(getApplication());

            // Only the first Saldos row is used. With an empty list the totals keep whatever text
            // the layout gives them.
            if (saldosList.isEmpty()){
                Messages.ShowNoSaldos(getApplication());
            } else {

            txt_cargos.setText ("$" + saldosList.get (0).cargos); // cargos
            txt_abonos.setText ("$" + saldosList.get (0).abonos); // abonos

            // saldonumero chooses the label and colour, while saldo is the text shown. For
            // example, saldonumero 150 gives "Saldo a favor" in green, -150 gives "Saldo deudor"
            // in red, and exactly 0 leaves the label and colour as laid out.
            if(saldosList.get(0).saldonumero > 0 ){
                txt_sal.setText("Saldo a favor");
                txt_saldo.setText("$" + saldosList.get(0).saldo);
                //Para saldos positivos, negativo deudor = rojo  positivo a favor = verde
                txt_saldo.setTextColor(this.getResources().getColor(R.color.cal_verde));
            }else if (saldosList.get(0).saldonumero < 0 ) {
                txt_sal.setText("Saldo deudor");
                txt_saldo.setText("$" + saldosList.get(0).saldo);
                //Para saldos positivos, negativo deudor = rojo  positivo a favor = verde
                txt_saldo.setTextColor(this.getResources().getColor(R.color.cal_rojo));
            }
            }

            mRecyclerViewBancos = findViewById(R.id.recyclerviewbancos);
            isLand = getResources().getBoolean(R.bool.isLand);

            // In landscape the banks show as a two-column grid; otherwise they show as a vertical
            // list.
            if(isLand){
                mRecyclerViewBancos.setLayoutManager(new GridLayoutManager(this, 2));

            }else{
                mRecyclerViewBancos.setLayoutManager(new LinearLayoutManager(this));
            }

            bancosList = SQLite.returnBancosList(getApplication());

            // An empty bank list still gets an adapter, so the list simply renders nothing. The
            // download handler checks for emptiness again before reading bancosList.get(0).
            if (bancosList.isEmpty()){
                Messages.ShowNoBancos(getApplication());
            }

            adapterbancos = new FragmentTabsBancosRVAdapter(bancosList);
            mRecyclerViewBancos.setAdapter(adapterbancos);

            // The download icon under the banks fetches the payment reference (bancosList.get(0).enlace).
            findViewById(R.id.img_descargar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action is logged before the permission check, so it is recorded even
                    // when no download starts.
                    WebServiceBitacora.enviaLog(getApplicationContext(), BitacoraAcciones.PagosDescargaReferencia);
                    verifyPermission();
                }
            });

            ////////////////************************////////////////
            //BroadcastReceiver que verifica la existencia de la descarga
            onComplete=new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctxt, Intent intent) {
                    // Only the download enqueued last, once it succeeded, offers its file.
                    if (!FileDownloader.descargaExitosa(downloadmanager, intent, downloadId)) return;

                    // Public Downloads folder, the same place setDestinationInExternalPublicDir
                    // writes the file.
                    ruta = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));// decarga

                    Messages.ShowOpenFile(Pagos_Activity.this, ruta, userDocument);

                }
            };
            ////////////////************************////////////////
            mRecyclerViewCargos = findViewById(R.id.recyclerviewcargos);

            if(isTablet){
                mRecyclerViewCargos.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
            }
            else {
                mRecyclerViewCargos.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
            }

            cargosList = SQLite.returnCargosList(getApplication());

            if (cargosList.isEmpty()){
                Messages.ShowNoCargos(getApplication());
            }

            // The charge and credit lists scroll horizontally. setNestedScrollingEnabled(false)
            // stops each one from dispatching nested scroll events to its parent.
            adaptercargos = new FragmentTabsCargosRVAdapter(cargosList);

            mRecyclerViewCargos.setAdapter(adaptercargos);
            mRecyclerViewCargos.setNestedScrollingEnabled(false);
            adaptercargos.notifyDataSetChanged();

            mRecyclerViewAbonos = findViewById(R.id.recyclerviewabonos);

            if(isTablet){
                mRecyclerViewAbonos.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
            }
            else {
                mRecyclerViewAbonos.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
            }

            abonosList = SQLite.returnAbonosList(getApplication());

            if (abonosList.isEmpty()){
                Messages.ShowNoAbonos(getApplication());
            }

            adapterabonos = new FragmentTabsAbonosRVAdapter(abonosList);

            mRecyclerViewAbonos.setAdapter(adapterabonos);
            mRecyclerViewAbonos.setNestedScrollingEnabled(false);
            adapterabonos.notifyDataSetChanged();

            // The Facebook ShareButton stays hidden and is driven from fabCompartir.
            // callbackManager is created here because onActivityResult forwards results to it.
            shareButton = (ShareButton) findViewById(R.id.shareButton);
            shareButton.setVisibility(View.GONE);
            callbackManager = CallbackManager.Factory.create();
            shareDialog = new ShareDialog(this);

            fabCompartir = findViewById(R.id.fabCompartir);
            fabCompartir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fab is hidden during the capture so it does not appear in the
                    // screenshot, then shown again. createBitmap copies the drawing cache before
                    // the cache is disabled, because disabling the cache discards it.
                    fabCompartir.setVisibility(View.INVISIBLE);
                    rootView = getWindow().getDecorView().getRootView();
                    rootView.setDrawingCacheEnabled(true);
                    bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                    rootView.setDrawingCacheEnabled(false);
                    fabCompartir.setVisibility(View.VISIBLE);

                    SharePhoto photo = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();

                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();

                    shareButton.setShareContent(content);
                    // callOnClick starts the hidden button's own share flow with this content.
                    // canShow is only used afterwards, to show a toast when the dialog cannot
                    // present the content.
                    shareButton.callOnClick();

                    if (!shareDialog.canShow(content)) {
                        Toast.makeText(getApplicationContext(),"Error al compartir en facebook",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Results for this callback come back through onActivityResult via callbackManager.
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.v("Face", "Successfully posted");
                    WebServiceBitacora.enviaLog(getApplicationContext(), BitacoraAcciones.SHAREFACEBOOK);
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

        } catch (Exception ex) {
            // Shows the message of whichever setup step threw.
            Messages.ShowErrorEspecifico (getApplicationContext (), ex.getMessage ());
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Facebook share results must go through callbackManager for the shareDialog callback to
        // fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult (requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        try {
            super.onResume ();
            // Listens for DownloadManager completions while the screen is in the foreground; any
            // error during registration is ignored.
            registerReceiver (onComplete, new IntentFilter (DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } catch (Exception ex){

        }

    }

    @Override
    public void onPause() {
        try {
            super.onPause ();
            registerReceiver (onComplete, new IntentFilter (DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // Because the receiver is unregistered when the screen pauses, a download that
            // finishes while the screen is in the background does not bring up the open-file
            // prompt.
            unregisterReceiver (onComplete);

        } catch (Exception ex){

        }

    }
    //Menú de salida
    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater ().inflate (R.menu.menu_login_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        int id = item.getItemId ();

        // Logout: logs the action, clears SQLite and shared preferences, cancels every
        // notification, then opens the login screen.
        if (id == R.id.action_settings) {
            try {
                WebServiceBitacora.enviaLog(getApplicationContext(), BitacoraAcciones.CierraSesion);

                // Se elimina la informacion de la base de datos sqlite
                SQLite.DeleteSQLite (getApplicationContext ());

                //Se elimina todo lo que contenga las sharedpreferences
                Preferences.DeleteSharedPreferences (getApplicationContext ());

                NotificationManager notificationManager = (NotificationManager) this.getSystemService (Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll ();

                Intent intent = new Intent (this, LoginMainActivity.class);
                Log.d ("Salir", "siiii");
                // NEW_TASK together with CLEAR_TASK drops every activity in the current task, so
                // pressing back from login cannot return here.
                intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity (intent);
                finish ();
            } catch (Exception e){
                // If any logout step throws, the steps after it are skipped, but the item is still
                // reported as handled.
                Log.d ("error al cerrar", e.getMessage ());
            }
            return true;
        } else if (id == android.R.id.home) {

            // On API 21 and later, finishAfterTransition closes the screen with its window return
            // transition, which defaults to the reverse of the slide_bottom enter transition.
            if (Build.VERSION.SDK_INT >= 21) {
                finishAfterTransition();
            } else {
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected (item);
    }

    //Se verfica el permiso
    private void verifyPermission(){
        // Guards bancosList.get(0) below: when there are no banks, nothing is queued and no
        // permission is requested.
        if (bancosList.isEmpty()){
            Messages.ShowNoBancos(getApplication());
            return;
        }
        int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED){
            //Sin permiso
            requestPermission();
        } else {
            //Existe permiso
            Snackbar.make(coordinatorLayout, "\u00a1Se ha iniciado la descarga!", Snackbar.LENGTH_LONG).show();

            // Only the first bank's enlace is downloaded. The file lands in the public Downloads
            // folder as userDocument, and the system notification stays visible after it
            // completes.
            downloadmanager = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);

            userDocument = "Referencia_pago.pdf";
            url = bancosList.get(0).enlace;

            uri=Uri.parse(url);
            DownloadManager.Request request=new DownloadManager.Request(uri)
                    .setTitle(userDocument)
                    .setDescription("Descargando...")
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, userDocument)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // enqueue returns the id that the completion receiver compares against; a later tap
            // overwrites it.
            downloadId = downloadmanager.enqueue(request);
        }
    }

    //Se realiza una solicitud de permiso con su codigo identificador
    private void requestPermission(){
        // If the user has already refused once, the explanatory snackbar is shown, leading to
        // settings. Otherwise the system prompt appears, and its answer comes back to
        // onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            // Mostrar ventana sobre la necesidad del permiso con snackbar
            showSnackBar();
        } else {
            // Solicitar permiso directamente
            requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, MY_WRITE_EXTERNAL_STORAGE
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the prompt is cancelled, counts as a denial and shows the
        // settings snackbar.
        if (requestCode == MY_WRITE_EXTERNAL_STORAGE){
            //SE VERIFICA LA RESPUESTA SI HAY PERMISO O NO
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //SE HA RECIBIDO EL PERMISO
                Snackbar.make(coordinatorLayout, "\u00a1Se ha iniciado la descarga!", Snackbar.LENGTH_LONG).show();

                downloadmanager = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);

                userDocument = "Referencia_pago.pdf";
                // bancosList is not empty here, because the permission request is only made from
                // verifyPermission after its emptiness check.
                url = bancosList.get(0).enlace;

                uri=Uri.parse(url);
                DownloadManager.Request request=new DownloadManager.Request(uri)
                        .setTitle(userDocument)
                        .setDescription("Descargando...")
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, userDocument)
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                downloadId = downloadmanager.enqueue(request);

            } else {
                //SE HA NEGADO EL PERMISO
                showSnackBar();
            }
        }
    }

    //CREA UN SNACKBAR
    private void showSnackBar(){
        // The snackbar action opens this app's system settings page, where the permission can be
        // granted by hand.
        Snackbar.make(coordinatorLayout,
                "Permiso para descargar",
                Snackbar.LENGTH_LONG)
                .setAction("Aceptar", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSettings();
                    }
                }).show();

    }
    //Abre las preferencias manualmente si se acepta y niega el permiso
    public void openSettings(){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" scheme with this app's package name selects this app's details page.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; on API 21 and later finishAfterTransition is then also
        // called.
        super.onBackPressed();
        if(android.os.Build.VERSION.SDK_INT >= 21) {
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            }
        }
    }
}
