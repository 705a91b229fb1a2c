/*
 * Per-platform summary for an advisor: student and activity totals, grading and approval progress,
 * unread messages, evaluation deadline and its courses. The metrics are stored as strings, and
 * cursosAsesor starts as an empty list.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class PlataformasAsesor {

    public String Plataforma;
    public String NombreCorto;
    public String AlumnosTotalesPlataforma;
    public String ActividadesTotalesPlataforma;
    public String ActividadesCalificadasPlataforma;
    public String ActividadesPendientesPlataforma;
    public String AvanceActividadesCalificarPlataforma;
    public String AlumnosAprobadosPlataforma;
    public String AvanceAprobacionAcumPlataforma;
    public String MensajesNoLeidos;
    public String FechaLimiteEvaluar;
    public List<CursosAsesor> cursosAsesor = new ArrayList<>();
    public int View;
    public String Mantenimiento;
}
