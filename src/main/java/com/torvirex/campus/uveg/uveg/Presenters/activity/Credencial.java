/*
 * Shows the student's ID card: onCreate fills the labels from the stored credential, enrollment
 * number, course data and the first MisDatos row from SQLite, loads the profile photo with Glide,
 * and draws the credential's QR text as a bitmap through TextToImageEncode. That method turns the
 * QR string into a 350 by 350 black-and-white image, pixel by pixel. The toolbar's up arrow closes
 * the screen.
 */
package com.torvirex.campus.uveg.uveg.Presenters.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.torvirex.campus.uveg.uveg.Models.application.Curso;
import com.torvirex.campus.uveg.uveg.Models.application.MisDatos;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class Credencial extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credencial);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        TextView labelMatricula=(TextView)findViewById(R.id.labelMatricula);
        TextView labelNombre=(TextView)findViewById(R.id.labelNombre);
        TextView labelPrograma=(TextView)findViewById(R.id.labelPrograma);
        TextView labelEmision=(TextView)findViewById(R.id.labelEmision);
        TextView labelVigencia=(TextView)findViewById(R.id.labelVigencia);
        CircleImageView fotoPerfil=(CircleImageView) findViewById(R.id.imagenPerfilCredencial);
        ImageView imageQR=(ImageView)findViewById(R.id.imageQR);

        com.torvirex.campus.uveg.uveg.Models.application.Credencial credencial = Preferences.getCredencial(getApplicationContext());
        String matricula = Preferences.getMatricula(getApplicationContext());
        List<MisDatos> datos  = SQLite.returnMisDatos(getApplicationContext());
        Curso cursos = Preferences.getDatosCurso(getApplicationContext());
        Drawable slcDato = null;
        // The first MisDatos row picks the placeholder and border colour: genero "H" selects the
        // male drawable and colour, and any other value selects the female ones. With no rows,
        // slcDato stays null and Glide loads without a placeholder.
        if (!datos.isEmpty()) {
            if(datos.get(0).genero.equals("H")){
                slcDato = getResources().getDrawable(R.drawable.datoshombre);
                fotoPerfil.setBorderColorResource(R.color.circle_h);
            }
            else {
                slcDato = getResources().getDrawable(R.drawable.datosmujer);
                fotoPerfil.setBorderColorResource(R.color.circle_m);
            }
        }

        labelMatricula.setText(matricula);
        // Reads element 0 only when there is at least one MisDatos row.
        if (!datos.isEmpty()) {
            labelNombre.setText(datos.get(0).nombreCompleto);
        }
        labelPrograma.setText(cursos.programaAcademico);
        labelEmision.setText("Emisión: "+credencial.fechaEmision);
        labelVigencia.setText("Vigencia: "+credencial.fechavigencia);

        if(datos != null) {
            // Loads the photo from credencial.urlImage into the circular view, keeping slcDato on
            // screen until it arrives and caching it on disk with DiskCacheStrategy.ALL.
            Glide.with(this).load(credencial.urlImage).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(slcDato).dontAnimate().fitCenter().into(fotoPerfil);
        }

        try {
            // TextToImageEncode returns null when the encoder rejects the input, and that leaves
            // the view empty. A WriterException is only printed, so the rest of onCreate still
            // runs.
            imageQR.setImageBitmap(TextToImageEncode(credencial.QR));
        } catch (WriterException e) {
            e.printStackTrace();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Encodes Value as a QR code and paints it into an ARGB_4444 bitmap, black for set modules and
     * white otherwise. Returns null when the encoder throws IllegalArgumentException.
     */
    Bitmap TextToImageEncode(String Value) throws WriterException {
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(
                    Value, BarcodeFormat.DATA_MATRIX.QR_CODE,
                    350, 350, null
            );
        } catch (IllegalArgumentException Illegalargumentexception) {
            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            // Pixels are stored row by row, so row y starts at y times the width. With width 350,
            // the cell at x 2, y 1 lands at index 352.
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        getResources().getColor(R.color.black):getResources().getColor(R.color.white);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);
        // The stride of 350 is the width requested from the encoder; the copy covers the whole
        // matrix from the top-left corner.
        bitmap.setPixels(pixels, 0, 350, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }
}
