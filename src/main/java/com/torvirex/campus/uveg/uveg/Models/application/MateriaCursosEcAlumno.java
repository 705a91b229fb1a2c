/*
 * Plain data holder for one course entry; unlike in Materia, mantenimiento here is a String.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class MateriaCursosEcAlumno {

    public int calificacion;
    public String nombre;
    public String url;
    public String urlMensajes;
    public int mensajes;
    public float avance;
    public String imagen;
    public String mantenimiento;

}
