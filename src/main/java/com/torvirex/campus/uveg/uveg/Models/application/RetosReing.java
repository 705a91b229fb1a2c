/*
 * Holds one challenge as public fields, with number, weighting and grade kept as strings rather
 * than numbers, and a lesson list that starts empty.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class RetosReing {
    public String retoId;
    public String numReto;
    public String descripcion;
    public String ponderacionEnUnidad;
    public String calificacion;
    public String url;
    public String condicionStatus;
    public String status;
    public String msjRestriccion;

    public List<LeccionesReing> lecciones;

    public RetosReing() {
        lecciones = new ArrayList<>();
    }
}
