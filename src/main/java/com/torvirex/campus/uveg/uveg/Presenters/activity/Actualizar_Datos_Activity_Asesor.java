/*
 * Loads the staff member's stored data from SQLite into editable fields and the round profile
 * photo. Tapping the photo lets an image from the device replace it. On save, the trimmed fields
 * go to one of two update services. The foto field picks the service: it stays null until a picked
 * image has been decoded and re-encoded, so saving without a new picture uses the text-only
 * service. The save hands a progress dialog to the service, and success comes back as a local
 * broadcast that this screen hears only between onResume and onPause.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.MisDatos;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceActualizaDatos;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceActualizaDatosFoto;
import com.torvirex.campus.uveg.uveg.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Staff data update: shows the contact data stored at login (SQLite MisDatos), and sends the
 * edited fields, with a new photo when one was chosen, to the staff update service.
 */
public class Actualizar_Datos_Activity_Asesor extends AppCompatActivity {

    /**
     * Request code that ties the picker result in onActivityResult to the tap on the photo.
     */
    private static final int SELECCIONAR_FOTO = 1;

    private EditText editDomicilio, editColonia, editTelefono, editCelular, editEstadoCivil, editCorreo, editCurp, editRfc;
    private CircleImageView perfilImagen;
    /**
     * JPEG bytes of the newly picked photo. Null means no new photo, which sends the save through
     * the service without an image.
     */
    private byte[] foto;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actualizar_datos_asesor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Actualizar Datos");

        perfilImagen = (CircleImageView) findViewById(R.id.perfilImagen);
        editDomicilio = (EditText) findViewById(R.id.editDomicilio);
        editColonia = (EditText) findViewById(R.id.editColonia);
        editTelefono = (EditText) findViewById(R.id.editTelefono);
        editCelular = (EditText) findViewById(R.id.editCelular);
        editEstadoCivil = (EditText) findViewById(R.id.editEstadoCivil);
        editCorreo = (EditText) findViewById(R.id.editCorreo);
        editCurp = (EditText) findViewById(R.id.editCurp);
        editRfc = (EditText) findViewById(R.id.editRfc);

        // Only the first stored row is used. With no rows the fields stay blank and a message is
        // shown, but the save button is still wired below.
        List<MisDatos> datosList = SQLite.returnMisDatosAsesor(this);
        if (datosList.isEmpty()) {
            Messages.ShowNoDatos(this);
        } else {
            // The Telefono column holds the mobile number and TelCasa the home one
            MisDatos datos = datosList.get(0);
            ((TextView) findViewById(R.id.txtNombre)).setText(datos.nombreCompleto);
            editDomicilio.setText(datos.domicilio);
            editColonia.setText(datos.colonia);
            editTelefono.setText(datos.telcasa);
            editCelular.setText(datos.telefono);
            editEstadoCivil.setText(datos.edo_civil);
            editCorreo.setText(datos.correo);
            editCurp.setText(datos.curp);
            editRfc.setText(datos.rfc);
            // The photo keeps no disk cache, so each opening loads it again. While it loads,
            // genero "H" shows the male placeholder and any other value, null included, shows the
            // female one.
            Glide.with(this).load(datos.imagen).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder("H".equals(datos.genero) ? R.drawable.datoshombre : R.drawable.datosmujer)
                    .dontAnimate().into(perfilImagen);
        }

        perfilImagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Seleccionar foto"), SELECCIONAR_FOTO);
            }
        });

        ((Button) findViewById(R.id.btnGuardar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection nothing is sent and no dialog is opened.
                if (!Messages.checkConnectivity(Actualizar_Datos_Activity_Asesor.this)) {
                    Messages.ShowNoConection(Actualizar_Datos_Activity_Asesor.this);
                    return;
                }
                ProgressDialog pDialog = new ProgressDialog(Actualizar_Datos_Activity_Asesor.this);
                pDialog.setMessage("Actualizando...");
                // Not cancelable by back press or outside touch; the service call below receives
                // this dialog.
                pDialog.setCancelable(false);
                pDialog.show();
                if (foto == null) {
                    // Both services take the fields in the same order: address, neighbourhood,
                    // home phone, marital status, mobile, email, CURP, RFC. The home phone is
                    // third and the mobile fifth, after marital status.
                    WebServiceActualizaDatos.getActualizaDatosAsesor(Actualizar_Datos_Activity_Asesor.this,
                            texto(editDomicilio), texto(editColonia), texto(editTelefono), texto(editEstadoCivil),
                            texto(editCelular), texto(editCorreo), texto(editCurp), texto(editRfc), pDialog);
                } else {
                    WebServiceActualizaDatosFoto.getActualizarDatosAsesor(Actualizar_Datos_Activity_Asesor.this, foto,
                            texto(editDomicilio), texto(editColonia), texto(editTelefono), texto(editEstadoCivil),
                            texto(editCelular), texto(editCorreo), texto(editCurp), texto(editRfc), pDialog);
                }
            }
        });

        // The update services announce a stored update with this broadcast
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Messages.ShowExitoActDatos(Actualizar_Datos_Activity_Asesor.this);
            }
        };
    }

    /**
     * Trims surrounding spaces, so "  León " is sent as "León", and a field of blanks is sent as
     * an empty string.
     */
    private static String texto(EditText editText) {
        return editText.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled picker and a result without a URI are ignored, leaving
        // foto as it was.
        if (requestCode != SELECCIONAR_FOTO || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // If the picked content cannot be decoded, the bitmap is null and compress throws. The
            // catch then shows the image error and leaves foto unchanged.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Re-encoded as JPEG at quality 80 whatever the source format, so a PNG is uploaded as
            // JPEG bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            foto = out.toByteArray();
            // The preview shows the decoded bitmap at once, before anything is sent.
            perfilImagen.setImageBitmap(bitmap);
        } catch (Exception e) {
            Messages.ShowErrorImage(this);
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
        // Registered only while visible, so a success broadcast sent while the screen is paused is
        // not shown here.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("syncYesActDatosExitoDos"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }
}
