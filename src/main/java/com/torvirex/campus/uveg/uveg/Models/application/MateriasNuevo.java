/*
 * Public-field model of a subject: name, grade, course id, link, counts of total and done
 * activities, a recovery flag, and an activity list that starts empty.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class MateriasNuevo {

    public String nombreMateria;

    public int calificacionMat;

    public String cursoId;

    public String ava;

    public int mantenimiento;

    public String id;

    public String url;

    public int actividadesTotales;

    public int actividadesRealizadas;

    public boolean recuperacion;

    public List<MateriasActividades> materiasActividadesList = new ArrayList<>();

}
