/*
 * Plain data holder of date strings, an active period, an int student flag and an image string.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class Calendario {
    public String fecha;
    public String fechaImagen;
    public String fechaDescripcion;
    public String periodoActivo;
    public int alumnoActivo;
    public String imagenCalendario;
}
