/*
 * Part of the replacement server (see CampusServer): Educación Continua (EC). The maintenance switch
 * (raw text "0" while EC is open), the EC programs offered to a student with the ones already taken,
 * the subjects of an enrolled student and the enrolment itself, all from the data set's keys
 * ecMantenimiento, ecProgramas (offer, places, subjects), ecAlumnos (UVEG/EDUCO matrícula ↔ EDUCO
 * account) and ecInscripciones (EDUCO matrícula × program, progress per subject).
 */
package campusserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class EcRoutes {

    static void register(CampusServer s) {
        // "0" (no newline) = not in maintenance; anything else puts the EC section in maintenance
        s.route("/api/mantenimiento_ec", r -> s.data.get("ecMantenimiento").getAsBoolean() ? "1" : "0");

        s.route("/api/cursos_ec", r -> {
            JsonObject alumno = alumno(s, r.p("matricula"));
            JsonArray cursos = new JsonArray();
            for (JsonElement e : s.array("ecProgramas")) {
                JsonObject p = e.getAsJsonObject();
                String id = p.get("programaEstudioId").getAsString();
                cursos.add(CampusServer.obj("programaEstudioId", id, "descripcion", p.get("descripcion").getAsString(),
                        "tipoCursoId", p.get("tipoCursoId").getAsInt(), "ligaRegistro", s.url(p.get("ligaRegistro").getAsString()),
                        "imagenpograma", s.url("/files/" + p.get("imagen").getAsString()), "costo", p.get("costo").getAsString(),
                        "inscrito", alumno != null && inscripcion(s, alumno, id) != null));
            }
            JsonObject data = CampusServer.obj("inscritoEduco", alumno != null);
            if (alumno != null) {
                data.add("alumnoEducoId", alumno.get("alumnoEducoId"));
                data.add("matriculaEduco", alumno.get("matriculaEduco"));
            }
            data.add("cursosPromocion", cursos);
            return CampusServer.obj("estatusCode", 1, "data", data);
        });

        s.route("/api/materias_ec", r -> {
            JsonArray materias = new JsonArray();
            JsonObject alumno = alumno(s, r.p("matricula"));
            for (JsonObject ins : alumno == null ? new java.util.ArrayList<JsonObject>()
                    : CampusServer.filter(s.array("ecInscripciones"), "matriculaEduco", alumno.get("matriculaEduco").getAsString())) {
                JsonObject p = CampusServer.find(s.array("ecProgramas"), "programaEstudioId", ins.get("programaEstudioId").getAsString());
                for (JsonElement e : p.getAsJsonArray("materias")) {
                    JsonObject m = e.getAsJsonObject();
                    JsonObject avance = CampusServer.find(ins.getAsJsonArray("materias"), "clave", m.get("clave").getAsString());
                    materias.add(CampusServer.obj("imagen", s.url("/files/" + m.get("imagen").getAsString()),
                            "nombre", m.get("nombre").getAsString(),
                            "calificacion", avance == null ? 0 : avance.get("calificacion").getAsInt(),
                            "avance", avance == null ? "0" : avance.get("avance").getAsString(),
                            "url", s.url("/educo/aula/" + m.get("clave").getAsString()),
                            "urlMensajes", s.url("/educo/mensajes/" + m.get("clave").getAsString()),
                            "mensajes", avance == null ? 0 : avance.get("mensajes").getAsInt()));
                }
            }
            return CampusServer.obj("Materias", materias);
        });

        // Enrols a UVEG student (matriculaUveg; an EDUCO account is opened on the first program) or an
        // EDUCO student (matriculaEduco). Refused: unknown program, no places left, already enrolled.
        s.route("/api/enrolar_ec", r -> {
            JsonObject p = CampusServer.find(s.array("ecProgramas"), "programaEstudioId", r.p("programaId"));
            String usuario = r.params.containsKey("matriculaEduco") ? r.p("matriculaEduco") : r.p("matriculaUveg");
            JsonObject alumno = alumno(s, usuario);
            if (p == null || (s.user(usuario) == null && alumno == null)) return CampusServer.obj("inscrito", false);
            int inscritos = CampusServer.filter(s.array("ecInscripciones"), "programaEstudioId", r.p("programaId")).size();
            if (inscritos >= p.get("cupo").getAsInt() || (alumno != null && inscripcion(s, alumno, r.p("programaId")) != null))
                return CampusServer.obj("inscrito", false);
            if (alumno == null) {
                JsonArray alumnos = s.array("ecAlumnos");
                alumno = CampusServer.obj("usuario", usuario, "matriculaEduco", "E" + usuario,
                        "alumnoEducoId", String.valueOf(7001 + alumnos.size()));
                alumnos.add(alumno);
            }
            s.array("ecInscripciones").add(CampusServer.obj("matriculaEduco", alumno.get("matriculaEduco").getAsString(),
                    "programaEstudioId", r.p("programaId"), "materias", new JsonArray()));
            return CampusServer.obj("inscrito", true);
        });
    }

    /** The EDUCO account of a UVEG or EDUCO matrícula, or null. */
    static JsonObject alumno(CampusServer s, String matricula) {
        JsonObject a = CampusServer.find(s.array("ecAlumnos"), "usuario", matricula);
        return a != null ? a : CampusServer.find(s.array("ecAlumnos"), "matriculaEduco", matricula);
    }

    static JsonObject inscripcion(CampusServer s, JsonObject alumno, String programaId) {
        for (JsonObject i : CampusServer.filter(s.array("ecInscripciones"), "matriculaEduco", alumno.get("matriculaEduco").getAsString()))
            if (i.get("programaEstudioId").getAsString().equals(programaId)) return i;
        return null;
    }
}
