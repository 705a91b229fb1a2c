/*
 * Part of the replacement server (see CampusServer): the setting that points the app at it. The app keeps every
 * service URL in public, non-final static Strings (Config.EndPoints, Models.application.StringURL); this rewrites
 * their scheme and host to the server's address and keeps each path.
 */
package campusserver;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class AppPointer {

    static final String[] HOLDERS = {
            "com.torvirex.campus.uveg.uveg.Config.EndPoints",
            "com.torvirex.campus.uveg.uveg.Models.application.StringURL"};

    /** Points every service URL at base (e.g. http://127.0.0.1:40123). */
    public static void point(String base) throws Exception {
        for (String holder : HOLDERS) {
            for (Field f : Class.forName(holder).getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) || Modifier.isFinal(m) || f.getType() != String.class) continue;
                f.setAccessible(true);
                String v = (String) f.get(null);
                if (v != null && v.matches("https?://.*")) f.set(null, base + v.replaceFirst("^https?://[^/]+", ""));
            }
        }
    }
}
