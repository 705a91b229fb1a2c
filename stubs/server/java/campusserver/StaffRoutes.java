/*
 * Part of the replacement server (see CampusServer): the staff (asesor, administrativo) services. The classroom
 * catalogue of each section and whether a user has an account in a classroom, the staff menus (control escolar
 * and ERP), the staff calendars, the administrative dashboard (enrolment by division and the division,
 * language-centre and Telebachillerato details, all counted from the enrolments), the staff registration and
 * the staff data update.
 */
package campusserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import static campusserver.CampusServer.obj;
import static campusserver.SessionRoutes.str;

public class StaffRoutes {

    static void register(CampusServer s) {
        // idSeccion 1 formales, 2 educación continua, 3 idiomas
        s.route("/api/aulas", r -> {
            JsonArray aulas = new JsonArray();
            for (JsonObject a : CampusServer.filter(s.array("aulas"), "seccion", r.p("idSeccion"))) {
                String dns = a.get("dnsaula").getAsString();
                aulas.add(obj("nombreAula", str(a, "nombreAula"), "nombrebd", str(a, "nombrebd"),
                        "urlBase", s.url(str(a, "ruta")), "imagenaula", s.url("/files/" + str(a, "imagen")),
                        "dnsaula", dns, "dnsaulaEncrip", SessionRoutes.cifra(dns),
                        "orden", a.get("orden").getAsInt(), "mantenimiento", a.get("mantenimiento").getAsInt()));
            }
            return obj("obj", aulas);
        });

        // usuario is the user's usrCrypt; existe 1 when that user has an account in the classroom host + bd
        s.route("/api/aulas_usuario", r -> {
            JsonObject aula = null;
            for (JsonObject a : CampusServer.filter(s.array("aulas"), "dnsaula", r.p("host")))
                if (str(a, "nombrebd").equals(r.p("bd"))) aula = a;
            if (aula == null) return obj("success", "false", "existe", "0");
            JsonObject u = SessionRoutes.userByCifra(s, r.p("usuario"));
            boolean existe = u != null && aula.getAsJsonArray("usuarios").contains(u.get("usuario"));
            return obj("success", "true", "existe", existe ? "1" : "0");
        });

        // the staff menus (tipo = profile name; tipoAdm 1 asks for the ERP one); student menus are answered elsewhere
        s.route("/api/menu_control_escolar", r -> {
            String perfil = r.p("tipo");
            if (!perfilesStaff(s).contains(perfil)) return null;
            boolean erp = "1".equals(r.p("tipoAdm"));
            JsonArray menu = new JsonArray();
            for (JsonElement e : s.array("menuStaff")) {
                JsonObject m = e.getAsJsonObject();
                boolean esErp = m.has("erp") && m.get("erp").getAsBoolean();
                if (esErp == erp && m.getAsJsonArray("perfiles").contains(new JsonPrimitive(perfil)))
                    menu.add(obj("id", m.get("id").getAsInt(), "servicio", str(m, "servicio"),
                            "img", s.url("/files/" + str(m, "img")), "url", s.url(str(m, "ruta"))));
            }
            return obj("mensaje", menu.size() > 0 ? "" : "Sin servicios para el perfil", "estatusCode", menu.size() > 0 ? 1 : 402, "data", menu);
        });

        // staff calendars: the ones asked for in calendariosTipo (a JSON list inside the data JSON); other
        // actions on this path are the advisor's data
        s.route("/api/asesor", r -> {
            JsonObject d = r.json("data");
            if (!"consultarCalendario".equals(str(d, "accion"))) return null;
            if (!esStaff(s.user(str(d, "usuario"))))
                return obj("mensaje", "Usuario sin calendarios", "estatusCode", 402);
            JsonArray calendarios = new JsonArray();
            for (JsonElement e : JsonParser.parseString(str(d, "calendariosTipo")).getAsJsonArray()) {
                JsonObject c = CampusServer.find(s.array("calendariosStaff"), "id", e.getAsJsonObject().get("calendario").getAsString());
                if (c == null) continue;
                JsonArray fechas = new JsonArray();
                for (JsonElement f : c.getAsJsonArray("fechas")) {
                    JsonObject fo = f.getAsJsonObject();
                    fechas.add(obj("FechaDescripcion", str(fo, "descripcion"), "Fecha", str(fo, "fecha"), "Imagen", str(fo, "imagen")));
                }
                calendarios.add(obj("IdCalendario", c.get("id").getAsInt(), "Calendario", str(c, "nombre"),
                        "PeriodoActivo", c.get("periodoActivo").getAsInt(), "PeriodoActivoFecha", str(c, "periodoActivoFecha"),
                        "ImagenCalendario", s.url("/files/" + str(c, "imagen")), "FechasCalendario", fechas));
            }
            return obj("mensaje", "", "estatusCode", 1, "data", obj("Calendarios", calendarios));
        });

        // the administrative dashboard: one URL, the data JSON's accion picks the answer
        s.route("/api/admin_info_academica", r -> {
            JsonObject d = r.json("data");
            switch (str(d, "accion")) {
                case "consultarInfoAcademica":
                    return infoAcademica(s, s.user(str(d, "usuario")));
                case "consultarDetalleInfoAcademica":
                    return detalleDivision(s, str(d, "division"), str(d, "periodoId"));
                case "consultarDetalleCentro":
                    return detalleCentro(s, str(d, "fecha"));
                case "consultarDetalleInfoAcademicaTBC":
                    return detalleTbc(s);
                default:
                    return obj("mensaje", "Acción desconocida", "estatusCode", 402);
            }
        });

        // a staff user who uses the app, one row per user
        s.route(SessionRoutes.WS + "webServiceGuardaAsesor.php", r -> {
            SessionRoutes.upsert(s.array("asesoresRegistrados"), "usuario", obj("usuario", r.p("usuario"), "perfil", r.p("perfil")));
            return obj("msg", "registrado");
        });

        // the staff member's contact data (and photo, multipart "image"); 402 when refused
        s.route("/api/actualiza_datos_asesor", r -> {
            JsonObject d = r.json("data");
            JsonObject u = s.user(str(d, "usuario"));
            String[] campos = {"domicilio", "colonia", "telefonoCelular", "estadoCivil", "correoPersonal", "curp", "rfc"};
            boolean completo = true;
            for (String c : campos) completo &= !str(d, c).isEmpty();
            if (!esStaff(u) || !completo || str(d, "curp").length() != 18)
                return obj("mensaje", "No se puede actualizar", "estatusCode", 402);
            for (String c : campos) u.addProperty(c, str(d, c));
            u.addProperty("telefono", str(d, "telefono"));
            if (r.files.containsKey("image")) s.uploads.put(str(u, "foto"), r.files.get("image"));
            return obj("mensaje", "Datos actualizados", "estatusCode", 1);
        });
    }

    static boolean esStaff(JsonObject u) {
        return u != null && (u.get("tipo").getAsInt() == 4 || u.get("tipo").getAsInt() == 5);
    }

    /** The profile names of the staff users. */
    static Set<String> perfilesStaff(CampusServer s) {
        Set<String> out = new HashSet<>();
        for (JsonElement e : s.array("usuarios"))
            if (esStaff(e.getAsJsonObject())) out.add(str(e.getAsJsonObject(), "nombrePerfil"));
        return out;
    }

    // ---- enrolments ----

    /** The enrolments of a division (in one period when periodoId is not null). */
    static List<JsonObject> inscripciones(CampusServer s, String division, String periodoId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : CampusServer.filter(s.array("inscripcionesDivision"), "division", division))
            if (periodoId == null || str(i, "periodoId").equals(periodoId)) out.add(i);
        return out;
    }

    /** Students (distinct matrículas) among some enrolments. */
    static int alumnos(List<JsonObject> inscripciones) {
        Set<String> m = new HashSet<>();
        for (JsonObject i : inscripciones) m.add(str(i, "matricula"));
        return m.size();
    }

    static int cuenta(List<JsonObject> inscripciones, String campo, String valor) {
        return CampusServer.filter(toArray(inscripciones), campo, valor).size();
    }

    static JsonArray toArray(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    /** Change from antes to ahora in percent, one decimal; N/A without a previous figure. */
    static String tendencia(int ahora, int antes) {
        return antes == 0 ? "N/A" : porcentaje(ahora - antes, antes);
    }

    static String porcentaje(int parte, int total) {
        return String.format(Locale.US, "%.1f", total == 0 ? 0.0 : parte * 100.0 / total);
    }

    /** The school periods, oldest first; the last one is the current one. */
    static List<JsonObject> periodos(CampusServer s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.array("periodosEscolares")) out.add(e.getAsJsonObject());
        return out;
    }

    /** Headcount of each division in the current period against the previous one, grouped as gruposAdmin says. */
    static JsonObject infoAcademica(CampusServer s, JsonObject u) {
        List<JsonObject> periodos = periodos(s);
        String actual = str(periodos.get(periodos.size() - 1), "id");
        String anterior = periodos.size() > 1 ? str(periodos.get(periodos.size() - 2), "id") : "";
        JsonArray datos = new JsonArray();
        for (JsonElement g : s.array("gruposAdmin")) {
            JsonObject grupo = g.getAsJsonObject();
            int total = 0, totalAnterior = 0;
            JsonArray contenidos = new JsonArray();
            for (JsonElement dv : grupo.getAsJsonArray("divisiones")) {
                String division = dv.getAsString();
                int ahora = alumnos(inscripciones(s, division, actual)), antes = alumnos(inscripciones(s, division, anterior));
                total += ahora;
                totalAnterior += antes;
                contenidos.add(obj("Division", division, "Matricula", String.valueOf(ahora), "Diferencia", String.valueOf(ahora - antes),
                        "Tendencia", tendencia(ahora, antes), "PeriodoId", actual));
            }
            JsonArray periodosGrupo = new JsonArray();
            if (!grupo.has("sinPeriodos"))
                periodosGrupo.add(obj("Periodo", str(periodos.get(periodos.size() - 1), "texto"), "Contenidos", contenidos));
            datos.add(obj("TextoEncabezado", str(grupo, "TextoEncabezado"), "NombreTotal", str(grupo, "NombreTotal"),
                    "MatriculaTotal", String.valueOf(total), "DiferenciaTotal", String.valueOf(total - totalAnterior),
                    "TendenciaTotal", tendencia(total, totalAnterior), "Periodos", periodosGrupo));
        }
        // the figures are for the administrative staff only
        int perfilValido = u != null && u.get("tipo").getAsInt() == 5 ? 1 : 0;
        JsonArray info = new JsonArray();
        info.add(obj("PerfilValido", perfilValido, "Datos", datos));
        return obj("mensaje", "", "estatusCode", 1, "data", obj("InformacionAcademica", info));
    }

    /** Cards of a division in a period: enrolment by programme and by gender, indicators, pass rate by subject. */
    static JsonObject detalleDivision(CampusServer s, String division, String periodoId) {
        JsonObject periodo = CampusServer.find(s.array("periodosEscolares"), "id", periodoId);
        if (periodo == null) return obj("mensaje", "Periodo no encontrado", "estatusCode", 402);
        List<JsonObject> ins = inscripciones(s, division, periodoId);
        int total = alumnos(ins);

        TreeMap<String, List<JsonObject>> porPrograma = new TreeMap<>();
        TreeMap<String, List<JsonObject>> porMateria = new TreeMap<>();
        for (JsonObject i : ins) {
            porPrograma.computeIfAbsent(str(i, "programa"), k -> new ArrayList<>()).add(i);
            if (i.has("aprobado")) porMateria.computeIfAbsent(str(i, "materia"), k -> new ArrayList<>()).add(i);
        }
        JsonArray programas = new JsonArray();
        for (String p : porPrograma.keySet())
            programas.add(obj("Programa", p, "Cantidad", String.valueOf(alumnos(porPrograma.get(p)))));
        JsonArray genero = new JsonArray();
        genero.add(obj("Titulo", "Mujeres", "Cantidad", String.valueOf(cuenta(ins, "genero", "M"))));
        genero.add(obj("Titulo", "Hombres", "Cantidad", String.valueOf(cuenta(ins, "genero", "H"))));
        int nuevos = cuenta(ins, "nuevoIngreso", "true");
        int evaluados = 0, aprobados = 0;
        JsonArray materias = new JsonArray();
        int orden = 1;
        for (String m : porMateria.keySet()) {
            int n = porMateria.get(m).size(), a = cuenta(porMateria.get(m), "aprobado", "true");
            evaluados += n;
            aprobados += a;
            materias.add(obj("Titulo", m, "Porcentaje", porcentaje(a, n), "Numerador", String.valueOf(a),
                    "Denominador", String.valueOf(n), "Orden", String.valueOf(orden++)));
        }
        JsonArray indicadores = new JsonArray();
        indicadores.add(obj("Titulo", "Nuevo ingreso", "Numerador", String.valueOf(nuevos), "Denominador", String.valueOf(total), "Porcentaje", porcentaje(nuevos, total)));
        indicadores.add(obj("Titulo", "Aprobación", "Numerador", String.valueOf(aprobados), "Denominador", String.valueOf(evaluados), "Porcentaje", porcentaje(aprobados, evaluados)));

        JsonArray tarjetas = new JsonArray();
        tarjetas.add(obj("TipoView", 1, "Encabezado", "Matrícula por programa de estudio", "Total", String.valueOf(total),
                "Division", division, "ProgramasEstudio", programas));
        tarjetas.add(obj("TipoView", 3, "Encabezado", "Matrícula por género", "Datos", genero));
        tarjetas.add(obj("TipoView", 2, "Encabezado", "Indicadores", "Indicadores", indicadores));
        tarjetas.add(obj("TipoView", 4, "Encabezado", "Aprobación por materia", "Division", division,
                "FechaFinGrupo", str(periodo, "fin"), "Materias", materias));

        JsonArray periodos = new JsonArray();
        for (JsonObject p : periodos(s)) periodos.add(obj("Id", p.get("id").getAsInt(), "Texto", str(p, "texto")));
        JsonArray detalle = new JsonArray();
        detalle.add(obj("PeriodoConsulta", str(periodo, "texto"), "Periodos", periodos, "Tarjetas", tarjetas));
        return obj("mensaje", "", "estatusCode", 1, "data", obj("DetalleInformacionAcademica", detalle));
    }

    /** The language centre on a report date ("" = the latest): participants, new and active per language. */
    static JsonObject detalleCentro(CampusServer s, String fecha) {
        List<JsonObject> ins = inscripciones(s, "Centro Idiomas", null);
        TreeSet<String> fechas = new TreeSet<>();
        for (JsonObject i : ins) fechas.add(str(i, "fechaReporte"));
        if (fecha.isEmpty()) fecha = fechas.last();
        TreeMap<String, List<JsonObject>> porIdioma = new TreeMap<>();
        for (JsonObject i : CampusServer.filter(toArray(ins), "fechaReporte", fecha))
            porIdioma.computeIfAbsent(str(i, "programa"), k -> new ArrayList<>()).add(i);
        JsonArray idiomas = new JsonArray();
        for (String idioma : porIdioma.keySet()) {
            List<JsonObject> l = porIdioma.get(idioma);
            idiomas.add(obj("nombre", idioma, "participantes", l.size(), "nuevoingreso", cuenta(l, "nuevoIngreso", "true"),
                    "activo", cuenta(l, "estatus", "activo")));
        }
        JsonArray tarjetas = new JsonArray();
        tarjetas.add(obj("encabezado", "Centro de Idiomas al " + fecha, "idiomas", idiomas));
        JsonArray detalle = new JsonArray();
        detalle.add(obj("Tarjetas", tarjetas));
        JsonArray listaFechas = new JsonArray();
        for (String f : fechas.descendingSet())
            listaFechas.add(obj("anio", f.substring(0, 4), "mes", f.substring(5, 7), "completo", f));
        return obj("mensaje", "", "estatusCode", 1, "data", obj("DetalleInformacionAcademica", detalle, "fechas", listaFechas));
    }

    /** Telebachillerato: the current period's summary and one table row per period (after the titles row). */
    static JsonObject detalleTbc(CampusServer s) {
        List<JsonObject> periodos = periodos(s);
        JsonArray tabla = new JsonArray();
        tabla.add(obj("Periodo", "Periodo", "CentrosActivos", "Centros Activos", "Matricula", "Matrícula",
                "Crecimiento", "Crecimiento", "AbandonoEscolar", "Abandono Escolar"));
        int antes = 0, centrosActivos = 0, matricula = 0, nuevos = 0;
        for (JsonObject p : periodos) {
            List<JsonObject> ins = inscripciones(s, "Telebachillerato", str(p, "id"));
            Set<String> centros = new HashSet<>();
            for (JsonObject i : CampusServer.filter(toArray(ins), "estatus", "activo")) centros.add(str(i, "centro"));
            matricula = alumnos(ins);
            centrosActivos = centros.size();
            nuevos = cuenta(ins, "nuevoIngreso", "true");
            String crecimiento = tendencia(matricula, antes);
            tabla.add(obj("Periodo", str(p, "texto"), "CentrosActivos", String.valueOf(centrosActivos), "Matricula", String.valueOf(matricula),
                    "Crecimiento", crecimiento.equals("N/A") ? crecimiento : crecimiento + " %",
                    "AbandonoEscolar", porcentaje(cuenta(ins, "estatus", "baja"), matricula) + " %"));
            antes = matricula;
        }
        JsonArray resumen = new JsonArray();
        resumen.add(obj("Titulo", "Centros activos", "Texto1", String.valueOf(centrosActivos), "Texto2", "centros"));
        resumen.add(obj("Titulo", "Matrícula", "Texto1", String.valueOf(matricula), "Texto2", "alumnos"));
        resumen.add(obj("Titulo", "Nuevo ingreso", "Texto1", String.valueOf(nuevos), "Texto2", "alumnos"));
        JsonArray tarjetas = new JsonArray();
        tarjetas.add(obj("TipoView", 1, "Encabezado", "Telebachillerato " + str(periodos.get(periodos.size() - 1), "texto"), "Contenido", resumen));
        tarjetas.add(obj("TipoView", 2, "Encabezado", "Histórico por periodo", "Contenido", tabla));
        JsonArray detalle = new JsonArray();
        detalle.add(obj("Tarjetas", tarjetas));
        return obj("mensaje", "", "estatusCode", 1, "data", obj("DetalleInformacionAcademicaTBC", detalle));
    }
}
