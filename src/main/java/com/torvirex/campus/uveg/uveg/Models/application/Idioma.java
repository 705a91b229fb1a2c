/*
 * Holds a language name with active, new enrollment and participant counts.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class Idioma {
public String  nombre;
public int activo;
public int nuevoingreso;
public int participantes;
}
