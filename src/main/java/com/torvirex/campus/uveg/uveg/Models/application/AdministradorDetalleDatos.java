/*
 * Plain mutable data holder with public fields and no behavior; the three study-program lists
 * start as empty ArrayLists, so callers can add to them without a null check.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class AdministradorDetalleDatos {
    public List<ProgramasEstudio> programasEstudioList = new ArrayList<>();
    public List<ProgramasEstudio> programasEstudioList44 = new ArrayList<>();
    public List<ProgramasEstudio> programasEstudioList41 = new ArrayList<>();


    public int tipoView;

    public String total;
    public String total44;
    public String total41;

    public String division;
    public String encabezado;
    public String texto;
    public int idtexto;

    public String fechaFinGrupo;
}
