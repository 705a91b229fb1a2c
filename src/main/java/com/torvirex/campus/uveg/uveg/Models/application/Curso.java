/*
 * Holds one enrollment's modality, messages, links, program ids and dates, plus its Materia list,
 * which starts empty rather than null.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class Curso {

    public String modalidad;
    public String mensajes;
    public String msg_url;
    public String urlInscripcion;
    public String programaAcademico;
    public String programaEstudioId;
    public String alumnoId;
    public String programaAcademicoId;
    public String fecha_cuat;
    public String tiempo_entrega;
    public List<Materia> materias = new ArrayList<>();
}
