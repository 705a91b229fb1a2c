/*
 * Holds one service entry with its id, name, image URL and URL, plus two lists of entries that
 * start empty rather than null.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class ControlEscolar {

    public int id;
    public String servicio;
    public String urlImagen;
    public String url;
    public List<ControlEscolar> controlEscolarList = new ArrayList<>();
    public List<ControlEscolar> controlEscolarERPList = new ArrayList<>();

}
