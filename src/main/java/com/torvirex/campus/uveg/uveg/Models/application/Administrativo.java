/*
 * Row model for the two Administrativo adapters: view selects the row layout, and the string
 * fields that layout compares or parses must be set, because the adapter calls equals on them
 * without a null check.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class Administrativo {
    public List<DatosAdministrativo> datosAdministrativoList = new ArrayList<>();
    public int perfilValido;

    public int view;

    public String division;
    public String matricula;
    public String diferencia;
    public String tendencia;

    public String textoEncabezado;
    public String periodoId;
    public String periodo;


    public String matriculaTotal;
    public String diferenciaTotal;
    public String tendenciaTotal;
    public String nombreTotal;
}
