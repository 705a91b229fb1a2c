/*
 * onCreate fills the form from the first MisDatos row in SQLite and wires the photo picker and the
 * save button. It also prepares a receiver that onResume registers for "syncYesActDatosExitoDos"
 * and onPause removes, so the success message appears only while this screen is in the foreground.
 * onActivityResult keeps a chosen picture in foto. While foto is null, saving goes through the
 * text-only service; once it is set, saving goes through the photo service.
 */
package com.torvirex.campus.uveg.uveg.Presenters.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.MisDatos;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceActualizaDatos;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceActualizaDatosFoto;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * The student's personal data (MisDatos row): address, neighbourhood, phone and marital status can
 * be edited and, optionally, the photo (tap it to pick another). Saving sends them to the service of
 * the student's type; "syncYesActDatosExitoDos" reports success.
 */
public class Actualizar_Datos_Activity extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks to tell the picker's answer from any other result.
     */
    private static final int SELECCIONAR_FOTO = 1;

    private EditText edtDomicilio, edtColonia, edtTelefono, edtEstadoCivil;
    private ImageView imgPerfil;
    /**
     * Null until a picture has been picked and decoded. Its value decides both which service saves
     * and whether the home tab is told to refresh its photo.
     */
    private byte[] foto;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actualizar_datos);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imgPerfil = (ImageView) findViewById(R.id.imgPerfil);
        TextView txtNombre = (TextView) findViewById(R.id.txtNombre);
        edtDomicilio = (EditText) findViewById(R.id.edtDomicilio);
        edtColonia = (EditText) findViewById(R.id.edtColonia);
        edtTelefono = (EditText) findViewById(R.id.edtTelefono);
        edtEstadoCivil = (EditText) findViewById(R.id.edtEstadoCivil);

        List<MisDatos> datos = SQLite.returnMisDatos(getApplicationContext());
        // With no stored row a message is shown and the fields stay empty, so pressing save would
        // send empty strings.
        if (datos.isEmpty()) {
            Messages.ShowNoDatos(getApplicationContext());
        } else {
            txtNombre.setText(datos.get(0).nombreCompleto);
            edtDomicilio.setText(datos.get(0).domicilio);
            edtColonia.setText(datos.get(0).colonia);
            edtTelefono.setText(datos.get(0).telefono);
            edtEstadoCivil.setText(datos.get(0).edo_civil);
            // Disk caching is off, so a photo changed on the server at the same address is fetched
            // again rather than read from the disk cache.
            Glide.with(this).load(datos.get(0).imagen).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(imgPerfil);
        }

        imgPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent selector = new Intent(Intent.ACTION_GET_CONTENT);
                selector.setType("image/*");
                startActivityForResult(selector, SELECCIONAR_FOTO);
            }
        });

        findViewById(R.id.btnGuardar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebServiceBitacora.enviaLog(getApplicationContext(), BitacoraAcciones.ActualizaDatos);
                ProgressDialog pDialog = new ProgressDialog(Actualizar_Datos_Activity.this);
                pDialog.setMessage("Guardando...");
                // The dialog cannot be cancelled by the user; it is handed to the service, which
                // is expected to dismiss it.
                pDialog.setCancelable(false);
                pDialog.show();
                String domicilio = edtDomicilio.getText().toString();
                String colonia = edtColonia.getText().toString();
                String telefono = edtTelefono.getText().toString();
                String edoCivil = edtEstadoCivil.getText().toString();
                // Address, neighbourhood, phone and marital status are always sent as typed; the
                // photo rides along only when one was picked.
                if (foto != null) {
                    WebServiceActualizaDatosFoto.getActualizarDatos(Actualizar_Datos_Activity.this, foto, domicilio, colonia, telefono, edoCivil, pDialog);
                } else {
                    WebServiceActualizaDatos.getActualizaDatos(Actualizar_Datos_Activity.this, domicilio, colonia, telefono, edoCivil, pDialog);
                }
            }
        });

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The home tab shows the photo too.
                if (foto != null) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("CambiarFotoInicio"));
                }
                Messages.ShowExitoActDatos(Actualizar_Datos_Activity.this);
            }
        };
    }

    /** The picked image is kept as JPEG bytes and shown in place of the photo. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an unrelated request leaves foto and the shown image untouched.
        if (requestCode != SELECCIONAR_FOTO || resultCode != RESULT_OK) {
            return;
        }
        // The stream is closed by try-with-resources whether decoding succeeds or throws.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                Messages.ShowErrorFileImage(getApplicationContext());
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Every source format is recompressed as JPEG at quality 80, so a picked PNG is
            // uploaded as JPEG bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            foto = out.toByteArray();
            imgPerfil.setImageBitmap(bitmap);
        } catch (Exception e) {
            // Any failure to open or decode the content shows this message, and the foto from an
            // earlier pick stays in place.
            Messages.ShowErrorImage(getApplicationContext());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes the screen without saving.
            finishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on the application context in onResume and removed in onPause, so a success
        // broadcast that arrives while the screen is paused is not shown.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("syncYesActDatosExitoDos"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
    }
}
