/*
 * Groups totals, a trend, header text and Periodo entries as public fields; the list starts empty
 * rather than null.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class DatosAdministrativo {
    public String diferenciaTotal;
    public String matriculaTotal;
    public String nombreTotal;
    public List<Periodo> listaPeriodo = new ArrayList();
    public String tendenciaTotal;
    public String textoEncabezado;
}
