/*
 * Holds one subject record: key, name, group, advisor, final and recovery grades, period, report
 * card and display order, all as strings.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class HistorialAcademico {
    public String claveMateria;
    public String nombreMateria;
    public String grupo;
    public String asesor;
    public String calificacionFinal;
    public String periodo;
    public String boleta;
    public String calificacionRecuperacion;
    public String ordenAparacion;
}
