/*
 * Holds the data for an unlocked badge: identity, text and image, old and new level, points and
 * final score, two increments, old and new maximum points, coins, three flags, level images,
 * background color, animation JSON strings, a link and a coin image.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class InsigniaDesbloqueada {

    public int id;
    public String nombre;
    public String descripcion;
    public String imagen;
    public int level;
    public int newLevel;
    public int puntos;
    public int puntajeFinal;
    public double incremento1;
    public double incremento2;
    public int   maxPuntos;
    public int newMaxPuntos;
    public int monedas;
    public boolean medallaMateria;
    public boolean siguienteMedalla;
    public boolean subeNivel;
    public String imgNivel;
    public String imgNivelNuevo;
    public String colorFondo;
    public String animJSONNivel;
    public String animJSONNivelColor;
    public String variable5;
    public String variable4;
    public String saberMasUrl;
    public String imgMoneda;
}
