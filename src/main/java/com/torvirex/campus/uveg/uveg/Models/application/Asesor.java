/*
 * Plain holder for Asesor data: platform, group and course figures, including counts and
 * deadlines, are kept as Strings that callers must parse before arithmetic or comparison.
 * Calendario and View are ints, and the platform, classroom and calendar lists start empty rather
 * than null.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class Asesor {
    public String Url;
    public String Plataforma;
    public String Grupo;
    public String MensajesNoLeidos;
    public String AlumnosTotalesPlataforma;
    public String ActividadesTotalesPlataforma;
    public String ActividadesCalificadasPlataforma;
    public String AlumnosAprobadosPlataforma;
    public String ActividadesCalificadasGrupo;
    public String ActividadesTotalesGrupo;
    public String ActividadesPendientesCurso;
    public String ActividadesTotalesCurso;
    public String FechaLimiteEvaluarGrupo;
    public String FechaLimiteEvaluar;
    public String IdGrupo;
    public String AvanceAprobacionAcumPlataforma;
    public String AvanceActividadesCalificarPlataforma;
    public String Imagen;
    public String CursoNombre;
    public int Calendario;
    public int View;
    public List<PlataformasAsesor> plataformas = new ArrayList<>();
    public List<AulasAsesor> aulas = new ArrayList<>();
    public List<CalendarioAsesor> calendarios = new ArrayList<>();

}
