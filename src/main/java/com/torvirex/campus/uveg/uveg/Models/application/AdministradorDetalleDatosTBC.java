/*
 * Plain data holder with public fields; it nests a list of its own type, which starts empty, so
 * rows can be grouped under a parent instance.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class AdministradorDetalleDatosTBC {
    public List<AdministradorDetalleDatosTBC> administradorDetalleDatosTBCList = new ArrayList<>();

    public int tipoview;

//tabla

    public String matricula;

    public String encabezado;
    public String titulo;
    public String periodo;
    public String texto1;
    public String texto2;
}
