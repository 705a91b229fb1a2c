/*
 * Part of the replacement server (see CampusServer): the student's school services. The services menu of a
 * modality ("menuAlumno"), the upload of a digital-file document (kept in uploads; the document goes to
 * "En revisión") and the update of the student's contact data and photo by each system (UVEG, SABES, EDUCO),
 * which knows only its own students (by rama).
 */
package campusserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import static campusserver.SessionRoutes.str;

public class ServiciosRoutes {

    /** The modalities the student menu is asked for with ("" when the programme has none). */
    static final List<String> MODALIDADES = Arrays.asList("bach", "lic", "post", "sabes", "educo", "capacitacion", "");

    static void register(CampusServer s) {
        // tipo = the student's modality; staff profiles and the ERP menu are left to the other menu routes
        s.route("/api/menu_control_escolar", r -> {
            if (r.params.containsKey("tipoAdm") || !MODALIDADES.contains(r.p("tipo"))) return null;
            JsonArray data = new JsonArray();
            for (JsonElement e : s.array("menuAlumno")) {
                JsonObject m = e.getAsJsonObject();
                if (m.getAsJsonArray("modalidades").contains(new JsonPrimitive(r.p("tipo"))))
                    data.add(CampusServer.obj("id", m.get("id").getAsInt(), "servicio", str(m, "servicio"),
                            "img", s.url("/files/" + str(m, "img")), "url", ""));
            }
            return CampusServer.obj("mensaje", "", "estatusCode", 1, "data", data);
        });

        // multipart: the file is kept as documento<id>_<matrícula>.<ext> and the document awaits review (2)
        s.route("/api/subir_documento", r -> {
            String usuario = r.p("matricula");
            JsonObject tipo = CampusServer.find(s.array("documentosTipo"), "id", r.p("expedienteEstructuraId"));
            byte[] file = r.files.get("file");
            if (s.user(usuario) == null || tipo == null || file == null) return CampusServer.obj("msgResultado", "error");
            String archivo = "documento" + str(tipo, "id") + "_" + usuario + "." + r.p("ext");
            s.uploads.put(archivo, file);
            JsonObject d = null;
            for (JsonObject x : CampusServer.filter(s.array("documentosAlumno"), "usuario", usuario))
                if (str(x, "tipoId").equals(str(tipo, "id"))) d = x;
            if (d == null) {
                d = CampusServer.obj("usuario", usuario, "tipoId", str(tipo, "id"));
                s.array("documentosAlumno").add(d);
            }
            d.addProperty("estatusNum", 2);
            d.addProperty("archivo", archivo);
            d.addProperty("fecha", LocalDate.now().format(RecordsRoutes.DMY));
            return CampusServer.obj("msgResultado", "ok");
        });

        actualizaDatos(s, "/api/actualiza_datos", "uveg");
        actualizaDatos(s, "/api/actualiza_datos_sabes", "sabes");
        actualizaDatos(s, "/api/actualiza_datos_educo", "educo");
    }

    /**
     * Address, neighbourhood, phone (the mobile, which the app shows as the phone) and marital status; a
     * photo part replaces the file behind the user's photo URL. Answered for both callers: Codigo for the
     * form post, msgResultado for the multipart one.
     */
    static void actualizaDatos(CampusServer s, String path, String rama) {
        s.route(path, r -> {
            JsonObject u = s.user(r.p("matricula"));
            if (u == null || !rama.equals(str(u, "rama"))) return CampusServer.obj("Codigo", 0, "msgResultado", "error");
            u.addProperty("domicilio", r.p("domicilio"));
            u.addProperty("colonia", r.p("colonia"));
            u.addProperty("telefonoCelular", r.p("telefono"));
            u.addProperty("estadoCivil", r.p("edo_civil"));
            if (r.files.containsKey("image")) s.uploads.put(str(u, "foto"), r.files.get("image"));
            return CampusServer.obj("Codigo", 100, "msgResultado", "ok");
        });
    }
}
