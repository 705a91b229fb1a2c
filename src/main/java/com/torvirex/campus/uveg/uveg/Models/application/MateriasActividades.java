/*
 * Plain data holder for one activity together with its own list of MateriasActividadesSabes
 * entries, which starts empty so callers can add without a null check.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class MateriasActividades {

    public List<MateriasActividadesSabes> materiasActividadesSabesList = new ArrayList<>();

    public String id;
    public String nombre;
    public String seccion;
    public String url;
    public int calificacion;
    public boolean realizada;
    public boolean pendiente;
    public String type;
    public int ponderacion;
    public String avamat;
}
