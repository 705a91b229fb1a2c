/*
 * Part of the replacement server (see CampusServer): session and bootstrap services. The credential check
 * (LDAP) with what the login saves, the caller's IP, the in-app WebView settings, the activity log (bitácora),
 * the push-device registration and the student's programme registration.
 */
package campusserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SessionRoutes {

    static final String WS = "/campusmovil/webservices/";

    static void register(CampusServer s) {
        // usuario + pwd: estatusCode 1 with the user's data, 402 when refused
        s.route("/api/ldap", r -> {
            JsonObject u = s.user(r.p("usuario"));
            if (u == null || !u.get("password").getAsString().equals(r.p("pwd")))
                return CampusServer.obj("estatusCode", 402, "mensaje", "Usuario o contraseña incorrectos");
            return CampusServer.obj("estatusCode", 1, "mensaje", "", "data", datosSesion(s, u));
        });

        s.route("/api/ip", r -> CampusServer.obj("Codigo", 100, "IP", r.ip));

        s.route("/api/webview", r -> CampusServer.obj("Codigo", 100, "Datos", s.array("webviewConfig")));

        // every entry is kept, in the order received
        s.route(WS + "WebServiceSubeBitacora.php", r -> {
            s.array("bitacora").add(CampusServer.GSON.toJsonTree(r.params));
            return CampusServer.obj("msg", "registrado");
        });

        // one row per device (iddispositivo): the last registration wins
        s.route(WS + "test2.php", r -> {
            JsonObject d = JsonParser.parseString(r.p("usuario")).getAsJsonObject();
            d.addProperty("iddispositivo", r.p("iddispositivo"));
            d.addProperty("nombrecomercial", r.p("nombrecomercial"));
            upsert(s.array("dispositivos"), "iddispositivo", d);
            return CampusServer.obj("msg", "dispositivo registrado", "code", 1);
        });

        // the student's current programme and modality, one row per matrícula
        s.route(WS + "webServiceGuardaAlumno.php", r -> {
            upsert(s.array("registrosPrograma"), "matricula", CampusServer.GSON.toJsonTree(r.params).getAsJsonObject());
            return CampusServer.obj("response", "registrado");
        });
    }

    /** What the login saves: type, profile, programme, encrypted credentials, UsuarioIdiomas and the MisDatos row. */
    static JsonObject datosSesion(CampusServer s, JsonObject u) {
        String usuario = u.get("usuario").getAsString();
        String nombres = str(u, "nombre") + " " + str(u, "primerApellido") + " " + str(u, "segundoApellido");
        JsonObject d = CampusServer.obj(
                "tipo", u.get("tipo").getAsInt(),
                "perfilCompleto", str(u, "perfilCompleto"),
                "nombrePerfil", str(u, "nombrePerfil"),
                "plataforma", str(u, "plataforma"),
                "estatus", str(u, "estatus"),
                "rama", str(u, "rama"),
                "usrCrypt", cifra(usuario),
                "pwdCrypt", cifra(u.get("password").getAsString()),
                "programaAcademicoId", u.has("programaAcademicoId") ? u.get("programaAcademicoId").getAsInt() : 0,
                "programaAcademicoNombre", str(u, "programaAcademicoNombre"));
        d.add("usuarioIdiomas", CampusServer.obj("usuario", usuario, "correoOficial", str(u, "correoOficial"),
                "rama", str(u, "rama"), "nombres", nombres, "userEnCryp", cifra(usuario)));
        d.add("misDatos", CampusServer.obj("Usuario", usuario, "Nombre", str(u, "nombre"),
                "PrimerApellido", str(u, "primerApellido"), "SegundoApellido", str(u, "segundoApellido"),
                "Genero", str(u, "genero"), "Domicilio", str(u, "domicilio"), "Colonia", str(u, "colonia"),
                "TelefonoCelular", str(u, "telefonoCelular"), "EstadoCivil", str(u, "estadoCivil"),
                "Imagen", s.url("/files/" + str(u, "foto")), "Telefono", str(u, "telefono"),
                "CorreoPersonal", str(u, "correoPersonal"), "CURP", str(u, "curp"), "RFC", str(u, "rfc")));
        return d;
    }

    /** The opaque token the school's services use for a user name or password (usrCrypt, pwdCrypt, userEnCryp). */
    public static String cifra(String valor) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("campus-replacement".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] h = mac.doFinal(valor.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(h).substring(0, 24);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user whose usrCrypt is given, or null. */
    public static JsonObject userByCifra(CampusServer s, String crypt) {
        for (int i = 0; i < s.array("usuarios").size(); i++) {
            JsonObject u = s.array("usuarios").get(i).getAsJsonObject();
            if (cifra(u.get("usuario").getAsString()).equals(crypt)) return u;
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static void upsert(JsonArray a, String key, JsonObject row) {
        JsonObject old = CampusServer.find(a, key, row.has(key) ? row.get(key).getAsString() : null);
        if (old != null) a.remove(old);
        a.add(row);
    }
}
