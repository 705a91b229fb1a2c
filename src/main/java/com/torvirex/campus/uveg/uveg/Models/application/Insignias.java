/*
 * Plain data holder for one badge, and also able to carry two lists of badges. Both lists start
 * empty rather than null, so callers can add to them without a null check.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class Insignias {
    public int tipo;
    public int numero;
    public String nombre;
    public String imagen;
    public String usuario;
    public int habilitada;
    public String descripcion1;
    public String descripcion2;
    public int valoracion;
    public int id;
    public String info_promo;
    public int id_insignia;

    public List<Insignias> insigniasDesbloqueadas = new ArrayList<>();
    public List<Insignias> insigniasPorDesbloquear = new ArrayList<>();
}
