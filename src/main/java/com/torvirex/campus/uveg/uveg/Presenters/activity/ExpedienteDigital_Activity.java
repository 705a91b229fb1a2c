/*
 * Shows the user's digital file from SQLite: status, date and colour from its first row, and every
 * document in a list. Pulling down asks the re-query service to reload the table. Rows reach this
 * screen by local broadcasts handled in one receiver. An upload opens a file picker, and the
 * chosen file is checked against the document's extension and the 1 MB limit before it is sent. A
 * download is queued with DownloadManager after the storage permission check. Fields carry each
 * flow's data from the broadcast to the later callback, and a second, system receiver offers the
 * file once its download finishes.
 */
package com.torvirex.campus.uveg.uveg.Presenters.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Config.FileDownloader;
import com.torvirex.campus.uveg.uveg.Models.application.Expediente;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.application.Usuario;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceExpedienteReConsulta;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceSubirDocumento;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentTabsExpedienteRVAdapter;
import com.torvirex.campus.uveg.uveg.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Digital file (expediente): the file's status and its documents from the Expediente table
 * (SQLite). A row's action sends "documento" (pick a file of the document's extension, PDF or JPG, of at
 * most 1 MB and upload it) or "descargarMarshmallow" (download it to Downloads, then offer to open it).
 */
public class ExpedienteDigital_Activity extends AppCompatActivity {

    /**
     * Request code for the document picker; PERMISO_DESCARGA is the code for the storage
     * permission request.
     */
    private static final int SELECCIONAR_ARCHIVO = 1;
    private static final int PERMISO_DESCARGA = 2;
    /**
     * 1 MB, that is 1 048 576 bytes: the read loop's stop point and the upload limit.
     */
    private static final int TAMANO_MAXIMO = 1024 * 1024;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private FragmentTabsExpedienteRVAdapter adapter;
    private List<Expediente> expedienteList;
    private TextView txtEstatus, txtFecha;
    /**
     * Set by the "documento" broadcast and read in onActivityResult: the target document's id and
     * its expected extension.
     */
    private String expedienteID, extension;
    /**
     * Name, extension and link of the file to download. descargar and the completion receiver read
     * them, so a newer request overwrites the name that a pending completion will offer.
     */
    private String nombreDocumento, extDocumento, enlaceDocumento;
    /**
     * Id of the last enqueued download. It is -1 until one is queued, so no completion matches
     * before that.
     */
    private long downloadId = -1;
    private BroadcastReceiver receptor, onComplete;
    Usuario usuario = new Usuario();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expediente_digital);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("Expediente digital");
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);

        ImageView imageView = (ImageView) findViewById(R.id.imageView_list);
        Glide.with(this).load(getIntent().getStringExtra("UrlImagen")).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageView);

        txtEstatus = (TextView) findViewById(R.id.txt_estatus_expediente);
        txtFecha = (TextView) findViewById(R.id.txt_fecha_expediente);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerviewexpediente);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is filled from the database at once, before any refresh reaches the server.
        updateExpediente();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a connection the pull stops the spinner here. With one, the spinner
                // keeps going until "obtenerExpediente" arrives.
                usuario.setConnect(Messages.checkConnectivity(getApplicationContext()));
                if (usuario.getConnect()) {
                    WebServiceExpedienteReConsulta.getExpedienteConsulta(getApplicationContext());
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Messages.ShowNoConection(getApplicationContext());
                }
            }
        });

        receptor = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "obtenerExpediente":
                        swipeRefreshLayout.setRefreshing(false);
                        updateExpediente();
                        break;
                    case "cambiarEstadoExpediente":
                        // The upload changed the document's status on the server: read the file again.
                        WebServiceExpedienteReConsulta.getExpedienteConsulta(getApplicationContext());
                        break;
                    case "documento":
                        expedienteID = intent.getStringExtra("expedienteID");
                        // The row index arrives as a string, so "2" picks the third entry of the
                        // current list. That entry's extension decides what onActivityResult
                        // accepts.
                        extension = expedienteList.get(Integer.parseInt(intent.getStringExtra("itemExpediente"))).expedienteExtension;
                        Intent selector = new Intent(Intent.ACTION_GET_CONTENT);
                        // Any type is offered; the extension check happens after the pick.
                        selector.setType("*/*");
                        selector.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(selector, SELECCIONAR_ARCHIVO);
                        break;
                    case "documentoNombre":
                        nombreDocumento = intent.getStringExtra("Nombre");
                        extDocumento = intent.getStringExtra("Ext");
                        break;
                    case "descargarMarshmallow":
                        // Saved as <user>_<capitals of the document name>.<ext>, as the adapter names it.
                        extDocumento = intent.getStringExtra("extM");
                        nombreDocumento = Preferences.LoadSharedPreferencesUser(context) + "_" + adapter.getLetra(intent.getStringExtra("docM")) + "." + extDocumento;
                        enlaceDocumento = intent.getStringExtra("enlaceM");
                        // If the permission is already granted the download starts at once.
                        // Otherwise it starts from onRequestPermissionsResult with the fields set
                        // just above.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            descargar();
                        } else {
                            ActivityCompat.requestPermissions(ExpedienteDigital_Activity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISO_DESCARGA);
                        }
                        break;
                }
            }
        };

        onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the download enqueued last, once it succeeded, offers its file.
                if (!FileDownloader.descargaExitosa((DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE), intent, downloadId)) return;
                // The file is looked for in the public Downloads folder, where descargar saved it
                // under nombreDocumento.
                String ruta = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
                Messages.ShowOpenFile2(ExpedienteDigital_Activity.this, ruta, nombreDocumento, extDocumento);
            }
        };
    }

    /** Reads the file from SQLite and shows its status, date and documents. */
    public void updateExpediente() {
        // The adapter is rebuilt even for an empty list, which clears the rows. The status and
        // date texts keep their previous values in that case.
        expedienteList = SQLite.returnExpedienteList(getApplicationContext());
        if (expedienteList.isEmpty()) {
            Messages.ShowNoExpediente(getApplicationContext());
        } else {
            txtEstatus.setText(expedienteList.get(0).estatusExpediente);
            // The row's colour string goes through Color.parseColor, which takes forms such as
            // #RRGGBB.
            txtEstatus.setTextColor(Color.parseColor(expedienteList.get(0).colorExpediente));
            txtFecha.setText(expedienteList.get(0).fecha);
        }
        adapter = new FragmentTabsExpedienteRVAdapter(expedienteList);
        mRecyclerView.setAdapter(adapter);
    }

    private void descargar() {
        Snackbar.make(findViewById(R.id.coordinator), "¡Se ha iniciado la descarga!", Snackbar.LENGTH_LONG).show();
        DownloadManager downloadmanager = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Keeping the returned id lets onComplete ignore the completions of other downloads.
        downloadId = downloadmanager.enqueue(new DownloadManager.Request(Uri.parse(enlaceDocumento))
                .setTitle(nombreDocumento)
                .setDescription("Descargando...")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, nombreDocumento)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISO_DESCARGA) {
            // An empty result array, as when the request is interrupted, counts as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                descargar();
            } else {
                Messages.errorPermiso(getApplicationContext());
            }
        }
    }

    /**
     * The picked file goes up only with the document's extension (a "jpg" document takes JPG images,
     * sent as typeImage 1; a "pdf" one PDFs, typeImage 2) and at most 1 MB.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a cancelled picker leave the fields untouched.
        if (requestCode != SELECCIONAR_ARCHIVO || resultCode != RESULT_OK) {
            return;
        }
        String ext;
        byte[] archivo;
        try {
            // A null data intent throws here and is reported through the catch as a selection
            // error.
            Uri uri = data.getData();
            String nombre = uri.getLastPathSegment();
            // The provider's display name is preferred to the URI's last segment, which may carry
            // no extension.
            Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    nombre = cursor.getString(0);
                }
                cursor.close();
            }
            // The extension is the text after the last dot, lower-cased: "Acta.PDF" gives "pdf". A
            // name with no dot gives the whole name, which then fails the check.
            ext = nombre.substring(nombre.lastIndexOf('.') + 1).toLowerCase();
            InputStream in = getContentResolver().openInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try {
                // Reading stops once more than 1 MB is held, so a large file is never read whole.
                // With full 8192-byte reads, 128 chunks reach exactly 1 048 576 bytes, one more
                // makes 1 056 768 and the loop ends, and the size check rejects that. A file of
                // exactly 1 MB ends when read returns -1, and it passes.
                for (int n; out.size() <= TAMANO_MAXIMO && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            archivo = out.toByteArray();
        } catch (Exception e) {
            Messages.ShowErrorSelectFile(getApplicationContext());
            return;
        }
        // A "jpg" document accepts both jpg and jpeg names. Any other document needs the exact
        // extension, so a "pdf" one takes only "pdf".
        boolean imagen = extension.equals("jpg");
        if (imagen && !ext.equals("jpg") && !ext.equals("jpeg")) {
            Messages.ShowErrorFileImage(getApplicationContext());
        } else if (!imagen && !ext.equals(extension)) {
            Messages.ShowErrorExtensionFile(getApplicationContext());
        } else if (archivo.length > TAMANO_MAXIMO) {
            Messages.ShowErrorFileMaxSize(getApplicationContext());
        } else {
            // The action log entry is sent before the upload starts.
            WebServiceBitacora.enviaLog(getApplicationContext(), BitacoraAcciones.ExpedienteSubirDocumento);
            ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Subiendo documento...");
            pDialog.setCancelable(false);
            pDialog.show();
            // typeImage is 1 with image/jpeg for images and 2 with application/pdf otherwise. The
            // document's stored extension is sent, not the picked name's, so a .jpeg pick goes up
            // as "jpg".
            WebServiceSubirDocumento.getSubirDocumento(this, archivo, imagen ? 1 : 2, imagen ? "image/jpeg" : "application/pdf",
                    extension, Preferences.LoadSharedPreferencesUser(getApplicationContext()), expedienteID, pDialog);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both receivers are registered only while visible and removed in onPause. Row broadcasts
        // and download completions that arrive while paused are not handled.
        IntentFilter filtro = new IntentFilter("obtenerExpediente");
        filtro.addAction("cambiarEstadoExpediente");
        filtro.addAction("documento");
        filtro.addAction("documentoNombre");
        filtro.addAction("descargarMarshmallow");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receptor, filtro);
        // Download completion is a system broadcast, so it goes through the context's receiver,
        // not LocalBroadcastManager.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner, because a refresh answer arriving while paused is not received and
        // would leave it spinning on return.
        swipeRefreshLayout.setRefreshing(false);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receptor);
        unregisterReceiver(onComplete);
    }
}
