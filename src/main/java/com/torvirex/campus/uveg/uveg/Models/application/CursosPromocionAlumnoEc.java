/*
 * Holds the same offer fields as CursosPromocion, without the nested list or the second set of
 * enrollment fields.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class CursosPromocionAlumnoEc {

    public int tipoCursoId;
    public String programaEstudioId;
    public String descripcion;
    public String ligaRegistro;
    public String imagenPrograma;
    public boolean inscrito;
    public String costo;
}
