/*
 * A plain data holder for one resource entry, whose list of child entries starts empty, so callers
 * can add to it without a null check.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class RecursosCID {
    public int id;
    public int orden;
    public String nombre;
    public String imagen;
    public String url;
    public String descripcion;
    public int estatus;

    public List<RecursosCID> recursosCIDEscolarList;

    public RecursosCID() {
        recursosCIDEscolarList = new ArrayList<>();
    }
}
