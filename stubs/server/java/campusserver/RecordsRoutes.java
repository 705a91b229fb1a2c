/*
 * Part of the replacement server (see CampusServer): the student's school records, computed from the data set.
 * Kardex = the programme's subjects ("materias") with the student's last grade ("calificaciones"); historial =
 * the graded rows; trayectoria = their aggregates; pagos = "cargos", "abonos" and the "bancos" references;
 * expediente = the document types ("documentosTipo") with the student's uploads ("documentosAlumno");
 * calendario = the calendar of the user's type ("calendarios"); SABES = the phase of "calendarioSabes" today.
 * Grades are 0-100; a subject is accredited with 60 or more in the final or the recovery grade.
 */
package campusserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static campusserver.SessionRoutes.str;

public class RecordsRoutes {

    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final String[] ESTATUS_DOC = {"", "Pendiente", "En revisión", "Revisado", "Rechazado", "Opcional"};
    static final String[] COLOR_DOC = {"", "#9e9e9e", "#2196f3", "#4caf50", "#f44336", "#9e9e9e"};

    static void register(CampusServer s) {
        s.route("/api/kardex", r -> {
            JsonObject u = s.user(r.p("data"));
            if (u == null) return CampusServer.obj("estatus", 0);
            JsonArray materias = new JsonArray();
            for (JsonObject m : materias(s, u)) {
                JsonObject c = ultima(s, u, m);
                materias.add(CampusServer.obj("ordenAparicion", str(m, "orden"), "periodo", c == null ? "" : str(c, "periodo"),
                        "claveMateria", str(m, "clave"), "materia", str(m, "nombre"), "grupo", c == null ? "" : str(c, "grupo"),
                        "profesor", c == null ? "" : asesor(s, c), "calificacionFinal", c == null ? "" : str(c, "final"),
                        "calificacionRecuperacion", c == null ? "null" : recuperacion(c),
                        "materiaPendiente", c != null && !str(c, "final").isEmpty() && !acreditada(c) ? "1" : ""));
            }
            return CampusServer.obj("estatus", 200, "obj", CampusServer.obj("materias", materias));
        });

        s.route("/api/trayectoria", r -> {
            JsonObject u = s.user(r.p("data"));
            if (u == null) return CampusServer.obj("estatus", 0);
            List<JsonObject> materias = materias(s, u);
            int acreditadas = 0, calificadas = 0;
            double sumaOficial = 0, sumaAcademico = 0;
            for (JsonObject m : materias) {
                JsonObject c = ultima(s, u, m);
                if (c == null || str(c, "final").isEmpty()) continue;
                calificadas++;
                sumaAcademico += Double.parseDouble(str(c, "final"));
                if (acreditada(c)) {
                    acreditadas++;
                    sumaOficial += mejor(c);
                }
            }
            return CampusServer.obj("estatus", 200, "obj", CampusServer.obj(
                    "Trayectoria", String.valueOf(materias.isEmpty() ? 0 : acreditadas * 100 / materias.size()),
                    "TrayectoriaDe", String.valueOf(acreditadas), "TrayectoriaTotal", String.valueOf(materias.size()),
                    "PromOficial", promedio(sumaOficial, acreditadas), "PromAcademico", promedio(sumaAcademico, calificadas)));
        });

        s.route("/api/historial_academico", r -> {
            JsonObject u = s.user(r.p("matricula"));
            if (u == null) return CampusServer.obj("Codigo", 0);
            JsonArray datos = new JsonArray();
            for (JsonObject c : CampusServer.filter(s.array("calificaciones"), "usuario", r.p("matricula"))) {
                if (str(c, "final").isEmpty()) continue;
                JsonObject m = materia(s, str(c, "clave"));
                datos.add(CampusServer.obj("Periodo", str(c, "periodo"), "ClaveMateria", str(c, "clave"),
                        "NombreMateria", m == null ? "" : str(m, "nombre"), "Grupo", str(c, "grupo"), "Asesor", asesor(s, c),
                        "CalificacionFinal", str(c, "final"), "CalificacionRecuperacion", recuperacion(c),
                        "Boleta", s.url("/files/boleta_" + r.p("matricula") + "_" + str(c, "periodo") + ".pdf")));
            }
            return CampusServer.obj("Codigo", 100, "Datos", datos);
        });

        s.route("/api/pagos", r -> {
            String usuario = r.p("matricula");
            if (s.user(usuario) == null) return CampusServer.obj("Codigo", 0);
            JsonArray cargos = new JsonArray(), abonos = new JsonArray(), bancos = new JsonArray();
            double totalCargos = 0, totalAbonos = 0;
            for (JsonObject c : CampusServer.filter(s.array("cargos"), "usuario", usuario)) {
                totalCargos += c.get("importe").getAsDouble();
                cargos.add(CampusServer.obj("Periodo", str(c, "periodo"), "Fecha", str(c, "fecha"), "Concepto", str(c, "concepto"),
                        "Referencia", str(c, "referencia"), "Importe", dinero(c.get("importe").getAsDouble())));
            }
            for (JsonObject a : CampusServer.filter(s.array("abonos"), "usuario", usuario)) {
                totalAbonos += a.get("importe").getAsDouble();
                abonos.add(CampusServer.obj("Periodo", str(a, "periodo"), "Fecha", str(a, "fecha"), "Banco", str(a, "banco"),
                        "Concepto", str(a, "concepto"), "Referencia", str(a, "referencia"), "Importe", dinero(a.get("importe").getAsDouble())));
            }
            for (JsonElement e : s.array("bancos")) {
                JsonObject b = e.getAsJsonObject();
                bancos.add(CampusServer.obj("NombreBanco", str(b, "nombreBanco"), "DatosDeposito", "Convenio " + str(b, "convenio"),
                        "ReferenciaBanco", str(b, "convenio") + usuario));
            }
            double saldo = totalAbonos - totalCargos;
            return CampusServer.obj("Codigo", 100, "Cargos", dinero(totalCargos), "Abonos", dinero(totalAbonos),
                    "Saldo", dinero(Math.abs(saldo)), "SaldoNumero", String.valueOf(saldo),
                    "EnlaceBanco", s.url("/files/referencia_pago_" + usuario + ".pdf"),
                    "DetalleCargos", cargos, "DetalleAbonos", abonos, "DetalleBanco", bancos);
        });

        s.route("/api/expediente", r -> {
            String usuario = r.p("matricula");
            if (s.user(usuario) == null) return CampusServer.obj("Codigo", 0);
            JsonArray datos = new JsonArray();
            boolean completo = true;
            String fecha = "";
            for (JsonElement e : s.array("documentosTipo")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject d = null;
                for (JsonObject x : CampusServer.filter(s.array("documentosAlumno"), "usuario", usuario))
                    if (str(x, "tipoId").equals(str(t, "id"))) d = x;
                boolean opcional = t.get("opcional").getAsBoolean();
                int num = d != null ? d.get("estatusNum").getAsInt() : opcional ? 5 : 1;
                if (!opcional && num != 3) completo = false;
                if (d != null && fecha(str(d, "fecha")).compareTo(fecha(fecha)) > 0) fecha = str(d, "fecha");
                datos.add(CampusServer.obj("Documento", str(t, "nombre"), "DocumentoEstatus", ESTATUS_DOC[num],
                        "DocumentoEstatusNum", String.valueOf(num),
                        "EnlaceDescarga", d == null ? "" : s.url("/files/" + str(d, "archivo")),
                        "ExpedienteID", str(t, "id"), "DocumentoColor", COLOR_DOC[num], "ExpedienteExtension", str(t, "extension")));
            }
            return CampusServer.obj("Codigo", 100, "ColorEstatusExpediente", completo ? "#4caf50" : "#f44336",
                    "EstatusExpediente", completo ? "Completo" : "Incompleto", "Fecha", fecha, "Datos", datos);
        });

        s.route("/api/calendario", r -> {
            JsonObject u = s.user(r.p("matricula"));
            JsonObject cal = null;
            if (u != null)
                for (JsonElement e : s.array("calendarios"))
                    if (e.getAsJsonObject().getAsJsonArray("tipos").contains(u.get("tipo"))) cal = e.getAsJsonObject();
            if (cal == null) return CampusServer.obj("Codigo", 0);
            boolean inscrito = false;
            for (JsonObject c : CampusServer.filter(s.array("calificaciones"), "usuario", r.p("matricula")))
                inscrito |= str(c, "periodo").equals(str(cal, "periodoActivo"));
            JsonArray datos = new JsonArray();
            for (JsonElement e : cal.getAsJsonArray("eventos")) {
                JsonObject ev = e.getAsJsonObject();
                datos.add(CampusServer.obj("FechaDescripcion", str(ev, "descripcion"), "Fecha", str(ev, "fecha"), "FechaImagen", str(ev, "imagen")));
            }
            return CampusServer.obj("Codigo", 100, "AlumnoInscrito", inscrito ? 1 : 0, "PeriodoActivo", str(cal, "periodoActivo"),
                    "ImagenCalendario", s.url("/files/" + str(cal, "imagen")), "Datos", datos);
        });

        // 100: a phase is open today; 10: between phases, with the start of the next one; 0: no dates
        s.route("/api/calendariosabes", r -> {
            LocalDate hoy = LocalDate.now();
            LocalDate proxima = null;
            for (JsonElement e : s.array("calendarioSabes")) {
                JsonArray fases = e.getAsJsonObject().getAsJsonArray("fases");
                for (JsonElement f : fases) {
                    LocalDate inicio = LocalDate.parse(str(f.getAsJsonObject(), "inicio"));
                    LocalDate cierre = LocalDate.parse(str(f.getAsJsonObject(), "cierre"));
                    if (!hoy.isBefore(inicio) && !hoy.isAfter(cierre)) {
                        JsonArray datos = new JsonArray();
                        for (int i = 0; i < fases.size(); i++) {
                            JsonObject x = fases.get(i).getAsJsonObject();
                            datos.add(CampusServer.obj("FechaDescripcion", "Cierre de " + str(x, "nombre"),
                                    "Fecha", LocalDate.parse(str(x, "cierre")).format(DMY),
                                    "FechaImagen", i == 0 ? "inicioperiodo" : i == fases.size() - 1 ? "examenfinal" : "calendario"));
                        }
                        return CampusServer.obj("Codigo", 100, "nombreFaseActual", str(f.getAsJsonObject(), "nombre"),
                                "cierreFaseActual", cierre.format(DMY), "cuatrimestreActivo", str(e.getAsJsonObject(), "cuatrimestre"), "Datos", datos);
                    }
                    if (inicio.isAfter(hoy) && (proxima == null || inicio.isBefore(proxima))) proxima = inicio;
                }
            }
            if (proxima != null) return CampusServer.obj("Codigo", 10, "proximoCuatrimestre", proxima.format(DMY));
            return CampusServer.obj("Codigo", 0);
        });
    }

    /** The subjects of the user's programme, in order. */
    static List<JsonObject> materias(CampusServer s, JsonObject u) {
        List<JsonObject> out = new ArrayList<>(CampusServer.filter(s.array("materias"), "programaEstudioId", str(u, "programaEstudioId")));
        out.sort(Comparator.comparingInt(m -> m.get("orden").getAsInt()));
        return out;
    }

    static JsonObject materia(CampusServer s, String clave) {
        return CampusServer.find(s.array("materias"), "clave", clave);
    }

    /** The user's latest row for a subject (rows are kept in the order taken), or null. */
    static JsonObject ultima(CampusServer s, JsonObject u, JsonObject m) {
        JsonObject last = null;
        for (JsonObject c : CampusServer.filter(s.array("calificaciones"), "usuario", str(u, "usuario")))
            if (str(c, "clave").equals(str(m, "clave"))) last = c;
        return last;
    }

    static String asesor(CampusServer s, JsonObject c) {
        JsonObject a = s.user(str(c, "asesor"));
        return a == null ? "" : str(a, "nombre") + " " + str(a, "primerApellido") + " " + str(a, "segundoApellido");
    }

    /** The recovery grade as the app expects it: the text "null" when there is none. */
    static String recuperacion(JsonObject c) {
        String rec = str(c, "recuperacion");
        return rec.isEmpty() ? "null" : rec;
    }

    static double mejor(JsonObject c) {
        double f = Double.parseDouble(str(c, "final"));
        String rec = str(c, "recuperacion");
        return rec.isEmpty() ? f : Math.max(f, Double.parseDouble(rec));
    }

    static boolean acreditada(JsonObject c) {
        return !str(c, "final").isEmpty() && mejor(c) >= 60;
    }

    static String promedio(double suma, int n) {
        return n == 0 ? "0" : String.format(Locale.US, "%.1f", suma / n);
    }

    static String dinero(double v) {
        return String.format(Locale.US, "%,.2f", v);
    }

    /** dd/MM/yyyy as yyyyMMdd, for comparing; "" stays "". */
    static String fecha(String dmy) {
        return dmy.isEmpty() ? "" : dmy.substring(6) + dmy.substring(3, 5) + dmy.substring(0, 2);
    }
}
