/*
 * Part of the replacement server (see CampusServer): the student's course of the period and the home screen's
 * other data, computed from the data set. The subjects of the period are the student's "calificaciones" rows of
 * cursoPeriodo.periodo; their activities come from "actividades" with the student's "entregas" (a delivered
 * activity is done, graded when its grade is above 0; an undelivered one is pending until its cierre date).
 * Challenge courses ("cursosReing") go to students whose last grade in that subject is failing, recovery grade
 * included, with the lessons they passed in "avanceReing". Also: the ID card ("credenciales"), the graduation
 * status ("egresos") and the notices ("avisos") by profile, platform and dates.
 */
package campusserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static campusserver.RecordsRoutes.DMY;
import static campusserver.RecordsRoutes.acreditada;
import static campusserver.SessionRoutes.str;

public class CursoRoutes {

    static final String MATERIAS = "/services/materias/";
    static final String[] EGRESO = {"Sin Iniciar", "En Proceso", "En Espera de Pago", "En Validación con Pago", "En Expedición", "Expedido"};

    static void register(CampusServer s) {
        // estatus of the user; enrolled in the next period when a row of a later period exists
        s.route(MATERIAS + "validarPeriodoAlumno", r -> {
            JsonObject u = s.user(r.p("matricula"));
            if (u == null) return CampusServer.obj("estatusCode", 402, "mensaje", "Alumno no encontrado");
            boolean siguiente = false;
            for (JsonObject c : CampusServer.filter(s.array("calificaciones"), "usuario", str(u, "usuario")))
                siguiente |= str(c, "periodo").compareTo(periodo(s)) > 0;
            return CampusServer.obj("estatusCode", 1, "estatus", str(u, "estatus"), "inscritoPeriodoSiguiente", siguiente);
        });

        // the Curso with one Materia per subject of the period
        s.route(MATERIAS + "materiasRetos", r -> {
            JsonObject u = s.user(r.p("matricula"));
            if (u == null) return CampusServer.obj("estatusCode", 402, "mensaje", "Alumno no encontrado");
            JsonObject p = s.data.getAsJsonObject("cursoPeriodo");
            JsonArray materias = new JsonArray();
            int mensajes = 0;
            for (JsonObject m : materiasPeriodo(s, u)) {
                List<JsonObject> acts = actividades(s, u, m);
                int hechas = 0;
                for (JsonObject a : acts) if (a.get("realizada").getAsBoolean()) hechas++;
                int msj = mensajes(s, u, m);
                mensajes += msj;
                String clave = str(m, "clave");
                materias.add(CampusServer.obj("recuperacion", false, "nombre", str(m, "nombre"),
                        "avance", acts.isEmpty() ? 0 : Math.round(hechas * 1000f / acts.size()) / 10f,
                        "calificacion", calificada(acts) ? acumulada(acts) : -99, "mantenimiento", 0,
                        "cursoId", clave, "id", clave, "url", s.url("/aula/materia/" + clave),
                        "urlImagen", s.url("/files/materia_" + clave + ".png"), "urlMensajes", s.url("/aula/mensajes/" + clave),
                        "mensajes", msj, "avanceActividadesCurso", hechas, "numActividadesCurso", acts.size(),
                        "tipoActividad", "actividades"));
            }
            JsonObject curso = CampusServer.obj("modalidad", str(u, "modalidad"), "mensajes", String.valueOf(mensajes),
                    "msg_url", s.url("/aula/mensajes"), "urlInscripcion", s.url("/inscripcion/" + str(u, "usuario")),
                    "programaAcademico", str(u, "programaEstudio"), "programaEstudioId", str(u, "programaEstudioId"),
                    "alumnoId", str(u, "alumnoId"), "programaAcademicoId", str(u, "programaAcademicoId"),
                    "fecha_cuat", "Periodo " + str(p, "periodo") + ": " + str(p, "inicio") + " al " + str(p, "fin"),
                    "tiempo_entrega", str(p, "entregas"));
            curso.add("materias", materias);
            return CampusServer.obj("estatusCode", 1, "data", curso);
        });

        // activities right under each subject; EDUCO (tipo 3) groups them by unit like SABES
        s.route(MATERIAS + "unidadesMateriaActividades", r -> {
            JsonObject u = s.user(r.p("matricula"));
            if (u == null) return CampusServer.obj("estatusCode", 402, "mensaje", "Alumno no encontrado");
            return materiasActividades(s, u, u.get("tipo").getAsInt() == 3);
        });

        // SABES: subject → module → activities
        s.route(MATERIAS + "unidadesMateriaSabes", r -> {
            JsonObject u = s.user(r.p("matricula"));
            if (u == null) return CampusServer.obj("estatusCode", 402, "mensaje", "Alumno no encontrado");
            return materiasActividades(s, u, true);
        });

        s.route("/api/cursos_reing", r -> {
            JsonObject u = s.user(r.p("matricula"));
            if (u == null) return CampusServer.obj("estatusCode", 402, "mensaje", "Alumno no encontrado");
            JsonArray cursos = new JsonArray();
            for (JsonElement e : s.array("cursosReing")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject ultima = RecordsRoutes.ultima(s, u, c);
                if (ultima != null && !str(ultima, "final").isEmpty() && !acreditada(ultima)) cursos.add(cursoReing(s, u, c));
            }
            // a student with no challenge course keeps the plain subjects view
            JsonObject data = CampusServer.obj("vistaCursos", cursos.size() > 0 ? "retos" : "materias");
            data.add("cursos", cursos);
            return CampusServer.obj("estatusCode", 1, "data", data);
        });

        s.route("/api/credencial", r -> {
            JsonObject u = s.user(r.p("matricula"));
            JsonObject c = u == null ? null : CampusServer.find(s.array("credenciales"), "usuario", str(u, "usuario"));
            if (c == null) return CampusServer.obj("estatusCode", 402, "mensaje", "Sin credencial");
            String vigencia = str(c, "fechavigencia");
            return CampusServer.obj("estatusCode", 1, "data", CampusServer.obj("periodoModular", periodo(s),
                    "fechavigencia", vigencia, "vigencia", LocalDate.parse(vigencia, DMY).isBefore(LocalDate.now()) ? 0 : 1,
                    "fechaEmision", str(c, "fechaEmision"), "statuscredencialalumnoid", c.get("statuscredencialalumnoid").getAsInt(),
                    "anioExpedicion", str(c, "fechaEmision").substring(6), "urlImage", s.url("/files/" + str(u, "foto")),
                    "QR", s.url("/credencial/" + SessionRoutes.cifra(str(u, "usuario"))),
                    "periodoActivo", materiasPeriodo(s, u).isEmpty() ? 0 : 1));
        });

        // GET ?a=getEstatusEgreso&p=<matrícula>; the documents are issued from "En Expedición" on
        s.route("/api/egresados", r -> {
            JsonObject e = r.p("a").equals("getEstatusEgreso") ? CampusServer.find(s.array("egresos"), "usuario", r.p("p")) : null;
            if (e == null) return CampusServer.obj("estatus", "");
            String matricula = r.p("p");
            int paso = Arrays.asList(EGRESO).indexOf(str(e, "estatus"));
            JsonObject out = CampusServer.obj("estatus", str(e, "estatus"));
            out.add("certificado", documento(s, paso >= 5, "certificado_" + matricula));
            out.add("constanciacalificaciones", documento(s, paso >= 4, "constancia_calificaciones_" + matricula));
            out.add("constanciaterminacion", documento(s, paso >= 4, "constancia_terminacion_" + matricula));
            out.add("constanciaservicio", documento(s, paso >= 4, "constancia_servicio_" + matricula));
            return out;
        });

        // perfil: sent by types 1, 3 and staff; the others are told apart by their type
        s.route("/core/api/apiAvisos2.php", r -> {
            JsonObject u = s.user(r.p("matricula"));
            String perfil = r.p("perfil");
            if (perfil.isEmpty() && u != null) perfil = u.get("tipo").getAsInt() == 2 ? "sabes" : "capacitacion";
            JsonArray data = new JsonArray();
            LocalDate hoy = LocalDate.now();
            for (JsonElement e : s.array("avisos")) {
                JsonObject a = e.getAsJsonObject();
                if (!a.getAsJsonArray("perfiles").contains(new JsonPrimitive(perfil))) continue;
                if (a.has("plataformas") && !a.getAsJsonArray("plataformas").contains(new JsonPrimitive(r.p("plataforma")))) continue;
                if (hoy.isBefore(LocalDate.parse(str(a, "desde"), DMY)) || hoy.isAfter(LocalDate.parse(str(a, "hasta"), DMY))) continue;
                data.add(CampusServer.obj("titulo", str(a, "titulo"), "descripcion", str(a, "html")));
            }
            return CampusServer.obj("data", data);
        });
    }

    static String periodo(CampusServer s) {
        return str(s.data.getAsJsonObject("cursoPeriodo"), "periodo");
    }

    /** The subjects ("materias" rows) the user takes in the current period. */
    static List<JsonObject> materiasPeriodo(CampusServer s, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : CampusServer.filter(s.array("calificaciones"), "usuario", str(u, "usuario")))
            if (str(c, "periodo").equals(periodo(s))) out.add(RecordsRoutes.materia(s, str(c, "clave")));
        return out;
    }

    /** The subject's activities with the user's progress: realizada, calificacion, pendiente. */
    static List<JsonObject> actividades(CampusServer s, JsonObject u, JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : CampusServer.filter(s.array("actividades"), "clave", str(m, "clave"))) {
            JsonObject entrega = null;
            for (JsonObject e : CampusServer.filter(s.array("entregas"), "usuario", str(u, "usuario")))
                if (str(e, "actividadId").equals(str(a, "id"))) entrega = e;
            JsonObject x = a.deepCopy();
            x.addProperty("realizada", entrega != null);
            x.addProperty("calificacion", entrega == null ? 0 : entrega.get("calificacion").getAsInt());
            x.addProperty("pendiente", entrega == null && !LocalDate.parse(str(a, "cierre"), DMY).isBefore(LocalDate.now()));
            out.add(x);
        }
        return out;
    }

    static boolean calificada(List<JsonObject> acts) {
        for (JsonObject a : acts) if (a.get("calificacion").getAsInt() > 0) return true;
        return false;
    }

    /** The grade gathered so far: each activity's grade times its weight (percent). */
    static int acumulada(List<JsonObject> acts) {
        int suma = 0;
        for (JsonObject a : acts) suma += a.get("calificacion").getAsInt() * a.get("ponderacion").getAsInt();
        return Math.round(suma / 100f);
    }

    static int mensajes(CampusServer s, JsonObject u, JsonObject m) {
        for (JsonObject x : CampusServer.filter(s.array("mensajesMaterias"), "usuario", str(u, "usuario")))
            if (str(x, "clave").equals(str(m, "clave"))) return x.get("mensajes").getAsInt();
        return 0;
    }

    /** MateriasN: one MateriasNuevo per subject, its activities flat or grouped by "unidad". */
    static JsonObject materiasActividades(CampusServer s, JsonObject u, boolean porUnidad) {
        JsonArray lista = new JsonArray();
        for (JsonObject m : materiasPeriodo(s, u)) {
            List<JsonObject> acts = actividades(s, u, m);
            int hechas = 0;
            JsonArray planas = new JsonArray();
            Map<String, JsonArray> unidades = new LinkedHashMap<>();
            for (JsonObject a : acts) {
                boolean realizada = a.get("realizada").getAsBoolean();
                if (realizada) hechas++;
                String url = s.url("/aula/actividad/" + str(a, "id"));
                if (porUnidad) {
                    unidades.computeIfAbsent(str(a, "unidad"), k -> new JsonArray()).add(CampusServer.obj("idSabes", str(a, "id"),
                            "nombreSabes", str(a, "nombre"), "typeSabes", str(a, "type"), "url", url,
                            "ponderacionSabes", a.get("ponderacion").getAsInt(), "calificacionSabes", a.get("calificacion").getAsInt(),
                            "realizadaSabes", realizada, "pendienteSabes", a.get("pendiente").getAsBoolean(), "seccion", str(a, "seccion")));
                } else {
                    planas.add(CampusServer.obj("id", str(a, "id"), "nombre", str(a, "nombre"), "seccion", str(a, "seccion"),
                            "url", url, "calificacion", a.get("calificacion").getAsInt(), "realizada", realizada,
                            "pendiente", a.get("pendiente").getAsBoolean(), "type", str(a, "type"),
                            "ponderacion", a.get("ponderacion").getAsInt()));
                }
            }
            for (Map.Entry<String, JsonArray> e : unidades.entrySet()) {
                JsonObject unidad = CampusServer.obj("nombre", e.getKey());
                unidad.add("materiasActividadesSabesList", e.getValue());
                planas.add(unidad);
            }
            String clave = str(m, "clave");
            JsonObject materia = CampusServer.obj("nombreMateria", str(m, "nombre"), "calificacionMat", acumulada(acts),
                    "cursoId", clave, "id", clave, "url", s.url("/aula/materia/" + clave), "mantenimiento", 0,
                    "recuperacion", false, "actividadesTotales", acts.size(), "actividadesRealizadas", hechas);
            materia.add("materiasActividadesList", planas);
            lista.add(materia);
        }
        JsonObject data = new JsonObject();
        data.add("materiasNuevoList", lista);
        return CampusServer.obj("estatusCode", 1, "data", data);
    }

    /**
     * A challenge course with the user's progress. A lesson is done when it has a grade; a challenge is
     * done when all its lessons are, blocked while the one before it in the unit is not done.
     */
    static JsonObject cursoReing(CampusServer s, JsonObject u, JsonObject c) {
        int total = 0, hechas = 0, suma = 0;
        JsonArray unidades = new JsonArray();
        for (JsonElement ue : c.getAsJsonArray("unidades")) {
            JsonObject un = ue.getAsJsonObject();
            int lecciones = 0, pendientes = 0;
            boolean anteriorCompleto = true;
            JsonArray retos = new JsonArray();
            for (JsonElement re : un.getAsJsonArray("retos")) {
                JsonObject reto = re.getAsJsonObject();
                JsonArray ls = new JsonArray();
                int hechasReto = 0, sumaReto = 0;
                for (JsonElement le : reto.getAsJsonArray("lecciones")) {
                    JsonObject l = le.getAsJsonObject();
                    JsonObject avance = null;
                    for (JsonObject a : CampusServer.filter(s.array("avanceReing"), "usuario", str(u, "usuario")))
                        if (str(a, "leccionId").equals(str(l, "id"))) avance = a;
                    lecciones++;
                    if (avance == null) pendientes++;
                    else {
                        hechasReto++;
                        sumaReto += avance.get("calificacion").getAsInt();
                    }
                    ls.add(CampusServer.obj("id", str(l, "id"), "descripcion", str(l, "descripcion"), "numLeccion", str(l, "numLeccion"),
                            "status", avance == null ? "pendiente" : "completado", "url", s.url("/aula/leccion/" + str(l, "id")),
                            "calificacion", avance == null ? "null" : str(avance, "calificacion"),
                            "ponderacionEnUnidad", str(l, "ponderacionEnUnidad")));
                }
                int n = reto.getAsJsonArray("lecciones").size();
                boolean completo = hechasReto == n;
                String condicion = completo ? "completado" : !anteriorCompleto ? "bloqueado" : hechasReto > 0 ? "incompleta" : "desbloqueado";
                JsonObject x = CampusServer.obj("id", str(reto, "id"), "descripcion", str(reto, "descripcion"),
                        "numReto", str(reto, "numReto"), "status", completo ? "completado" : "pendiente", "condicionStatus", condicion,
                        "calificacion", completo && n > 0 ? String.valueOf(sumaReto / n) : "null",
                        "ponderacionEnUnidad", str(reto, "ponderacionEnUnidad"), "url", s.url("/aula/reto/" + str(reto, "id")),
                        "msjRestriccion", str(reto, "msjRestriccion"));
                x.add("lecciones", ls);
                retos.add(x);
                anteriorCompleto = completo;
                total += n;
                hechas += hechasReto;
                suma += sumaReto;
            }
            int peso = un.get("ponderacionEnCurso").getAsInt();
            JsonObject y = CampusServer.obj("id", str(un, "id"), "descripcion", str(un, "descripcion"),
                    "actividadesPorUnidad", String.valueOf(lecciones), "actividadesPendientesPorUnidad", String.valueOf(pendientes),
                    "ponderacionEnCurso", String.valueOf(peso),
                    "puntuacionUnidad", String.valueOf(lecciones == 0 ? 0 : peso * (lecciones - pendientes) / lecciones));
            y.add("retos", retos);
            unidades.add(y);
        }
        JsonObject out = CampusServer.obj("id", str(c, "id"), "nombre", str(c, "nombre"),
                "numActividadesCurso", String.valueOf(total), "avanceActividadesCurso", String.valueOf(hechas),
                "calificacionCurso", hechas == 0 ? "null" : String.valueOf(suma / hechas),
                "image", s.url("/files/" + str(c, "imagen")), "urlCurso", s.url("/aula/reto/" + str(c, "id")));
        out.add("Unidades", unidades);
        return out;
    }

    static JsonObject documento(CampusServer s, boolean emitido, String nombre) {
        return CampusServer.obj("url", emitido ? s.url("/files/" + nombre + ".pdf") : "");
    }
}
