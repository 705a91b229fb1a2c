/*
 * Holds what a friend's profile view shows: avatar, level, badge and coin counts with their
 * images, biography, earned and maximum points, level progress, and lists of gamification activity
 * and badges, both of which start empty rather than null.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class AmigosPerfil {
    public List<ActividadGamificacion> actividadGamificacionList = new ArrayList<>();
    public String avatarImg;
    public String avatarNombre;
    public int nivel;
    public int insignias;
    public int monedas;
    public String imgInsignias;
    public String imgNivel;
    public String imgMonedas;
    public String biografia;
    public String amigoImg;
    public String amigoNombre;
    public int puntosObtenidos;
    public int puntosMaximos;
    public double avanceNivel;
    public List<Insignias> insigniasList = new ArrayList<>();
}
