/*
 * Plain data holder for a user's profile: personal and contact data, plus gamification state such
 * as level, points, coins, badges, avatar and friend requests. Fields are public and set directly.
 * solicitudesList starts as an empty list, and solicitudesAmistad is a separate count that nothing
 * here derives from it.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class MisDatos {

    public String nombreCompleto;
    public String rfc;
    public String curp;
    public String genero;

    public String domicilio;
    public String colonia;

    public String telcasa;
    public String telefono;
    public String correo;
    public String imagen;

    public String nivel;
    public String imgNivel;
    public String edo_civil;
    public String descripcion;
    public String saberMasUrl;
    public String colorPrimary;
    public String colorPrimaryDark;
    public int puntosObtenidos;
    public int puntosFaltantes;
    public int puntosMaximos;
    public int monedas;
    public int insignias;
    public String avatarNombre;
    public String avatarImg;
    public boolean notificaciones;
    public double avanceNivel;
    public List<SolicitudesAmistad> solicitudesList = new ArrayList<>();
    public int solicitudesAmistad;

}
