/*
 * Shows one course record from the academic history, passed in as Intent string extras, and lets
 * the user download its report card PDF and share a screenshot of the screen through the Facebook
 * share dialog. A click on the report card image checks connectivity. On API 23 and up it goes
 * through verifyPermission, then requestPermission and onRequestPermissionsResult, before
 * enqueueing a DownloadManager request; older versions enqueue at once. Each enqueue overwrites
 * the shared fields userDocument and downloadId. The completion receiver, registered in onResume,
 * reads those fields to offer the saved file. The settings menu item logs out and returns to the
 * login screen.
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

import androidx.annotation.NonNull;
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

/**
 * Most fields are filled in onCreate. The download fields (downloadmanager, userDocument, url,
 * uri, downloadId) are rewritten by whichever of the three enqueue paths ran last.
 */
public class Detalle_Historial extends AppCompatActivity {

    TextView txt_periodo;
    TextView txt_clavemat;
    TextView txt_nombremat;
    TextView txt_asesor;
    TextView txt_calfinal;
    TextView txt_calrec;
    TextView txt_grupo;
    TextView txt_boleta;
    TextView txt_cf;
    TextView txt_cr;
    ImageView img_boleta;
    String periodo;
    String claveMateria;
    String nombreMateria;
    private String url;
    DownloadManager downloadmanager;
    private Uri uri;
    /**
     * URL of the report card PDF. An empty or blank value hides the download views, so no download
     * can start.
     */
    String boleta;
    BroadcastReceiver onComplete;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * recognise the storage permission answer.
     */
    private static final int MY_WRITE_EXTERNAL_STORAGE = 0;
    Usuario usuario = new Usuario();
    String grupo;
    String asesor;
    String calificacionFinal;
    String calificacionRecuperacion;
    /**
     * File name built from the period with all whitespace removed, for example "2019 1" gives
     * "historial_boleta_20191.pdf". The same name is used as the request title and as the file
     * name in Downloads.
     */
    private String userDocument;
    private String ruta;
    /**
     * Stays -1 until the first enqueue. Completion broadcasts are checked against this id.
     */
    private long downloadId = -1;

    private CoordinatorLayout coordinatorLayout;

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private FloatingActionButton fabCompartir;
    private ShareButton shareButton;
    private Bitmap bitmap;
    /**
     * Root view of the window, captured into bitmap when sharing.
     */
    private View v1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_academico_detalle);


        // Any failure inflating the slide transition is ignored, so the screen still opens without
        // the animation.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                Transition slideRight= TransitionInflater.from(this).inflateTransition(R.transition.slide_right);
                getWindow().setEnterTransition(slideRight);
            } catch (Exception e) {
            }
        }

        // The up arrow arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        // Any exception from here on ends setup at that point and shows its message. Views and
        // listeners set after the failing step stay unset.
        try {
            final Intent intent = this.getIntent();

            if (Build.VERSION.SDK_INT >= 21) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.menu3));
            }
            this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.menu4)));

            // Extra keys are case-sensitive and must match the sender exactly, including
            // "Calificacionfinal".
            periodo = intent.getStringExtra("Periodo");
            claveMateria = intent.getStringExtra("ClaveMateria");
            nombreMateria = intent.getStringExtra("NombreMateria");
            grupo = intent.getStringExtra("Grupo");
            asesor = intent.getStringExtra("Asesor");
            calificacionFinal = intent.getStringExtra("Calificacionfinal");
            calificacionRecuperacion = intent.getStringExtra("CalificacionRecuperacion");
            boleta = intent.getStringExtra("Boleta");


            // Turns a missing extra into an empty string, so the trim check below can run on
            // boleta.
            if (boleta == null || boleta == "")
                boleta = "";

            txt_periodo = findViewById(R.id.txt_det_periodo);
            txt_clavemat = findViewById(R.id.txt_det_clave_materia);
            txt_nombremat = findViewById(R.id.txt_det_materia);
            txt_grupo = findViewById(R.id.txt_det_clave_grupo);
            txt_asesor = findViewById(R.id.txt_det_asesor);
            txt_calfinal = findViewById(R.id.txt_det_calificacion);
            txt_cr = findViewById(R.id.textView42);
            txt_cf = findViewById(R.id.textView38);
            txt_calrec = findViewById(R.id.txt_det_cr);
            txt_boleta = findViewById(R.id.txt_boleta);
            img_boleta = findViewById(R.id.img_boleta);

            txt_periodo.setText(periodo);
            txt_clavemat.setText(claveMateria);
            txt_nombremat.setText(nombreMateria);
            txt_grupo.setText(grupo);
            txt_asesor.setText(asesor);
            txt_calfinal.setText(calificacionFinal);
            txt_calrec.setText(calificacionRecuperacion);


            // A blank URL hides both the label and the image, which is the only way to start a
            // download.
            if (boleta.trim().length() == 0) {
                txt_boleta.setVisibility(View.GONE);
                img_boleta.setVisibility(View.GONE);
            }


            // A blank grade hides its label together with its value. The final and recovery grades
            // are handled separately.
            if (calificacionFinal.trim().length() == 0) {
                txt_cf.setVisibility(View.GONE);
                txt_calfinal.setVisibility(View.GONE);
            }
            if (calificacionRecuperacion.trim().length() == 0) {
                txt_cr.setVisibility(View.GONE);
                txt_calrec.setVisibility(View.GONE);
            }

            img_boleta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        // The download action is logged before the connectivity check, so it is
                        // sent even when the device is offline.
                        WebServiceBitacora.enviaLog(getApplicationContext(), BitacoraAcciones.DescargaBoleta);
                        usuario.setConnect(Messages.checkConnectivity(getApplicationContext()));
                        if (usuario.getConnect()) {
                            // From API 23 storage permission is granted at runtime, so
                            // verifyPermission decides whether to ask first. Below that it comes
                            // with installation and the request is built here.
                            if (Build.VERSION.SDK_INT > 22) {
                                verifyPermission();
                            } else {
                                downloadmanager = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
                                String replace = periodo.replaceAll("\\s", "");
                                userDocument = "historial_boleta_" + replace + ".pdf";
                                url = boleta;
                                uri = Uri.parse(url);
                                // Notification visibility 1 is
                                // DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, so
                                // the notification stays after the file finishes. The file goes to
                                // the public Downloads directory under userDocument.
                                DownloadManager.Request request = new DownloadManager.Request(uri)
                                        .setTitle(userDocument).setDescription("Descargando...")
                                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, userDocument).setNotificationVisibility(1);
                                // enqueue returns at once with the id. The result arrives later as
                                // an ACTION_DOWNLOAD_COMPLETE broadcast.
                                downloadId = downloadmanager.enqueue(request);
                                Snackbar.make(v, "¡Se ha iniciado la descarga!", Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            Messages.ShowNoConection(getApplicationContext());
                        }

                    } catch (Exception e) {
                        // Failures such as an unparsable URL are only logged. The user sees no
                        // message.
                        Log.d("Error", "al descargar archivo");
                    }
                }
            });

            // The receiver reads userDocument when the broadcast arrives, so it reflects whichever
            // file was enqueued last. ACTION_DOWNLOAD_COMPLETE is system-wide; only the download
            // enqueued last, once it succeeded, offers its file.
            onComplete = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctxt, Intent intent) {
                    // Returns early unless FileDownloader.descargaExitosa accepts this broadcast
                    // for the stored downloadId.
                    if (!FileDownloader.descargaExitosa(downloadmanager, intent, downloadId)) return;
                    // Same public Downloads directory that setDestinationInExternalPublicDir wrote
                    // to, so ruta plus userDocument points at the new file.
                    ruta = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));

                    Messages.ShowOpenFile(Detalle_Historial.this, ruta, userDocument);
                }
            };

            // The ShareButton stays hidden. It only serves as the launcher that callOnClick
            // triggers below.
            shareButton = (ShareButton)  findViewById(R.id.shareButton);
            shareButton.setVisibility(View.GONE);
            // callbackManager only receives results because onActivityResult forwards them.
            // Without that, the share callback below never fires.
            callbackManager  = CallbackManager.Factory.create();
            shareDialog = new ShareDialog(this);

            fabCompartir = (FloatingActionButton) findViewById(R.id.fabCompartir);
            fabCompartir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // capture the screen without the share button
                    fabCompartir.setVisibility(View.INVISIBLE);
                    v1 = getWindow().getDecorView().getRootView();
                    v1.setDrawingCacheEnabled(true);
                    // The bitmap is taken while the drawing cache is enabled, since the cache is
                    // only available during that window.
                    bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                    v1.setDrawingCacheEnabled(false);
                    fabCompartir.setVisibility(View.VISIBLE);

// create a photo object
                    SharePhoto photoImage = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();
// Use the share photo object to create your final share content
                    SharePhotoContent photoContent = new SharePhotoContent.Builder()
                            .addPhoto(photoImage)
                            .build();
                    // Setting the content on the hidden button and clicking it in code opens the
                    // share UI without the user touching that button.
                    shareButton.setShareContent(photoContent);
                    shareButton.callOnClick();
                    // canShow only decides whether to show the error toast. The dialog itself is
                    // opened by the button click above.
                    if (shareDialog.canShow(photoContent)) {

                    } else {
                        Toast.makeText(getApplicationContext(), "Error al compartir en facebook", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            // Results reach this callback through callbackManager. Only a successful post sends
            // the SHAREFACEBOOK log; cancel and error are only logged locally.
            this.shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.v("Face","Successfully posted");
                    WebServiceBitacora.enviaLog(getApplicationContext(), BitacoraAcciones.SHAREFACEBOOK);
                }

                @Override
                public void onCancel() {
                    Log.v("Face","Sharing cancelled");
                }

                @Override
                public void onError(FacebookException error) {
                    Log.v("Face",error.getMessage());
                }
            });

        } catch (Exception ex) {
            Messages.ShowErrorEspecifico(getApplicationContext(), ex.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the Facebook SDK first, then to the default handling.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume(){
        try {
            super.onResume();
            // The receiver only listens while the activity is in the foreground. A download that
            // completes while it is paused does not bring up the open-file prompt.
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    public void onPause(){
        // Exceptions from registering or unregistering are ignored, so pausing never fails here.
        try {
            super.onPause();
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            unregisterReceiver(onComplete);
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item works as logout. The up arrow finishes with the exit transition; every
        // other id goes to the default handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            try {
                // Order: the logout is logged first, then the local database, preferences and
                // notifications are cleared.
                WebServiceBitacora.enviaLog(getApplicationContext(), BitacoraAcciones.CierraSesion);
                SQLite.DeleteSQLite(getApplicationContext());
                Preferences.DeleteSharedPreferences(getApplicationContext());
                NotificationManager notifier = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notifier.cancelAll();
                Intent intent = new Intent(this, LoginMainActivity.class);
                Log.d("Salir", "siiii");
                // CLEAR_TASK with NEW_TASK empties the back stack, so Back from the login screen
                // cannot return to this record.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } catch (Exception ex) {
                String ex2 = ex.getMessage();
                Log.d("error al cerrar", ex2);
            }
            return true;

        } else if (id == android.R.id.home) {
            // finishAfterTransition runs the enter slide in reverse before the activity closes.
            if (Build.VERSION.SDK_INT >= 21) {
                finishAfterTransition();

            }
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    private void verifyPermission() {

        // Only reached on API 23 and up. When the permission is already granted, the request is
        // built here the same way as in the click handler.
        int permisionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permisionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        } else {
            Snackbar.make(coordinatorLayout, "¡Se ha iniciado la descarga!", Snackbar.LENGTH_LONG).show();
            downloadmanager = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
            String replace = periodo.replaceAll("\\s", "");
            userDocument = "historial_boleta_" + replace + ".pdf";
            url = boleta;
            uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri)
                    .setTitle(userDocument).setDescription("Descargando...")
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, userDocument).setNotificationVisibility(1);
            downloadId = downloadmanager.enqueue(request);
        }
    }

    private void requestPermission() {

        // The rationale flag is true after an earlier denial. In that case the app does not ask
        // again but shows a snackbar that leads to the settings page.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showSnackBar();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResult) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        if (requestCode == MY_WRITE_EXTERNAL_STORAGE) {
            // An empty result array, as happens when the dialog is interrupted, counts as a
            // denial. Only a grant of the first permission starts the download.
            if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(coordinatorLayout, "¡Se ha iniciado la descarga!", Snackbar.LENGTH_LONG).show();
                downloadmanager = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
                String replace = periodo.replaceAll("\\s", "");
                userDocument = "historial_boleta_" + replace + ".pdf";
                url = boleta;
                uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(uri)
                        .setTitle(userDocument).setDescription("Descargando...")
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, userDocument).setNotificationVisibility(1);
                downloadId = downloadmanager.enqueue(request);
            } else {
                showSnackBar();

            }
        }

    }

    /**
     * The download is not retried after the user visits settings. The next tap on the image runs
     * the permission check again.
     */
    private void showSnackBar() {

        Snackbar.make(coordinatorLayout, "Permiso para descargar",
                Snackbar.LENGTH_LONG).setAction("Aceptar", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        }).show();

    }

    public void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI opens this app's own details page, where the user can grant storage
        // access by hand.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Back uses the default handling, then on API 21 and up also calls finishAfterTransition,
     * matching the up arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= 21) {
            if (Build.VERSION.SDK_INT >= 21) {
                finishAfterTransition();

            }
        }
    }
}
