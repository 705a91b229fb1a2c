/*
 * Holds one date with its description and an image reference, all as strings.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class FechasAsesor {
    public String fecha;
    public String fechaDescripcion;
    public String imagenFecha;
}
