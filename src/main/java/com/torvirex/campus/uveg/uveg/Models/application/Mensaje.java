/*
 * Public-field record of a message or notification, with every field, the date included, held as a
 * String.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class Mensaje {
    public String id;
    public String idnotificacion;
    public String usuario;
    public String usuarioAmigo;
    public String mensaje;
    public String fecha;
    public String imagen;
    public String titulo;
    public String enlace;
    public String confirmacion;
    public String tipoConfirmacion;
}
