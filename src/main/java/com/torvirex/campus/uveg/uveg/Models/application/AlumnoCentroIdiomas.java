/*
 * Plain data holder with public fields; the course list starts empty, and the other fields match
 * those of AlumnoCentroIdiomasCursosDisponibles and
 * AlumnoCentroIdiomasCursosDisponiblesActividades by name and type.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class AlumnoCentroIdiomas {
    public List<AlumnoCentroIdiomasCursosDisponibles> listaAlumnoCentroIdiomasCursosDisponibles = new ArrayList<>();

    public int cursosDisponiblesID;
    public String cursosDisponiblesNombre;

    public int actividadId;

    public String imagen;
    public String url;
    public String nombre;
    public double avance;
    public String mantenimiento;
    public String estatus;

    public int calificacion;
}
