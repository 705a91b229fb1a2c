/*
 * Holds five string fields that callers read and set directly; it has no logic.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class Contenido {
    public String division;
    public String matricula;
    public String diferencia;
    public String periodoId;
    public String tendencia;
}
