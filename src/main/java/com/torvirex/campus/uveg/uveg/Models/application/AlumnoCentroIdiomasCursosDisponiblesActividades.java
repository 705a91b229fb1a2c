/*
 * Plain data holder for one activity; all fields are public and keep Java defaults until set.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class AlumnoCentroIdiomasCursosDisponiblesActividades {
    public String imagen;
    public String url;
    public String nombre;
    public double avance;
    public String mantenimiento;
    public String estatus;
    public int actividadId;
    public int calificacion;
}
