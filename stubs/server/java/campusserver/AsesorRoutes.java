/*
 * Part of the replacement server (see CampusServer): the advisor and language-centre calls, all on /api/asesor
 * with a form field "data" whose "accion" picks the operation (other accion values are left to other routes).
 * consultarAsesor: the asesor's groups of the current period ("calificaciones" rows with his name) by platform
 * ("plataformasAsesor" by programme) and subject, with the students' deliveries ("entregas") counted as received,
 * graded and pending, and the students passing (grade so far 60 or more); plus his classrooms ("aulas" he
 * belongs to), the calendars and Control Escolar link his profile sees ("menuStaff"). consultarAulas: a staff
 * user's classrooms. consultarIdiomas: the free
 * language courses ("idiomasCursos"), with the activities of the one the student takes ("idiomasInscripciones")
 * and his technical languages ("idiomasTecnicos"). enrolarIdiomas: enrols in one free language course at a time.
 */
package campusserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static campusserver.SessionRoutes.str;

/**
 * Holds no state of its own: every method reads the server's data set through s, and only
 * enrolarIdiomas adds to it. Every reply shares the envelope built by respuesta.
 */
public class AsesorRoutes {

    /**
     * The single handler reads the form field "data" once and looks up the user by its "usuario".
     * u is null for an unknown user, and each case tests that before it reads u.
     */
    static void register(CampusServer s) {
        s.route("/api/asesor", r -> {
            JsonObject datos = r.json("data");
            JsonObject u = s.user(str(datos, "usuario"));
            switch (str(datos, "accion")) {
                case "consultarAsesor":
                    // Only users whose tipo is 4 get the advisor view. An unknown user or any
                    // other tipo gets 402 with no data.
                    if (u == null || u.get("tipo").getAsInt() != 4) return respuesta(402, "Sin plataformas", null);
                    // urlControlEscolar stays empty when no "Control Escolar" entry of menuStaff
                    // lists the user's profile.
                    JsonObject control = menu(s, u, "Control Escolar");
                    return respuesta(1, "", CampusServer.obj("asesor", asesor(s, u),
                            "urlControlEscolar", control == null ? "" : s.url(str(control, "ruta")), "plataforma", str(u, "plataforma")));
                case "consultarAulas":
                    // aulas is built twice on success, once to test it and once for the reply. A
                    // user in no classroom counts the same as an unknown one.
                    if (u == null || aulas(s, u).size() == 0) return respuesta(402, "Sin aulas", null);
                    return respuesta(1, "", CampusServer.obj("aulas", aulas(s, u)));
                case "consultarIdiomas":
                    if (u == null) return respuesta(402, "Alumno no encontrado", null);
                    return respuesta(1, "", CampusServer.obj("alumnoCentroIdiomas", idiomas(s, str(u, "usuario")),
                            "idiomasTecnicos", tecnicos(s, str(u, "usuario"))));
                case "enrolarIdiomas":
                    String cursoId = str(datos, "cursoId");
                    // The course id is checked first, so an unknown course gives "Curso no
                    // disponible" even to a student who is already enrolled.
                    if (u == null || CampusServer.find(s.array("idiomasCursos"), "id", cursoId) == null)
                        return respuesta(402, "Curso no disponible", null);
                    // Any enrolment, in any course, refuses a new one, so this route never adds a
                    // second row for the same user.
                    if (CampusServer.find(s.array("idiomasInscripciones"), "usuario", str(u, "usuario")) != null)
                        return respuesta(402, "Ya cursas un idioma gratuito", null);
                    // The new row starts with no avances, so idiomas reports grade 0 and progress
                    // 0 for each activity of that course until progress rows are added.
                    s.array("idiomasInscripciones").add(CampusServer.obj("usuario", str(u, "usuario"), "cursoId", cursoId,
                            "correo", str(datos, "correo"), "avances", new JsonArray()));
                    return respuesta(1, "Enrolado", null);
                default:
                    return null;
            }
        });
    }

    /**
     * When data is null the key is left out rather than sent as JSON null, as in every 402 reply
     * and in "Enrolado".
     */
    static JsonObject respuesta(int codigo, String mensaje, JsonObject data) {
        JsonObject o = CampusServer.obj("estatusCode", codigo, "mensaje", mensaje);
        if (data != null) o.add("data", data);
        return o;
    }

    /** The staff services-menu entry ("menuStaff") named servicio that the user's profile sees, or null. */
    static JsonObject menu(CampusServer s, JsonObject u, String servicio) {
        // Gives the first matching entry in data order. The profile must be an equal JSON value in
        // perfiles, so a number and a string of the same digits don't match.
        for (JsonObject m : CampusServer.filter(s.array("menuStaff"), "servicio", servicio))
            if (m.getAsJsonArray("perfiles").contains(u.get("nombrePerfil"))) return m;
        return null;
    }

    /** Asesor: plataformas → cursosAsesor → gruposAsesor, aulas and calendarios (Models.application.Asesor). */
    static JsonObject asesor(CampusServer s, JsonObject u) {
        // The period's end date is sent as the evaluation deadline of every group and every
        // platform alike.
        String fin = str(s.data.getAsJsonObject("cursoPeriodo"), "fin");
        // the asesor's groups of the period: clave → grupo → students
        Map<String, Map<String, List<JsonObject>>> grupos = new LinkedHashMap<>();
        for (JsonObject c : CampusServer.filter(s.array("calificaciones"), "asesor", str(u, "usuario"))) {
            // Only rows of the current period count. The LinkedHashMaps keep the order in which
            // each clave and grupo first appears, so the reply follows the data's order.
            if (!str(c, "periodo").equals(CursoRoutes.periodo(s))) continue;
            grupos.computeIfAbsent(str(c, "clave"), k -> new LinkedHashMap<>())
                    .computeIfAbsent(str(c, "grupo"), k -> new ArrayList<>()).add(s.user(str(c, "usuario")));
        }
        JsonArray plataformas = new JsonArray();
        for (JsonElement e : s.array("plataformasAsesor")) {
            JsonObject p = e.getAsJsonObject();
            JsonArray cursos = new JsonArray();
            // Both totalP and totalC hold the four counts that cuenta returns: deliveries
            // received, deliveries graded, students and students passing.
            int[] totalP = new int[4];
            for (Map.Entry<String, Map<String, List<JsonObject>>> clave : grupos.entrySet()) {
                JsonObject m = RecordsRoutes.materia(s, clave.getKey());
                // A subject is listed under every platform whose programas include its programme,
                // and under none if no platform does.
                if (!p.getAsJsonArray("programas").contains(m.get("programaEstudioId"))) continue;
                JsonArray gruposJson = new JsonArray();
                int[] totalC = new int[4];
                for (Map.Entry<String, List<JsonObject>> g : clave.getValue().entrySet()) {
                    int[] n = cuenta(s, m, g.getValue());
                    for (int i = 0; i < 4; i++) totalC[i] += n[i];
                    // IdGrupo joins clave and grupo, for example clave MAT101 and grupo B give
                    // "MAT101-B". With 10 received and 7 graded, 3 are pending and the progress is
                    // "70.0".
                    gruposJson.add(CampusServer.obj("Grupo", g.getKey(), "IdGrupo", clave.getKey() + "-" + g.getKey(),
                            "FechaLimiteEvaluarGrupo", fin,
                            "ActividadesTotalesGrupo", "" + n[0], "ActividadesCalificadasGrupo", "" + n[1],
                            "ActividadesPendientesGrupo", "" + (n[0] - n[1]), "AvanceActividadesCalificarGrupo", pct(n[1], n[0]),
                            "AlumnosTotalesGrupo", "" + n[2], "AlumnosAprobadosGrupo", "" + n[3], "AvanceAprobacionAcumGrupo", pct(n[3], n[2])));
                }
                for (int i = 0; i < 4; i++) totalP[i] += totalC[i];
                JsonObject curso = CampusServer.obj("CursoNombre", str(m, "nombre"), "Imagen", s.url("/files/materia_" + clave.getKey() + ".png"),
                        "Url", s.url("/aula/curso/" + clave.getKey()),
                        "ActividadesTotalesCurso", "" + totalC[0], "ActividadesCalificadasCurso", "" + totalC[1],
                        "ActividadesPendientesCurso", "" + (totalC[0] - totalC[1]), "AvanceActividadesCalificarCurso", pct(totalC[1], totalC[0]),
                        "AlumnosTotalesCurso", "" + totalC[2], "AlumnosAprobadosCurso", "" + totalC[3], "AprobacionAcumCurso", pct(totalC[3], totalC[2]));
                curso.add("gruposAsesor", gruposJson);
                cursos.add(curso);
            }
            // Platforms holding none of the asesor's subjects are left out of the reply entirely.
            if (cursos.size() == 0) continue;
            boolean mantenimiento = str(p, "mantenimiento").equals("1");
            // MensajesNoLeidos is always "0" here.
            JsonObject plataforma = CampusServer.obj("Plataforma", str(p, "plataforma"), "NombreCorto", str(p, "nombreCorto"),
                    "Mantenimiento", mantenimiento ? "1" : "0", "FechaLimiteEvaluar", fin, "MensajesNoLeidos", "0",
                    "ActividadesTotalesPlataforma", "" + totalP[0], "ActividadesCalificadasPlataforma", "" + totalP[1],
                    "ActividadesPendientesPlataforma", "" + (totalP[0] - totalP[1]), "AvanceActividadesCalificarPlataforma", pct(totalP[1], totalP[0]),
                    "AlumnosTotalesPlataforma", "" + totalP[2], "AlumnosAprobadosPlataforma", "" + totalP[3],
                    "AvanceAprobacionAcumPlataforma", pct(totalP[3], totalP[2]));
            // A platform in maintenance still reports its totals, but its course list goes out
            // empty.
            plataforma.add("cursosAsesor", mantenimiento ? new JsonArray() : cursos);
            plataformas.add(plataforma);
        }
        JsonObject asesor = new JsonObject();
        asesor.add("plataformas", plataformas);
        asesor.add("aulas", aulas(s, u));
        JsonArray calendarios = new JsonArray();
        // Every menuStaff entry whose servicio starts with "Calendario" and lists the user's
        // profile adds one calendar, identified by its numeric id.
        for (JsonElement e : s.array("menuStaff")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "servicio").startsWith("Calendario") && m.getAsJsonArray("perfiles").contains(u.get("nombrePerfil")))
                calendarios.add(CampusServer.obj("calendario", m.get("id").getAsInt()));
        }
        asesor.add("calendarios", calendarios);
        return asesor;
    }

    /** A group's deliveries received and graded, its students and those passing so far. */
    static int[] cuenta(CampusServer s, JsonObject m, List<JsonObject> alumnos) {
        int[] n = new int[4];
        for (JsonObject alumno : alumnos) {
            List<JsonObject> acts = CursoRoutes.actividades(s, alumno, m);
            for (JsonObject a : acts) {
                // Received and graded are counted independently. An activity counts as received
                // when it is realizada, and as graded when its grade is above 0, so a grade of 0
                // reads as ungraded.
                if (a.get("realizada").getAsBoolean()) n[0]++;
                if (a.get("calificacion").getAsInt() > 0) n[1]++;
            }
            n[2]++;
            // Every student counts towards the total. Passing means the grade so far, as computed
            // by CursoRoutes.acumulada over the same activities, is 60 or more.
            if (CursoRoutes.acumulada(acts) >= 60) n[3]++;
        }
        return n;
    }

    /**
     * Gives a percentage rounded to one decimal: 2 of 3 gives 2000/3 = 666.67, which rounds to 667
     * and so to "66.7". A total of 0 gives "0", while 0 of 5 gives "0.0".
     */
    static String pct(int parte, int total) {
        return total == 0 ? "0" : String.valueOf(Math.round(parte * 1000f / total) / 10f);
    }

    /** AulasAsesor rows of the classrooms ("aulas") a staff user belongs to, with their addresses on this server. */
    static JsonArray aulas(CampusServer s, JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.array("aulas")) {
            JsonObject a = e.getAsJsonObject();
            // Membership is by the user's usuario appearing in the classroom's usuarios. Every row
            // is sent with mostrar set to 1, and dnsEncryptado is the cifra of the same dnsaula
            // that goes out in plain text.
            if (!a.getAsJsonArray("usuarios").contains(u.get("usuario"))) continue;
            out.add(CampusServer.obj("aula", str(a, "nombreAula"), "url", s.url(str(a, "ruta")), "imagen", s.url("/files/" + str(a, "imagen")),
                    "orden", a.get("orden").getAsInt(), "mantenimiento", a.get("mantenimiento").getAsInt(), "mostrar", 1,
                    "dns", str(a, "dnsaula"), "nombrebd", str(a, "nombrebd"), "dnsEncryptado", SessionRoutes.cifra(str(a, "dnsaula"))));
        }
        return out;
    }

    /** AlumnoCentroIdiomas: every free course; the one the student takes with its activities "cursando". */
    static JsonObject idiomas(CampusServer s, String usuario) {
        // Holds the student's enrolment row, or null when the student takes no free course.
        JsonObject inscripcion = CampusServer.find(s.array("idiomasInscripciones"), "usuario", usuario);
        JsonArray cursos = new JsonArray();
        for (JsonElement e : s.array("idiomasCursos")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray actividades = new JsonArray();
            // Only the course the student is enrolled in carries its activities. The other courses
            // go out with an empty list.
            if (inscripcion != null && str(inscripcion, "cursoId").equals(str(c, "id"))) {
                for (JsonElement x : c.getAsJsonArray("actividades")) {
                    // Each activity is a deep copy, so the url and progress fields added below
                    // never reach the stored course.
                    JsonObject a = x.getAsJsonObject().deepCopy();
                    // Progress is matched by actividadId. An activity with no avances row is sent
                    // with grade 0 and progress 0.
                    JsonObject avance = CampusServer.find(inscripcion.getAsJsonArray("avances"), "actividadId", str(a, "actividadId"));
                    a.addProperty("url", s.url(str(a, "url")));
                    a.addProperty("estatus", "cursando");
                    a.addProperty("calificacion", avance == null ? 0 : avance.get("calificacion").getAsInt());
                    a.addProperty("avance", avance == null ? 0 : avance.get("avance").getAsDouble());
                    actividades.add(a);
                }
            }
            JsonObject curso = CampusServer.obj("cursosDisponiblesID", c.get("id").getAsInt(), "cursosDisponiblesNombre", str(c, "nombre"));
            curso.add("listaAlumnoCentroIdiomasCursosDisponiblesActividades", actividades);
            cursos.add(curso);
        }
        JsonObject out = new JsonObject();
        out.add("listaAlumnoCentroIdiomasCursosDisponibles", cursos);
        return out;
    }

    /** IdiomasTecnicos: inscrito 1 with the specialities' activities when the student takes a technical language. */
    static JsonObject tecnicos(CampusServer s, String usuario) {
        JsonObject t = CampusServer.find(s.array("idiomasTecnicos"), "usuario", usuario);
        // A student without a technical language gets only inscrito 0, with no especialidad list.
        if (t == null) return CampusServer.obj("inscrito", 0);
        // The row is copied so that rewriting each especialidad url through s.url leaves the
        // stored data unchanged.
        JsonObject out = t.deepCopy();
        out.addProperty("inscrito", 1);
        for (JsonElement e : out.getAsJsonArray("especialidad")) {
            JsonObject a = e.getAsJsonObject();
            a.addProperty("url", s.url(str(a, "url")));
        }
        return out;
    }
}
