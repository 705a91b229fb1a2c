/*
 * Holds one reengineered course's image, id, name, link, grade, recovery flag and activity counts,
 * plus a units list that starts empty.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class CursoReing {

    public String image;
    public String cursoId;
    public String nombre;
    public String urlCurso;
    public String calificacionCurso;
    public Boolean recuperacion;
    public String avanceActividadesCurso;
    public String numActividadesCurso;
    public List<UnidadesReing> unidades = new ArrayList<>();
}
