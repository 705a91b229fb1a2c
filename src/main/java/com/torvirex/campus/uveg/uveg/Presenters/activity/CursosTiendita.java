/*
 * Lists the extracurricular courses stored in Preferences and reacts to local broadcasts about
 * enrollment. onCreate copies each stored course into a list for CursosTienditaEnrolamientoAdapter
 * and builds three receivers. onResume registers the receivers for their actions and onPause
 * removes them, so they fire only while the screen is in front. One receiver forwards an index to
 * the adapter, one shows the step-two enrollment message, and one also calls the maintenance web
 * service and logs the enrollment.
 */
package com.torvirex.campus.uveg.uveg.Presenters.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Models.application.CursosPromocion;
import com.torvirex.campus.uveg.uveg.Models.application.CursosTienditaEnrolamientoAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.UsuarioIdiomas;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAprendizajeExtracurricular;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.R;

import java.util.ArrayList;
import java.util.List;

public class CursosTiendita extends AppCompatActivity {
    /**
     * isLand and isTablet come from resource booleans read in onCreate; together they choose the
     * list layout.
     */
    private boolean isLand;
    private boolean isTablet;
    private RecyclerView mRecyclerViewCursosEc;
    private CursosTienditaEnrolamientoAdapter adapterTiendita;
    private BroadcastReceiver mRegistrationBroadcastReceiver4, mRegistrationBroadcastReceiver5, mRegistrationBroadcastReceiver6;
    /**
     * Replaced in onCreate by the stored value, which is null when Preferences returns nothing.
     */
    private CursosPromocion cursosPromocion = new CursosPromocion();
    /**
     * Rows shown by the adapter, which is given this same list.
     */
    private List<CursosPromocion> cursosPromocionArrayList = new ArrayList<>();
    private Context mContext;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cursos_tiendita);

        mContext=this;

        isLand = getResources().getBoolean(R.bool.isLand);
        isTablet = getResources().getBoolean(R.bool.isTablet);

        mRecyclerViewCursosEc = (RecyclerView) findViewById(R.id.recyclerViewCursosEc);
        mRecyclerViewCursosEc.setNestedScrollingEnabled(false);
        // Only a phone in portrait gets a vertical single-column list; a tablet or a landscape
        // screen gets a two-column grid.
        if (!isTablet && !isLand) {
            mRecyclerViewCursosEc.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        }
        else {
            mRecyclerViewCursosEc.setLayoutManager(new GridLayoutManager(this, 2));
        }

        cursosPromocion = Preferences.getDatosCursosTiendita(this);
        if (cursosPromocion != null) {
            CursosPromocion dato;
            // Each stored course is copied into a new CursosPromocion holding only
            // programaEstudioId, descripcion and imagenPrograma. An empty stored list gives an
            // adapter with no rows.
            for (int i = 0; i < cursosPromocion.cursosPromocionAlumnoEcList.size(); i++) {
                dato = new CursosPromocion();
                dato.programaEstudioId = cursosPromocion.cursosPromocionAlumnoEcList.get(i).programaEstudioId;
                dato.descripcion = cursosPromocion.cursosPromocionAlumnoEcList.get(i).descripcion;
                dato.imagenPrograma = cursosPromocion.cursosPromocionAlumnoEcList.get(i).imagenPrograma;
                cursosPromocionArrayList.add(dato);
                Log.d("Chido", cursosPromocion.cursosPromocionAlumnoEcList.get(i).imagenPrograma);
            }
            adapterTiendita = new CursosTienditaEnrolamientoAdapter(this, cursosPromocionArrayList);
            mRecyclerViewCursosEc.setAdapter(adapterTiendita);
        }
        else {
            Toast.makeText(this, "No hay cursos disponibles", Toast.LENGTH_LONG).show();
        }

        // Handles actualizarInfoCursosEC: reads the int extra indice, using -1 when it is absent,
        // and passes it to the adapter's actualizar.
        mRegistrationBroadcastReceiver6 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Toast.makeText(context, "Funciona en Tiendita", Toast.LENGTH_LONG);
                int valor = intent.getIntExtra("indice",-1);
                adapterTiendita.actualizar(valor);
            }
        };

        // Handles enrolarCursosEcExito: shows the step-two message with the course and image
        // extras, then calls the maintenance web service with the stored language student's
        // usuario, correoOficial and rama. It finally logs an Enrolamiento entry carrying the
        // course name.
        mRegistrationBroadcastReceiver5 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                String cursoEC = intent.getStringExtra("curso");
                String cursoUrlImagen = intent.getStringExtra("cursoUrlImagen");

                // Uses the activity held in mContext rather than the receiver's context argument.
                Messages.ShowPasoDosEnrolarCursosEc(mContext, cursoEC, cursoUrlImagen);

                UsuarioIdiomas datosAlumno = Preferences.getDatosAlumnoIdiomas(context);

                WebServiceAprendizajeExtracurricular.WebServiceMantenimientoEC(mContext, datosAlumno.usuario, datosAlumno.correoOficial, datosAlumno.rama);
                WebServiceBitacora.enviaLogDetalle(context,BitacoraAcciones.Enrolamiento,cursoEC);
            }
        };
        // Handles mensajeCursoEcExito: only shows the step-two message, with no web service call
        // and no log entry.
        mRegistrationBroadcastReceiver4 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String cursoEC = intent.getStringExtra("curso");
                String cursoUrlImagen = intent.getStringExtra("cursoUrlImagen");

                Messages.ShowPasoDosEnrolarCursosEc(context, cursoEC, cursoUrlImagen);

            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // Each receiver is bound to one action name, and senders must use the same strings.
            // Any exception during registration is swallowed.
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver6, new IntentFilter("actualizarInfoCursosEC"));
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver5, new IntentFilter("enrolarCursosEcExito"));
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver4, new IntentFilter("mensajeCursoEcExito"));

        } catch (Exception error) {
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            // Pairs with the registration in onResume, so each resume adds the receivers once more
            // only after the last pause removed them. Exceptions are ignored.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver6);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver5);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver4);
        } catch (Exception error) {

        }
    }
}
