/*
 * Holds one adviser course's image, URL, name, a view code and text counters for activities and
 * students, plus a group list that starts empty rather than null.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class CursosAsesor {

    public String Imagen;
    public String Url;
    public String CursoNombre;
    public int View;
    public String ActividadesTotalesCurso;
    public String ActividadesPendientesCurso;
    public String ActividadesCalificadasCurso;
    public String AvanceActividadesCalificarCurso;
    public String AprobacionAcumCurso;
    public String AlumnosTotalesCurso;
    public String AlumnosAprobadosCurso;
    public List<GruposAsesor> gruposAsesor = new ArrayList<>();
}
