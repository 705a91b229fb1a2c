/*
 * Converts a two-digit month string into its Spanish month name.
 */
package com.torvirex.campus.uveg.uveg.Models.utils;

public class DatesController {
    /**
     * "01" to "12" map to names, for example "03" gives "Marzo"; any other string gives "". A null
     * mes throws, since a switch on a null String does.
     */
    public static String obtenerMes(String mes){
        String frase = "";
        switch (mes){
            case "01":frase="Enero"; break;
            case "02":frase="Febrero"; break;
            case "03":frase="Marzo"; break;
            case "04":frase="Abril"; break;
            case "05":frase="Mayo"; break;
            case "06":frase="Junio"; break;
            case "07":frase="Julio"; break;
            case "08":frase="Agosto"; break;
            case "09":frase="Septiembre"; break;
            case "10":frase="Octubre"; break;
            case "11":frase="Noviembre"; break;
            case "12":frase="Diciembre"; break;
        }
        return frase;
    }
}
