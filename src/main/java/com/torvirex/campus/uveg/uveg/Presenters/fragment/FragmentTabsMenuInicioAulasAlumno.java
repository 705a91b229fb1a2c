/*
 * Builds a student's classroom screen from data cached in Preferences. The screen shows
 * language-centre courses and in-progress activities, technical-language specialities,
 * extracurricular promoted courses behind a store card, and the extracurricular subjects the
 * student takes. onActivityCreated looks up the views, chooses list or two-column grid layouts
 * from the orientation and tablet flags, and creates six local broadcast receivers; onResume
 * registers them under fixed action names and onPause unregisters them. Each receiver either
 * reloads one section or, after an enrolment succeeds, shows the second-step message, calls a
 * maintenance web service and logs the enrolment. The load methods clear and refill shared lists,
 * then set new adapters and toggle section visibility.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.torvirex.campus.uveg.uveg.Config.BitacoraAcciones;
import com.torvirex.campus.uveg.uveg.Models.application.AlumnoCentroIdiomas;
import com.torvirex.campus.uveg.uveg.Models.application.AulasAlumnosActividadesRVAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.AulasAlumnosRVAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.CursosPromocion;
import com.torvirex.campus.uveg.uveg.Models.application.CursosPromocionEcRVAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.CursosTienditaAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.CursosTienditaEnrolamientoAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.IdiomasTecnicos;
import com.torvirex.campus.uveg.uveg.Models.application.MateriaCursosEc;
import com.torvirex.campus.uveg.uveg.Models.application.MateriaCursosEcAlumno;
import com.torvirex.campus.uveg.uveg.Models.application.MateriasEcRVAdapter;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.UsuarioIdiomas;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAprendizajeExtracurricular;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceAsesor;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceBitacora;
import com.torvirex.campus.uveg.uveg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment keeps its instance across activity recreation through setRetainInstance, so fields
 * such as cargarCursos and the lists outlive a rotation while onActivityCreated runs again and
 * rebinds the new views.
 */
public class FragmentTabsMenuInicioAulasAlumno extends Fragment{

    /**
     * View references are taken from the host activity's layout in onActivityCreated, not from the
     * view returned by onCreateView, so every one is null until that callback has run.
     */
    private RecyclerView mRecyclerViewCursosDisponibles;
    private RecyclerView mRecyclerViewActividades;
    private RecyclerView mRecyclerViewIdiomasTecnicos;
    private AulasAlumnosRVAdapter adapterCursos;
    private AulasAlumnosActividadesRVAdapter adapterActividades;
    private AulasAlumnosActividadesRVAdapter adapterIdiomasTecnicos;
    private boolean actualizar;
    private boolean actualizar2;
    /**
     * These six receivers are created once in onActivityCreated and exist only to be registered in
     * onResume and removed in onPause; broadcasts sent while the fragment is paused are not
     * delivered.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private BroadcastReceiver mRegistrationBroadcastReceiver2;
    private BroadcastReceiver mRegistrationBroadcastReceiver3;
    private BroadcastReceiver mRegistrationBroadcastReceiver4;
    private BroadcastReceiver mRegistrationBroadcastReceiver5;
    private BroadcastReceiver mRegistrationBroadcastReceiver6;
    /**
     * These come from boolean resources, so their values follow the resource qualifiers of the
     * current configuration.
     */
    private boolean isLand, isTablet;
    private LinearLayout layoutCursosDisponiblesIdiomas, layoutCursosDisponiblesEc,layoutIdiomasTecnicos;
    private RecyclerView mRecyclerViewCursosEc,mRecyclerViewMateriasEc;
    private MateriasEcRVAdapter adapterMateriasEc;
    private CursosPromocionEcRVAdapter adapterCursosPromocionEc;
    private CursosTienditaAdapter adapterTiendita;
    private CursosTienditaEnrolamientoAdapter adapterTienditaEnrolamiento;
    private TextView txtNoCursosIdiomas,txtNoCursosEc;
    /**
     * Both lists are cleared and refilled by recargarIdiomas; the first holds one entry per
     * available course, and the second holds only activities whose status is "cursando".
     */
    private List<AlumnoCentroIdiomas> alumnoCentroIdiomasArrayList = new ArrayList<>();
    private List<AlumnoCentroIdiomas> alumnoActividadesArrayList = new ArrayList<>();
    /**
     * This is replaced on each reload by the value read from Preferences, which can be null and
     * then hides the technical-languages section.
     */
    private IdiomasTecnicos idiomasTecnicos = new IdiomasTecnicos();
    /**
     * Index 0 is always the store card added by cargarCursosEc, and the promoted courses not yet
     * enrolled follow it.
     */
    private List<CursosPromocion> cursosPromocionArrayList = new ArrayList<>();
    private List<MateriaCursosEcAlumno> materiaCursosEcList = new ArrayList<>();
    private ProgressDialog pDialog;
    private AlumnoCentroIdiomas alumnoCentroIdiomas = new AlumnoCentroIdiomas();
    private CursosPromocion cursosPromocion = new CursosPromocion();
    private MateriaCursosEc materiaCursosEc = new MateriaCursosEc();
    private CardView card_view2;
    /**
     * This flag is set once cargarCursosEc has run; from then on every onResume reloads the
     * subject list, so the subjects are refreshed whenever the fragment comes back to the
     * foreground.
     */
    private boolean cargarCursos = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached here (attachToRoot false); the fragment manager adds it to
        // the container.
        return inflater.inflate(R.layout.fragment_tabs_aulas_alumno,container,false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps the loaded lists and flags across configuration changes
        // instead of rebuilding the fragment.
        this.setRetainInstance(true);

        isLand = getResources().getBoolean(R.bool.isLand);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        // findViewById on the activity works only because the inflated fragment layout is part of
        // the activity's hierarchy by the time onActivityCreated runs.
        layoutCursosDisponiblesIdiomas = (LinearLayout)getActivity().findViewById(R.id.layoutCursosDisponiblesIdiomas);
        layoutCursosDisponiblesEc = (LinearLayout)getActivity().findViewById(R.id.layoutCursosDisponiblesEc);
        layoutIdiomasTecnicos = (LinearLayout)getActivity().findViewById(R.id.linearIdiomasTecnicos);

        txtNoCursosIdiomas = (TextView)getActivity().findViewById(R.id.txtNoCursosIdiomas);
        txtNoCursosEc = (TextView)getActivity().findViewById(R.id.txtNoCursosEc);

        mRecyclerViewCursosDisponibles = (RecyclerView)getActivity().findViewById(R.id.recyclerViewAulasAlumno);
        // Nested scrolling is turned off on each list here so that scrolling is left to the
        // enclosing scroll container of the layout.
        mRecyclerViewCursosDisponibles.setNestedScrollingEnabled(false);
        mRecyclerViewCursosDisponibles.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false));

        // In portrait the horizontal course strip snaps so that one card settles centred after a
        // fling; in landscape it scrolls freely.
        if(!isLand) {
            SnapHelper helper = new LinearSnapHelper();
            helper.attachToRecyclerView(mRecyclerViewCursosDisponibles);
        }

        mRecyclerViewActividades = (RecyclerView)getActivity().findViewById(R.id.recyclerViewActividadesAlumo);
        mRecyclerViewIdiomasTecnicos = (RecyclerView)getActivity().findViewById(R.id.recyclerViewIdiomasAdicionales);

        mRecyclerViewActividades.setNestedScrollingEnabled(false);
        mRecyclerViewIdiomasTecnicos.setNestedScrollingEnabled(false);

        // Only a phone in portrait gets a single-column list; a tablet or a landscape screen gets
        // two columns, so either flag being true selects the grid.
        if(!isTablet && !isLand){
            mRecyclerViewActividades.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerViewIdiomasTecnicos.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            mRecyclerViewActividades.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            mRecyclerViewIdiomasTecnicos.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }

        actualizar = false;

        mRecyclerViewCursosEc = (RecyclerView)getActivity().findViewById(R.id.recyclerViewCursosEc);
        mRecyclerViewCursosEc.setNestedScrollingEnabled(false);
        mRecyclerViewCursosEc.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));

        // The extracurricular course list snaps only on a phone in portrait, which is narrower
        // than the earlier condition that looked at orientation alone.
        if(!isLand && !isTablet ) {
            SnapHelper helper = new LinearSnapHelper();
            helper.attachToRecyclerView(mRecyclerViewCursosEc);
        }

        actualizar2 = false;
        mRecyclerViewMateriasEc = (RecyclerView)getActivity().findViewById(R.id.recyclerViewMateriasEc);
        mRecyclerViewMateriasEc.setNestedScrollingEnabled(false);

        if(!isTablet && !isLand) {
            mRecyclerViewMateriasEc.setLayoutManager(new LinearLayoutManager(getActivity()));
        }else {
            mRecyclerViewMateriasEc.setLayoutManager(new GridLayoutManager(getActivity(),2));
        }

        card_view2 = (CardView)getActivity().findViewById(R.id.card_view2);

        // For a user type of 2 the second card is hidden, and 220 pixels of bottom padding
        // (setPadding takes pixels, not dp) keep the last items reachable above the space below.
        if(Preferences.loadTipo(getContext())==2){
            card_view2.setVisibility(View.GONE);
            mRecyclerViewActividades.setPadding(0,0,0,220);
            mRecyclerViewIdiomasTecnicos.setPadding(0,0,0,220);
        }

        // The receiver fires on the "cargarAulasAlumno" action and rebuilds the language sections
        // from Preferences.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                recargarIdiomas();
            }
        };

        // This runs on "enrolarIdiomasExito". It shows the second enrolment step, triggers the
        // languages maintenance web service, then logs the enrolment with a readable language
        // name.
        mRegistrationBroadcastReceiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Messages.ShowPasoDosEnrolarIdiomas(getContext());
                WebServiceAsesor.WebServiceMantenimientoIdiomas(getContext());
                // The extra must be a string holding a decimal integer. parseInt throws on null or
                // on other text, and nothing in this receiver catches it, so the log call below
                // would not run.
                int idioma = Integer.parseInt(intent.getStringExtra("idiomaId"));

                String idiomaNombre = "";

                // Only ids 1 and 2 map to a name; for example, an id of 3 leaves idiomaNombre
                // empty, and the log entry then carries an empty detail.
                if(idioma == 1){
                    idiomaNombre = "Idiomas Inglés";
                } else if(idioma == 2){
                    idiomaNombre = "Idiomas Japonés";
                }

                // The log uses the receiver's context argument, while the message and web-service
                // calls above use the fragment's getContext().
                WebServiceBitacora.enviaLogDetalle(context,BitacoraAcciones.Enrolamiento, idiomaNombre);
            }
        };

        // The receiver fires on "cargarCursosEc" and reloads the store card and the promoted
        // courses.
        mRegistrationBroadcastReceiver3 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cargarCursosEc();
            }
        };

        // The receiver fires on "cargarMateriasEc" and reloads only the enrolled subjects list.
        mRegistrationBroadcastReceiver4 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cargarMateriasEc();
            }
        };

        // This runs on "enrolarCursosEcExito" and takes the course name and image URL from the
        // string extras. It shows the second enrolment step with them, runs the extracurricular
        // maintenance service for the cached user, and logs the course name.
        mRegistrationBroadcastReceiver5 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String cursoNombre = intent.getStringExtra("curso");
                String cursoUrlImagen = intent.getStringExtra("cursoUrlImagen");
                Messages.ShowPasoDosEnrolarCursosEc(getContext(), cursoNombre,cursoUrlImagen);

                // The user name, official email and branch passed to the service all come from the
                // language-centre user data saved in Preferences, not from the intent.
                UsuarioIdiomas usuarioIdiomas = Preferences.getDatosAlumnoIdiomas(context);
                WebServiceAprendizajeExtracurricular.WebServiceMantenimientoEC(context,usuarioIdiomas.usuario,usuarioIdiomas.correoOficial,usuarioIdiomas.rama);

                WebServiceBitacora.enviaLogDetalle(context,BitacoraAcciones.Enrolamiento, cursoNombre);

            }
        };

        // The receiver fires on "actualizarInfoCursosEC" and only updates a single item of the
        // enrolment adapter.
        mRegistrationBroadcastReceiver6 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The index comes as an int extra and is passed to the enrollment adapter to
                // refresh one item.
                int indice = intent.getIntExtra("indice", -1);
                // While no enrolment adapter has been set, the broadcast is dropped without
                // effect.
                if (adapterTienditaEnrolamiento != null) {
                    adapterTienditaEnrolamiento.actualizar(indice);
                }
            }
        };
    }

    @Override
    public void onResume(){
        // super.onResume sits inside the try as well, so any exception thrown by it or by a
        // registration is swallowed, and the receivers after the failing one stay unregistered.
        try {
            super.onResume();
            // Each receiver is paired with one action name, and these must match the names the
            // senders use; a mismatch fails silently, because the receiver is simply never called.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("cargarAulasAlumno"));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRegistrationBroadcastReceiver2, new IntentFilter("enrolarIdiomasExito"));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRegistrationBroadcastReceiver3, new IntentFilter("cargarCursosEc"));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRegistrationBroadcastReceiver4, new IntentFilter("cargarMateriasEc"));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRegistrationBroadcastReceiver5, new IntentFilter("enrolarCursosEcExito"));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRegistrationBroadcastReceiver6, new IntentFilter("actualizarInfoCursosEC"));
        } catch(Exception e){

        }

        // Only the subjects are reloaded on resume; the courses and language sections keep what
        // was last loaded until their own broadcast arrives.
        if(cargarCursos){
            cargarMateriasEc();
        }

    }

    @Override
    public void onPause(){
        // The receivers are removed in the same order they were registered. An exception in one
        // unregister call skips the rest, and the catch ignores it.
        try {
            super.onPause();
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRegistrationBroadcastReceiver2);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRegistrationBroadcastReceiver3);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRegistrationBroadcastReceiver4);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRegistrationBroadcastReceiver5);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRegistrationBroadcastReceiver6);
        } catch (Exception e){

        }
    }

    /**
     * The lists are rebuilt from two Preferences reads: the technical-languages data and the
     * language-centre data with its courses and their activities. Any exception, for example from
     * a null list or a null status, ends the method through the empty catch, and the screen keeps
     * whatever adapters it already had.
     */
    public void recargarIdiomas(){
        try {
            // The shared lists are cleared first so that repeated broadcasts do not pile up
            // duplicate cards.
            alumnoCentroIdiomasArrayList.clear();
            alumnoActividadesArrayList.clear();
            idiomasTecnicos = Preferences.getDatosAlumnoCentroIdiomasTecnicos(getContext());
            alumnoCentroIdiomas = Preferences.getDatosAlumnoCentroIdiomas(getContext());

            // Each available course adds one card with just its id and name; the inner loop then
            // copies only the activities of that course that are in progress.
            for (int i = 0; i < alumnoCentroIdiomas.listaAlumnoCentroIdiomasCursosDisponibles.size(); i++) {
                AlumnoCentroIdiomas alumno = new AlumnoCentroIdiomas();
                alumno.cursosDisponiblesID = alumnoCentroIdiomas.listaAlumnoCentroIdiomasCursosDisponibles.get(i).cursosDisponiblesID;
                alumno.cursosDisponiblesNombre = alumnoCentroIdiomas.listaAlumnoCentroIdiomasCursosDisponibles.get(i).cursosDisponiblesNombre;
                alumnoCentroIdiomasArrayList.add(alumno);
                for (int j = 0; j < alumnoCentroIdiomas.listaAlumnoCentroIdiomasCursosDisponibles.get(i).listaAlumnoCentroIdiomasCursosDisponiblesActividades.size(); j++) {
                    AlumnoCentroIdiomas actividad = new AlumnoCentroIdiomas();
                    // The status comparison is case-sensitive, so a status such as "Cursando" is
                    // not copied.
                    if (alumnoCentroIdiomas.listaAlumnoCentroIdiomasCursosDisponibles.get(i).listaAlumnoCentroIdiomasCursosDisponiblesActividades.get(j).estatus.equals("cursando")) {
                        actividad.actividadId = alumnoCentroIdiomas.listaAlumnoCentroIdiomasCursosDisponibles.get(i).listaAlumnoCentroIdiomasCursosDisponiblesActividades.get(j).actividadId;
                        actividad.nombre = alumnoCentroIdiomas.listaAlumnoCentroIdiomasCursosDisponibles.get(i).listaAlumnoCentroIdiomasCursosDisponiblesActividades.get(j).nombre;
                        actividad.estatus = alumnoCentroIdiomas.listaAlumnoCentroIdiomasCursosDisponibles.get(i).listaAlumnoCentroIdiomasCursosDisponiblesActividades.get(j).estatus;
                        actividad.imagen = alumnoCentroIdiomas.listaAlumnoCentroIdiomasCursosDisponibles.get(i).listaAlumnoCentroIdiomasCursosDisponiblesActividades.get(j).imagen;
                        actividad.url = alumnoCentroIdiomas.listaAlumnoCentroIdiomasCursosDisponibles.get(i).listaAlumnoCentroIdiomasCursosDisponiblesActividades.get(j).url;
                        actividad.calificacion = alumnoCentroIdiomas.listaAlumnoCentroIdiomasCursosDisponibles.get(i).listaAlumnoCentroIdiomasCursosDisponiblesActividades.get(j).calificacion;
                        actividad.avance = alumnoCentroIdiomas.listaAlumnoCentroIdiomasCursosDisponibles.get(i).listaAlumnoCentroIdiomasCursosDisponiblesActividades.get(j).avance;
                        actividad.mantenimiento = alumnoCentroIdiomas.listaAlumnoCentroIdiomasCursosDisponibles.get(i).listaAlumnoCentroIdiomasCursosDisponiblesActividades.get(j).mantenimiento;
                        alumnoActividadesArrayList.add(actividad);
                    }
                }
            }

            // Quita de los cursos disponibles los que ya tienen actividades
            for (int i = 0; i < alumnoCentroIdiomas.listaAlumnoCentroIdiomasCursosDisponibles.size(); i++) {

                // Any course with at least one activity in any status is removed from the
                // available list by name, whatever case the name is in. For example, courses A (no
                // activities) and B (one finished activity) leave only A, and B's finished
                // activity is in neither list.
                if(alumnoCentroIdiomas.listaAlumnoCentroIdiomasCursosDisponibles.get(i).listaAlumnoCentroIdiomasCursosDisponiblesActividades.size() > 0){
                    for (int j = 0; j < alumnoCentroIdiomasArrayList.size(); j++) {
                        if(alumnoCentroIdiomas.listaAlumnoCentroIdiomasCursosDisponibles.get(i).cursosDisponiblesNombre.equalsIgnoreCase(alumnoCentroIdiomasArrayList.get(j).cursosDisponiblesNombre)){
                            alumnoCentroIdiomasArrayList.remove(j);
                            // The index steps back after a removal, because the next element has
                            // moved into slot j and would otherwise be skipped.
                            j--;
                        }
                    }

                }
            }

            //Cursos Disponibles
            adapterCursos = new AulasAlumnosRVAdapter(getActivity(), alumnoCentroIdiomasArrayList);
            // The same list object is passed to the adapter, so later clear() calls on it also
            // change what this adapter holds.
            mRecyclerViewCursosDisponibles.setAdapter(adapterCursos);
            adapterCursos.notifyDataSetChanged();

            if(alumnoCentroIdiomasArrayList.size() > 0){
                layoutCursosDisponiblesIdiomas.setVisibility(View.VISIBLE);
                adapterCursos = new AulasAlumnosRVAdapter(getActivity(), alumnoCentroIdiomasArrayList);
                mRecyclerViewCursosDisponibles.setAdapter(adapterCursos);
                adapterCursos.notifyDataSetChanged();

            } else{
                layoutCursosDisponiblesIdiomas.setVisibility(View.GONE);
            }

            // With no in-progress activity the old activities adapter is left on the list, and
            // only the "no courses" text is shown.
            if(alumnoActividadesArrayList.size() > 0){
                txtNoCursosIdiomas.setVisibility(View.GONE);

                adapterActividades = new AulasAlumnosActividadesRVAdapter(getActivity(), alumnoActividadesArrayList);
                mRecyclerViewActividades.setAdapter(adapterActividades);
                adapterActividades.notifyDataSetChanged();

            } else{
                txtNoCursosIdiomas.setVisibility(View.VISIBLE);
            }

            // The technical section is shown only when the Preferences value exists and inscrito
            // equals 1; its adapter is fed the especialidad list of that value.
            if(idiomasTecnicos == null){
                layoutIdiomasTecnicos.setVisibility(View.GONE);
            } else{
                if(idiomasTecnicos.inscrito == 1){
                    layoutIdiomasTecnicos.setVisibility(View.VISIBLE);
                    adapterIdiomasTecnicos = new AulasAlumnosActividadesRVAdapter(getActivity(), idiomasTecnicos.especialidad);
                    mRecyclerViewIdiomasTecnicos.setAdapter(adapterIdiomasTecnicos);
                    adapterIdiomasTecnicos.notifyDataSetChanged();

                }else{
                    layoutIdiomasTecnicos.setVisibility(View.GONE);
                }
            }

        } catch (Exception e){

        }
    }

    /**
     * The list is built in two stages: a one-item store adapter is set at once, then the promoted
     * courses are appended, and both are joined in a ConcatAdapter so that the store card stays
     * first. Exceptions, such as a null list from Preferences, are swallowed and leave the store
     * card alone on screen.
     */
    public void cargarCursosEc(){
        try {
            // The flag is set before anything can fail, so onResume reloads the subjects even if
            // this load throws.
            cargarCursos = true;

            cursosPromocionArrayList.clear();
            cursosPromocion = Preferences.getDatosCursosEc(getContext());

            // This store card carries only an image and no course data. It always takes index 0,
            // which the subList(1, …) below relies on.
            CursosPromocion cursosPromocion1 = new CursosPromocion();
            cursosPromocion1.imagenPrograma = "https://portal.example/assets/img/panel/m_store.png";
            cursosPromocionArrayList.add(cursosPromocion1);

            //Cursos Disponibles
            adapterTiendita = new CursosTienditaAdapter(getActivity(), new ArrayList<>(cursosPromocionArrayList));
            // The adapter is built on a copy of the list, so later additions to
            // cursosPromocionArrayList do not reach the store adapter.
            mRecyclerViewCursosEc.setAdapter(adapterTiendita);
            adapterTiendita.notifyDataSetChanged();

            // Only courses the student is not yet enrolled in are copied. For example, four cached
            // courses with one enrolled give a list of four (the store card plus three) and three
            // promoted cards.
            for (int i = 0; i < cursosPromocion.cursosPromocionAlumnoEcList.size(); i++) {
                if(cursosPromocion.cursosPromocionAlumnoEcList.get(i).inscrito == false) {
                    CursosPromocion curso = new CursosPromocion();
                    curso.programaEstudioId = cursosPromocion.cursosPromocionAlumnoEcList.get(i).programaEstudioId;
                    curso.descripcion = cursosPromocion.cursosPromocionAlumnoEcList.get(i).descripcion;
                    curso.tipoCursoId = cursosPromocion.cursosPromocionAlumnoEcList.get(i).tipoCursoId;
                    curso.ligaRegistro = cursosPromocion.cursosPromocionAlumnoEcList.get(i).ligaRegistro;
                    curso.imagenPrograma = cursosPromocion.cursosPromocionAlumnoEcList.get(i).imagenPrograma;
                    curso.costo = cursosPromocion.cursosPromocionAlumnoEcList.get(i).costo;
                    curso.inscrito = cursosPromocion.cursosPromocionAlumnoEcList.get(i).inscrito;
                    cursosPromocionArrayList.add(curso);
                }
            }

            // The promoted courses follow the store card, each with its own registration or enrolment
            // button.
            adapterCursosPromocionEc = new CursosPromocionEcRVAdapter(getActivity(), new ArrayList<>(cursosPromocionArrayList.subList(1, cursosPromocionArrayList.size())));
            // Replacing the adapter with the concatenated one shows both parts in one vertical
            // list, and the store adapter instance is reused, so it still shows its single card.
            mRecyclerViewCursosEc.setAdapter(new ConcatAdapter(adapterTiendita, adapterCursosPromocionEc));

            if(cursosPromocionArrayList.size() > 0){
                layoutCursosDisponiblesEc.setVisibility(View.VISIBLE);
            } else{
                layoutCursosDisponiblesEc.setVisibility(View.GONE);
            }



        } catch (Exception e){

        }
    }

    //Materia Ec
    public void cargarMateriasEc(){
        // The subjects list is rebuilt from the Preferences value by copying each subject's
        // display fields into a new object. On a null value the method returns at once, after the
        // shared list has been cleared but with the current adapter unchanged.
        try {
            materiaCursosEcList.clear();
            // This reads the value saved in Preferences; it triggers no network call.
            materiaCursosEc = Preferences.getDatosMateriasCursosEc(getContext());

            if(materiaCursosEc==null){
                return;
            }

            // Each subject is copied field by field, so the adapter holds objects that are
            // separate from the cached Preferences data.
            for (int i = 0; i < materiaCursosEc.materiaCursosEcAlumnoList.size(); i++) {
                MateriaCursosEcAlumno materiaCursosEcAlumno = new MateriaCursosEcAlumno();
                materiaCursosEcAlumno.imagen = materiaCursosEc.materiaCursosEcAlumnoList.get(i).imagen;
                materiaCursosEcAlumno.nombre = materiaCursosEc.materiaCursosEcAlumnoList.get(i).nombre;
                materiaCursosEcAlumno.calificacion = materiaCursosEc.materiaCursosEcAlumnoList.get(i).calificacion;
                materiaCursosEcAlumno.avance = materiaCursosEc.materiaCursosEcAlumnoList.get(i).avance;
                materiaCursosEcAlumno.url = materiaCursosEc.materiaCursosEcAlumnoList.get(i).url;
                materiaCursosEcAlumno.urlMensajes = materiaCursosEc.materiaCursosEcAlumnoList.get(i).urlMensajes;
                materiaCursosEcAlumno.mensajes = materiaCursosEc.materiaCursosEcAlumnoList.get(i).mensajes;
                materiaCursosEcAlumno.mantenimiento = materiaCursosEc.materiaCursosEcAlumnoList.get(i).mantenimiento;
                materiaCursosEcList.add(materiaCursosEcAlumno);
            }

            // With an empty list the adapter is removed, so no earlier card stays on screen while
            // the "no courses" text becomes visible.
            if(materiaCursosEcList.size() > 0){
                txtNoCursosEc.setVisibility(View.GONE);

                // A new adapter is created on every load that has data, and it is given the shared
                // list itself rather than a copy.
                adapterMateriasEc = new MateriasEcRVAdapter(getActivity(), materiaCursosEcList);
                mRecyclerViewMateriasEc.setAdapter(adapterMateriasEc);
                adapterMateriasEc.notifyDataSetChanged();

            } else{
                txtNoCursosEc.setVisibility(View.VISIBLE);
                mRecyclerViewMateriasEc.setAdapter(null);
            }
        } catch (Exception e){

        }
    }


}
