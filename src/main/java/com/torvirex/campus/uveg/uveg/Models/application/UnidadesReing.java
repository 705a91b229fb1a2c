package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

/**
 * One unit of a reengineering course with its challenges; every value is kept as the String
 * received.
 */
public class UnidadesReing {
    public String unidadId;
    public String descripcion;
    public String actividadesPorUnidad;
    public String actividadesPendientesPorUnidad;
    public String ponderacionEnCurso;
    public String puntuacionUnidad;
    public List<RetosReing> retos = new ArrayList<>();
}
