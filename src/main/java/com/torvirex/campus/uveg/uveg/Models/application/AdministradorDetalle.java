/*
 * A bag of values for an administrator detail screen: several lists of related items, a set of
 * text fields and three int fields.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class AdministradorDetalle {
    public String porcentaje2;

    /**
     * Every list starts empty, never null. periodosList holds ProgramasEstudio items.
     */
    public List<ProgramasEstudio> periodosList = new ArrayList<ProgramasEstudio>();
    public List<FechaReporte> fechaReporteList = new ArrayList<FechaReporte>();
    public List<Idioma> idiomasList = new ArrayList<Idioma>();
    public List<AdministradorDetalleDatos> administradorDetalleDatosList = new ArrayList<AdministradorDetalleDatos>();

    public String fechaFinGrupo, periodoConsulta;
    public String texto, texto1, texto2, titulo, titulo2, total;
    public String cantidad, porcentaje, programa;
    public String encabezado, totalTexto, divisionColor, orden, numerador, denominador, numerador2, denominador2;

    public int view, idtexto, view2;
}
