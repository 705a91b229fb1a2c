/*
 * Plain data holder with one public int and three public String fields, and no logic.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class Saldos {
    public int saldonumero;
    public String saldo;
    public String cargos;
    public String abonos;

    public Saldos() {
    }
}
