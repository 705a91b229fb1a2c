/*
 * Wraps a list of MateriaCursosEcAlumno entries that starts empty rather than null.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class MateriaCursosEc {

    public List<MateriaCursosEcAlumno> materiaCursosEcAlumnoList = new ArrayList<>();

}
