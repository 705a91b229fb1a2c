/*
 * Persists the app's session, profile and cached screen data in one private SharedPreferences file
 * named MyPreferences, through static save and load pairs that take the caller's Context on each
 * call. Writers open an editor, put one or more keys and commit synchronously; readers return the
 * stored value or a default such as an empty string, false or 0. Object-valued entries are turned
 * into JSON text with Gson on save and parsed back into the requested class on load, so an object
 * key that was never written comes back as null. Errors in the storage methods are caught and,
 * except in DeleteSharedPreferences, handed to Messages helpers instead of being thrown. A
 * separate static FirebaseAnalytics holder must be set by initFcmAnalytics before logFcmEvent
 * records anything.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs no instance for storage: every storage method is static and takes the Context per call, so
 * callers never keep a Preferences object just to read or write values.
 */
public class Preferences {
    private final static int PRIV_VERSION = 1;
    /**
     * Shared analytics instance for the whole process; it is null until initFcmAnalytics runs,
     * which is why logFcmEvent checks it before use.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Written only by the Preferences(Context) instance method; static methods cannot read an
     * instance field, so they all rely on their own Context argument instead.
     */
    Context context;

    /**
     * Public string constants for other classes to use; nothing in this class reads them.
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    /**
     * Call once with any Context before logging; FirebaseAnalytics.getInstance hands back the
     * app-wide instance, so repeated calls just reassign the same holder.
     */
    public static void initFcmAnalytics(Context mContext) {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

    }

    /**
     * Packs the three arguments into the standard item parameters and logs the event under the
     * name argument, so name appears both as the event name and as ITEM_NAME. Example:
     * logFcmEvent("7", "abrir_menu", "boton") logs an event called abrir_menu whose bundle carries
     * item id 7, item name abrir_menu and content type boton.
     */
    public static void logFcmEvent(String id, String name, String contentType) {
        // Before initFcmAnalytics has run the holder is null and the event is dropped without an
        // error, so early calls are harmless but lost.
        if (mFirebaseAnalytics == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        mFirebaseAnalytics.logEvent(name, bundle);
    }


    /**
     * Declares a void return type, so Java treats it as an ordinary instance method that happens
     * to share the class name; it runs only when called explicitly and only stores the given
     * context in the field.
     */
    public void Preferences(Context context) {
        this.context = context;

    }

    //METODO PARA SABER SI YA SE HIZO LOGIN
    public static boolean LoadSharedPreferences(Context context) {
        // Starts at false so a failed read reports "not logged in". The flag becomes true only
        // through SaveSharedPreferences and disappears when DeleteSharedPreferences clears the
        // file.
        boolean isLoging = false;
        try {
            // Mode 0 is Context.MODE_PRIVATE; every getSharedPreferences call in this class opens
            // this same file name, so all keys here share one namespace and a key reused by two
            // methods refers to the same stored value.
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            isLoging = settings.getBoolean("isLoging", false);

        } catch (Exception e) {
            // Any exception, for example a ClassCastException when isLoging was stored with a
            // non-boolean type, goes to Messages.ShowNoLoadPreferences and the false default is
            // returned.
            Messages.ShowNoLoadPreferences(context);
        }

        return isLoging;
    }
    //METODO PARA LEER LOS DATOS DEL USUARIO QUE HIZO LOGIN (USUARIO Y CONTRASENA)
    public static String LoadSharedPreferencesUser(Context context) {
        // Returns the Usr value written by SaveSharedPreferences, or an empty string when nothing
        // was saved or the read failed; getMatricula reads this same key.
        String usr = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);

            usr = settings.getString("Usr", "");

        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);

        }
        return usr;
    }

    /**
     * Reads the Pwd key written together with Usr by SaveSharedPreferences; the local is named usr
     * but holds this key's value. Empty string when the key is absent or the read throws.
     */
    public static String LoadSharedPreferencesPwd(Context context) {
        String usr = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            usr = settings.getString("Pwd", "");
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);

        }
        return usr;
    }


    /**
     * commit() writes to disk synchronously and returns a success flag that is ignored here, so
     * only a thrown exception leads to the ShowNoSavePreferences call.
     */
    public static void SaveInscritoPeriodoSiguiente(Context context, boolean InscritoPeriodoSiguiente) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putBoolean("InscritoPeriodoSiguiente", InscritoPeriodoSiguiente);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    /**
     * Reads back the flag from SaveInscritoPeriodoSiguiente; false both when it was never saved
     * and when the read fails, so callers cannot tell those cases apart.
     */
    public static boolean getInscritoPeriodoSiguiente(Context context) {
        boolean dato = false;
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            dato = settings.getBoolean("InscritoPeriodoSiguiente", false);
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return dato;
    }

    /**
     * Keeps width and height as two separate strings in one commit; LoadResolution later joins
     * them with an x.
     */
    public static void SaveResolution(Context context, String width, String height) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putString("width", width);
            editor.putString("height", height);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    //METODO PARA GUARDAR DATOS DEL USUARIO EN LAS PREFERENCIAS
    public static void SaveSharedPreferences(Context context, String userPref, String pwdPref) {
        try {
            // Debug log on every save; it writes neither of the credential values.
            Log.d("entroshare2?", "save");
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            // Values are stored exactly as passed; LoadSharedPreferencesUser, getMatricula and
            // LoadSharedPreferencesPwd read these two keys back.
            editor.putString("Usr", userPref);
            editor.putString("Pwd", pwdPref);
            // Setting the login flag in the same commit as the credentials means
            // LoadSharedPreferences turns true only when Usr and Pwd are written too.
            editor.putBoolean("isLoging", true);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    /**
     * Stores the full profile text and the display name under two keys in one commit; each has its
     * own loader below.
     */
    public static void saveSharedPreferencesPerfil(Context context, String perfil, String nombre) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putString("perfilCompleto", perfil);
            editor.putString("NombrePerfil", nombre);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    /**
     * Returns the perfilCompleto text from saveSharedPreferencesPerfil, or an empty string when
     * absent or on failure.
     */
    public static String loadSharedPreferencesPerfil(Context context) {
        String perfil = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            perfil = settings.getString("perfilCompleto", "");
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);

        }
        return perfil;
    }

    /**
     * Returns only the name part stored by saveSharedPreferencesPerfil under NombrePerfil; empty
     * string when absent or on failure.
     */
    public static String loadSharedPreferencesNombrePerfil(Context context) {
        String perfil = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            perfil = settings.getString("NombrePerfil", "");
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);

        }
        return perfil;
    }
    /**
     * Wipes the whole MyPreferences file, not only login data: token, IP, location, counters and
     * every cached JSON object go too, so each getter afterwards returns its default or null.
     */
    public static void DeleteSharedPreferences(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            // No puts precede the clear on this editor, so the commit leaves the file empty.
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            // Unlike the other writers, a failure here is only logged and no Messages helper is
            // called.
            Log.d("no se borro prefs",e.getMessage());
        }

    }

    //METODO PARA LEER LA MATRICULA DEL USUARIO
    public static String getMatricula(Context context) {
        // Reads the same Usr key as LoadSharedPreferencesUser, so both return identical values;
        // there is no separate matricula key.
        String matricula = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            matricula = settings.getString("Usr", "");
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return matricula;
    }

    /**
     * Gson turns the object into JSON text stored under credencial; a null argument serializes to
     * the text null, which getCredencial parses back to null.
     */
    public static void saveCredencial(Context context, Credencial crd) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String crdJson = gson.toJson(crd);
            editor.putString("credencial", crdJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    /**
     * With no stored value the empty default makes Gson.fromJson return null, so null means either
     * "never saved" or "read failed". Malformed JSON raises a JsonSyntaxException, which ends in
     * the catch.
     */
    public static Credencial getCredencial(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("credencial", "");
            Gson gson = new Gson();
            Credencial crd = gson.fromJson(crdJson, Credencial.class);
            return crd;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        // Reached only after an exception inside the try, since the successful path returns from
        // within it.
        return null;
    }

    /**
     * Serializes the Curso to JSON under the curso key, replacing any earlier course.
     */
    public static void saveDatosCurso(Context context, Curso crd) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String crdJson = gson.toJson(crd);
            editor.putString("curso", crdJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    /**
     * Parses the curso JSON back into a Curso; null when nothing was saved or parsing fails.
     */
    public static Curso getDatosCurso(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("curso", "");
            Gson gson = new Gson();
            Curso crd = gson.fromJson(crdJson, Curso.class);
            return crd;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }

    /**
     * Returns the token saved by saveApplicationToken, or an empty string before the first save,
     * after DeleteSharedPreferences, or on failure.
     */
    public static String getApplicationToken(Context context) {
        String token = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            token = settings.getString("token", "");
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return token;
    }
    /**
     * Overwrites any earlier token; only one value is kept under the token key.
     */
    public static void saveApplicationToken(Context context, String token) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putString("token", token);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }
    /**
     * Latitude and longitude are stored as strings in a single commit, so a reader never sees one
     * updated without the other from this call; getLatitud and getLongitud read them separately.
     */
    public static void saveLocation(Context context, String latitud, String longitud) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putString("Latitud", latitud);
            editor.putString("Longitud", longitud);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    /**
     * Returns the IP string saved by saveIP, or an empty string when absent or on failure.
     */
    public static String getIP(Context context) {
        String ip = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            ip = settings.getString("IP", "");
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return ip;
    }
    /**
     * Stores the address text as given under the IP key, replacing the previous value.
     */
    public static void saveIP(Context context, String ip) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putString("IP", ip);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }


    /**
     * Returns the Latitud string from saveLocation; no number parsing happens here, so callers
     * must convert it themselves.
     */
    public static String getLatitud(Context context) {
        String latitud = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            latitud = settings.getString("Latitud", "");
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return latitud;
    }


    /**
     * Returns the Longitud string from saveLocation; empty string when absent or on failure.
     */
    public static String getLongitud(Context context) {
        String longitud = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            longitud = settings.getString("Longitud", "");
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return longitud;
    }

    /**
     * Sets the unread counter to an absolute value; AddMensajeNoLeido builds on this for
     * increments, and passing 0 resets it.
     */
    public static void saveMensajesNoleidos(Context context, int noMensajes) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putInt("MensajesNoLeidos", noMensajes);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    /**
     * Default 0 covers both a never-written counter and a failed read.
     */
    public static int getMensajesNoleidos(Context context) {
        int noMensajesNoLeidos = 0;
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            noMensajesNoLeidos = settings.getInt("MensajesNoLeidos", 0);
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return noMensajesNoLeidos;
    }

    /**
     * Read, increment and write happen as two separate preference calls: a stored 3 becomes 4. If
     * the read fails the count restarts from the default 0, so 1 is saved. At Integer.MAX_VALUE
     * the increment wraps to Integer.MIN_VALUE.
     */
    public static void AddMensajeNoLeido(Context context) {
        int noMensajes = getMensajesNoleidos(context);
        noMensajes++;
        saveMensajesNoleidos(context, noMensajes);
    }

    /**
     * Joins the two stored strings with an x. Example: after SaveResolution(ctx, "1080", "1920")
     * it returns "1080x1920"; if nothing was saved both parts are empty and the result is just
     * "x", while an exception yields the empty string.
     */
    public static String LoadResolution(Context context) {
        String width = "";
        String height = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            width = settings.getString("width", "");
            height = settings.getString("height", "");

        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
            return "";
        }
        return width + "x" + height;
    }

    /**
     * Stores the tipo number as an int; loadTipo reads it back with 0 as default, so a saved 0
     * cannot be told apart from "never saved".
     */
    public static void saveTipo(Context context, int tipo) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putInt("tipo", tipo);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    /**
     * Logs the value before storing it under estatus; getEstatus reads it back.
     */
    public static void saveEstatus(Context context, String tipo) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Log.d("Estatus3",tipo);
            editor.putString("estatus", tipo);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    /**
     * Logs the value before storing it under rama; the parameter is named tipo but fills the rama
     * key.
     */
    public static void saveRama(Context context, String tipo) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Log.d("Rama",tipo);
            editor.putString("rama", tipo);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }
    /**
     * Returns the int from saveTipo, or 0 when absent or on failure.
     */
    public static int loadTipo(Context context) {
        int tipo = 0;
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            tipo = settings.getInt("tipo", 0);
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return tipo;
    }
    /**
     * Returns the estatus string from saveEstatus; the local is named tipo but holds that key.
     */
    public static String getEstatus(Context context) {
        String tipo = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            tipo = settings.getString("estatus", "");
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return tipo;
    }

    /**
     * Returns the rama string from saveRama, or an empty string when absent or on failure.
     */
    public static String getRama(Context context) {
        String tipo = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            tipo = settings.getString("rama", "");
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return tipo;
    }

    /**
     * Serializes the WebView settings object to JSON under the webview key.
     */
    public static void saveDatosWebView(Context context, WebViewConfiguracion webViewConfiguracion) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String webviewJson = gson.toJson(webViewConfiguracion);
            editor.putString("webview", webviewJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    /**
     * Parses the webview JSON back into a WebViewConfiguracion; null when the key is missing, the
     * JSON is malformed or the read throws.
     */
    public static WebViewConfiguracion getDatosWebView(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("webview", "");
            Gson gson = new Gson();
            WebViewConfiguracion web = gson.fromJson(crdJson, WebViewConfiguracion.class);
            return web;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);

        }
        return null;
    }

    /**
     * Stores the period name and its date under two keys in one commit; borrarFecha later clears
     * only the date.
     */
    public static void savenombrePeriodoFechaSabes(Context context, String nombrePeriodo, String fecha) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putString("NombreFechaSabes", nombrePeriodo);
            editor.putString("FechaSabes", fecha);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }
    /**
     * Writes a single key, FechaProximoPeriodo, read by loadFechaProximoPeriodo and blanked by
     * borrarFecha2.
     */
    public static void savenombrePeriodoFechaSabes2(Context context, String proximoPeriodo) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putString("FechaProximoPeriodo", proximoPeriodo);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Overwrites FechaSabes with an empty string instead of removing it, so loadFechaSabes returns
     * "" either way; NombreFechaSabes is left untouched.
     */
    public static void borrarFecha(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putString("FechaSabes", "");
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Blanks FechaProximoPeriodo the same way, storing "" rather than removing the key.
     */
    public static void borrarFecha2(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putString("FechaProximoPeriodo", "");
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }


    /**
     * Returns the period name saved by savenombrePeriodoFechaSabes; the date is read by
     * loadFechaSabes.
     */
    public static String loadNombreFechaSabes(Context context) {
        String nombre = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            nombre = settings.getString("NombreFechaSabes", "");
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return nombre;
    }

    /**
     * Returns the FechaSabes date, which is "" after borrarFecha, before the first save or on
     * failure.
     */
    public static String loadFechaSabes(Context context) {
        String nombre = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            nombre = settings.getString("FechaSabes", "");
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return nombre;
    }

    /**
     * Returns the FechaProximoPeriodo value, "" after borrarFecha2 or when never set.
     */
    public static String loadFechaProximoPeriodo(Context context) {
        String nombre = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            nombre = settings.getString("FechaProximoPeriodo", "");
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return nombre;
    }


    /**
     * Stores the graduation status text under estatusEgreso, separate from the estatus key used by
     * saveEstatus.
     */
    public static void saveDatosEstatusEgresado(Context context, String estatus) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putString("estatusEgreso", estatus);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    /**
     * Unlike most String getters here, returns null when the read throws, while a missing key
     * still gives the empty default.
     */
    public static String getDatosEstatusEgresado(Context context) {
        String estatus = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            estatus = settings.getString("estatusEgreso", "");

            return estatus;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);

        }
        return null;
    }

    /**
     * Serializes the Asesor to JSON under the asesor key.
     */
    public static void saveDatosAsesor(Context context, Asesor asesor) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String asesorJson = gson.toJson(asesor);
            editor.putString("asesor", asesorJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    /**
     * Parses the asesor JSON back into an Asesor; null when absent, malformed or on failure.
     */
    public static Asesor getDatosAsesor(Context context) {
        String asesorJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            asesorJson = settings.getString("asesor", "");
            Gson gson = new Gson();
            Asesor asesor = gson.fromJson(asesorJson, Asesor.class);
            return asesor;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);

        }
        return null;
    }

    /**
     * Caches a ControlEscolar menu under menucontrolescolar; the ERP variant below uses another
     * key, so the two menus never overwrite each other.
     */
    public static void saveDatosMenuControlEscolar(Context context, ControlEscolar menuControlEscolar) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String menuJson = gson.toJson(menuControlEscolar);
            editor.putString("menucontrolescolar", menuJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }


    /**
     * Same type as saveDatosMenuControlEscolar but stored under menucontrolescolarerp, keeping the
     * second menu independent.
     */
    public static void saveDatosMenuControlEscolarERP(Context context, ControlEscolar menuControlEscolar) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String menuJson = gson.toJson(menuControlEscolar);
            editor.putString("menucontrolescolarerp", menuJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Reads only the menucontrolescolar key; null if it was never saved or cannot be parsed.
     */
    public static ControlEscolar getDatosMenuControlEscolar(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("menucontrolescolar", "");
            Gson gson = new Gson();
            ControlEscolar controlEscolar = gson.fromJson(crdJson, ControlEscolar.class);
            return controlEscolar;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }

    /**
     * Reads the menucontrolescolarerp key, the counterpart of saveDatosMenuControlEscolarERP.
     */
    public static ControlEscolar getDatosMenuControlEscolarERP(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("menucontrolescolarerp", "");
            Gson gson = new Gson();
            ControlEscolar controlEscolar = gson.fromJson(crdJson, ControlEscolar.class);
            return controlEscolar;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }

    /**
     * Serializes the calendar dates object to JSON under fechasCalendario.
     */
    public static void saveDatosFechasCalendario(Context context, CalendarioAsesor calendario) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String menuJson = gson.toJson(calendario);
            editor.putString("fechasCalendario", menuJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Parses fechasCalendario into a CalendarioAsesor; null when absent, malformed or on failure.
     */
    public static CalendarioAsesor getDatosFechasCalendario(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("fechasCalendario", "");
            Gson gson = new Gson();
            CalendarioAsesor calendario = gson.fromJson(crdJson, CalendarioAsesor.class);
            return calendario;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }

    /**
     * Stores the URL text as given; no format check is made.
     */
    public static void saveUrlControlEscolar(Context context, String urlControlEscolar) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putString("urlControlEscolar", urlControlEscolar);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Returns from inside the try; the trailing return only runs after an exception and gives the
     * same empty string as a missing key.
     */
    public static String getUrlControlEscolar(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("urlControlEscolar", "");
            return crdJson;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return "";
    }

    /**
     * Stores the platform name text under plataforma, replacing any earlier value.
     */
    public static void savePlataforma(Context context, String plataforma) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putString("plataforma", plataforma);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Returns the plataforma string, or "" when absent or when the read throws.
     */
    public static String getPlataforma(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("plataforma", "");
            return crdJson;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return "";
    }
    /**
     * Stores the program's name; its numeric id goes to a separate int key through
     * saveSharedPreferencesProgramaAcademicoId.
     */
    public static void saveSharedPreferencesProgramaAcademicoNombre(Context context, String programaAcad) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putString("programaAcademicoNombre", programaAcad);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    /**
     * Returns the programaAcademicoNombre string, or "" when absent or on failure.
     */
    public static String getProgramaAcademicoNombre(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("programaAcademicoNombre", "");
            return crdJson;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return "";
    }
    /**
     * Stores the program id as an int; reading it with getString elsewhere would throw a
     * ClassCastException, so it must be read with getProgramaAcademicoId.
     */
    public static void saveSharedPreferencesProgramaAcademicoId(Context context, int programaAcad) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putInt("programaAcademicoId", programaAcad);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    /**
     * Returns the stored id, or 0 both when nothing was saved and after an exception.
     */
    public static int getProgramaAcademicoId(Context context) {
        int crdJson = 0;
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getInt("programaAcademicoId", 0);
            return crdJson;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return 0;
    }

    /**
     * Stores the string exactly as passed under usrCrypt, a key separate from Usr, so both entries
     * coexist; any transformation of the value happens in the caller.
     */
    public static void saveSheredPreferencesUsrEncrypt(Context context, String usr) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putString("usrCrypt", usr);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }


    /**
     * Stores the given string under pwdCrypt, a key separate from Pwd; the value is written
     * unchanged.
     */
    public static void saveSheredPreferencesPwdEncrypt(Context context, String pwd) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putString("pwdCrypt", pwd);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }


    /**
     * Returns the usrCrypt string; the local starts as "" so the fallback return after an
     * exception yields an empty string.
     */
    public static String loadSharedPreferencesUsrEncrypt(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("usrCrypt", "");
            return crdJson;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }

        return crdJson;
    }

    /**
     * Returns the pwdCrypt string, or "" when absent or on failure.
     */
    public static String loadSharedPreferencesPwdEncrypt(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("pwdCrypt", "");
            return crdJson;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }

        return crdJson;
    }

    /**
     * Serializes the Administrativo object to JSON under the administrativo key.
     */
    public static void saveDatosAdministrativo(Context context, Administrativo administrativo) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String administrativoJson = gson.toJson(administrativo);
            editor.putString("administrativo", administrativoJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    /**
     * Parses administrativo JSON back into an Administrativo; null when absent, malformed or on
     * failure.
     */
    public static Administrativo getDatosAdministrativo(Context context) {
        String administrativoJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            administrativoJson = settings.getString("administrativo", "");
            Gson gson = new Gson();
            Administrativo administrativo = gson.fromJson(administrativoJson, Administrativo.class);
            return administrativo;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }

        return null;
    }

    /**
     * Stores the active term name under CuatrimestreActivoSabes, replacing any earlier value.
     */
    public static void savenombreCuatrimestreActivoSabes(Context context, String cuatrimestreActivo) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putString("CuatrimestreActivoSabes", cuatrimestreActivo);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }
    /**
     * Returns the CuatrimestreActivoSabes string, or "" when absent or on failure.
     */
    public static String loadnombreCuatrimestreActivoSabes(Context context) {
        String nombre = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            nombre = settings.getString("CuatrimestreActivoSabes", "");
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return nombre;
    }

    //METODOS PARA CID
    public static void saveDatosMenuColeccionesCID(Context context, RecursosCID menuControlEscolar) {
        // Caches the collections menu as JSON under menurecursosCID, the key
        // getDatosMenuColeccionesCID reads.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String menuJson = gson.toJson(menuControlEscolar);
            editor.putString("menurecursosCID", menuJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Same RecursosCID type as the collections menu but stored under menuserviciosCID, so saving
     * one menu never replaces the other.
     */
    public static void saveDatosMenuServiciosCID(Context context, RecursosCID menuControlEscolar) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String menuJson = gson.toJson(menuControlEscolar);
            editor.putString("menuserviciosCID", menuJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Reads menurecursosCID, the key written by saveDatosMenuColeccionesCID, not the services key.
     */
    public static RecursosCID getDatosMenuColeccionesCID(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("menurecursosCID", "");
            Gson gson = new Gson();
            RecursosCID controlEscolar = gson.fromJson(crdJson, RecursosCID.class);
            return controlEscolar;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }

//____________________________________Fin CID Metodos


    //_____________________________NUEVO REPORTE


    //METODOS PARA Tarjetas Reporte
    public static void saveDatosTarjetas(Context context, AdministradorDetalle tarjetas) {
        // Serializes the report cards object to JSON under tarjetasAdmin; the TBC variant uses its
        // own key and type.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String tarjetasJson = gson.toJson(tarjetas);
            editor.putString("tarjetasAdmin", tarjetasJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Parses tarjetasAdmin into an AdministradorDetalle; null when absent, malformed or on
     * failure.
     */
    public static AdministradorDetalle getDatosTarjetas(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("tarjetasAdmin", "");
            Gson gson = new Gson();
            AdministradorDetalle tarjeta = gson.fromJson(crdJson, AdministradorDetalle.class);
            return tarjeta;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }
    //______________________FIN NUEVO REPORTE


    //_____________________________NUEVO REPORTE TBC


    //METODOS PARA Tarjetas Reporte
    public static void saveDatosTarjetasTBC(Context context, AdministradorDetalleTBC tarjetas) {
        // Stores an AdministradorDetalleTBC under tarjetasAdminTBC, separate from the
        // tarjetasAdmin entry.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String tarjetasJson = gson.toJson(tarjetas);
            editor.putString("tarjetasAdminTBC", tarjetasJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Parses tarjetasAdminTBC into an AdministradorDetalleTBC; null when absent, malformed or on
     * failure.
     */
    public static AdministradorDetalleTBC getDatosTarjetasTBC(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("tarjetasAdminTBC", "");
            Gson gson = new Gson();
            AdministradorDetalleTBC tarjeta = gson.fromJson(crdJson, AdministradorDetalleTBC.class);
            return tarjeta;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }
    //______________________FIN NUEVO REPORTE TBC



    //_______METODO PARA GUARDAR QUE EL USUARIO INICIO SESION CON FACEBOOK
    public static void saveFacebookLogin(Context context) {
        // Only ever writes true; the flag goes back to false only when DeleteSharedPreferences
        // clears the file.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putBoolean("saveFacebookLogin", true);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    //___________Metodo para leer si el usuario inicio sesion con facebook
    public static boolean loadFacebookLogin(Context context) {
        // False by default, so a user who never went through saveFacebookLogin, or a failed read,
        // reads as not logged in with Facebook.
        boolean isLogingFacebook = false;
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            isLogingFacebook = settings.getBoolean("saveFacebookLogin", false);

        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }

        return isLogingFacebook;
    }


    /**
     * Serializes the language center student data to JSON under alumnoCentroIdiomas.
     */
    public static void saveDatosAlumnoCentroIdiomas(Context context, AlumnoCentroIdiomas alumnoCentroIdiomas) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String alumnoCentroIdiomasJson = gson.toJson(alumnoCentroIdiomas);
            editor.putString("alumnoCentroIdiomas", alumnoCentroIdiomasJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Parses alumnoCentroIdiomas into an AlumnoCentroIdiomas; the local is named listaIdiomas but
     * holds a single object, null when absent or on failure.
     */
    public static AlumnoCentroIdiomas getDatosAlumnoCentroIdiomas(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("alumnoCentroIdiomas", "");
            Gson gson = new Gson();
            AlumnoCentroIdiomas listaIdiomas = gson.fromJson(crdJson, AlumnoCentroIdiomas.class);
            return listaIdiomas;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }

    /**
     * Stores an IdiomasTecnicos object under alumnoCentroIdiomasTecnicos, separate from the plain
     * alumnoCentroIdiomas entry.
     */
    public static void saveDatosAlumnoCentroIdiomasTecnicos(Context context, IdiomasTecnicos alumnoCentroIdiomasTecnicos) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String alumnoCentroIdiomasJson = gson.toJson(alumnoCentroIdiomasTecnicos);
            editor.putString("alumnoCentroIdiomasTecnicos", alumnoCentroIdiomasJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Parses alumnoCentroIdiomasTecnicos into an IdiomasTecnicos; null when absent, malformed or
     * on failure.
     */
    public static IdiomasTecnicos getDatosAlumnoCentroIdiomasTecnicos(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("alumnoCentroIdiomasTecnicos", "");
            Gson gson = new Gson();
            IdiomasTecnicos listaIdiomas = gson.fromJson(crdJson, IdiomasTecnicos.class);
            return listaIdiomas;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }

    /**
     * The key is the text saveDatosAlumnoCentroIdiomasCorreo; loadDatosAlumnoCentroIdiomasCorreo
     * must use the same text, so renaming one without the other would lose the stored value.
     */
    public static void saveDatosAlumnoCentroIdiomasCorreo(Context context, String correo) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            editor.putString("saveDatosAlumnoCentroIdiomasCorreo", correo);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    /**
     * Returns the stored email text, or "" when absent or on failure.
     */
    public static String loadDatosAlumnoCentroIdiomasCorreo(Context context) {
        String correo = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            correo = settings.getString("saveDatosAlumnoCentroIdiomasCorreo", "");

        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }

        return correo;
    }

    /**
     * Serializes the language user object to JSON under usuarioIdiomas.
     */
    public static void saveDatosAlumnoIdiomas(Context context, UsuarioIdiomas usuarioIdiomas) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String menuJson = gson.toJson(usuarioIdiomas);
            editor.putString("usuarioIdiomas", menuJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Parses usuarioIdiomas into a UsuarioIdiomas; null when absent, malformed or on failure.
     */
    public static UsuarioIdiomas getDatosAlumnoIdiomas(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("usuarioIdiomas", "");
            Gson gson = new Gson();
            UsuarioIdiomas usuarioIdiomas = gson.fromJson(crdJson, UsuarioIdiomas.class);
            return usuarioIdiomas;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }


    /**
     * Stores under the cursosPromocion key, which getDatosCursosEc reads; saveDatosCursosTiendita
     * keeps the same type under its own key.
     */
    public static void saveDatosCursosEc(Context context, CursosPromocion cursoPromocion) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String cursosJson = gson.toJson(cursoPromocion);
            editor.putString("cursosPromocion", cursosJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }


    /**
     * Gson writes the list as a JSON array, so an empty list is stored as [] and reads back as an
     * empty list rather than null.
     */
    public static void saveDatosCursosReing(Context context, List<CursoReing> cursos) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String cursosJson = gson.toJson(cursos);
            editor.putString("cursosReing", cursosJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    /**
     * Returns the cached course list, or null when nothing was saved, the JSON is malformed or the
     * read fails.
     */
    public static List<CursoReing> getDatosCursosReing(Context context) {
        String cursosJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);

            cursosJson = settings.getString("cursosReing", "");
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the element type at runtime; with a plain List class
            // Gson would fill the list with generic maps instead of CursoReing objects.
            List<CursoReing> cursosReing = gson.fromJson(cursosJson, new TypeToken<ArrayList<CursoReing>>() {
            }.getType());
            return cursosReing;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);

        }
        return null;
    }

    /**
     * Stores a CursosPromocion under cursosTiendita, independent of the cursosPromocion entry
     * written by saveDatosCursosEc.
     */
    public static void saveDatosCursosTiendita(Context context, CursosPromocion cursoPromocion) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String cursosJson = gson.toJson(cursoPromocion);
            editor.putString("cursosTiendita", cursosJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    /**
     * Parses cursosTiendita into a CursosPromocion; null when absent, malformed or on failure.
     */
    public static CursosPromocion getDatosCursosTiendita(Context context) {
        String cursosJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);

            cursosJson = settings.getString("cursosTiendita", "");
            Gson gson = new Gson();
            CursosPromocion cursos = gson.fromJson(cursosJson, CursosPromocion.class);
            return cursos;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }


    /**
     * Reads cursosPromocion, the key written by saveDatosCursosEc; null when absent, malformed or
     * on failure.
     */
    public static CursosPromocion getDatosCursosEc(Context context) {
        String cursosJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);

            cursosJson = settings.getString("cursosPromocion", "");
            Gson gson = new Gson();
            CursosPromocion cursos = gson.fromJson(cursosJson, CursosPromocion.class);

            return cursos;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);

        }
        return null;
    }

    /**
     * Serializes the subjects object to JSON under materiaCursosEc.
     */
    public static void saveDatosMateriasCursosEc(Context context, MateriaCursosEc materiaCursosEc) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String materiasJson = gson.toJson(materiaCursosEc);
            editor.putString("materiaCursosEc", materiasJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    /**
     * Parses materiaCursosEc into a MateriaCursosEc; null when absent, malformed or on failure.
     */
    public static MateriaCursosEc getDatosMateriasCursosEc(Context context) {
        String materiasJson = "";
        try {

            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            materiasJson = settings.getString("materiaCursosEc", "");
            Gson gson = new Gson();
            MateriaCursosEc materias = gson.fromJson(materiasJson, MateriaCursosEc.class);
            return materias;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);

        }
        return null;
    }

    //________NUEVO MENU

    public static void saveDatosMateriasActividades(Context context, MateriasN materiasNuevo) {
        // Stores the MateriasN object under materiasNuevo, replacing any earlier list of subjects
        // and activities.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String materiasJson = gson.toJson(materiasNuevo);
            editor.putString("materiasNuevo", materiasJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }

    }

    /**
     * Parses materiasNuevo into a MateriasN; null when absent, malformed or on failure.
     */
    public static MateriasN getDatosMateriasActividades(Context context) {
        String materiasJson = "";
        try {

            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            materiasJson = settings.getString("materiasNuevo", "");
            Gson gson = new Gson();
            MateriasN materias = gson.fromJson(materiasJson, MateriasN.class);
            return materias;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);

        }
        return null;
    }
    //_________________FIN NUEVO MENU


    //MENU CID CAROUSEL
//METODOS PARA CARROUSSEL CID
    public static void saveDatosMenuCarouselCID(Context context, CarouselCID menuCarousel) {
        // Serializes the carousel menu to JSON under carouselCID.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String menuJson = gson.toJson(menuCarousel);
            editor.putString("carouselCID", menuJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Parses carouselCID into a CarouselCID; null when absent, malformed or on failure.
     */
    public static CarouselCID getDatosCarouselCID(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("carouselCID", "");
            Gson gson = new Gson();
            CarouselCID carousel = gson.fromJson(crdJson, CarouselCID.class);
            return carousel;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }
//---FIN MENU CAROUSEL CID


    //_________METODO PARA GAMIFICACION______

    //METODOS PARA PERFIL
    public static void saveDatosPerfil(Context context, MisDatos datos) {
        // Stores the MisDatos profile under the key saveDatosPerfil, which is unrelated to the
        // perfilCompleto text written by saveSharedPreferencesPerfil.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String datosJson = gson.toJson(datos);
            editor.putString("saveDatosPerfil", datosJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Parses saveDatosPerfil into a MisDatos; null when absent, malformed or on failure.
     */
    public static MisDatos getDatosPerfil(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("saveDatosPerfil", "");
            Gson gson = new Gson();
            MisDatos misDatos = gson.fromJson(crdJson, MisDatos.class);
            return misDatos;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }


    //METODOS PARA ACTIVIDAD
    public static void saveDatosActividad(Context context, ActividadGamificacion datos) {
        // Serializes the activity data under saveDatosActividad, keeping only the most recent
        // object.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String datosJson = gson.toJson(datos);
            editor.putString("saveDatosActividad", datosJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Parses saveDatosActividad into an ActividadGamificacion; null when absent, malformed or on
     * failure.
     */
    public static ActividadGamificacion getDatosActividad(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("saveDatosActividad", "");
            Gson gson = new Gson();
            ActividadGamificacion actividad = gson.fromJson(crdJson, ActividadGamificacion.class);
            return actividad;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }

    //METODOS PARA AVATARS
    public static void saveAvatars(Context context, Avatars avatars) {
        // Serializes the avatars collection to JSON under saveAvatars.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String avatarsJson = gson.toJson(avatars);
            editor.putString("saveAvatars", avatarsJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Parses saveAvatars into an Avatars object; null when absent, malformed or on failure.
     */
    public static Avatars getAvatars(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("saveAvatars", "");
            Gson gson = new Gson();
            Avatars avatars = gson.fromJson(crdJson, Avatars.class);
            return avatars;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }

    //METODOS PARA INSIGNIAS
    public static void saveInsignias(Context context, Insignias avatars) {
        // The parameter is named avatars but is typed Insignias, and it is stored under
        // saveInsignias, not under the avatars key.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String avatarsJson = gson.toJson(avatars);
            editor.putString("saveInsignias", avatarsJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Parses saveInsignias into an Insignias object; null when absent, malformed or on failure.
     */
    public static Insignias getInsignias(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("saveInsignias", "");
            Gson gson = new Gson();
            Insignias insignias = gson.fromJson(crdJson, Insignias.class);
            return insignias;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }

    //MEtodo PAra Amigos
    public static void saveAmigos(Context context, Amigos amigos) {
        // Stores the friends list under saveAmigos; saveBuscarAmigos keeps search results of the
        // same type under another key.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String amigosJson = gson.toJson(amigos);
            editor.putString("saveAmigos", amigosJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Parses saveAmigos into an Amigos object; null when absent, malformed or on failure.
     */
    public static Amigos getAmigos(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("saveAmigos", "");
            Gson gson = new Gson();
            Amigos amigos = gson.fromJson(crdJson, Amigos.class);
            return amigos;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }

    // metodo para ranking
    public static void saveRanking(Context context, Ranking ranking) {
        // Serializes the ranking to JSON under saveRanking, replacing the previous one.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String rankingJson = gson.toJson(ranking);
            editor.putString("saveRanking", rankingJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Parses saveRanking into a Ranking; null when absent, malformed or on failure.
     */
    public static Ranking getRanking(Context context) {
        String crdJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            crdJson = settings.getString("saveRanking", "");
            Gson gson = new Gson();
            Ranking ranking = gson.fromJson(crdJson, Ranking.class);
            return ranking;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }

        // metodo para historial de insignias
    public static void saveHistorialInsignias(Context context, HistorialInsignias historialInsignias) {
        // Stores the badge history under saveHistorialInsignias, separate from the current badges
        // under saveInsignias.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String insigniasJson = gson.toJson(historialInsignias);
            editor.putString("saveHistorialInsignias", insigniasJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Parses saveHistorialInsignias into a HistorialInsignias; null when absent, malformed or on
     * failure.
     */
    public static HistorialInsignias getHistorialInsignias(Context context) {
        String historialJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            historialJson = settings.getString("saveHistorialInsignias", "");
            Gson gson = new Gson();
            HistorialInsignias historial = gson.fromJson(historialJson, HistorialInsignias.class);
            return historial;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }


        // metodo para balance monedas
    public static void saveBalanceMonedas(Context context, BalanceMonedas balanceMonedas) {
        // Serializes the coin balance to JSON under saveBalanceMonedas; only the latest balance is
        // kept.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String balanceJson = gson.toJson(balanceMonedas);
            editor.putString("saveBalanceMonedas", balanceJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Parses saveBalanceMonedas into a BalanceMonedas; null when absent, malformed or on failure.
     */
    public static BalanceMonedas getBalanceMonedas(Context context) {
        String balanceJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            balanceJson = settings.getString("saveBalanceMonedas", "");
            Gson gson = new Gson();
            BalanceMonedas balance = gson.fromJson(balanceJson, BalanceMonedas.class);
            return balance;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }

// metodo para insignia desbloqueada
    public static void saveInsigniaDesbloqueada(Context context, InsigniaDesbloqueada insigniaDesbloqueada) {
        // Stores one unlocked-badge object under saveInsigniaDesbloqueada; each save replaces the
        // previous one.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String insigniaJson = gson.toJson(insigniaDesbloqueada);
            editor.putString("saveInsigniaDesbloqueada", insigniaJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Parses saveInsigniaDesbloqueada into an InsigniaDesbloqueada; null when absent, malformed or
     * on failure.
     */
    public static InsigniaDesbloqueada getInsigniaDesbloqueada(Context context) {
        String insigniaJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            insigniaJson = settings.getString("saveInsigniaDesbloqueada", "");
            Gson gson = new Gson();
            InsigniaDesbloqueada insignia = gson.fromJson(insigniaJson, InsigniaDesbloqueada.class);
            return insignia;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }

    /**
     * Stores a single friend's profile under savePerfilAmigo; only the last one saved is kept.
     */
    public static void savePerfilAmigo(Context context, AmigosPerfil amigosPerfil) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String parfilJson = gson.toJson(amigosPerfil);
            editor.putString("savePerfilAmigo", parfilJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Parses savePerfilAmigo into an AmigosPerfil; null when absent, malformed or on failure.
     */
    public static AmigosPerfil getPerfilAmigo(Context context) {
        String perfilJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            perfilJson = settings.getString("savePerfilAmigo", "");
            Gson gson = new Gson();
            AmigosPerfil perfil = gson.fromJson(perfilJson, AmigosPerfil.class);
            return perfil;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }

    //METODOS PARA Buscar Amigos
    public static void saveBuscarAmigos(Context context, Amigos amigosPerfil) {
        // Reuses the Amigos type for search results but writes to saveBuscarAmigos, so a search
        // never replaces the list under saveAmigos.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            Gson gson = new Gson();
            String buscarJson = gson.toJson(amigosPerfil);
            editor.putString("saveBuscarAmigos", buscarJson);
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }

    /**
     * Parses saveBuscarAmigos into an Amigos object; null when absent, malformed or on failure.
     */
    public static Amigos getBuscarAmigos(Context context) {
        String buscarJson = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("MyPreferences", 0);
            buscarJson = settings.getString("saveBuscarAmigos", "");
            Gson gson = new Gson();
            Amigos amigos = gson.fromJson(buscarJson, Amigos.class);
            return amigos;
        } catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
        }
        return null;
    }
//_______FIN GAMIFICACION______


    public static void saveAulas(Context context, String aulas, int tipo) {
        // tipo chooses one of three keys: 1 formales, 2 educacion, 3 idiomas. Any other tipo
        // matches no case, so nothing is put and the final commit leaves the file unchanged.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", 0).edit();
            // Example: saveAulas(ctx, json, 2) removes educacion, puts json there and commits,
            // leaving formales and idiomas unchanged.
            switch (tipo) {
                case 1://Formales
                    // apply() writes the pending removal asynchronously; the same editor then
                    // records the new string, which the commit after the switch writes, so the key
                    // ends up holding aulas.
                    editor.remove("formales").apply();
                    editor.putString("formales", aulas);
                    break;

                case 2://Educacion
                    editor.remove("educacion").apply();
                    editor.putString("educacion", aulas);

                    break;

                case 3://Idiomas
                    editor.remove("idiomas").apply();
                    editor.putString("idiomas", aulas);

                    break;

            }
            // Shared by all three cases, so exactly one commit runs after whichever branch
            // matched.
            editor.commit();
        } catch (Exception e) {
            Messages.ShowNoSavePreferences(context);
        }
    }


    /**
     * tipo uses the same mapping as saveAulas: 1 formales, 2 educacion, 3 idiomas. Example:
     * getAulas(ctx, 3) returns the idiomas string, or "" if it was never saved.
     */
    public static String getAulas(Context context, int tipo){
        try{
            SharedPreferences pref = context.getSharedPreferences("MyPreferences", 0);
            // Each case returns directly, so no break is needed; an unmatched tipo falls out of
            // the switch to the final return.
            switch (tipo){
                case 1://Formales
                    return pref.getString("formales","");

                case 2://Educacion
                    return pref.getString("educacion","");

                case 3://Idiomas
                    return pref.getString("idiomas","");

            }
        }catch (Exception e) {
            Messages.ShowNoLoadPreferences(context);
            // Unlike the normal path, a failed read gives null, so callers see three outcomes: the
            // stored text, "" for a missing key or unknown tipo, and null after an exception.
            return null;
        }

        // Reached only when tipo is outside 1 to 3 and no exception occurred.
        return "";
    }

}
