/*
 * Holds the app's service endpoint addresses as static strings, each set when the class is first
 * loaded. Every field of the first group has a static getter below, and the gamification group has
 * none. None of the fields is final, so none is a compile-time constant and no other class gets
 * its value inlined when it compiles. Each read, by field or getter, reaches the current value.
 * Nothing here validates or joins the strings.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

/**
 * Service URLs are public, non-final statics, so any code can reassign them at runtime and every
 * later caller sees the change; each getter reads its field when called.
 */
public class StringURL {
    /**
     * Each address in this group is written out in full under the same base path, with no shared
     * prefix field. Moving the service to another host therefore means editing or reassigning
     * every field one by one.
     */
    public static String TAG_EGRESADOS_ESTATUS="https://services-api.example/api/egresados";
    public static String TAG_IP="https://services-api.example/api/ip";
    public static String TAG_SUBIR_DOCUMENTO="https://services-api.example/api/subir_documento";
    public static String TAG_TRAYECTORIA="https://services-api.example/api/trayectoria";
    /**
     * The four ACTUALIZA_DATOS fields are distinct endpoints, and nothing in this class chooses
     * among them.
     */
    public static String TAG_URL_ACTUALIZA_DATOS="https://services-api.example/api/actualiza_datos";
    public static String TAG_URL_ACTUALIZA_DATOS_ASESOR="https://services-api.example/api/actualiza_datos_asesor";
    public static String TAG_URL_ACTUALIZA_DATOS_EDUCO="https://services-api.example/api/actualiza_datos_educo";
    public static String TAG_URL_ACTUALIZA_DATOS_SABES="https://services-api.example/api/actualiza_datos_sabes";
    public static String TAG_URL_ADMIN_INFO_ACADEMICA="https://services-api.example/api/admin_info_academica";
    public static String TAG_URL_ASESOR="https://services-api.example/api/asesor";
    public static String TAG_URL_AULAS="https://services-api.example/api/aulas";
    public static String TAG_URL_AULAS_USUARIO="https://services-api.example/api/aulas_usuario";
    public static String TAG_URL_CALENDARIO="https://services-api.example/api/calendario";
    public static String TAG_URL_CALENDARIOSABES="https://services-api.example/api/calendariosabes";
    public static String TAG_URL_CREDENCIAL="https://services-api.example/api/credencial";
    public static String TAG_URL_CURSOS_EC="https://services-api.example/api/cursos_ec";
    public static String TAG_URL_CURSOS_REING="https://services-api.example/api/cursos_reing";
    public static String TAG_URL_ENROLAR_EC="https://services-api.example/api/enrolar_ec";
    public static String TAG_URL_EXPEDIENTE="https://services-api.example/api/expediente";
    public static String TAG_URL_HISTORIAL_ACADEMICO="https://services-api.example/api/historial_academico";
    public static String TAG_URL_KARDEX="https://services-api.example/api/kardex";
    public static String TAG_URL_LDAP="https://services-api.example/api/ldap";
    public static String TAG_URL_MANTENIMIENTO_EC="https://services-api.example/api/mantenimiento_ec";
    public static String TAG_URL_MATERIAS_EC="https://services-api.example/api/materias_ec";
    public static String TAG_URL_MENU_CONTROL_ESCOLAR="https://services-api.example/api/menu_control_escolar";
    public static String TAG_URL_PAGOS="https://services-api.example/api/pagos";
    public static String TAG_URL_RECURSOS_CID="https://services-api.example/api/recursos_cid";
    public static String TAG_URL_SERVICIOS_CID="https://services-api.example/api/servicios_cid";
    public static String TAG_Web_View="https://services-api.example/api/webview";

    /**
     * The gamification addresses add one more path segment to the base used above. No getter
     * returns any of them, so they are reached only through the fields themselves.
     */
    public static String TAG_URL_GAM_ACTIVIDAD="https://services-api.example/api/gamificacion/actividad";
    public static String TAG_URL_GAM_AMIGOS="https://services-api.example/api/gamificacion/amigos";
    public static String TAG_URL_GAM_APROBAR_AMIGO="https://services-api.example/api/gamificacion/aprobar_amigo";
    public static String TAG_URL_GAM_AVATARS="https://services-api.example/api/gamificacion/avatars";
    public static String TAG_URL_GAM_AVATARS_BALANCE="https://services-api.example/api/gamificacion/avatars_balance";
    public static String TAG_URL_GAM_BIOGRAFIA="https://services-api.example/api/gamificacion/biografia";
    public static String TAG_URL_GAM_BUSCAR_AMIGOS="https://services-api.example/api/gamificacion/buscar_amigos";
    public static String TAG_URL_GAM_CANCELAR_AMIGO="https://services-api.example/api/gamificacion/cancelar_amigo";
    public static String TAG_URL_GAM_COMPRAR_AVATAR="https://services-api.example/api/gamificacion/comprar_avatar";
    public static String TAG_URL_GAM_ELIMINAR_AMIGO="https://services-api.example/api/gamificacion/eliminar_amigo";
    public static String TAG_URL_GAM_INSIGNIAS="https://services-api.example/api/gamificacion/insignias";
    public static String TAG_URL_GAM_INSIGNIAS_HISTORIAL="https://services-api.example/api/gamificacion/insignias_historial";
    public static String TAG_URL_GAM_MUESTRA_INSIGNIA="https://services-api.example/api/gamificacion/muestra_insignia";
    public static String TAG_URL_GAM_NOTIFICACIONES="https://services-api.example/api/gamificacion/notificaciones";
    public static String TAG_URL_GAM_PERFIL="https://services-api.example/api/gamificacion/perfil";
    public static String TAG_URL_GAM_RANKING="https://services-api.example/api/gamificacion/ranking";
    public static String TAG_URL_GAM_RECHAZAR_AMIGO="https://services-api.example/api/gamificacion/rechazar_amigo";
    public static String TAG_URL_GAM_SET_AVATAR="https://services-api.example/api/gamificacion/set_avatar";
    public static String TAG_URL_GAM_SOLICITUD_AMIGO="https://services-api.example/api/gamificacion/solicitud_amigo";
    public static String TAG_URL_GAM_VER_PERFIL="https://services-api.example/api/gamificacion/ver_perfil";

    /**
     * Returns whatever the field holds now. If some code has reassigned it, even to null, that
     * value comes back unchanged, with no fallback to the address written above.
     */
    public static String getTAG_EGRESADOS_ESTATUS() {
        return TAG_EGRESADOS_ESTATUS;
    }

    /**
     * The fields are neither volatile nor guarded by a lock. A reassignment made on one thread is
     * therefore not guaranteed to be seen by a getter running on another thread unless something
     * else synchronizes them.
     */
    public static String getTAG_IP() {
        return TAG_IP;
    }

    /**
     * Like every getter here it is static and the class holds no instance state, so no StringURL
     * object is needed to call it.
     */
    public static String getTAG_SUBIR_DOCUMENTO() {
        return TAG_SUBIR_DOCUMENTO;
    }

    public static String getTAG_TRAYECTORIA() {
        return TAG_TRAYECTORIA;
    }

    /**
     * Each getter's name is its field's name with get in front. A new endpoint that should be read
     * through a method needs its own getter added here in the same pattern.
     */
    public static String getTAG_URL_ACTUALIZA_DATOS() {
        return TAG_URL_ACTUALIZA_DATOS;
    }

    public static String getTAG_URL_ACTUALIZA_DATOS_ASESOR() {
        return TAG_URL_ACTUALIZA_DATOS_ASESOR;
    }

    public static String getTAG_URL_ACTUALIZA_DATOS_EDUCO() {
        return TAG_URL_ACTUALIZA_DATOS_EDUCO;
    }

    public static String getTAG_URL_ACTUALIZA_DATOS_SABES() {
        return TAG_URL_ACTUALIZA_DATOS_SABES;
    }

    public static String getTAG_URL_ADMIN_INFO_ACADEMICA() {
        return TAG_URL_ADMIN_INFO_ACADEMICA;
    }

    public static String getTAG_URL_ASESOR() {
        return TAG_URL_ASESOR;
    }

    public static String getTAG_URL_AULAS() {
        return TAG_URL_AULAS;
    }

    public static String getTAG_URL_AULAS_USUARIO() {
        return TAG_URL_AULAS_USUARIO;
    }

    public static String getTAG_URL_CALENDARIO() {
        return TAG_URL_CALENDARIO;
    }

    public static String getTAG_URL_CALENDARIOSABES() {
        return TAG_URL_CALENDARIOSABES;
    }

    public static String getTAG_URL_CREDENCIAL() {
        return TAG_URL_CREDENCIAL;
    }

    public static String getTAG_URL_CURSOS_EC() {
        return TAG_URL_CURSOS_EC;
    }

    public static String getTAG_URL_CURSOS_REING() {
        return TAG_URL_CURSOS_REING;
    }

    public static String getTAG_URL_ENROLAR_EC() {
        return TAG_URL_ENROLAR_EC;
    }

    public static String getTAG_URL_EXPEDIENTE() {
        return TAG_URL_EXPEDIENTE;
    }

    public static String getTAG_URL_HISTORIAL_ACADEMICO() {
        return TAG_URL_HISTORIAL_ACADEMICO;
    }

    public static String getTAG_URL_KARDEX() {
        return TAG_URL_KARDEX;
    }

    public static String getTAG_URL_LDAP() {
        return TAG_URL_LDAP;
    }

    public static String getTAG_URL_MANTENIMIENTO_EC() {
        return TAG_URL_MANTENIMIENTO_EC;
    }

    public static String getTAG_URL_MATERIAS_EC() {
        return TAG_URL_MATERIAS_EC;
    }

    public static String getTAG_URL_MENU_CONTROL_ESCOLAR() {
        return TAG_URL_MENU_CONTROL_ESCOLAR;
    }

    public static String getTAG_URL_PAGOS() {
        return TAG_URL_PAGOS;
    }

    public static String getTAG_URL_RECURSOS_CID() {
        return TAG_URL_RECURSOS_CID;
    }

    public static String getTAG_URL_SERVICIOS_CID() {
        return TAG_URL_SERVICIOS_CID;
    }

    /**
     * The getter neither copies nor checks the value. Since a String is immutable, a caller can't
     * change the field through the returned value, only by assigning the field directly.
     */
    public static String getTAG_Web_View() {
        return TAG_Web_View;
    }
}
