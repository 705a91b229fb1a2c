/*
 * Part of the replacement server (see CampusServer): gamification of the UVEG students (StringURL.TAG_URL_GAM_*).
 * Everything is computed from the data set's key "gamificacion": levels (points ceiling of each), avatars and
 * their purchases, badges and the badges awarded to each student (with a "shown" flag), friendships (pending or
 * accepted) and each participant's profile (avatar, biography, notices switch). Points are the sum of the awarded
 * badges, coins what the badges gave less what the avatars cost, the feed and the four rankings follow from
 * those. Writes (biography, notices, avatar, purchase, friend requests) change the data set. Reads answer with
 * no status; writes with {"codigo":100} (another code when refused).
 */
package campusserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GamRoutes {

    static final String[] MESES = {"enero", "febrero", "marzo", "abril", "mayo", "junio", "julio", "agosto",
            "septiembre", "octubre", "noviembre", "diciembre"};

    static void register(CampusServer s) {
        String api = "/api/gamificacion/";

        s.route(api + "perfil", r -> {
            String u = r.p("Usuario");
            JsonObject perfil = perfil(s, u);
            int puntos = puntos(s, u, null);
            JsonObject nivel = nivel(s, puntos), avatar = avatar(s, u);
            JsonArray solicitudes = new JsonArray();
            for (String otro : solicitudes(s, u, true)) solicitudes.add(CampusServer.obj("imagenSolicitud", foto(s, otro)));
            return CampusServer.obj("notificaciones", perfil.get("notificaciones").getAsBoolean(),
                    "nivel", nivel.get("nivel").getAsString(), "imgNivel", s.url("/files/" + nivel.get("imagen").getAsString()),
                    "puntosObtenidos", puntos, "puntosMaximos", nivel.get("puntosMax").getAsInt(), "avanceNivel", avance(s, puntos),
                    "puntosFaltantes", Math.max(0, nivel.get("puntosMax").getAsInt() - puntos),
                    "descripcion", perfil.get("biografia").getAsString(), "monedas", monedas(s, u),
                    "insignias", insigniasObtenidas(s, u).size(), "avatarImg", s.url("/files/" + avatar.get("imagen").getAsString()),
                    "avatarNombre", avatar.get("nombre").getAsString(), "colorPrimary", avatar.get("colorPrimary").getAsString(),
                    "colorPrimaryDark", avatar.get("colorPrimaryDark").getAsString(),
                    "saberMasUrl", s.url("/files/" + gam(s).get("saberMas").getAsString()),
                    "solicitudesAmistad", solicitudes.size(), "solicitudesAmistadArreglo", solicitudes);
        });

        s.route(api + "biografia", r -> {
            perfil(s, r.p("usuario")).addProperty("biografia", r.p("biografia"));
            return CampusServer.obj("codigo", 100);
        });

        s.route(api + "notificaciones", r -> {
            perfil(s, r.p("usuario")).addProperty("notificaciones", "1".equals(r.p("valor")));
            return CampusServer.obj("codigo", 100);
        });

        s.route(api + "set_avatar", r -> {
            String u = r.p("usuario");
            JsonObject avatar = CampusServer.find(gam(s).getAsJsonArray("avatares"), "id", r.p("idAvatar"));
            if (avatar == null || !comprado(s, u, avatar)) return CampusServer.obj("codigo", 0);
            perfil(s, u).addProperty("avatarId", avatar.get("id").getAsInt());
            return CampusServer.obj("codigo", 100);
        });

        s.route(api + "avatars", r -> {
            String u = r.p("usuario");
            int actual = perfil(s, u).get("avatarId").getAsInt();
            JsonArray avatars = new JsonArray();
            for (JsonElement e : gam(s).getAsJsonArray("avatares")) {
                JsonObject a = e.getAsJsonObject();
                avatars.add(CampusServer.obj("id", a.get("id").getAsInt(), "nombre", a.get("nombre").getAsString(),
                        "descripcion", a.get("descripcion").getAsString(), "imagen", s.url("/files/" + a.get("imagen").getAsString()),
                        "costo", a.get("costo").getAsInt(), "seleccionado", a.get("id").getAsInt() == actual,
                        "comprado", comprado(s, u, a), "colorPrimary", a.get("colorPrimary").getAsString(),
                        "colorPrimaryDark", a.get("colorPrimaryDark").getAsString()));
            }
            return CampusServer.obj("avatars", avatars);
        });

        s.route(api + "avatars_balance", r -> {
            String u = r.p("usuario");
            List<JsonObject> movimientos = movimientos(s, u);
            JsonArray historial = new JsonArray();
            int obtenidas = 0;
            for (int i = movimientos.size() - 1; i >= 0; i--) {
                JsonObject m = movimientos.get(i);
                int valor = m.get("valor").getAsInt();
                if (valor > 0) obtenidas += valor;
                historial.add(CampusServer.obj("numero", i + 1, "tipo", m.get("tipo").getAsString(),
                        "descripcion", m.get("descripcion").getAsString(), "valor", (valor > 0 ? "+" : "") + valor,
                        "fecha", fechaLarga(m.get("fecha").getAsString()), "color", valor > 0 ? 1 : 0));
            }
            return CampusServer.obj("imagen", s.url("/files/moneda.png"), "monedasTotalesObtenidas", obtenidas,
                    "monedasActuales", monedas(s, u), "historialMonedasArray", historial);
        });

        // A purchase needs the coins; buying an avatar already owned changes nothing (Volley may post twice).
        s.route(api + "comprar_avatar", r -> {
            String u = r.p("usuario");
            JsonObject avatar = CampusServer.find(gam(s).getAsJsonArray("avatares"), "id", r.p("idAvatar"));
            if (avatar == null) return CampusServer.obj("codigo", 0);
            if (comprado(s, u, avatar)) return CampusServer.obj("codigo", 100);
            if (monedas(s, u) < avatar.get("costo").getAsInt()) return CampusServer.obj("codigo", 0);
            gam(s).getAsJsonArray("compras").add(CampusServer.obj("usuario", u, "avatarId", avatar.get("id").getAsInt(),
                    "fecha", LocalDate.now().toString()));
            return CampusServer.obj("codigo", 100);
        });

        s.route(api + "actividad", r -> {
            String u = r.p("usuario");
            List<JsonObject> deAmigos = new ArrayList<>();
            Set<Integer> amistades = new HashSet<>();
            for (String amigo : amigos(s, u)) {
                for (JsonObject a : actividad(s, amigo)) {
                    // the friend's friendship with this user is already in the user's own feed; one
                    // between two friends is listed once
                    if (a.get("tipo").getAsInt() == 3 && (a.get("amigo").getAsString().equals(u) || !amistades.add(a.get("id").getAsInt()))) continue;
                    JsonObject o = CampusServer.obj("id", a.get("id").getAsInt(), "usuario", amigo, "tipo", a.get("tipo").getAsInt(),
                            "imagen", a.get("imagen").getAsString(), "variable1", a.get("variable1").getAsString(),
                            "variable2", a.get("variable2").getAsString(), "variable3", a.get("variable3").getAsString(),
                            "fecha", a.get("fecha").getAsString(), "matricula", amigo, "fecha_larga", a.get("fecha_larga").getAsString(),
                            "nombreAmigo", nombre(s, amigo), "imagenAmigo", foto(s, amigo));
                    deAmigos.add(o);
                }
            }
            deAmigos.sort(Comparator.comparing((JsonObject o) -> o.get("fecha").getAsString()).reversed());
            return CampusServer.obj("misActividades", sinAmigo(actividad(s, u)), "activiaddesAmigos", deAmigos);
        });

        s.route(api + "insignias", r -> {
            String u = r.p("usuario");
            List<JsonObject> obtenidas = insigniasObtenidas(s, u);
            JsonArray desbloqueadas = new JsonArray(), porDesbloquear = new JsonArray();
            for (JsonElement e : gam(s).getAsJsonArray("insignias")) {
                JsonObject i = e.getAsJsonObject(), o = insignia(i, s);
                int veces = 0;
                for (JsonObject ob : obtenidas) if (ob.get("insignia").getAsInt() == i.get("id").getAsInt()) veces = ob.get("veces").getAsInt();
                if (veces > 0) {
                    o.addProperty("usuario", u);
                    o.addProperty("id_insignia", i.get("id").getAsInt());
                    o.addProperty("numero", veces);
                    desbloqueadas.add(o);
                } else {
                    porDesbloquear.add(o);
                }
            }
            return CampusServer.obj("insigniasDesbloqueadas", desbloqueadas, "insigniasPorDesbloquear", porDesbloquear);
        });

        s.route(api + "insignias_historial", r -> {
            String u = r.p("usuario");
            JsonObject i = CampusServer.find(gam(s).getAsJsonArray("insignias"), "id", r.p("id_insignia"));
            JsonArray detalle = new JsonArray();
            int numero = 0;
            for (JsonObject o : otorgadas(s, u)) {
                if (o.get("insignia").getAsInt() != i.get("id").getAsInt()) continue;
                detalle.add(CampusServer.obj("numero", ++numero, "descripcion", o.has("materia")
                                ? "Acreditaste " + o.get("materia").getAsString() + " con " + o.get("calificacion").getAsString()
                                : i.get("descripcion1").getAsString(),
                        "fecha", fechaLarga(o.get("fecha").getAsString())));
            }
            return CampusServer.obj("nombre", i.get("nombre").getAsString(), "descripcion1", i.get("descripcion1").getAsString(),
                    "descripcion2", i.get("descripcion2").getAsString(), "imagen", s.url("/files/" + i.get("imagen").getAsString()),
                    "valoracion", i.get("valoracion").getAsInt(), "vecesObtenida", numero,
                    "totalPuntos", numero * i.get("valoracion").getAsInt(), "detalleHistorialArray", detalle);
        });

        // The oldest awarded badge not shown yet, with the level before and after it; it is marked shown.
        s.route(api + "muestra_insignia", r -> {
            String u = r.p("usuario");
            JsonObject siguiente = null;
            int antes = 0, pendientes = 0;
            for (JsonObject o : otorgadas(s, u)) {
                if (o.get("mostrada").getAsBoolean()) antes += valoracion(s, o);
                else if (pendientes++ == 0) siguiente = o;
            }
            if (siguiente == null) return CampusServer.obj("hayInsignia", false);
            siguiente.addProperty("mostrada", true);
            JsonObject i = CampusServer.find(gam(s).getAsJsonArray("insignias"), "id", siguiente.get("insignia").getAsString());
            int puntos = i.get("valoracion").getAsInt(), despues = antes + puntos;
            JsonObject nivel = nivel(s, antes), nuevo = nivel(s, despues);
            boolean sube = nuevo.get("nivel").getAsInt() > nivel.get("nivel").getAsInt();
            JsonObject out = CampusServer.obj("hayInsignia", true, "colorFondo", nuevo.get("color").getAsString(),
                    "nombre", i.get("nombre").getAsString(), "id", i.get("id").getAsInt(),
                    "imagen", s.url("/files/" + i.get("imagen").getAsString()),
                    "saberMasUrl", s.url("/files/" + gam(s).get("saberMas").getAsString()),
                    "descripcion", i.get("descripcion1").getAsString(), "medallaMateria", siguiente.has("materia"),
                    "variable4", siguiente.has("materia") ? siguiente.get("materia").getAsString() : "",
                    "variable5", siguiente.has("materia") ? siguiente.get("calificacion").getAsString() : "",
                    "puntos", puntos, "monedas", i.get("monedas").getAsInt(), "siguienteMedalla", pendientes > 1,
                    "incremento1", sube ? 100.0 : avance(s, despues), "incremento2", avance(s, despues),
                    "maxPuntos", nivel.get("puntosMax").getAsInt(), "newMaxPuntos", nuevo.get("puntosMax").getAsInt(),
                    "level", nivel.get("nivel").getAsInt(), "newLevel", nuevo.get("nivel").getAsInt(), "puntajeFinal", despues,
                    "subeNivel", sube, "imgNivel", s.url("/files/" + nivel.get("imagen").getAsString()),
                    "imgNivelNuevo", s.url("/files/" + nuevo.get("imagen").getAsString()), "imgMoneda", s.url("/files/moneda.png"),
                    "animJSONNivel", gam(s).get("animacionNivel").toString());
            if (sube) out.addProperty("animJSONNivelColor", nuevo.get("color").getAsString());
            return out;
        });

        s.route(api + "ranking", r -> {
            String u = r.p("usuario");
            String mes = gam(s).get("mesRanking").getAsString();
            List<String> todos = participantes(s), programa = new ArrayList<>(), amigos = amigos(s, u);
            for (String otro : todos) if (programaId(s, otro).equals(programaId(s, u))) programa.add(otro);
            amigos.add(u);
            JsonObject out = new JsonObject();
            tablero(s, out, "rankingGeneral", "Ranking general", todos, null, u);
            tablero(s, out, "rankingMensual", "Ranking del mes", todos, mes, u);
            out.addProperty("rankingMensualTextoMes", mayuscula(MESES[Integer.parseInt(mes.substring(5, 7)) - 1]));
            tablero(s, out, "rankingMiPrograma", "Ranking de mi programa", programa, null, u);
            tablero(s, out, "rankingAmigos", "Ranking de mis amigos", amigos, null, u);
            return out;
        });

        s.route(api + "amigos", r -> {
            String u = r.p("usuario");
            JsonArray amigos = new JsonArray(), recibidas = new JsonArray(), enviadas = new JsonArray(), recomendados = new JsonArray();
            for (String amigo : amigos(s, u)) amigos.add(conDescripcion(s, amigo));
            for (String otro : solicitudes(s, u, true)) recibidas.add(conFecha(s, otro, amistad(s, otro, u)));
            for (String otro : solicitudes(s, u, false)) enviadas.add(conFecha(s, otro, amistad(s, u, otro)));
            for (String otro : participantes(s))
                if (!otro.equals(u) && amistad(s, u, otro) == null && amistad(s, otro, u) == null
                        && programaId(s, otro).equals(programaId(s, u)) && recomendados.size() < 5)
                    recomendados.add(persona(s, otro));
            return CampusServer.obj("amigos", amigos.size(), "amigosArreglo", amigos, "solicitudesAmistad", recibidas.size(),
                    "solicitudesAmistadArreglo", recibidas, "solicitudesPendientesAmistadArreglo", enviadas,
                    "amigosRecomendadosArreglo", recomendados);
        });

        s.route(api + "eliminar_amigo", r -> {
            quitar(s, r.p("usuario"), r.p("usuarioElimimar"), "aceptada");
            quitar(s, r.p("usuarioElimimar"), r.p("usuario"), "aceptada");
            return CampusServer.obj("codigo", 100);
        });

        s.route(api + "aprobar_amigo", r -> {
            String u = r.p("usuario"), otro = r.p("usuarioAmigo");
            JsonObject a = amistad(s, otro, u);
            if (a == null) return CampusServer.obj("codigo", 2, "mensaje", "La solicitud de amistad ya no está disponible.");
            if (a.get("estado").getAsString().equals("pendiente")) {
                a.addProperty("estado", "aceptada");
                a.addProperty("fecha", LocalDate.now().toString());
            }
            return CampusServer.obj("codigo", 100, "mensaje", "Ahora tú y " + nombre(s, otro) + " son amigos.");
        });

        s.route(api + "rechazar_amigo", r -> {
            quitar(s, r.p("usuarioRechazar"), r.p("usuario"), "pendiente");
            return CampusServer.obj("codigo", 100);
        });

        s.route(api + "cancelar_amigo", r -> {
            quitar(s, r.p("usuario"), r.p("usuarioCancelar"), "pendiente");
            return CampusServer.obj("codigo", 100);
        });

        s.route(api + "solicitud_amigo", r -> {
            String u = r.p("usuario"), otro = r.p("usuarioSolicitar");
            if (perfil(s, otro) == null || otro.equals(u)) return CampusServer.obj("codigo", 0);
            if (amistad(s, u, otro) == null && amistad(s, otro, u) == null) {
                JsonArray amistades = gam(s).getAsJsonArray("amistades");
                int id = 0;
                for (JsonElement e : amistades) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
                amistades.add(CampusServer.obj("id", id + 1, "solicitante", u, "destinatario", otro,
                        "estado", "pendiente", "fecha", LocalDate.now().toString()));
            }
            return CampusServer.obj("codigo", 100);
        });

        // By name (accents and case aside), among everyone or only in the user's programme; friends left out.
        s.route(api + "buscar_amigos", r -> {
            String u = r.p("usuario"), cadena = plano(r.p("cadena").trim());
            List<String> amigos = amigos(s, u);
            JsonArray encontrados = new JsonArray();
            for (String otro : participantes(s)) {
                if (otro.equals(u) || amigos.contains(otro) || !plano(nombre(s, otro)).contains(cadena)) continue;
                if ("1".equals(r.p("buscarprograma")) && !programaId(s, otro).equals(programaId(s, u))) continue;
                encontrados.add(conDescripcion(s, otro));
            }
            return CampusServer.obj("amigosEncontrados", encontrados);
        });

        s.route(api + "ver_perfil", r -> {
            String u = r.p("amigo");
            int puntos = puntos(s, u, null);
            JsonObject nivel = nivel(s, puntos), avatar = avatar(s, u);
            JsonArray insignias = new JsonArray();
            for (JsonObject o : insigniasObtenidas(s, u)) {
                JsonObject i = CampusServer.find(gam(s).getAsJsonArray("insignias"), "id", o.get("insignia").getAsString());
                insignias.add(CampusServer.obj("nombre", i.get("nombre").getAsString(), "imagen", s.url("/files/" + i.get("imagen").getAsString()),
                        "descripcion", i.get("descripcion1").getAsString(), "numero", o.get("veces").getAsInt()));
            }
            return CampusServer.obj("amigoNombre", nombre(s, u), "amigoImg", foto(s, u), "nivel", nivel.get("nivel").getAsInt(),
                    "imgNivel", s.url("/files/" + nivel.get("imagen").getAsString()), "puntosObtenidos", puntos,
                    "puntosMaximos", nivel.get("puntosMax").getAsInt(), "avanceNivel", avance(s, puntos),
                    "biografia", perfil(s, u).get("biografia").getAsString(), "avatarImg", s.url("/files/" + avatar.get("imagen").getAsString()),
                    "avatarNombre", avatar.get("nombre").getAsString(), "monedas", monedas(s, u), "imgMonedas", s.url("/files/moneda.png"),
                    "imgInsignias", s.url("/files/trofeo.png"), "insignias", insignias.size(),
                    "actividadArray", sinAmigo(actividad(s, u)), "insiginiasArray", insignias);
        });
    }

    static JsonObject gam(CampusServer s) {
        return s.data.getAsJsonObject("gamificacion");
    }

    /** A campus user who has not played yet starts with the free avatar, no biography and notices on. */
    static JsonObject perfil(CampusServer s, String u) {
        JsonObject perfil = CampusServer.find(gam(s).getAsJsonArray("perfiles"), "usuario", u);
        if (perfil == null && s.user(u) != null) {
            perfil = CampusServer.obj("usuario", u, "avatarId", CampusServer.find(gam(s).getAsJsonArray("avatares"), "costo", "0").get("id").getAsInt(),
                    "biografia", "", "notificaciones", true);
            gam(s).getAsJsonArray("perfiles").add(perfil);
        }
        return perfil;
    }

    static List<String> participantes(CampusServer s) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : gam(s).getAsJsonArray("perfiles")) out.add(e.getAsJsonObject().get("usuario").getAsString());
        return out;
    }

    /** A campus user's name from the users; other participants carry theirs in their profile. */
    static String nombre(CampusServer s, String u) {
        JsonObject user = s.user(u);
        if (user == null) return perfil(s, u).get("nombre").getAsString();
        return user.get("nombre").getAsString() + " " + user.get("primerApellido").getAsString() + " " + user.get("segundoApellido").getAsString();
    }

    static String foto(CampusServer s, String u) {
        JsonObject user = s.user(u);
        return s.url("/files/" + (user != null ? user : perfil(s, u)).get("foto").getAsString());
    }

    static String programaId(CampusServer s, String u) {
        JsonObject user = s.user(u);
        return (user != null ? user : perfil(s, u)).get("programaEstudioId").getAsString();
    }

    static String programa(CampusServer s, String u) {
        JsonObject user = s.user(u);
        return (user != null ? user : perfil(s, u)).get("programaEstudio").getAsString();
    }

    /** The badges awarded to a user, oldest first. */
    static List<JsonObject> otorgadas(CampusServer s, String u) {
        List<JsonObject> out = CampusServer.filter(gam(s).getAsJsonArray("otorgadas"), "usuario", u);
        out.sort(Comparator.comparing((JsonObject o) -> o.get("fecha").getAsString()).thenComparing(o -> o.get("id").getAsInt()));
        return out;
    }

    static int valoracion(CampusServer s, JsonObject otorgada) {
        return CampusServer.find(gam(s).getAsJsonArray("insignias"), "id", otorgada.get("insignia").getAsString()).get("valoracion").getAsInt();
    }

    /** Points of a user: all badges, or those of one month (yyyy-MM). */
    static int puntos(CampusServer s, String u, String mes) {
        int puntos = 0;
        for (JsonObject o : otorgadas(s, u)) if (mes == null || o.get("fecha").getAsString().startsWith(mes)) puntos += valoracion(s, o);
        return puntos;
    }

    /** Each badge obtained once in the list, with how many times ("insignia", "veces"). */
    static List<JsonObject> insigniasObtenidas(CampusServer s, String u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : otorgadas(s, u)) {
            JsonObject ya = null;
            for (JsonObject x : out) if (x.get("insignia").getAsInt() == o.get("insignia").getAsInt()) ya = x;
            if (ya != null) ya.addProperty("veces", ya.get("veces").getAsInt() + 1);
            else out.add(CampusServer.obj("insignia", o.get("insignia").getAsInt(), "veces", 1));
        }
        return out;
    }

    /** The level a score falls in: the first whose ceiling is above it (the last one at most). */
    static JsonObject nivel(CampusServer s, int puntos) {
        JsonArray niveles = gam(s).getAsJsonArray("niveles");
        for (JsonElement e : niveles) if (puntos < e.getAsJsonObject().get("puntosMax").getAsInt()) return e.getAsJsonObject();
        return niveles.get(niveles.size() - 1).getAsJsonObject();
    }

    /** Progress within the level, in percent. */
    static double avance(CampusServer s, int puntos) {
        JsonArray niveles = gam(s).getAsJsonArray("niveles");
        int desde = 0;
        for (JsonElement e : niveles) {
            int hasta = e.getAsJsonObject().get("puntosMax").getAsInt();
            if (puntos < hasta) return Math.round((puntos - desde) * 1000.0 / (hasta - desde)) / 10.0;
            desde = hasta;
        }
        return 100.0;
    }

    static JsonObject avatar(CampusServer s, String u) {
        return CampusServer.find(gam(s).getAsJsonArray("avatares"), "id", perfil(s, u).get("avatarId").getAsString());
    }

    /** Free avatars belong to everyone; the others once bought. */
    static boolean comprado(CampusServer s, String u, JsonObject avatar) {
        if (avatar.get("costo").getAsInt() == 0) return true;
        for (JsonObject c : CampusServer.filter(gam(s).getAsJsonArray("compras"), "usuario", u))
            if (c.get("avatarId").getAsInt() == avatar.get("id").getAsInt()) return true;
        return false;
    }

    /** Coin movements, oldest first: what each badge gave and what each avatar cost. */
    static List<JsonObject> movimientos(CampusServer s, String u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : otorgadas(s, u)) {
            JsonObject i = CampusServer.find(gam(s).getAsJsonArray("insignias"), "id", o.get("insignia").getAsString());
            out.add(CampusServer.obj("fecha", o.get("fecha").getAsString(), "tipo", "Insignia",
                    "descripcion", i.get("nombre").getAsString(), "valor", i.get("monedas").getAsInt()));
        }
        for (JsonObject c : CampusServer.filter(gam(s).getAsJsonArray("compras"), "usuario", u)) {
            JsonObject a = CampusServer.find(gam(s).getAsJsonArray("avatares"), "id", c.get("avatarId").getAsString());
            out.add(CampusServer.obj("fecha", c.get("fecha").getAsString(), "tipo", "Compra",
                    "descripcion", "Avatar " + a.get("nombre").getAsString(), "valor", -a.get("costo").getAsInt()));
        }
        out.sort(Comparator.comparing((JsonObject o) -> o.get("fecha").getAsString()));
        return out;
    }

    static int monedas(CampusServer s, String u) {
        int monedas = 0;
        for (JsonObject m : movimientos(s, u)) monedas += m.get("valor").getAsInt();
        return monedas;
    }

    /** The friendship a → b (either state), or null. */
    static JsonObject amistad(CampusServer s, String a, String b) {
        for (JsonElement e : gam(s).getAsJsonArray("amistades")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("solicitante").getAsString().equals(a) && o.get("destinatario").getAsString().equals(b)) return o;
        }
        return null;
    }

    static List<String> amigos(CampusServer s, String u) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : gam(s).getAsJsonArray("amistades")) {
            JsonObject o = e.getAsJsonObject();
            if (!o.get("estado").getAsString().equals("aceptada")) continue;
            if (o.get("solicitante").getAsString().equals(u)) out.add(o.get("destinatario").getAsString());
            else if (o.get("destinatario").getAsString().equals(u)) out.add(o.get("solicitante").getAsString());
        }
        return out;
    }

    /** Pending requests that reached the user (recibidas) or that the user sent. */
    static List<String> solicitudes(CampusServer s, String u, boolean recibidas) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : gam(s).getAsJsonArray("amistades")) {
            JsonObject o = e.getAsJsonObject();
            if (!o.get("estado").getAsString().equals("pendiente")) continue;
            if (recibidas && o.get("destinatario").getAsString().equals(u)) out.add(o.get("solicitante").getAsString());
            if (!recibidas && o.get("solicitante").getAsString().equals(u)) out.add(o.get("destinatario").getAsString());
        }
        return out;
    }

    static void quitar(CampusServer s, String solicitante, String destinatario, String estado) {
        JsonObject a = amistad(s, solicitante, destinatario);
        if (a != null && a.get("estado").getAsString().equals(estado)) gam(s).getAsJsonArray("amistades").remove(a);
    }

    /**
     * A user's own feed, newest first: badges (tipo 1) and friendships (tipo 3). Each entry also keeps
     * "amigo" (the other party of a friendship), which sinAmigo drops before sending.
     */
    static List<JsonObject> actividad(CampusServer s, String u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : otorgadas(s, u)) {
            JsonObject i = CampusServer.find(gam(s).getAsJsonArray("insignias"), "id", o.get("insignia").getAsString());
            boolean materia = o.has("materia");
            out.add(CampusServer.obj("id", o.get("id").getAsInt(), "usuario", u, "tipo", 1,
                    "imagen", s.url("/files/" + i.get("imagen").getAsString()), "variable1", i.get("nombre").getAsString(),
                    "variable2", String.valueOf(i.get("valoracion").getAsInt()), "variable3", materia ? o.get("materiaId").getAsString() : "",
                    "variable4", materia ? o.get("materia").getAsString() : "", "variable5", materia ? o.get("calificacion").getAsString() : "",
                    "materiaId", materia ? o.get("materiaId").getAsString() : "", "fecha", o.get("fecha").getAsString(),
                    "fecha_larga", fechaLarga(o.get("fecha").getAsString()), "amigo", ""));
        }
        for (JsonElement e : gam(s).getAsJsonArray("amistades")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.get("estado").getAsString().equals("aceptada")) continue;
            String otro = a.get("solicitante").getAsString().equals(u) ? a.get("destinatario").getAsString()
                    : a.get("destinatario").getAsString().equals(u) ? a.get("solicitante").getAsString() : null;
            if (otro == null) continue;
            out.add(CampusServer.obj("id", 1000 + a.get("id").getAsInt(), "usuario", u, "tipo", 3,
                    "imagen", s.url("/files/amistad.png"), "variable1", "", "variable2", nombre(s, otro), "variable3", "",
                    "variable4", "", "variable5", "", "materiaId", "", "fecha", a.get("fecha").getAsString(),
                    "fecha_larga", fechaLarga(a.get("fecha").getAsString()), "imagenAmigo", foto(s, otro), "amigo", otro));
        }
        out.sort(Comparator.comparing((JsonObject o) -> o.get("fecha").getAsString()).reversed());
        return out;
    }

    static JsonArray sinAmigo(List<JsonObject> actividad) {
        JsonArray out = new JsonArray();
        for (JsonObject o : actividad) {
            JsonObject c = o.deepCopy();
            c.remove("amigo");
            out.add(c);
        }
        return out;
    }

    /** A badge as the lists show it. */
    static JsonObject insignia(JsonObject i, CampusServer s) {
        return CampusServer.obj("id", i.get("id").getAsInt(), "nombre", i.get("nombre").getAsString(),
                "descripcion1", i.get("descripcion1").getAsString(), "descripcion2", i.get("descripcion2").getAsString(),
                "imagen", s.url("/files/" + i.get("imagen").getAsString()), "valoracion", i.get("valoracion").getAsInt(),
                "tipo", i.get("tipo").getAsInt(), "habilitada", i.get("habilitada").getAsInt(), "info_promo", i.get("info_promo").getAsString());
    }

    /** A participant as the friends lists show one. */
    static JsonObject persona(CampusServer s, String u) {
        JsonObject avatar = avatar(s, u);
        return CampusServer.obj("nombreCompleto", nombre(s, u), "imagenAmigo", foto(s, u),
                "nivel", nivel(s, puntos(s, u, null)).get("nivel").getAsInt(),
                "imgNivel", s.url("/files/" + nivel(s, puntos(s, u, null)).get("imagen").getAsString()),
                "insignias", insigniasObtenidas(s, u).size(), "imgInsignias", s.url("/files/trofeo.png"),
                "avatarNombre", avatar.get("nombre").getAsString(), "avatarImagen", s.url("/files/" + avatar.get("imagen").getAsString()),
                "programaEstudio", programa(s, u), "matricula", u);
    }

    static JsonObject conDescripcion(CampusServer s, String u) {
        JsonObject p = persona(s, u);
        p.addProperty("descripcion", perfil(s, u).get("biografia").getAsString());
        return p;
    }

    static JsonObject conFecha(CampusServer s, String u, JsonObject amistad) {
        JsonObject p = persona(s, u);
        p.addProperty("fechaRegistro", fechaLarga(amistad.get("fecha").getAsString()));
        return p;
    }

    /**
     * One ranking board under prefix p: its title, the podium and the table (the first ten, plus the
     * user's own row when lower), by points (of the month when mes is given).
     */
    static void tablero(CampusServer s, JsonObject out, String p, String texto, List<String> usuarios, String mes, String yo) {
        List<String> orden = new ArrayList<>(usuarios);
        orden.sort(Comparator.comparing((String u) -> -puntos(s, u, mes)).thenComparing(u -> nombre(s, u)));
        out.addProperty(p + "Texto", texto);
        String[] lugares = {"PrimerLugar", "SegundoLugar", "TercerLugar"};
        for (int i = 0; i < 3; i++) {
            boolean hay = i < orden.size();
            out.addProperty(p + lugares[i], hay ? nombre(s, orden.get(i)) : "");
            out.addProperty(p + "Puntos" + lugares[i], hay ? puntos(s, orden.get(i), mes) : 0);
            out.addProperty(p + "Imagen" + lugares[i], hay ? foto(s, orden.get(i)) : "");
        }
        JsonArray filas = new JsonArray();
        for (int i = 0; i < orden.size(); i++) {
            String u = orden.get(i);
            if (i >= 10 && !u.equals(yo)) continue;
            filas.add(CampusServer.obj("posicion", i + 1, "matricula", u, "avatar", s.url("/files/" + avatar(s, u).get("imagen").getAsString()),
                    "nombre", nombre(s, u), "foto", foto(s, u), "puntos", puntos(s, u, mes),
                    "nivel", nivel(s, puntos(s, u, null)).get("nivel").getAsInt(), "insignias", insigniasObtenidas(s, u).size()));
        }
        out.add(p + "Array", filas);
    }

    /** 2026-03-12 → "12 de marzo de 2026". */
    static String fechaLarga(String fecha) {
        LocalDate d = LocalDate.parse(fecha);
        return d.getDayOfMonth() + " de " + MESES[d.getMonthValue() - 1] + " de " + d.getYear();
    }

    static String mayuscula(String t) {
        return Character.toUpperCase(t.charAt(0)) + t.substring(1);
    }

    /** Lower case without accents, for searching names. */
    static String plano(String t) {
        return Normalizer.normalize(t, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }
}
