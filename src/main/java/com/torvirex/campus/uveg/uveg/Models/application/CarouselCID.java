/*
 * Holds one carousel entry's text fields, plus a list of further entries that starts empty rather
 * than null.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class CarouselCID {

    public String id;
    public String titulo;
    public String imagen;
    public String estatus;
    public String orden;
    public String enlace;
    public String libro;
    public List<CarouselCID> carouselCIDList = new ArrayList<>();
}
