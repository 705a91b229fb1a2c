package com.torvirex.campus.uveg.uveg.Models.application;

/**
 * Identity of the student for language and continuing-education enrolment; kept in Preferences
 * through Gson.
 */
public class UsuarioIdiomas {
    public String usuario;
    public String correoOficial;
    public String rama;
    public String nombres;
    public String userEnCryp;
}
