/*
 * Plain data holder for a calendar id, name, active term and period fields. It also carries lists
 * of nested CalendarioAsesor and FechasAsesor entries, and both lists start empty.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class CalendarioAsesor {
    public int calendario;
    public String calendarioNombre;
    public String cuatrimestreActivo;
    public String imagenCalendario;
    public int periodoActivo;
    public String periodoActivoFecha;

    public List<CalendarioAsesor> calendarioAsesorList = new ArrayList<>();
    public List<FechasAsesor> fechasAsesorList = new ArrayList<>();

}
