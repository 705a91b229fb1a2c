/*
 * Plain data holder for one lesson entry, in which every field is a String, including ponderacion
 * and calificacion.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class LeccionesReing {


    public String leccionId;
    public String numLeccion;
    public String descripcion;
    public String status;
    public String url;

    public String ponderacion;
    public String calificacion;
}
