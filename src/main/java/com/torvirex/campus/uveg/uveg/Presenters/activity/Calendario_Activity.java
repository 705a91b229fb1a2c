/*
 * Shows the campus calendar screen: it reads calendar rows from local SQLite storage, lists them
 * in a RecyclerView (a two-column grid when the isLand resource is true, a single column
 * otherwise) and shows the first row's period and calendar image. That first row's image URL
 * drives two actions: opening a zoom screen with a shared-element transition, and downloading the
 * image as calendario.jpg through DownloadManager. On API 23 and above the download passes through
 * a runtime WRITE_EXTERNAL_STORAGE check, and the permission result callback repeats the enqueue.
 * A completion receiver, registered while the screen is resumed, opens the downloaded file. A
 * floating button shares a screenshot of the window to Facebook, and the menu offers a logout that
 * wipes local data and returns to login.
 */
package com.torvirex.campus.uveg.uveg.Presenters.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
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
import com.torvirex.campus.uveg.uveg.Models.application.Calendario;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.application.Usuario;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentTabsCalendarioRVAdapter;
import com.torvirex.campus.uveg.uveg.R;

import java.util.List;

public class Calendario_Activity extends AppCompatActivity {

    /**
     * Holds only the connectivity flag, which is set and read back in the download click handler.
     */
    Usuario usuario = new Usuario();
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView mRecyclerView;
    private FragmentTabsCalendarioRVAdapter adapter;
    /**
     * Loaded from SQLite in onCreate; only element 0 is used for the period text, the calendar
     * image and the download URL, so every such use first checks for an empty list.
     */
    private List<Calendario> calendarioList;
    private boolean isTabletLand;
    private ImageView imageCalendario;
    private CardView cardView;
    private TextView txtPeriodo;
    private ImageView imgDescargar;
    /**
     * url, userDocument and uri are rewritten on each download; userDocument is both the
     * destination file name in Downloads and the name the completion receiver opens.
     */
    private String url;
    private String userDocument;
    private Uri uri;
    DownloadManager downloadmanager ;
    /**
     * -1 until the first enqueue; each enqueue overwrites it, so only the id of the latest request
     * is kept for the completion check.
     */
    private long downloadId = -1;
    private String ruta;
    /**
     * Request code 0, echoed back to onRequestPermissionsResult to recognise this screen's storage
     * request.
     */
    private static final int MY_WRITE_EXTERNAL_STORAGE = 0;

    private ImageView imageView;
    private boolean isLand;


    //Variables facebook
    private View v1;
    private Bitmap bitmap ;
    private FloatingActionButton fabCompartir;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private ShareButton shareButton;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendario);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // If inflating the slide transition fails, the exception is swallowed and the screen
            // opens with the default enter animation.
            try {
                Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.slide_bottom);
                getWindow().setEnterTransition(transition);
            } catch (Exception e) {

            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Safe to dereference here because setSupportActionBar has just installed the toolbar as
        // the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("Calendario");
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);


        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds, so the flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.menu10));
        }

        imageView = (ImageView) findViewById(R.id.imageView_list);
        // The header image URL comes from the launching intent; Glide caches it on disk, and
        // dontAnimate shows it without a crossfade.
        String mUrl = getIntent().getStringExtra("UrlImagen");
        Glide.with(this)
                .load(mUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(imageView);

        cardView = (CardView) findViewById(R.id.card_view);
        txtPeriodo = (TextView) findViewById(R.id.txtPeriodo);

        int tipo = Preferences.loadTipo(getApplicationContext());
        // For tipo 2 the period card is hidden, and further down the period text is taken from
        // preferences instead of the first calendar row.
        if (tipo == 2){
            cardView.setVisibility(View.GONE);

        }

        //valida el tipo de orientacion de tablet
        isTabletLand = getResources().getBoolean(R.bool.isTabletLand);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerviewcalendario);
        // Everything from here to the end of onCreate shares one try; any exception is shown with
        // its message, and views wired after the failing step keep no listeners.
        try {
            //valida el tipo de orientación para el grid  layaout manager
            isLand = getResources().getBoolean(R.bool.isLand);
            if (isLand) {
                mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

            } else {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            }

            calendarioList = SQLite.returnCalendarioList(getApplicationContext());
            // An empty list only shows a message; the adapter is still set so the list renders
            // empty rather than failing.
            if(calendarioList.isEmpty()){
                Messages.ShowNoCalendario(getApplicationContext());
            }

            if (tipo ==2){
                txtPeriodo.setText(Preferences.loadnombreCuatrimestreActivoSabes(getApplicationContext()));
            }else if (!calendarioList.isEmpty()){
                // Uses the period of the first row, e.g. with rows A and B the header shows A's
                // periodoActivo.
                txtPeriodo.setText(calendarioList.get(0).periodoActivo);
            }
            adapter = new FragmentTabsCalendarioRVAdapter(calendarioList);
            mRecyclerView.setAdapter(adapter);
            // Nested scrolling is turned off so the list scrolls together with the collapsing
            // toolbar layout instead of on its own.
            mRecyclerView.setNestedScrollingEnabled(false);
            adapter.notifyDataSetChanged();

            //Imagen
            imageCalendario = (ImageView) findViewById(R.id.img_cal);

            Drawable errorDrawable = getResources().getDrawable(R.color.menu_calendario);
            // With an empty list Glide gets a null model, and the color placeholder stays visible
            // in place of the calendar image.
            Glide.with(this)
                    .load(calendarioList.isEmpty() ? null : calendarioList.get(0).imagenCalendario)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(errorDrawable)
                    .dontAnimate()
                    .into(imageCalendario);

            imgDescargar = (ImageView) findViewById(R.id.img_descargar);

            imgDescargar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    try {
                        // The download action is logged before any check, so a tap is logged even
                        // when there is no calendar or no connection.
                        WebServiceBitacora.enviaLog(getApplicationContext(),BitacoraAcciones.DescargaCalendario);
                        if (calendarioList.isEmpty()) {
                            Messages.ShowNoCalendario(getApplicationContext());
                            return;
                        }
                        usuario.setConnect(Messages.checkConnectivity(getApplicationContext()));
                        if (usuario.getConnect()) {
                            int version = Build.VERSION.SDK_INT;
                            // SDK_INT above 22 means API 23 or later, where storage permission is
                            // granted at runtime; e.g. on API 22 the request is enqueued right
                            // here, on API 23 it goes through verifyPermission.
                            if (version > 22) {
                                verifyPermission();
                            } else {
                                downloadmanager = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
                                userDocument = "calendario.jpg";
                                url = calendarioList.get(0).imagenCalendario;
                                uri = Uri.parse(url);

                                DownloadManager.Request request = new DownloadManager.Request(uri)
                                        .setTitle(userDocument)
                                        .setDescription("Descargando...")
                                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, userDocument)
                                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                // The returned id is stored so the completion receiver can match
                                // the broadcast to this request.
                                downloadId = downloadmanager.enqueue(request);
                                Snackbar.make(view, "¡Se ha iniciado la descarga!", Snackbar.LENGTH_LONG).show();
                            }
                        }else {
                            Messages.ShowNoConection(getApplicationContext());

                        }
                    } catch (Exception ex) {
                        // Any failure while building or enqueueing the request is only logged, so
                        // the user sees no message.
                        Log.d("Error", "al descargar archivo");
                    }
                }
            });


            // The receiver is created here but only registered in onResume. It reacts only to the
            // download enqueued last, once it succeeded, and opens the file named in userDocument.
            onComplete = new BroadcastReceiver() {
                public void onReceive(Context ctxt, Intent intent) {
                    if (!FileDownloader.descargaExitosa(downloadmanager, intent, downloadId)) return;
                    // The path of the public Downloads folder is rebuilt on each completion and
                    // passed with the file name to open the image.
                    ruta= String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
                    Messages.ShowOpenFileImage(Calendario_Activity.this, ruta, userDocument);
                }
            };


            //controla el evento pulsar imagen
            imageCalendario.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a calendar row there is no image URL to zoom, so the tap is ignored.
                    if (calendarioList.isEmpty()) {
                        return;
                    }
                    Intent mIntent = new Intent(Calendario_Activity.this, ImageZoom.class);
                    mIntent.putExtra("Imagen", calendarioList.get(0).imagenCalendario);
                    // The zoom screen's view must carry the same transition name, Imagen, for the
                    // shared-element animation to pair it with imageCalendario.
                    Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(Calendario_Activity.this,
                            new Pair<View, String>(imageCalendario, "Imagen"))
                            .toBundle();
                    ActivityCompat.startActivity(Calendario_Activity.this, mIntent, bundle);
                }
            });

            //Facebook
            shareButton = (ShareButton)findViewById(R.id.shareButton);
            // The ShareButton stays hidden; it only carries the content and is clicked from code
            // by the floating button.
            shareButton.setVisibility(View.GONE);
            callbackManager = CallbackManager.Factory.create();
            shareDialog = new ShareDialog(this);

            fabCompartir = (FloatingActionButton) findViewById(R.id.fabCompartir);
            //Evento click del Floating Action Button
            fabCompartir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //tomamos un screenshot de nuestro layout

                    fabCompartir.setVisibility(View.INVISIBLE);
                    v1 = getWindow().getDecorView().getRootView();
                    v1.setDrawingCacheEnabled(true);
                    // The cache bitmap is copied before caching is disabled, because disabling it
                    // discards the cached bitmap.
                    bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                    v1.setDrawingCacheEnabled(false);
                    fabCompartir.setVisibility(View.VISIBLE);

                    //Imprimimos nuemstro screenshot en un objeto SharePhoto
                    SharePhoto sharePhoto = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();
                    SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                            .addPhoto(sharePhoto)
                            .build();
                    //asignamos el objeto compartuido al shareButton de facebook
                    //el cual se ejecutará pulsando el fab
                    shareButton.setShareContent(sharePhotoContent);
                    //activamos el evento click en el share button y lanzamos al activity de Facebook
                    shareButton.callOnClick();
                    //validamos errores de compartición
                    if (!shareDialog.canShow(sharePhotoContent)) {
                        Toast.makeText(getApplicationContext(), "Error al compartir en facebook", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            // The callback only fires if onActivityResult forwards results to callbackManager; a
            // successful post is logged.
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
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
                    // getMessage may return null, and Log.v does not accept a null message.
                    Log.v("Face", error.getMessage());

                }
            });


        } catch (Exception ex) {
            Messages.ShowErrorEspecifico(getApplicationContext(),ex.getMessage());
        }


    }

    //Facebook
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding to the CallbackManager is what routes the share result to the callback
        // registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onResume() {
        try {
            super.onResume();
            // Register and unregister pair with onPause, so completion broadcasts reach this
            // screen only while it is resumed; any exception is swallowed.
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)); }
        catch (Exception e){ }

    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            // Registering just before unregistering leaves the unregister call with a registration
            // to remove; any exception here is swallowed so pausing never fails.
            registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            unregisterReceiver(onComplete); }
        catch (Exception e){ }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login_main,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Logout: logs the action, deletes the local database, preferences and notifications, then
        // starts login as a new task.
        if (id == R.id.action_settings) {
            try {

                //Guarda el log

                WebServiceBitacora.enviaLog(getApplicationContext(),BitacoraAcciones.CierraSesion);

                SQLite.DeleteSQLite(getApplicationContext());
                Preferences.DeleteSharedPreferences(getApplicationContext());
                NotificationManager mNotifyMgr = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                mNotifyMgr.cancelAll();
                Intent intent=new Intent(this, LoginMainActivity.class);
                Log.d("Salir","siiii");
                // NEW_TASK together with CLEAR_TASK removes every activity of the task, so back
                // cannot return to screens of the logged-out user.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish(); } catch (Exception ex){
                Log.d("error al cerrar",ex.getMessage());
            }
            return true;
        }else if (id == android.R.id.home) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and above the enter transition plays in reverse before the activity
                // closes.
                finishAfterTransition();
            } else {
                finish();
            }
            return true;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * checkSelfPermission on an Activity exists only from API 23, which is the only level the
     * caller reaches this from.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void verifyPermission() {

        int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Denied or not yet asked: the system dialog is shown and the download resumes in
            // onRequestPermissionsResult.
            requestPermission();
        } else {
            // Already granted: the message is shown and the same request as on older API levels is
            // enqueued.
            Snackbar.make(coordinatorLayout, "¡Se ha iniciado la descarga!", Snackbar.LENGTH_LONG).show();
            downloadmanager = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
            userDocument = "calendario.jpg";
            url = calendarioList.get(0).imagenCalendario;
            uri = Uri.parse(url);

            DownloadManager.Request request = new DownloadManager.Request(uri)
                    .setTitle(userDocument)
                    .setDescription("Descargando...")
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, userDocument)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadId = downloadmanager.enqueue(request);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_WRITE_EXTERNAL_STORAGE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_WRITE_EXTERNAL_STORAGE) {
            // The result arrays are empty when the request is interrupted, so the length check
            // keeps that case on the denied path.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(coordinatorLayout, "¡Se ha iniciado la descarga!", Snackbar.LENGTH_LONG).show();
                downloadmanager = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
                userDocument = "calendario.jpg";
                url = calendarioList.get(0).imagenCalendario;
                uri = Uri.parse(url);

                DownloadManager.Request request = new DownloadManager.Request(uri)
                        .setTitle(userDocument)
                        .setDescription("Descargando...")
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, userDocument)
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                downloadId = downloadmanager.enqueue(request);

            } else {
                // Denied: a snackbar offers to open this app's settings, where the permission can
                // be granted by hand.
                showSnackBar();
            }

        }

    }

    private void showSnackBar() {
        Snackbar.make(coordinatorLayout, "Permiso para descargar", Snackbar.LENGTH_LONG).setAction("Aceptar", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        }).show();
    }

    public void openSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme with this app's package name makes the settings screen open this
        // app's detail page.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // On API 21 and above, finishAfterTransition is also called after the default back
        // handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            }
        }
    }


    /**
     * Created in onCreate and null until then; onResume and onPause register and unregister this
     * same instance.
     */
    BroadcastReceiver onComplete;

}
