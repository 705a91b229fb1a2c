/*
 * Holds one kardex row entirely as strings and has no behavior, so values such as calificacion are
 * kept as text.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class Kardex {

    public String materia;
    public String grupo;
    public String periodo;
    public String clave;
    public String materiapendiente;
    public String ordenAparicion;
    public String calificacion;
    public String asesor;
    public String nota;
    public String cr;
    public String boleta;
}
