/*
 * Part of the replacement server (see CampusServer): receipts of push messages and the enrolment check of
 * messages meant for enrolled / not enrolled students. A receipt is one "notificacionesLog" row per user and
 * message id (recibido when the device got it, respuesta when the user confirmed or rejected it); a student is
 * enrolled when he takes subjects in the current period.
 */
package campusserver;

import com.google.gson.JsonObject;

import static campusserver.SessionRoutes.WS;
import static campusserver.SessionRoutes.str;

public class MessagingRoutes {

    static void register(CampusServer s) {
        s.route(WS + "WebServiceInsertaLog.php", r -> {
            JsonObject fila = fila(s, r.p("usuario"), r.p("idnotificacion"));
            fila.addProperty("tipodispositivo", r.p("tipodispositivo"));
            fila.addProperty("recibido", true);
            return CampusServer.obj("msg", "registrado");
        });

        s.route(WS + "WebServiceUpdateLog.php", r -> {
            fila(s, r.p("usuario"), r.p("idnotificacion")).addProperty("respuesta", r.p("tipoconfirmacion"));
            return CampusServer.obj("msg", "actualizado");
        });

        s.route(WS + "WebServiceCheckInscrito.php", r -> {
            JsonObject u = s.user(r.p("matricula"));
            return CampusServer.obj("inscrito", u != null && !CursoRoutes.materiasPeriodo(s, u).isEmpty() ? 1 : 0);
        });
    }

    /** The receipt of a message for a user, made when missing. */
    static JsonObject fila(CampusServer s, String usuario, String idNotificacion) {
        for (JsonObject f : CampusServer.filter(s.array("notificacionesLog"), "usuario", usuario))
            if (str(f, "idnotificacion").equals(idNotificacion)) return f;
        JsonObject f = CampusServer.obj("usuario", usuario, "idnotificacion", idNotificacion, "recibido", false, "respuesta", "");
        s.array("notificacionesLog").add(f);
        return f;
    }
}
