/*
 * Holds one row of the badge history list, where tipoView chooses the layout used by
 * HistorialInsigniasRVAdapter. The same class carries header totals, entry number, text and date,
 * and badge name, image and count, so a row fills only the fields its layout needs. The static
 * builder returns a fixed sample list.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class HistorialInsignias {
    /**
     * Each instance starts with its own empty list of the same type.
     */
    public List<HistorialInsignias> historialInsigniasList = new ArrayList<>();
    /**
     * 1 is the header and 2 or 3 are entry layouts in the adapter; any other value shows a blank
     * holder.
     */
    public int  tipoView;

    public int totalPuntos;
    public int valoracion;

    public int  numero;
    public String descripcion;
    public String descripcion1;
    public String descripcion2;
    public String fecha;

    public String imagen;
    public int vecesObtenida;
    public String nombre;

    /**
     * Builds a header row followed by entries numbered 1, 2 and 3 whose layouts alternate 2, 3, 2;
     * description and date are set to empty strings. The header's description stays null, and the
     * adapter never binds type 1, so that null is never shown.
     */
    public static List<HistorialInsignias> returnHistorialInsigniasList ()
    {
        List<HistorialInsignias> historialInsigniasList = new ArrayList<>();
        HistorialInsignias historialInsigniasUno = new HistorialInsignias();
        historialInsigniasUno.tipoView = 1;
        historialInsigniasList.add(historialInsigniasUno);

        HistorialInsignias historialInsignias = new HistorialInsignias();
        historialInsignias.tipoView = 2;
        historialInsignias.numero = 1;
        historialInsignias.descripcion = "";
        historialInsignias.fecha = "";
        historialInsigniasList.add(historialInsignias);

        HistorialInsignias historialInsignias1 = new HistorialInsignias();
        historialInsignias1.tipoView = 3;
        historialInsignias1.numero = 2;
        historialInsignias1.descripcion = "";
        historialInsignias1.fecha = "";
        historialInsigniasList.add(historialInsignias1);

        HistorialInsignias historialInsignias2 = new HistorialInsignias();
        historialInsignias2.tipoView = 2;
        historialInsignias2.numero = 3;
        historialInsignias2.descripcion = "";
        historialInsignias2.fecha = "";
        historialInsigniasList.add(historialInsignias2);

        return historialInsigniasList;
    }
}
