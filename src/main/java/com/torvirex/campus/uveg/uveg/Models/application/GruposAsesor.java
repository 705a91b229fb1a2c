/*
 * Holds one group's figures as strings: name and id, evaluation deadline, graded, pending and
 * total activity counts, approved and total students, and progress values.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class GruposAsesor {
    public String Grupo;
    public String IdGrupo;
    public String FechaLimiteEvaluarGrupo;
    public String AvanceActividadesCalificarGrupo;
    public String AlumnosAprobadosGrupo;
    public String AlumnosTotalesGrupo;
    public String AvanceAprobacionAcumGrupo;
    public String ActividadesCalificadasGrupo;
    public String ActividadesPendientesGrupo;
    public String ActividadesTotalesGrupo;
}
