/*
 * Builds the home tab and keeps it current: a header with name, matrícula, modalidad label, avatar
 * and a random day or night background, plus cards for materias, activities, graduation progress
 * and reinscription courses. onActivityCreated reads stored data, starts the web-service requests
 * and creates the broadcast receivers. onResume registers those receivers and onPause unregisters
 * them, so results reach the screen only while it is resumed. Most receivers read their data back
 * from Preferences rather than from the intent. The fields curso and estatus and the four document
 * URLs are shared by receivers and click listeners, and they are read when a click happens.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import az.plainpie.PieView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Config.FileDownloader;
import com.torvirex.campus.uveg.uveg.Models.application.Curso;
import com.torvirex.campus.uveg.uveg.Models.application.CursoReing;
import com.torvirex.campus.uveg.uveg.Models.application.CursosCompletosRVAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.FragmentDialog;
import com.torvirex.campus.uveg.uveg.Models.application.Materia;
import com.torvirex.campus.uveg.uveg.Models.application.MateriaAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.MateriasActividadesRVAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.MateriasN;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.MisDatos;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.application.UnidadesReing;
import com.torvirex.campus.uveg.uveg.Models.application.Usuario;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAprendizajeExtracurricular;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAsesor;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceChecaLDAP;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceConsultarInscripcion;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceCredencial;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceMenuControlEscolar;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceRecursosBiblioteca;
import com.torvirex.campus.uveg.uveg.Models.webservices.gamificacion.WebServicePerfil;
import com.torvirex.campus.uveg.uveg.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements AppBarLayout.OnOffsetChangedListener so that collapsing the app bar can shrink the
 * profile avatar and can turn pull-to-refresh on and off. onCreateView must run before
 * onActivityCreated, because the second method looks up every view through the rootView and tipo
 * that the first one stores.
 */
public class FragmentTabsMenuInicio extends Fragment implements AppBarLayout.OnOffsetChangedListener {

    private FragmentTabHost tabHost;
    private CardView card_view,card_view_egresados;
    private RecyclerView recyclerView;
    Context context;
    private MateriaAdapter adapter;
    private Curso curso;
    private List<CursoReing> cursoReIng;
    private ImageView fondo;
    private NestedScrollView scrollView;
    Usuario usuario = new Usuario();
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<MisDatos> datosList;
    private CircleImageView circleImageView;
    private Drawable drawable;
    private String fechaAct;
    private RecyclerView recyclerViewActividades;
    private RecyclerView recyclerViewCursosReing;
    private RecyclerView recyclerViewDescargaDocumentos;
    /**
     * Holds 1 to 4 after onActivityCreated and picks which of four background drawables is shown.
     * Later random numbers in this class are locals with the same name, so they never change this
     * field.
     */
    private int ramdomn;
    Button button;
    TextView txtFechaLimite;
    TextView txtMensajes;
    TextView txtNombre;
    TextView txtModalidad;
    TextView txtMatricula;
    LinearLayout contenedorFecha;
    ImageView imageView;
    View rootView;
    private MateriasActividadesRVAdapter adapterMateriasActividades;

    private MateriasN materiasN = new MateriasN();
    /**
     * Tracks whether the avatar is at full scale, so onOffsetChanged starts each scale animation
     * once per threshold crossing instead of on every offset event.
     */
    private boolean mIsAvatarShown = true;

    private ImageView mProfileImage;
    /**
     * Total scroll range of the app bar. It can be 0 when read before layout, so onOffsetChanged
     * reads it again while it is still 0.
     */
    private int mMaxScrollSize;
    private static final int PERCENTAGE_TO_ANIMATE_AVATAR = 20;
    /**
     * Preference value read in onCreateView that picks the layout. Inside onActivityCreated a
     * local of the same name, read from the same preference, hides this field from its declaration
     * onward, including in the refresh listener.
     */
    private int tipo;
    private int simuluacion = 0;
    /**
     * Starts as the stored Preferences status. The egresado receiver can overwrite it with the
     * "estatus" value parsed from its JSON, and the activities receiver then compares whatever
     * value it holds with "10".
     */
    private String estatus;
    Button buttonEgresado;
    /**
     * The reinscription course button that is currently highlighted. cargarCursosReing sets it to
     * the first button, and each click moves the highlight to the tapped one.
     */
    private Button buttonTemporal;
    private int contador = 0;

    /**
     * Seven receivers, created in onActivityCreated and registered and unregistered as a group in
     * onResume and onPause. They must exist before onResume runs.
     */
    BroadcastReceiver mRegistrationBroadcastReceiver;
    BroadcastReceiver mRegistrationBroadcastReceiverReing;
    BroadcastReceiver mRegistrationBroadcastReceiverEstatusEgresado;
    BroadcastReceiver mRegistrationBroadcastReceiver2;
    BroadcastReceiver mRegistrationBroadcastReceiver3;
    BroadcastReceiver mRegistrationBroadcastReceiverActividades;
    BroadcastReceiver mRegistrationBroadcastReceiverFoto;
    /**
     * Document download URLs filled by the egresado receiver for the last two steps. The download
     * buttons' listeners read these fields at click time, so a later broadcast changes what an
     * earlier listener downloads.
     */
    String certificadoUrl = "";
    String constanciaUrl = "";
    String servicioSocialUrl = "";
    String terminacionUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // tipo and estatus are read before inflating because the layout depends on tipo. A tipo of
        // 1 gets fragment_tabs_inicio_gam and every other value gets fragment_tabs_inicio2.
        tipo = Preferences.loadTipo(getContext());
        estatus = Preferences.getEstatus(getContext());
        if(tipo == 1)
            rootView = inflater.inflate(R.layout.fragment_tabs_inicio_gam, container, false);
        else
            rootView = inflater.inflate(R.layout.fragment_tabs_inicio2, container, false);
        // This context comes from the inflated view. The later web-service calls, dialogs and
        // Preferences reads use it.
        context = rootView.getContext();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A retained instance keeps this fragment object, and so all its fields, across
        // configuration changes of the host activity.
        setRetainInstance(true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager( rootView.getContext());
        // With nested scrolling off, the list moves with the surrounding scroll view instead of
        // scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(llm);
        AppBarLayout appbarLayout = rootView.findViewById(R.id.materialup_appbar);
        mProfileImage = rootView.findViewById(R.id.materialup_profile_image);
        appbarLayout.addOnOffsetChangedListener(this);
        // The app bar is usually not laid out yet at this point, so the value may be 0;
        // onOffsetChanged handles that case.
        mMaxScrollSize = appbarLayout.getTotalScrollRange();
        fondo=rootView.findViewById(R.id.materialup_profile);
        // These views are found in the host activity, not in rootView, so the activity layout must
        // contain swipeContainer, scroll, card_view, card_view_egresado and btnEgresado, or the
        // calls that follow throw.
        swipeRefreshLayout =  getActivity().findViewById(R.id.swipeContainer);
        scrollView = getActivity().findViewById(R.id.scroll);
        scrollView.setFillViewport(true);
        card_view = getActivity().findViewById(R.id.card_view);
        card_view.setVisibility(View.GONE);
        card_view_egresados = getActivity().findViewById(R.id.card_view_egresado);
        card_view_egresados.setVisibility(View.GONE);
        buttonEgresado = getActivity().findViewById(R.id.btnEgresado);
        // Opens the requirements page in an external viewer, with the stored matrícula as the
        // query value. The egresado receiver later sets a listener on a btnEgresado found in
        // rootView; if both lookups return the same view, that later listener replaces this one.
        buttonEgresado.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "https://sii.escuela.example/controlescolar/views/requisitospasosgeneral.php?usuario="+ Preferences.getMatricula(context);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });


        // HOUR_OF_DAY runs from 0 to 23 in local time. It decides between the day and night image
        // sets below.
        int hora = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        Log.d("hora:", "xxxxxx:" + String.valueOf(hora));

        // Math.random() is in [0,1), so times 4 plus 1 is in [1,5) and the int cast gives 1, 2, 3
        // or 4 with equal chance. For example, 0.6 becomes 3.4 and then 3, which loads the third
        // image of the set.
        ramdomn=(int)(Math.random()*4+1);



        Log.d("ramdom:", "xxxxxx:" + String.valueOf(ramdomn));

        // Day runs from 7 through 18 inclusive. For example, 18 shows a day image, while 19 and 6
        // show night images.
        if(hora < 19 && hora >= 7){

            if (ramdomn == 1){
                // Each branch loads a bundled drawable into the header background, caching every
                // version and skipping Glide's fade so the image appears at once.
                Glide.with(getContext()).load(R.drawable.diados)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(fondo);
            }else if (ramdomn == 2){
                Glide.with(getContext()).load(R.drawable.diauno)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(fondo);
            }else if (ramdomn == 3){
                Glide.with(getContext()).load(R.drawable.diatres)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(fondo);
            }else {
                Glide.with(getContext()).load(R.drawable.diacuatro)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(fondo);
            }



        } else {
            if (ramdomn == 1){
                Glide.with(getContext()).load(R.drawable.nocheuno)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(fondo);
            }else if (ramdomn == 2){
                Glide.with(getContext()).load(R.drawable.nochedos)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(fondo);
            }else if (ramdomn == 3){
                Glide.with(getContext()).load(R.drawable.nochetres)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(fondo);
            }else {
                Glide.with(getContext()).load(R.drawable.nochecuatro)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(fondo);
            }
        }


        txtNombre = rootView.findViewById(R.id.txtNombreEstudiante);

        txtModalidad = rootView.findViewById(R.id.txtModalidad);
        txtMatricula = rootView.findViewById(R.id.txtMatricula);
        txtFechaLimite = rootView.findViewById(R.id.txtFechaLimite);
        contenedorFecha = rootView.findViewById(R.id.fechaContenedor);
        txtMensajes = rootView.findViewById(R.id.txtMensaje);
        button = rootView.findViewById(R.id.btnInscripcion);
        imageView = rootView.findViewById(R.id.imageView);

        // The local MisDatos rows feed the avatar border, the placeholder and the photo URL.
        datosList  = SQLite.returnMisDatos(getContext());
        // An empty list only shows a message here. Later, the name label is set only when there is
        // at least one row.
        if(datosList.isEmpty()){
            Messages.ShowNoDatos(getContext());
        }
        circleImageView = rootView.findViewById(R.id.materialup_profile_image);

        if (!datosList.isEmpty()) {
            // Only genero "H" selects the datoshombre placeholder and the circle_h border; any
            // other value selects the other pair. drawable stays null when there are no rows, and
            // it is used later only when rows exist.
            if (datosList.get(0).genero.equals("H")) {
                drawable = getResources().getDrawable(R.drawable.datoshombre);
                circleImageView.setBorderColorResource(R.color.circle_h);
            } else {
                drawable = getResources().getDrawable(R.drawable.datosmujer);
                circleImageView.setBorderColorResource(R.color.circle_m);
            }
        }

        // The last update date becomes part of the Glide signature for the profile photo in this
        // method and in fotoRecarga.
        fechaAct = SQLite.selectFechaActualizacion(getContext());
        // The inscription button stays hidden until actualizar decides whether it applies.
        button.setVisibility(View.GONE);
        // For tipo 1 the profile data request is started and the summary fragment is put into
        // framePerfilGam. That container is looked for in the layout inflated for tipo 1.
        if(tipo == 1) {
            WebServicePerfil.getDatosPerfil(context);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.framePerfilGam, PerfilFragmentGamificacionResum.newInstance());
            transaction.commit();
        }

        int tipo = Preferences.loadTipo(getContext());
        if(tipo == 3)
        {
            // Non-cancelable dialog handed to WebServiceMantenimientoEC3, which is passed the
            // dialog; this code never dismisses it on this path.
            final ProgressDialog progressDialog= new ProgressDialog(context);
            progressDialog.setMessage("Cargando Materias...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            WebServiceAprendizajeExtracurricular.WebServiceMantenimientoEC3
                    (context,
                    Preferences.getMatricula(context),progressDialog);
        }else
        {
            // For every tipo other than 3, only the inscription status request starts here; its
            // results come back through the receivers below.
            WebServiceConsultarInscripcion.getEstatusInscripcion(context, Preferences.getMatricula(context));
        }




/////////Modalidad si es sabes
        if (tipo == 2) {
            txtModalidad.setText("SABES UNIDEG");


            String nombreFecha = Preferences.loadNombreFechaSabes(getContext());
            String fecha = Preferences.loadFechaSabes(getContext());
            String fechaProximoPeriodo = Preferences.loadFechaProximoPeriodo(getContext());
            // The stored values are compared by content with the empty string.
            if ("".equals(fecha)){
                if ("".equals(fechaProximoPeriodo)){
                    txtFechaLimite.setText("No hay fechas disponibles");
                } else {
                    txtFechaLimite.setText("Fecha próximo periodo: " + fechaProximoPeriodo);
                }
            } else{
                txtFechaLimite.setText("Fecha límite de " + nombreFecha + ": " + fecha);
            }
        }


///////Modalidad si es educacion continua
        if (tipo == 3){
            txtModalidad.setText("Educación Continua");
            txtFechaLimite.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            txtMensajes.setVisibility(View.GONE);
            LinearLayout.LayoutParams lparams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lparams.setMargins(0,0,0,10);
            lparams.gravity = Gravity.CENTER;
            txtMatricula.setLayoutParams(lparams);
        }


        // The stored matrícula feeds the credential request and the header label.
        String matricula = Preferences.getMatricula(context);

////////////Credencial
        WebServiceCredencial.WebServiceConsultarCredencial(context,matricula);

        txtMatricula.setText("Matrícula: " + matricula);

        // The MisDatos rows are read again here into a separate list, not taken from datosList.
        List<MisDatos> missDatos = SQLite.returnMisDatos(context);

        Log.v("nombre completo", txtNombre.getText().toString());
        // The name is set only when there is at least one MisDatos row. The log line above prints
        // the old text, before this call sets the new one.
        if (!missDatos.isEmpty())
            txtNombre.setText(missDatos.get(0).nombreCompleto);



        ///////////Recursos Biblioteca

        WebServiceRecursosBiblioteca.WebServiceConsultaRecursosCID(getActivity());

        // On "actualizaMaterias" the materias card and the header labels are rebuilt from stored
        // course data.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                actualizar();

            }
        };

        // On "cargarReing" the reinscription course list and its selector buttons are rebuilt.
        mRegistrationBroadcastReceiverReing = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cargarCursosReing();
            }
        };

        // On "cargarEstatusEgresado" the inscription button is hidden and the graduation card is
        // shown. The step view is then built from the JSON stored in Preferences, not from the
        // intent.
        mRegistrationBroadcastReceiverEstatusEgresado = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                button.setVisibility(View.GONE);
                card_view_egresados.setVisibility(View.VISIBLE);
                String json =  Preferences.getDatosEstatusEgresado(context);
                Log.d("DBGJSON",json);
                JSONObject regInfo = new JSONObject();
                JSONObject cert = new JSONObject();
                JSONObject constanciaCalificaciones = new JSONObject();
                JSONObject servicio = new JSONObject();
                JSONObject terminacion = new JSONObject();

                // If the JSON does not parse or has no "estatus", the field keeps its previous
                // value, which the switch below then uses.
                try {
                    regInfo = new JSONObject(json);
                    estatus = regInfo.getString("estatus");
                }catch( Exception ex ) {

                }

                PieView pieView = (PieView) rootView.findViewById(R.id.pieView);
                TextView txtFrase = (TextView) rootView.findViewById(R.id.txtFrase);
                TextView txtPaso = (TextView) rootView.findViewById(R.id.txtPaso);
                TextView txtListaEgreso1 = (TextView) rootView.findViewById(R.id.txtListaEgreso1);
                TextView txtListaEgreso2 = (TextView) rootView.findViewById(R.id.txtListaEgreso2);
                TextView txtListaEgreso3 = (TextView) rootView.findViewById(R.id.txtListaEgreso3);
                LinearLayout listaEgreso = (LinearLayout) rootView.findViewById(R.id.listaEgreso);
                LinearLayout l2 = (LinearLayout) rootView.findViewById(R.id.l2);
                LinearLayout l3 = (LinearLayout) rootView.findViewById(R.id.l3);
                Button btnEgresado = (Button) rootView.findViewById(R.id.btnEgresado);
                Button btnCertificado = (Button) rootView.findViewById(R.id.btnCertificado);
                Button btnServicio = (Button) rootView.findViewById(R.id.btnServicio);
                Button btnTerminacion = (Button) rootView.findViewById(R.id.btnTerminacion);
                Button btnConstancia = (Button) rootView.findViewById(R.id.btnConstancia);
                // All four download buttons are hidden first, so only the documents found in this
                // broadcast's JSON become visible again.
                btnCertificado.setVisibility(View.GONE);
                btnServicio.setVisibility(View.GONE);
                btnTerminacion.setVisibility(View.GONE);
                btnConstancia.setVisibility(View.GONE);

                Log.d("DBGCHIDO",estatus);
                // This listener opens the requirements page keyed by the alumnoId of the stored
                // course, read again at click time.
                btnEgresado.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        String matricula = Preferences.getMatricula(getActivity());
                        curso = Preferences.getDatosCurso(getActivity());
                        String url = "https://sii.escuela.example/controlescolar/views/requisitospasosgeneral.php?alumnoid="+ curso.alumnoId;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);

                    }
                });
                // Programme 5 gets shorter lists: fewer items per step and no service-social
                // document.
                int progamaAcademico = Preferences.getProgramaAcademicoId(context);
                // Each known status is one of six steps. The pie shows step/6 as a percentage, and
                // the inner text shows "step/6". A status that matches none of the cases leaves
                // the card as it was, apart from the hidden download buttons.
                switch (estatus) {
                    case "Sin Iniciar":
                        listaEgreso.setVisibility(View.VISIBLE);
                        // The float cast stops integer division: 1/6 in int is 0, while
                        // (float)1/6*100 is about 16.67 percent.
                        pieView.setmPercentage(((float) 1 / 6) * 100);
                        pieView.setInnerText("1/"+ String.valueOf(6));
                        txtPaso.setText("Sin Iniciar");
                        txtFrase.setText(Html.fromHtml(
                                "<b>¡Felicidades!</b>, has concluido tus estudios en la Universidad Ejemplo de manera satisfactoria."+
                                        "<br><br>" +
                                        "Comienza tu proceso de egreso para obtener tu <b>Certificado de Terminación de Estudios</b>"+
                                        "<br><br>" +
                                        "Requisitos:"));


                        // For programme 5 only two requirement rows are used and l3 is hidden.
                        // Other programmes fill all three rows.
                        if (progamaAcademico == 5)
                        {
                            l2.setVisibility(View.VISIBLE);
                            l3.setVisibility(View.GONE);
                            txtListaEgreso2.setText("Pago del tramite de certificación.");
                            txtListaEgreso1.setText("Documentación del expediente digital completada y validada.");
                        } else {
                            l2.setVisibility(View.VISIBLE);
                            l3.setVisibility(View.VISIBLE);


                            txtListaEgreso1.setText("Documentación del expediente digital completada y validada.");
                            txtListaEgreso2.setText("Liberación del Servicio Social Educativo.");
                            txtListaEgreso3.setText("Pago del tramite de certificación.");

                        }
                        btnEgresado.setText("Iniciar proceso de Certificación");
                        break;
                    // Step 2 lists the tasks of the graduation process. The button text changes to
                    // point at the graduation module.
                    case "En Proceso":
                        listaEgreso.setVisibility(View.VISIBLE);
                        pieView.setmPercentage(((float) 2 / 6) * 100);
                        pieView.setInnerText("2/"+ String.valueOf(6));
                        txtPaso.setText("En Proceso");
                        txtFrase.setText(Html.fromHtml(
                                "Como parte del proceso de egreso deberás realizar las siguientes actividades:"));


                        if (progamaAcademico == 5)
                        {
                            l2.setVisibility(View.VISIBLE);
                            l3.setVisibility(View.GONE);
                            txtListaEgreso1.setText("Revisa que tu expediente digital esté completo.");
                            txtListaEgreso2.setText("Verifica tu kardex de calificaciones.");
                        } else {
                            l2.setVisibility(View.VISIBLE);
                            l3.setVisibility(View.VISIBLE);


                            txtListaEgreso1.setText("Validación del servicio social.");
                            txtListaEgreso2.setText("Revisa que tu expediente digital esté completo.");
                            txtListaEgreso3.setText("Verifica tu kardex de calificaciones.");

                        }
                        btnEgresado.setText("Abrir modulo de egreso");
                        break;
                    // Step 3 lists the payments due. Programme 5 shows one item with l2 and l3
                    // hidden, and the other programmes show two items.
                    case "En Espera de Pago":
                        listaEgreso.setVisibility(View.VISIBLE);
                        pieView.setmPercentage(((float) 3 / 6) * 100);
                        pieView.setInnerText("3/"+ String.valueOf(6));
                        txtPaso.setText("En Espera de Pago");
                        btnEgresado.setText("Abrir modulo de egreso");
                        if (progamaAcademico == 5)
                        {
                            txtFrase.setText(Html.fromHtml(
                                    "Para continuar con el proceso de egreso debes realizar el siguiente pago:"));
                            l2.setVisibility(View.GONE);
                            l3.setVisibility(View.GONE);
                            txtListaEgreso1.setText("Certificado de estudios.");
                        } else {
                            txtFrase.setText(Html.fromHtml(
                                    "Para continuar con el proceso de egreso debes realizar los siguientes pagos:"
                            ));
                            l2.setVisibility(View.VISIBLE);
                            l3.setVisibility(View.GONE);
                            txtListaEgreso1.setText("Certificado de estudios.");
                            txtListaEgreso2.setText("Constancia de Servicio Social.");

                        }


                        break;
                    // Step 4 hides the list. Programmes 5 and 2 get an extra paragraph in the
                    // message, and all other programmes get the shorter text.
                    case "En Validación con Pago":
                        listaEgreso.setVisibility(View.GONE);
                        pieView.setmPercentage(((float) 4 / 6) * 100);
                        pieView.setInnerText("4/"+ String.valueOf(6));
                        txtPaso.setText("En Validación con Pago");
                        if (progamaAcademico == 5 || progamaAcademico == 2)
                        {
                            txtFrase.setText(Html.fromHtml(
                                    "Los pagos de los servicios para tu proceso de egreso han sido completados."+
                                            "<br><br>" +
                                            "La <b>Dirección de Control Escolar </b>validará tu expediente y comenzará con la expedición de tus documentos de <b>egreso</b>."+
                                            "<br><br>" +
                                            "Recuerda que es muy importante que realices el envío de tu documentación física de egreso para continuar tu trámite."+
                                            "<br><br>" +
                                            "Pulsa el siguiente botón para dar seguimiento a tu trámite."));
                        }else {
                            txtFrase.setText(Html.fromHtml(
                                    "Los pagos de los servicios para tu proceso de egreso han sido completados."+
                                            "<br><br>" +
                                            "La <b>Dirección de Control Escolar </b>validará tu expediente y comenzará con la expedición de tus documentos de <b>egreso</b>."+
                                            "<br><br>" +
                                            "Pulsa el siguiente botón para dar seguimiento a tu trámite."));
                        }

                        btnEgresado.setText("Ir a seguimiento");
                        break;
                    // Step 5 clears the three document URLs before parsing, so links from an
                    // earlier broadcast are not kept.
                    case "En Expedición":
                        listaEgreso.setVisibility(View.GONE);
                        pieView.setmPercentage(((float) 5 / 6) * 100);
                        pieView.setInnerText("5/"+ String.valueOf(6));
                        txtPaso.setText("En Expedición");
                        constanciaUrl = "";
                        servicioSocialUrl = "";
                        terminacionUrl = "";

                        try {
                            regInfo = new JSONObject(json);
                            estatus = regInfo.getString("estatus");

                            // Each document entry is itself a JSON string, so it is parsed a
                            // second time before "url" is read. The first failure stops the block:
                            // if the service entry is missing, constanciaUrl and terminacionUrl
                            // stay empty as well.
                            constanciaCalificaciones = new JSONObject(regInfo.getString("constanciacalificaciones"));
                            terminacion = new JSONObject(regInfo.getString("constanciaterminacion"));
                            if (progamaAcademico != 5) {
                                servicio = new JSONObject(regInfo.getString("constanciaservicio"));
                                servicioSocialUrl = servicio.getString("url");
                            }

                            constanciaUrl = constanciaCalificaciones.getString("url");

                            terminacionUrl = terminacion.getString("url");
                        }catch( Exception ex ) {

                        }

                        Log.d("DBGCONSTANCia",constanciaUrl);
                        Log.d("DBGTERMINACION",terminacionUrl);

                        txtFrase.setText(Html.fromHtml(
                                "Los requisitos para tu trámite de <b> \"Certificado de terminación de estudios\" </b> han sido validados satisfactoriamente por la <b>Dirección de Control Escolar.</b>"+
                                        "<br><br>" +
                                        "Por lo anterior han dado inicio las gestiones con las autoridades correspondientes para la emisión de la documentación oficial de egreso."+
                                        "<br><br>" +
                                        "Pulsa el siguiente botón para dar seguimiento a tu trámite."));

                        btnEgresado.setText("Ir a seguimiento");

                        // Each button is shown only for a non-empty URL. A tap downloads only if
                        // storage permission is already granted; otherwise the permission is
                        // requested and a toast asks for it, so the user must tap again after
                        // granting.
                        if (constanciaUrl.length() > 0) {
                            btnConstancia.setVisibility(View.VISIBLE);
                            btnConstancia.setText("Constancia de Terminación de Estudios con Calificaciones");
                            btnConstancia.setOnClickListener((new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isStoragePermissionGranted() == true) {
                                        new DownloadFile().execute(constanciaUrl, "constancia.pdf");
                                    } else {
                                        Toast.makeText(getActivity(), "El permiso es necesario para poder guardar el archivo", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }));
                        }

                        if (servicioSocialUrl.length() > 0) {
                            btnServicio.setVisibility(View.VISIBLE);
                            btnServicio.setText("Constancia de Servicio Social");
                            btnServicio.setOnClickListener((new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isStoragePermissionGranted() == true) {
                                        new DownloadFile().execute(servicioSocialUrl, "servicio.pdf");
                                    } else {
                                        Toast.makeText(getActivity(), "El permiso es necesario para poder guardar el archivo", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }));
                        }

                        if (terminacionUrl.length() > 0) {
                            btnTerminacion.setVisibility(View.VISIBLE);
                            btnTerminacion.setText("Constancia de Terminación de Estudios");
                            btnTerminacion.setOnClickListener((new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isStoragePermissionGranted() == true) {
                                        new DownloadFile().execute(terminacionUrl, "constanciaTerminacion.pdf");
                                    } else {
                                        Toast.makeText(getActivity(), "El permiso es necesario para poder guardar el archivo", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }));
                        }



                        break;
                    // Step 6 is the only step that also offers the digital certificate.
                    case "Expedido":
                        listaEgreso.setVisibility(View.GONE);
                        pieView.setmPercentage(((float) 6 / 6) * 100);
                        pieView.setInnerText("6/"+ String.valueOf(6));
                        txtPaso.setText("Expedido");
                        // For "Expedido" all four URLs are cleared and read again. Here too the
                        // service certificate is read only when the programme is not 5.
                        certificadoUrl = "";
                        constanciaUrl = "";
                        servicioSocialUrl = "";
                        terminacionUrl = "";

                        try {
                            regInfo = new JSONObject(json);
                            estatus = regInfo.getString("estatus");


                            // The certificate entry is read first, so a missing or malformed
                            // certificate leaves all four URLs empty and no download button
                            // appears.
                            cert = new JSONObject(regInfo.getString("certificado"));
                            constanciaCalificaciones = new JSONObject(regInfo.getString("constanciacalificaciones"));
                            terminacion = new JSONObject(regInfo.getString("constanciaterminacion"));
                            if (progamaAcademico != 5) {
                                servicio = new JSONObject(regInfo.getString("constanciaservicio"));
                                servicioSocialUrl = servicio.getString("url");
                            }
                            certificadoUrl = cert.getString("url");
                            constanciaUrl = constanciaCalificaciones.getString("url");

                            terminacionUrl = terminacion.getString("url");
                        }catch( Exception ex ) {

                        }

                        txtFrase.setText(Html.fromHtml(
                                "Tu trámite de emisión de <b>\"Certificado de Terminación de Estudios\"</b> ha finalizado satisfactoriamente."+
                                        "<br><br>" +
                                        "Los documentos correspondientes ya se encuentra disponible para su descarga: "));

                        btnEgresado.setText("Ir a seguimiento");

                        if (constanciaUrl.length() >0) {
                            btnConstancia.setVisibility(View.VISIBLE);
                            btnConstancia.setText("Constancia de Terminación de Estudios con Calificaciones");
                            btnConstancia.setOnClickListener((new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isStoragePermissionGranted() == true) {
                                        new DownloadFile().execute(constanciaUrl, "constancia.pdf");
                                    } else {
                                        Toast.makeText(getActivity(), "El permiso es necesario para poder guardar el archivo", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }));
                        }

                        if (servicioSocialUrl.length() >0) {
                            btnServicio.setVisibility(View.VISIBLE);
                            btnServicio.setText("Constancia de Servicio Social");
                            btnServicio.setOnClickListener((new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isStoragePermissionGranted() == true) {
                                        new DownloadFile().execute(servicioSocialUrl, "servicio.pdf");
                                    } else {
                                        Toast.makeText(getActivity(), "El permiso es necesario para poder guardar el archivo", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }));
                        }

                        if (terminacionUrl.length() >0) {
                            btnTerminacion.setVisibility(View.VISIBLE);
                            btnTerminacion.setText("Constancia de Terminación de Estudios");
                            btnTerminacion.setOnClickListener((new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isStoragePermissionGranted() == true) {
                                        new DownloadFile().execute(terminacionUrl, "constanciaTerminacion.pdf");
                                    } else {
                                        Toast.makeText(getActivity(), "El permiso es necesario para poder guardar el archivo", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }));
                        }

                        // The certificate download is saved as certificado.pdf. Like the others,
                        // it is read from the certificadoUrl field when the button is tapped.
                        if (certificadoUrl.length() >0) {
                            btnCertificado.setVisibility(View.VISIBLE);
                            btnCertificado.setText("Certificado digital de Terminación de Estudios");
                            btnCertificado.setOnClickListener((new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isStoragePermissionGranted() == true) {
                                        new DownloadFile().execute(certificadoUrl, "certificado.pdf");
                                    } else {
                                        Toast.makeText(getActivity(), "El permiso es necesario para poder guardar el archivo", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }));
                        }
                        break;


                }



            }
        };

       // On "actualizarFechaSabes" the date line is rebuilt from the stored values. It runs for
       // any tipo, so it can also change the line that actualizar filled.
       mRegistrationBroadcastReceiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String nombreFecha = Preferences.loadNombreFechaSabes(getContext());
                String fecha = Preferences.loadFechaSabes(getContext());
                String fechaProximoPeriodo = Preferences.loadFechaProximoPeriodo(getContext());
                // Same empty-string check as in onActivityCreated.
                if ("".equals(fecha)){
                    if ("".equals(fechaProximoPeriodo)){
                        txtFechaLimite.setText("No hay fechas disponibles");
                    } else {
                        txtFechaLimite.setText("Fecha próximo periodo: " + fechaProximoPeriodo);
                    }
                } else{
                    txtFechaLimite.setText("Fecha límite de " + nombreFecha + ": " + fecha);
                }
            }
        };



        //Descarga de Imagen
        int ramdomn= (int) (Math.random() * 1000 + 1);

        // datosList is never null at this point because it was already used above. The photo is
        // loaded only when there is at least one row.
        if(!datosList.isEmpty()) {
            // The stored image URL is loaded into the avatar at no more than 640 by 820 pixels,
            // with the gender placeholder shown until it arrives.
            Glide.with(getContext()).load(datosList.get(0).imagen)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(drawable)
                    .dontAnimate()
                    .fitCenter()
                    .signature(new StringSignature(fechaAct+ramdomn))
                    .override(640,820)
                    .into(circleImageView);
        }

        mRegistrationBroadcastReceiverFoto = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };



        // The activities list has its own vertical layout manager and, like the materias list,
        // does not scroll on its own.
        recyclerViewActividades= rootView.findViewById(R.id.recyclerViewActividades);
        recyclerViewActividades.setNestedScrollingEnabled(false);
        recyclerViewActividades.setLayoutManager(new LinearLayoutManager(getActivity()));

        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // A pull refreshes only when connected. The materias list is first emptied on screen, then
        // the inscription, credential, LDAP, library, idiomas and school-office menu requests
        // start again. When offline, the spinner stops and a no-connection message shows.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        usuario.setConnect( Messages.checkConnectivity(getActivity()) );

                        if (usuario.getConnect()) {
                            try {

                                Log.d("refrescando...","FragmentTabsMenuInicio");

                                final ProgressDialog progressDialog= new ProgressDialog(context);
                                progressDialog.setMessage("Cargando Materias...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                // curso is set only by actualizar(), so it is still null before
                                // the first "actualizaMaterias" broadcast.
                                if (curso != null) {
                                    // Clearing curso.materias empties the list that the stored
                                    // course object holds, so the screen shows no materias until
                                    // actualizar reads the stored course again.
                                    curso.materias.clear();
                                    adapter = new MateriaAdapter(getActivity(), curso.materias);
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                                if(tipo == 3)
                                {
                                    WebServiceAprendizajeExtracurricular.WebServiceMantenimientoEC3
                                            (context,
                                                    Preferences.getMatricula(context),progressDialog);
                                }else
                                {
                                    WebServiceConsultarInscripcion.getEstatusInscripcion(context, Preferences.getMatricula(context));
                                    // getEstatusInscripcion is not given the dialog, so the dialog
                                    // is closed here right after the request starts. The swipe
                                    // spinner keeps turning until actualizar, onResume or onPause
                                    // stops it.
                                    progressDialog.dismiss();
                                }


                                WebServiceCredencial.WebServiceConsultarCredencial(context,
                                        Preferences.getMatricula(context));

                                WebServiceChecaLDAP.WebServiceChecaLDAP(context,
                                        Preferences.LoadSharedPreferencesUser(context), Preferences.LoadSharedPreferencesPwd(context));

                                WebServiceRecursosBiblioteca.WebServiceConsultaRecursosCID(getActivity());

// Modalidad key for the school-office menu: tipo 3 gives "educo", 2 "sabes", 6 "capacitacion". For
// tipo 1 it depends on the programme id: 1 gives "bach", 2 "lic" and 5 "post". Any other tipo or
// id sends an empty string, for example tipo 1 with id 4.
String modalidad = "";
                                if(tipo == 3) {
                                    modalidad = "educo";
                                }
                                else if (tipo == 2) {
                                    modalidad = "sabes";
                                } else if(tipo == 6) {
                                    modalidad = "capacitacion";
                                } else if(tipo == 1)
                                {
                                    int id = Preferences.getProgramaAcademicoId(context);
                                    switch (id) {
                                        case 1 : modalidad = "bach";break;
                                        case 2 : modalidad = "lic";break;
                                        case 5 : modalidad = "post";break;
                                        default: break;

                                    }
                                }
                                WebServiceAsesor.WebServiceMantenimientoIdiomas(context);
                                WebServiceMenuControlEscolar.WebServiceMenuControlEscolarAlumno(context,modalidad);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            Messages.ShowNoConection(getActivity());
                        }

                    }
                }
        );



        // On "cargarAvisoAlumno" a dialog is built from the intent's own extras.
        mRegistrationBroadcastReceiver3 = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent){
                showTheDialog(intent);
            }
        };


        // On "cargarActividadesMaterias" the stored nested materias data is flattened into one
        // list of MateriasN rows. Each row carries a view number and only the fields that row
        // needs, and MateriasActividadesRVAdapter gets the list in this order.
        mRegistrationBroadcastReceiverActividades = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    Log.d("mRegBrcastRecActividads", "Si");
                    materiasN = Preferences.getDatosMateriasActividades(context);
                    Log.d("mRegBrcastRecActividads", String.valueOf(materiasN.materiasNuevoList.size()));

                    List<MateriasN> materiasActividades = new ArrayList<>();



                    if (materiasN == null) {
                        return;
                    }

                    int tipo = Preferences.loadTipo(getContext());
                    Log.d("mRegBrcastRecActividads",  String.valueOf(Preferences.loadTipo(getContext())));
                    String matricula = Preferences.getMatricula(getContext());

                    // tipo 2: each materia whose mantenimiento is not 1 gives rows 1, 2 and 3,
                    // then a 7 and a 4 per unit, each followed by one 5 per activity, and finally
                    // a 6. For example, a materia with 2 units of 3 activities gives 3 + 2×(2+3) +
                    // 1 = 14 rows.
                    if (tipo == 2) {


                        for (int i = 0; i < materiasN.materiasNuevoList.size(); i++) {

                            if (materiasN.materiasNuevoList.get(i).mantenimiento != 1) {
                                MateriasN materiaActividad = new MateriasN();
                                materiaActividad.view = 1;
                                String matname = materiasN.materiasNuevoList.get(i).nombreMateria;
                                materiaActividad.nombreMateria = matname;
                                String avamat = materiasN.materiasNuevoList.get(i).ava;
                                materiasActividades.add(materiaActividad);

                                MateriasN materiaActividad2 = new MateriasN();
                                materiaActividad2.view = 2;

                                materiasActividades.add(materiaActividad2);

                                MateriasN materiaActividad3 = new MateriasN();
                                materiaActividad3.view = 3;
                                int actTotalSabes = materiasN.materiasNuevoList.get(i).actividadesTotales;
                                materiaActividad3.actividadesTotales = actTotalSabes;
                                int actRealizadasSabes = materiasN.materiasNuevoList.get(i).actividadesRealizadas;
                                materiaActividad3.actividadesRealizadas = actRealizadasSabes;
                                materiasActividades.add(materiaActividad3);


                                for (int j = 0; j < materiasN.materiasNuevoList.get(i).materiasActividadesList.size(); j++) {

                                    MateriasN unidad = new MateriasN();
                                    unidad.view = 7;
                                    String nombreUnidad = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).nombre;
                                    unidad.nombreMateria = nombreUnidad;
                                    materiasActividades.add(unidad);

                                    MateriasN materiaActividad4 = new MateriasN();
                                    materiaActividad4.view = 4;
                                    materiasActividades.add(materiaActividad4);


                                    for (int k = 0; k < materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).materiasActividadesSabesList.size(); k++) {
                                        MateriasN materiaActividad5 = new MateriasN();
                                        materiaActividad5.view = 5;
                                        String id = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).materiasActividadesSabesList.get(k).idSabes;
                                        materiaActividad5.id = id;
                                        String nombre = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).materiasActividadesSabesList.get(k).nombreSabes;
                                        materiaActividad5.nombre = nombre;
                                        String type = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).materiasActividadesSabesList.get(k).typeSabes;
                                        materiaActividad5.type = type;
                                        int ponderacion = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).materiasActividadesSabesList.get(k).ponderacionSabes;
                                        materiaActividad5.ponderacion = ponderacion;
                                        boolean realizada = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).materiasActividadesSabesList.get(k).realizadaSabes;
                                        materiaActividad5.realizada = realizada;
                                        int calificacion = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).materiasActividadesSabesList.get(k).calificacionSabes;
                                        materiaActividad5.calificacion = calificacion;
                                        boolean pendiente = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).materiasActividadesSabesList.get(k).pendienteSabes;
                                        materiaActividad5.pendiente = pendiente;
                                        String urll = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).materiasActividadesSabesList.get(k).url;
                                        materiaActividad5.url = urll;
                                        materiasActividades.add(materiaActividad5);


                                    }
                                }
                                MateriasN materiaActividad6 = new MateriasN();
                                materiaActividad6.view = 6;
                                int cal = materiasN.materiasNuevoList.get(i).calificacionMat;
                                materiaActividad6.calificacionMat = cal;
                                materiasActividades.add(materiaActividad6);

                            }

                        }


                    } else {

                        // tipo 3 lists every materia with no mantenimiento filter and no rows 2 or
                        // 3. The activity links are built here instead of being copied from the
                        // data.
                        if (tipo == 3) {
                            for (int i = 0; i < materiasN.materiasNuevoList.size(); i++) {
                                MateriasN materiaActividad = new MateriasN();
                                materiaActividad.view = 1;
                                String matname = materiasN.materiasNuevoList.get(i).nombreMateria;
                                materiaActividad.nombreMateria = matname;
                                String avamat = materiasN.materiasNuevoList.get(i).ava;
                                materiasActividades.add(materiaActividad);

                                for (int j = 0; j < materiasN.materiasNuevoList.get(i).materiasActividadesList.size(); j++) {
                                    String cursoId = materiasN.materiasNuevoList.get(i).cursoId;
                                    Log.d("Seccion3",cursoId);
                                    MateriasN unidad = new MateriasN();
                                    unidad.view = 7;
                                    String nombreUnidad = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).nombre;
                                    unidad.nombreMateria = nombreUnidad;
                                    materiasActividades.add(unidad);

                                    MateriasN materiaActividad4 = new MateriasN();
                                    materiaActividad4.view = 4;
                                    materiasActividades.add(materiaActividad4);


                                    for (int k = 0; k < materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).materiasActividadesSabesList.size(); k++) {
                                        MateriasN materiaActividad5 = new MateriasN();
                                        materiaActividad5.view = 5;
                                        String id = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).materiasActividadesSabesList.get(k).idSabes;
                                        materiaActividad5.id = id;
                                        String nombre = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).materiasActividadesSabesList.get(k).nombreSabes;
                                        materiaActividad5.nombre = nombre;
                                        String type = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).materiasActividadesSabesList.get(k).typeSabes;
                                        materiaActividad5.type = type;
                                        int ponderacion = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).materiasActividadesSabesList.get(k).ponderacionSabes;
                                        materiaActividad5.ponderacion = ponderacion;
                                        boolean realizada = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).materiasActividadesSabesList.get(k).realizadaSabes;
                                        materiaActividad5.realizada = realizada;
                                        int calificacion = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).materiasActividadesSabesList.get(k).calificacionSabes;
                                        materiaActividad5.calificacion = calificacion;
                                        boolean pendiente = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).materiasActividadesSabesList.get(k).pendienteSabes;
                                        materiaActividad5.pendiente = pendiente;
                                        String seccion = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).materiasActividadesSabesList.get(k).seccion;
                                        materiaActividad5.seccion = seccion;
                                        Log.d("Seccion2",seccion);
                                        // "unidad" activities link to the extension page with the
                                        // encrypted idiomas user, the course id and the section.
                                        // Any other type links to the assignment page with the
                                        // matrícula, the activity id and the type.
                                        if(materiaActividad5.type.equals("unidad"))
                                        {
                                            materiaActividad5.url = "https://rds.escuela.example/sod/extension2.php?usuario=" +
                                                    Preferences.getDatosAlumnoIdiomas(context).userEnCryp + "&preauth=" + cursoId+ "&section=" + seccion;
                                        }else
                                        {
                                            materiaActividad5.url = "https://rds.escuela.example/sod/extension_assign.php?usuario=" +
                                                    matricula + "&preauth=" + id + "&itemtype=" + type;
                                        }

                                        materiasActividades.add(materiaActividad5);


                                    }
                                }
                                MateriasN materiaActividad6 = new MateriasN();
                                materiaActividad6.view = 6;
                                int cal = materiasN.materiasNuevoList.get(i).calificacionMat;
                                materiaActividad6.calificacionMat = cal;
                                materiasActividades.add(materiaActividad6);
                            }
                        } else {
                            // Every other tipo skips materias with mantenimiento 1 or recuperacion
                            // true, and its activities hang straight under the materia with no
                            // unit rows. For example, a materia with 4 activities gives rows 1, 2,
                            // 3, 4, four 5s and a 6, ten in all.
                            Log.d("mRegBrcastRecActividads",  "else");
                            for (int i = 0; i < materiasN.materiasNuevoList.size(); i++) {
                                if (materiasN.materiasNuevoList.get(i).mantenimiento != 1 && materiasN.materiasNuevoList.get(i).recuperacion == false) {
                                    MateriasN materiaActividad = new MateriasN();
                                    materiaActividad.view = 1;
                                    String matname = materiasN.materiasNuevoList.get(i).nombreMateria;
                                    materiaActividad.nombreMateria = matname;
                                    String id = materiasN.materiasNuevoList.get(i).id;
                                    materiaActividad.id = id;
                                    Log.d("mRegBrcastRecActividads",  "antesAva");
                                  
                                    String avamat = materiasN.materiasNuevoList.get(i).ava;
                                    Log.d("mRegBrcastRecActividads",  "a");
                                    Log.d("mRegBrcastRecActividads",  "DespuesAva");
                                    materiasActividades.add(materiaActividad);

                                    MateriasN materiaActividad2 = new MateriasN();
                                    materiaActividad2.view = 2;

                                    materiasActividades.add(materiaActividad2);

                                    MateriasN materiaActividad3 = new MateriasN();
                                    materiaActividad3.view = 3;
                                    int actTotalSabes = materiasN.materiasNuevoList.get(i).actividadesTotales;
                                    materiaActividad3.actividadesTotales = actTotalSabes;
                                    int actRealizadasSabes = materiasN.materiasNuevoList.get(i).actividadesRealizadas;
                                    materiaActividad3.actividadesRealizadas = actRealizadasSabes;
                                    materiasActividades.add(materiaActividad3);

                                    MateriasN materiaActividad4 = new MateriasN();
                                    materiaActividad4.view = 4;
                                    materiasActividades.add(materiaActividad4);

                                    Log.d("mRegBrcastRecActividads",  String.valueOf(materiasN.materiasNuevoList.get(i).materiasActividadesList.size()));

                                    for (int j = 0; j < materiasN.materiasNuevoList.get(i).materiasActividadesList.size(); j++) {
                                        MateriasN materiaActividad5 = new MateriasN();
                                        materiaActividad5.view = 5;
                                        materiaActividad5.id = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).id;
                                        String nombre = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).nombre;
                                        materiaActividad5.nombre = nombre;
                                        String type = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).type;
                                        materiaActividad5.type = type;
                                        String avamateria = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).avamat;
                                        materiaActividad5.avamat = avamateria;
                                        int ponderacion = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).ponderacion;
                                        materiaActividad5.ponderacion = ponderacion;
                                        boolean realizada = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).realizada;
                                        materiaActividad5.realizada = realizada;
                                        int calificacion = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).calificacion;
                                        materiaActividad5.calificacion = calificacion;
                                        boolean pendiente = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).pendiente;
                                        materiaActividad5.pendiente = pendiente;
                                        String seccion = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).seccion;
                                        materiaActividad5.seccion = seccion;
                                        String urll = materiasN.materiasNuevoList.get(i).materiasActividadesList.get(j).url;
                                        materiaActividad5.url = urll;

                                        Log.d("mRegBrcastRecActividads", "AntesifAVA");
                                        Log.d("mRegBrcastRecActividads", "DespuesifAVA");
                                        Log.d("mRegBrcastRecActividads", "AntesifAVA2");
                                        Log.d("mRegBrcastRecActividads", "DespuesifAVA2");

                                        Log.d("ligax",materiaActividad5.url);

                                        materiasActividades.add(materiaActividad5);



                                    }
                                    MateriasN materiaActividad6 = new MateriasN();
                                    materiaActividad6.view = 6;
                                    int cal = materiasN.materiasNuevoList.get(i).calificacionMat;
                                    materiaActividad6.calificacionMat = cal;
                                    materiasActividades.add(materiaActividad6);
                                }
                            }
                        }
                    }
                    Log.d("mRegBrcastRecActividads",  String.valueOf(materiasActividades.size()));
                    // An estatus of "10" always hides the materias list and the inscription
                    // button, whether or not there are rows. Otherwise, rows show the activities
                    // card and hide the graduation card, and no rows hide both cards.
                    if (materiasActividades.size() > 0) {
                        Log.d("Estatus2",estatus);
                        if(estatus.equals("10"))
                        {
                            recyclerView.setVisibility(View.GONE);
                            button.setVisibility(View.GONE); //Boton
                        }else {
                            card_view.setVisibility(View.VISIBLE);
                            card_view_egresados.setVisibility(View.GONE);
                            adapterMateriasActividades = new MateriasActividadesRVAdapter(getActivity(), materiasActividades);
                            recyclerViewActividades.setAdapter(adapterMateriasActividades);
                            adapterMateriasActividades.notifyDataSetChanged();
                        }
                    } else {
                        Log.d("Estatus2",estatus);
                        card_view.setVisibility(View.GONE);
                        if(estatus.equals("10")) {
                            Log.d("Estatus3",estatus);
                            recyclerView.setVisibility(View.GONE);
                            button.setVisibility(View.GONE); //Boton
                        }else {
                            card_view_egresados.setVisibility(View.GONE);
                        }
                    }
                }catch (Exception e){

                }

            }
        };



    }

    /**
     * The "urls" and "titulos" arrays go unchanged into the dialog's arguments. The dialog is
     * added by tag with no container. Any exception while building or committing the transaction
     * is caught, and the notice is then not shown.
     */
    protected void showTheDialog(Intent intent) {
        try {

        FragmentDialog dialog = new FragmentDialog();
        Bundle args = new Bundle();
        args.putStringArray("urls", intent.getStringArrayExtra("urls"));
        args.putStringArray("titulos", intent.getStringArrayExtra("titulos"));
        dialog.setArguments(args);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(dialog, "fragment_dialog");
            ft.commit();
        }
        catch (Exception e)
        {

        }
    }


    /**
     * Runs on every resume. A new random signature makes Glide request the photo again instead of
     * reusing the cached copy, so a changed photo appears after returning to the screen.
     */
    public void fotoRecarga(){

        int ramdomn= (int) (Math.random() * 1000 + 1);
            // get(0) requires at least one stored MisDatos row, so nothing is loaded when the
            // table is empty.
            if (!datosList.isEmpty())
            Glide.with(getContext()).load(datosList.get(0).imagen)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(drawable)
                    .dontAnimate()
                    .fitCenter()
                    .signature(new StringSignature(fechaAct+ramdomn))
                    .override(640,820)
                    .into(circleImageView);


    }

    public Materia crearMateria(String nombre, int calificacion, int avance, int mensajes) {
        Materia materia = new Materia();
        materia.nombre = nombre;
        materia.calificacion = calificacion;
        materia.avance = avance;
        materia.mensajes = mensajes;
        return materia;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

        // Pull-to-refresh works only while the app bar is fully expanded (offset 0), so a downward
        // drag on a collapsed bar does not trigger a refresh.
        swipeRefreshLayout.setEnabled(offset == 0);
        if (mMaxScrollSize == 0)
            mMaxScrollSize = appBarLayout.getTotalScrollRange();

        // Offsets are zero or negative, so the absolute value is taken. Integer division
        // truncates: with a range of 400, offset -100 gives 25 and hides the avatar, while -79
        // gives 19 and keeps it.
        int currentScrollPercentage = (Math.abs(offset)) * 100
                / mMaxScrollSize;

        // At exactly 20 percent only the hide check can pass. The mIsAvatarShown flag toggles, so
        // each animation starts only once per crossing.
        if (currentScrollPercentage >= PERCENTAGE_TO_ANIMATE_AVATAR
                && mIsAvatarShown) {
            mIsAvatarShown = false;

            // Hiding takes 200 ms, and showing again below uses the animator's default duration.
            mProfileImage.animate()
                    .scaleY(0).scaleX(0)
                    .setDuration(200)
                    .start();
        }

        if (currentScrollPercentage < PERCENTAGE_TO_ANIMATE_AVATAR
                && !mIsAvatarShown) {
            mIsAvatarShown = true;

            mProfileImage.animate()
                    .scaleY(1).scaleX(1)
                    .start();
        }

    }

    /**
     * Called for "actualizaMaterias". The spinner is stopped before the null check, so it stops
     * even when no course is stored. Both the course and the reinscription list are read into
     * fields, and curso is then used by the click listeners set here and by the refresh listener.
     */
    public void actualizar(){
        Log.d("Modalidad", "actualizar");
        swipeRefreshLayout.setRefreshing(false);
        curso = Preferences.getDatosCurso(context);
        cursoReIng = Preferences.getDatosCursosReing(context);

        if (curso == null) {
            return;
        }

        String matricula = Preferences.getMatricula(context);
        button.setVisibility(View.GONE);

        int tipo = Preferences.loadTipo(getContext());
        // Only tipos 1 and 2 change the modalidad label here; other tipos keep what
        // onActivityCreated set.
        if (tipo == 1) {
            txtModalidad.setText(curso.programaAcademico);
        } else if (tipo == 2){
            txtModalidad.setText("SABES UNIDEG");
        }

        txtMatricula.setText("Matrícula: " + matricula);

        // With no materias, the date line shows a no-materias message, and course modalidad "1"
        // can show the inscription button.
        if (curso.materias.isEmpty()) {
            txtFechaLimite.setText("No tienes materias inscritas en este periodo"); 
            Log.d("Modalidad", "isEmpty");

            if(curso.modalidad.equals("1"))
            {
                Log.d("Modalidad", "1");
                // This local estatus is read fresh from Preferences, so it can differ from the
                // field that the egresado receiver may have overwritten.
                String estatus =  Preferences.getEstatus(getContext());
                Log.d("DBGESTATUS",estatus);
                Preferences.getDatosAlumnoIdiomas(context);
                if(estatus.equals("10"))
                {
                    Log.d("Estatus3",estatus);
                    recyclerView.setVisibility(View.GONE);
                    button.setVisibility(View.GONE); //Boton
                }else {
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The null check comes first, so equals is never called on null. A
                            // missing or empty link shows a toast instead of opening a tab.
                            if (curso.urlInscripcion == null || curso.urlInscripcion.equals("")) {
                                Toast.makeText(context, "El enlace no se encuentra disponible, intentelo más tarde", Toast.LENGTH_SHORT).show();
                            } else {
                                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                builder.setToolbarColor(ContextCompat.getColor(rootView.getContext(), R.color.colorPrimary));

                                CustomTabsIntent customTabsIntent = builder.build();
                                customTabsIntent.launchUrl(rootView.getContext(), Uri.parse(curso.urlInscripcion));
                            }
                        }
                    });
                }
            }
        } else {
            adapter = new MateriaAdapter(getActivity(), curso.materias);
            recyclerView.setAdapter(adapter);
            // Both null and "" take the first branch, since "".equals(null) is false and the null
            // check then passes. tipos 2 and 3 keep their own date line. Other tipos show
            // tiempo_entrega, and when fecha_cuat is set they show it on a second line, for
            // example "A\nB".
            if("".equals(curso.fecha_cuat) || curso.fecha_cuat == null) {
                int tip = Preferences.loadTipo(getContext());
                if (tip != 2 && tip != 3)
                    txtFechaLimite.setText(curso.tiempo_entrega);
            }else {
                int tip = Preferences.loadTipo(getContext());
                if (tip != 2 && tip != 3)
                    txtFechaLimite.setText(curso.tiempo_entrega + "\n" + curso.fecha_cuat);
            }
            // The message count shown is the mensajes value of the first materia only.
            txtMensajes.setText(String.valueOf(curso.materias.get(0).mensajes));
        }

        // The listener is set again on each call. It logs the action, then opens curso.msg_url as
        // the field holds it at click time.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebServiceBitacora.enviaLog(context, BitacoraAcciones.MensajesCurso);

                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(getActivity(), Uri.parse(curso.msg_url));
            }
        });

    }

    /**
     * Only the first stored course is shown. With more than one, one "Curso n" button per course
     * is added, and the first starts highlighted. The old buttons are removed whenever the list is
     * not empty, so a single course leaves no buttons and an empty list leaves the screen
     * unchanged.
     */
    public void cargarCursosReing(){

        List<CursoReing> listaCursosReing = Preferences.getDatosCursosReing(context);
        List<CursoReing> cursosReing = new ArrayList<>();
        if(listaCursosReing.size() > 0) {
            cursosReing.add(listaCursosReing.get(0));

            CursosCompletosRVAdapter adapter = new CursosCompletosRVAdapter(context, cursosReing);
            recyclerViewCursosReing = rootView.findViewById(R.id.recyclerViewReingCursos);
            LinearLayoutManager llm = new LinearLayoutManager(context,LinearLayout.VERTICAL,false);
            recyclerViewCursosReing.setLayoutManager(llm);
            recyclerViewCursosReing.setAdapter(adapter);


            LinearLayout botones = rootView.findViewById(R.id.botones_cursos);

            botones.removeAllViews();

             Log.d("listaCursosReing", String.valueOf(listaCursosReing.size()));

            if(listaCursosReing.size()>1) {

                // contador ends holding the last index, and the buttons are numbered from 1 in
                // their text.
                for (int i=0;i<listaCursosReing.size();i++) {
                    contador = i ;
                    Button urlButton = new Button(context);
                    if (i == 0) {
                        urlButton.setBackgroundColor(Color.parseColor("#2962ff"));
                        urlButton.setTextColor(Color.parseColor("#ffffff"));
                        buttonTemporal = urlButton;
                    } else {
                        urlButton.setBackgroundColor(Color.parseColor("#e8eaf6"));
                        urlButton.setTextColor(Color.parseColor("#000000"));
                    }
                    urlButton.setText("Curso " + (i + 1));
                    urlButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The previous highlight is reset before the tapped button takes it
                            // over, so exactly one button is highlighted at a time.
                            buttonTemporal.setBackgroundColor(Color.parseColor("#e8eaf6"));
                            buttonTemporal.setTextColor(Color.parseColor("#000000"));


                            buttonTemporal = (Button) v;
                            buttonTemporal.setBackgroundColor(Color.parseColor("#2962ff"));
                            buttonTemporal.setTextColor(Color.parseColor("#ffffff"));

                            // el numero de curso se toma del texto del boton
                            String Strpno = buttonTemporal.getText().toString().replace("Curso ", "");
                            // The course number parsed from the button text maps back to a list
                            // index: "Curso 3" gives 3, then index 2.
                            int pno = Integer.parseInt(Strpno);
                            int pno2 = pno -1;
                            cargarCursosReing2(pno2);
                        }
                    });
                    // Each button gets weight 1, so the buttons share the container's space
                    // equally.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1
                    );
                    botones.addView(urlButton, param);
                }

            }

        }

    }



    /**
     * Builds one FragmentReingenieria page per unit of the first stored course. Each page carries
     * its unit as Gson JSON under "unidad" and has a title of "TAB " plus its index from 0.
     * context must be an AppCompatActivity and the course list must not be empty.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(((AppCompatActivity) context).getSupportFragmentManager());
        CursoReing cursoReIng = Preferences.getDatosCursosReing(context).get(0);
        List<UnidadesReing> unidadesReing = cursoReIng.unidades;

        for(int i = 0; i < unidadesReing.size(); i++)
        {
            FragmentReingenieria fragmentReingenieria = new FragmentReingenieria();
            fragmentReingenieria.getView();
            Bundle bundle = new Bundle();
            UnidadesReing unidadReingenieria = unidadesReing.get(i);
            bundle.putString("unidad", new Gson().toJson(unidadReingenieria));
            adapter.addFrag(fragmentReingenieria, "TAB " + (i), bundle);

        }


        viewPager.setAdapter(adapter);
        // Up to three pages on each side of the current one stay alive, and paging starts at the
        // first unit.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);


    }

    /**
     * Shows the single course at index2 of the stored list, read again at call time, so index2
     * must be valid for the list as it is stored now.
     */
    public void cargarCursosReing2(int index2){

        List<CursoReing> listaCursosReing = Preferences.getDatosCursosReing(context);
        List<CursoReing> cursosReing = new ArrayList<>();

        cursosReing.add(listaCursosReing.get(index2));


        CursosCompletosRVAdapter adapter = new CursosCompletosRVAdapter(context, cursosReing);
        recyclerViewCursosReing = rootView.findViewById(R.id.recyclerViewReingCursos);
        LinearLayoutManager llm = new LinearLayoutManager(context,LinearLayout.VERTICAL,false);
        recyclerViewCursosReing.setLayoutManager(llm);
        recyclerViewCursosReing.setAdapter(adapter);

    }

    /**
     * Starts the activity with a scene transition only on API 21 and later. On older versions
     * nothing is started. context must be an Activity for the cast.
     */
    private void startActivityWithOptions(Intent intent, Context context) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            //Usa las opciones para comprobar si tienes un API por encima de Lollipop.
            context.startActivity(intent, ActivityOptions
                    .makeSceneTransitionAnimation((Activity) context)
                    .toBundle()
            );
        }

    }



    /**
     * Stops any leftover spinner, reloads the photo, then registers all seven receivers.
     * Broadcasts sent while the fragment is paused are not queued for them, so those updates are
     * missed until a later broadcast.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("entro","B");
        swipeRefreshLayout.setRefreshing(false);
        fotoRecarga();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver
                (mRegistrationBroadcastReceiver,
                        new IntentFilter("actualizaMaterias"));


        LocalBroadcastManager.getInstance(getActivity()).registerReceiver
                (mRegistrationBroadcastReceiverFoto,
                        new IntentFilter("CambiarFotoInicio"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver
                (mRegistrationBroadcastReceiver2,
                        new IntentFilter("actualizarFechaSabes"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver
                (mRegistrationBroadcastReceiver3,
                        new IntentFilter("cargarAvisoAlumno"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver
                (mRegistrationBroadcastReceiverActividades,
                        new IntentFilter("cargarActividadesMaterias"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver
                (mRegistrationBroadcastReceiverEstatusEgresado,
                        new IntentFilter("cargarEstatusEgresado"));


        LocalBroadcastManager.getInstance(getActivity()).registerReceiver
               (mRegistrationBroadcastReceiverReing,
                     new IntentFilter("cargarReing"));


    }

    /**
     * Every receiver registered in onResume is unregistered here. Each must have been created in
     * onActivityCreated, or the call fails.
     */
    @Override
    public void onPause() {
        super.onPause();
        swipeRefreshLayout.setRefreshing(false);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverFoto);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiver2);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiver3);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverActividades);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverEstatusEgresado);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiverReing);
    }

    /**
     * On API 23 and later, a missing permission is requested with request code 1 and false is
     * returned at once. The answer arrives later, so callers show a toast and the user has to tap
     * again.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(),android.Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                Log.v("FragmentTabsMenuInicio","Permission is granted");
                return true;
            } else {

                Log.v("FragmentTabsMenuInicio","Permission is revoked");
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("FragmentTabsMenuInicio","Permission is granted");
            return true;
        }
    }



    /**
     * Runs off the main thread. strings[0] is the document URL and strings[1] the file name inside
     * the public Downloads folder. For example, ("…", "servicio.pdf") writes to
     * Downloads/servicio.pdf.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
            File folder = new File(extStorageDirectory);
            folder.mkdir();

            File pdfFile = new File(folder, fileName);

            try {
                // createNewFile leaves an existing file in place, so each document always goes to
                // the same fixed name. An IOException is only printed, and the download is still
                // attempted.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("DBGPDF",pdfFile.getPath());
            FileDownloader.downloadFile(fileUrl, pdfFile,getActivity());
            return null;
        }
    }



    /**
     * Pager adapter with two parallel lists that addFrag keeps index-aligned. getItem and
     * getPageTitle read the same position, and the count comes from the fragment list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title, Bundle b) {

            // Arguments are set before the fragment is added to the list, so each page has its
            // unit JSON when the pager creates it.
            fragment.setArguments(b);
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
