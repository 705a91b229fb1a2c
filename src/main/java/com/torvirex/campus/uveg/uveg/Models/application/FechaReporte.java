/*
 * Holds a report date as year and month plus two combined string forms.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class FechaReporte {
    public String anio;
    public String mes;
    public String compuesto;
    public String completo;
}
