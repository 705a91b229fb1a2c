/*
 * Describes a language or technical course with id, type, enrollment value, start date, statuses
 * and a specialties string, plus an AlumnoCentroIdiomas list that starts empty.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class IdiomasTecnicos {
    public String nombre;
    public String id;
    public String tipo;
    public int inscrito;
    public String fechainicio;
    public String estatus;
    public String estatusInscripciom;
    public String  especialidades;
    public List<AlumnoCentroIdiomas> especialidad = new ArrayList<>();
}
