/*
 * Plain data holder; each instance pairs a course id and name with its activity list, which starts
 * empty.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class AlumnoCentroIdiomasCursosDisponibles {
    public List<AlumnoCentroIdiomasCursosDisponiblesActividades> listaAlumnoCentroIdiomasCursosDisponiblesActividades = new ArrayList<>();
    public int cursosDisponiblesID;
    public String cursosDisponiblesNombre;
}
