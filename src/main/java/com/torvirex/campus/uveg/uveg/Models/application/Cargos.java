/*
 * Holds one charge record's period, concept, date, amount, bank and reference, each as text.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class Cargos {

    public String periodo;
    public String concepto;
    public String fecha;
    public String importe;
    public String banco;
    public String referencia;
}
