package com.torvirex.campus.uveg.uveg.Models.application;

/**
 * One payment row as shown to the user; every field is kept as text.
 */
public class Abonos {
    //Clase que define los parametros que tiene el objeto de abonos
    public String periodo, fecha, banco, concepto, referencia, importe;
}
