/*
 * Groups a period label with its Contenido entries; the list starts empty.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class Periodo {
    public String periodo;
    public List<Contenido> contenidoList = new ArrayList<>();
}
