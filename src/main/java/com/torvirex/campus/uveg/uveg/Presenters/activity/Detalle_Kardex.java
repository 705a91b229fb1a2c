/*
 * Shows one kardex entry passed in through Intent extras, hides the rows whose values are empty,
 * and lets the user download the linked boleta PDF, share a screenshot through Facebook, or log
 * out. A tap on the boleta image checks connectivity and enqueues a DownloadManager request into
 * the public Downloads folder. On API 23 and up it first goes through a runtime storage-permission
 * check, and the download resumes in onRequestPermissionsResult once permission is granted. A
 * BroadcastReceiver, registered only while the activity is resumed, offers to open the file when
 * the tracked download finishes. The Facebook flow needs onActivityResult to forward results to
 * the CallbackManager so the registered share callback fires.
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
import android.graphics.drawable.ColorDrawable;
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Config.FileDownloader;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.application.Usuario;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.R;

public class Detalle_Kardex extends AppCompatActivity {

    TextView txt_periodo,txt_clavemat,txt_nombremat,txt_grupo,txt_asesor,txt_calfinal,txt_calrec;
    TextView txt_boleta, txt_cf, txt_cr;
    ImageView img_boleta;
    /**
     * Filled from the Intent extras in onCreate; periodo and boleta are read again later by every
     * download path to build the file name and the source URL.
     */
    String periodo, claveMateria, nombreMateria, grupo, asesor, calificacionFinal, calificacionRecuperacion, boleta;

    Usuario usuario = new Usuario();

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult so that
     * only this storage request starts the download.
     */
    private static final int MY_WRITE_EXTERNAL_STORAGE = 0;
    private FloatingActionButton fabCompartir;
    private CoordinatorLayout coordinatorLayout;
    private ShareButton shareButton;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    private View rootView;
    private Bitmap bitmap;

    BroadcastReceiver onComplete;
    DownloadManager downloadmanager;
    /**
     * Stays -1 until a download is enqueued, and each enqueue overwrites it. The completion
     * receiver compares broadcasts against this id, so only the most recent download can trigger
     * the open-file message.
     */
    private long downloadId = -1;
    private String url;
    private Uri uri;
    /**
     * Set at enqueue time and read by the completion receiver, which uses it together with ruta to
     * locate the saved file.
     */
    private String userDocument;
    private String ruta;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kardex_detalle);
        // The enter transition applies only on API 21 and up, and any failure inflating it is
        // swallowed so the rest of onCreate still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Transition entrar = TransitionInflater.from(this).inflateTransition(R.transition.slide_right);
                getWindow().setEnterTransition(entrar);
            }catch (Exception e){

            }
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        try {

            Intent detalleIntent = getIntent();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.menu2));
            }
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.menu1)));

            periodo = detalleIntent.getStringExtra("Periodo");
            claveMateria = detalleIntent.getStringExtra("ClaveMateria");
            nombreMateria = detalleIntent.getStringExtra("NombreMateria");
            grupo = detalleIntent.getStringExtra("Grupo");
            asesor = detalleIntent.getStringExtra("Asesor");
            calificacionFinal = detalleIntent.getStringExtra("Calificacionfinal");
            calificacionRecuperacion = detalleIntent.getStringExtra("CalificacionRecuperacion");
            boleta = detalleIntent.getStringExtra("Boleta");
            // Turns a missing extra into an empty string so the trim() check below cannot throw on
            // null.
            if(boleta == null || boleta == ""){
                boleta = "";
            }



            txt_periodo = (TextView) findViewById(R.id.txt_det_periodo);
            txt_clavemat = (TextView) findViewById(R.id.txt_det_clave_materia);
            txt_nombremat = (TextView) findViewById(R.id.txt_det_materia);
            txt_grupo = (TextView) findViewById(R.id.txt_det_clave_grupo);
            txt_asesor = (TextView) findViewById(R.id.txt_det_asesor);
            txt_calfinal = (TextView) findViewById(R.id.txt_det_calificacion);
            txt_cr = (TextView) findViewById(R.id.textView42);
            txt_cf = (TextView) findViewById(R.id.textView38);
            txt_calrec = (TextView) findViewById(R.id.txt_det_cr);
            txt_boleta = (TextView) findViewById(R.id.txt_boleta);
            img_boleta = (ImageView) findViewById(R.id.img_boleta);

            txt_periodo.setText(periodo);
            txt_clavemat.setText(claveMateria);
            txt_nombremat.setText(nombreMateria);
            txt_grupo.setText(grupo);
            txt_asesor.setText(asesor);
            txt_calfinal.setText(calificacionFinal);
            txt_calrec.setText(calificacionRecuperacion);


            // With no boleta URL both the label and the image are hidden, so the download click
            // handler cannot be reached with an empty URL.
            if(boleta.trim().length() == 0){
                txt_boleta.setVisibility(View.GONE);
                img_boleta.setVisibility(View.GONE);
            }

            // Unlike boleta, these two grades are not normalized. A missing extra throws
            // NullPointerException here, and the outer catch shows the message, which skips the
            // listener and share setup that follows.
            if(calificacionFinal.trim().length() == 0){
                txt_cf.setVisibility(View.GONE);
                txt_calfinal.setVisibility(View.GONE);
            }
            if(calificacionRecuperacion.trim().length() == 0){
                txt_cr.setVisibility(View.GONE);
                txt_calrec.setVisibility(View.GONE);
            }

            img_boleta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try{
                        // The download action is logged before the connectivity check, so it is
                        // recorded even when the device is offline.
                        WebServiceBitacora.enviaLog(getApplicationContext(),BitacoraAcciones.DescargaBoleta);
                        usuario.setConnect(Messages.checkConnectivity(getApplicationContext()));
                        if(usuario.getConnect() == true){
                            // Above LOLLIPOP_MR1 (API 23 and up) storage is a runtime permission,
                            // so that path goes through verifyPermission. Older versions grant it
                            // at install time and enqueue directly.
                            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                                verifyPermission();

                            }else {
                                downloadmanager = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);

                                // Every whitespace character is removed from the period to build
                                // the file name. For example, "2019 - 1" becomes "2019-1" and the
                                // file is "kardex_boleta_2019-1.pdf".
                                String p = periodo.replaceAll("\\s","");

                                userDocument = "kardex_boleta_"+p+".pdf";
                                url = boleta;
                                uri = Uri.parse(url);
                                DownloadManager.Request request = new DownloadManager.Request(uri)
                                        .setTitle(userDocument)
                                        .setDescription("Descargando...")
                                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, userDocument)
                                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                // Storing the returned id lets the completion receiver tell this
                                // download apart from any other DownloadManager broadcast.
                                downloadId = downloadmanager.enqueue(request);
                                Snackbar.make(v, "¡Se ha iniciado la descarga!", Snackbar.LENGTH_LONG).show();



                            }

                        }else{
                            Messages.ShowNoConection(getApplicationContext());
                        }
                    }catch (Exception e){
                        Log.d("Error","al descargar archivo");
                    }
                }
            });


            // Only the download enqueued last, once it succeeded, raises the open-file message.
            onComplete = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctxt, Intent i) {
                    if (!FileDownloader.descargaExitosa(downloadmanager, i, downloadId)) return;

                    // This is the same public Downloads directory the request targets, so ruta
                    // plus userDocument names the file that was just saved.
                    ruta = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));

                    Messages.ShowOpenFile(Detalle_Kardex.this, ruta, userDocument);


                }
            };

            // The ShareButton stays hidden and is only driven in code through callOnClick from the
            // floating button.
            shareButton = (ShareButton) findViewById(R.id.shareButton);
            shareButton.setVisibility(View.GONE);

            // Creando FacebookCallback Manager
            callbackManager = CallbackManager.Factory.create();
            shareDialog = new ShareDialog(this);

            fabCompartir = (FloatingActionButton) findViewById(R.id.fabCompartir);
            fabCompartir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The floating button is hidden during the capture so it does not appear in
                    // the shared image. createBitmap copies the drawing cache so the bitmap
                    // outlives the cache being disabled right after.
                    fabCompartir.setVisibility(View.INVISIBLE);
                    rootView = getWindow().getDecorView().getRootView();
                    rootView.setDrawingCacheEnabled(true);
                    bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                    rootView.setDrawingCacheEnabled(false);
                    fabCompartir.setVisibility(View.VISIBLE);
                    SharePhoto photo = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();
                    SharePhotoContent photoContent = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();
                    //Compartir con Facebook
                    shareButton.setShareContent(photoContent);
                    // Clicking the hidden ShareButton starts the Facebook share with the content
                    // just set. The canShow check only adds a toast when the dialog cannot present
                    // photo content.
                    shareButton.callOnClick();
                    if (shareDialog.canShow(photoContent)) {

                    } else {
                        Toast.makeText(getApplicationContext(), "Error al compartir en facebook", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            //Callback registration Facebook
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                // The share is logged to the bitacora only on success; cancel and error are only
                // written to logcat.
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.v("Face", "Successfully posted");
                    WebServiceBitacora.enviaLog(getApplicationContext(),BitacoraAcciones.SHAREFACEBOOK);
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


        }catch (Exception e){
            Messages.ShowErrorEspecifico(getApplicationContext(),e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result to the CallbackManager lets the Facebook SDK call the callback
        // registered on shareDialog. Without it, onSuccess never runs.
        callbackManager.onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onResume() {
        try {
            super.onResume();
            // The receiver listens for download completion only while the activity is in the
            // foreground.
            registerReceiver(this.onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }catch (Exception e){}
    }

    @Override
    public void onPause() {
        try {

            super.onPause();
            // After this register-then-unregister pair the receiver is not registered while
            // paused. A download that finishes in the background therefore shows only the system
            // notification, not the open-file message.
            registerReceiver(this.onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            unregisterReceiver(this.onComplete);
        }catch (Exception e){}


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Logout logs the action, clears the local SQLite data and shared preferences, and cancels
        // every notification. It then starts the login screen with NEW_TASK and CLEAR_TASK so Back
        // cannot return to this screen.
        if (id == R.id.action_settings) {
            try {
                //Se borra la información de la Bd y SharedPrefereces
                WebServiceBitacora.enviaLog(getApplicationContext(),BitacoraAcciones.CierraSesion);
                SQLite.DeleteSQLite(getApplicationContext());
                Preferences.DeleteSharedPreferences(getApplicationContext());

                // cancelar todas las notificaciones
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();

                //Cerrar sesión
                Intent intent = new Intent(this, LoginMainActivity.class);
                Log.d("Salir", "siiii");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }catch (Exception e){
                Log.d("error al cerrar",e.getMessage());
            }
            return true;
        }

        // The home event is consumed on every API level. Only on API 21 and up does it also finish
        // with the reverse transition.
        if (id == android.R.id.home) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called only from the API 23+ branch of the image click, where checkSelfPermission is
     * available.
     */
    private void verifyPermission(){
        int grant = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Without the permission it asks for it, and the download then continues in
        // onRequestPermissionsResult. With the permission it enqueues immediately.
        if(grant != PackageManager.PERMISSION_GRANTED){
            requestPermission();

        }else{

            Snackbar.make(coordinatorLayout, "¡Se ha iniciado la descarga!", Snackbar.LENGTH_LONG).show();

            downloadmanager = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);


            // Builds the same whitespace-free file name as the pre-API-23 path, so every path
            // saves to an identically named file.
            String p = periodo.replaceAll("\\s","");

            userDocument = "kardex_boleta_"+p+".pdf";
            url = boleta;
            uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri)
                    .setTitle(userDocument)
                    .setDescription("Descargando...")
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, userDocument)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadId = downloadmanager.enqueue(request);


        }
    }

    private void requestPermission() {
        // When the system reports that a rationale should be shown, which happens after an earlier
        // denial, the user is pointed to the app settings instead of being asked again.
        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){

            showSnackBar();

        }else{
            String[] permission_list = new String[1];
            permission_list[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            requestPermissions(permission_list, MY_WRITE_EXTERNAL_STORAGE);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == MY_WRITE_EXTERNAL_STORAGE){
            //me pregunte si el arreglo de Permisos tiene algo lleno y si lo tiene
            //significa sí se aceptó o si se negó el permiso.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // When the permission is granted, this builds and enqueues the same request as
                // verifyPermission, and the completion receiver tracks it through downloadId. When
                // it is denied, the settings snackbar is shown instead.
                Snackbar.make(coordinatorLayout, "¡Se ha iniciado la descarga!", Snackbar.LENGTH_LONG).show();

                downloadmanager = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);

                String p = periodo.replaceAll("\\s","");

                userDocument = "kardex_boleta_"+p+".pdf";
                url = boleta;
                uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(uri)
                        .setTitle(userDocument)
                        .setDescription("Descargando...")
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, userDocument)
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                downloadId = downloadmanager.enqueue(request);

            } else {
                showSnackBar();
            }
        }
    }



    /**
     * The snackbar's action opens the app's system settings page, where storage permission can be
     * granted by hand.
     */
    private void showSnackBar() {
        Snackbar.make(coordinatorLayout, "Permiso para descargar", Snackbar.LENGTH_LONG)
                .setAction("Aceptar", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openSettings();

                    }
                }).show();
    }

    public void openSettings(){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI tells the settings intent to open the details page for this app's own
        // package.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; on API 21 and up
        // finishAfterTransition then runs the exit transition.
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            }
        }
    }



}
