/*
 * Plain data holder with public fields; administradorDetalleTBCList starts empty, while
 * administradorDetalleTBCTabla stays null until a caller assigns a list to it.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class AdministradorDetalleTBC {
    public List<AdministradorDetalleDatosTBC> administradorDetalleTBCList = new ArrayList<>();
    public List<AdministradorDetalleTBC> administradorDetalleTBCTabla;

    public int view;

    public String titulo;
    public String matricula;

    public String periodo;
    public int color;
    public String encabezado;
    public String texto1;
    public String texto2;
}
