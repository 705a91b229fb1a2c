/*
 * Flat row model read by MateriasActividadesRVAdapter. view selects the card type, 1 to 7, and
 * each type reads only its own subset of these fields. materiasNuevoList starts as an empty list.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class MateriasN {

    public String nombreMateria;

    public int calificacionMat;

    public String cursoId;

    public String avamat;

    public String nombre;

    public String url;

    public int calificacion;

    public boolean pendiente;

    public boolean realizada;

    public String type;

    public int view;

    public String id;

    public String seccion;

    public int ponderacion;

    public int actividadesTotales;

    public int actividadesRealizadas;

    public List<MateriasNuevo> materiasNuevoList = new ArrayList<>();

}
