/*
 * Holds one credential's period, validity, issue data, image URL, QR text and active-period flag
 * as plain fields.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class Credencial {

    public String periodoModular;
    public String fechavigencia;
    public int vigencia;
    public String fechaEmision;
    public int statuscredencialalumnoid;
    public String anioExpedicion;
    public String urlImage;
    public String QR;
    public int periodoActivo;

}
