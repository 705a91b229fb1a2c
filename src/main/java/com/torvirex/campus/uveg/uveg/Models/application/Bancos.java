/*
 * Plain data holder of four strings: a bank name, a reference, deposit details and a link.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class Bancos {
    public String nombreBanco;
    public String referenciaBanco;
    public String datosDeposito;
    public String enlace;
}
