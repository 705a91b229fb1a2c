/*
 * Part of the replacement server (see CampusServer): the digital library (CID). The data set's "biblioteca" holds
 * its collections, its other services and the book carousel; each answer lists the active entries (estatus 1) in
 * their order, with image and page URLs on this server, and the library's pages are served under /biblioteca/.
 */
package campusserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LibraryRoutes {

    static void register(CampusServer s) {
        // The collections; urlMovil already carries a query string, the app appends "&usr=...".
        s.route("/api/recursos_cid", r -> respuesta("Recursos consultados", activos(s, "colecciones", "urlMovil", true)));
        // One URL for two calls: accion=consultarServicios asks for everything the library offers (its collections
        // and its other services); without accion it asks for the carousel of books.
        s.route("/api/servicios_cid", r -> {
            if ("consultarServicios".equals(r.p("accion"))) {
                JsonArray todo = activos(s, "colecciones", "url", false);
                todo.addAll(activos(s, "servicios", "url", false));
                return respuesta("Servicios consultados", ordenados(todo));
            }
            JsonArray carrusel = new JsonArray();
            for (JsonObject l : entradas(s, "carousel")) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "libro", "orden", "estatus", "titulo"}) o.addProperty(k, l.get(k).getAsString());
                o.addProperty("imagen", s.url("/files/" + l.get("imagen").getAsString()));
                o.addProperty("enlace", s.url("/biblioteca/libro?id=" + l.get("id").getAsString()));
                carrusel.add(o);
            }
            return respuesta("Carrusel consultado", carrusel);
        });
        // The pages those links open: /biblioteca/recurso?id= (collections and services), /biblioteca/libro?id= (books).
        s.route("/biblioteca/", r -> {
            boolean libro = r.path.endsWith("/libro");
            JsonObject e = null;
            for (String lista : libro ? new String[]{"carousel"} : new String[]{"colecciones", "servicios"})
                if (e == null) e = CampusServer.find(s.data.getAsJsonObject("biblioteca").getAsJsonArray(lista), "id", r.p("id"));
            String html = e == null ? "<html><body><h1>No encontrado</h1></body></html>"
                    : "<html><body><h1>" + e.get(libro ? "libro" : "nombre").getAsString() + "</h1><p>"
                    + e.get(libro ? "titulo" : "descripcion").getAsString() + "</p></body></html>";
            return new CampusServer.Answer(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
    }

    /** The active entries of one list of the library, by orden; the page link goes under the key campoUrl. */
    static JsonArray activos(CampusServer s, String lista, String campoUrl, boolean conEstatus) {
        JsonArray out = new JsonArray();
        for (JsonObject e : entradas(s, lista)) {
            JsonObject o = CampusServer.obj("id", e.get("id").getAsInt(), "nombre", e.get("nombre").getAsString(),
                    "descripcion", e.get("descripcion").getAsString(), "orden", e.get("orden").getAsInt(),
                    "imagen", s.url("/files/" + e.get("imagen").getAsString()),
                    campoUrl, s.url("/biblioteca/recurso?id=" + e.get("id").getAsInt()));
            if (conEstatus) o.addProperty("estatus", e.get("estatus").getAsInt());
            out.add(o);
        }
        return out;
    }

    /** The entries of a list with estatus 1, by orden. */
    static List<JsonObject> entradas(CampusServer s, String lista) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonObject("biblioteca").getAsJsonArray(lista))
            if (e.getAsJsonObject().get("estatus").getAsInt() == 1) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparingInt(o -> o.get("orden").getAsInt()));
        return out;
    }

    static JsonArray ordenados(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        l.sort(Comparator.comparingInt(o -> o.get("orden").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject o : l) out.add(o);
        return out;
    }

    static JsonObject respuesta(String mensaje, JsonArray datos) {
        JsonObject o = CampusServer.obj("mensaje", mensaje, "estatusCode", 1);
        o.add("data", datos);
        return o;
    }
}
