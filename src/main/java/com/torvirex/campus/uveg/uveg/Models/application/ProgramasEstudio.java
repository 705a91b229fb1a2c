/*
 * Data holder for one study-program text entry; its counts, numerator, denominator and percentage
 * are stored as strings.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class ProgramasEstudio {
    public String texto;
    public String cantidad;
    public String programa;
    public String orden;
    public String numerador;
    public String denominador;
    public String titulo;
    public int idtexto;
    public String porcentaje;
}
