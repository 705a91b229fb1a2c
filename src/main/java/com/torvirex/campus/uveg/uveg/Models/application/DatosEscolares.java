/*
 * Groups academic averages and trajectory values as public strings, all null until assigned.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class DatosEscolares {
    public String promAcademico;
    public String promOficial;
    public String trayectoria;
    public String trayectoriaDe;
    public String trayetoriaTotal;
}
