/*
 * Holds one course offer's type id, program id, description, registration link, image, cost and
 * enrollment flags, plus a list of CursosPromocionAlumnoEc entries that starts empty.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class CursosPromocion {

    public int tipoCursoId;
    public String programaEstudioId;
    public String descripcion;
    public String ligaRegistro;
    public String imagenPrograma;
    public boolean inscrito;
    public boolean inscritoEduco;
    public String alumnoEducoId;
    public String matriculaEduco;
    public String costo;
    public List<CursosPromocionAlumnoEc> cursosPromocionAlumnoEcList = new ArrayList<>();
}
