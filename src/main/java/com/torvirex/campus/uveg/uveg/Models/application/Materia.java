/*
 * Plain data holder for one subject card. In MateriaAdapter, a calificacion of -99 is shown as a
 * dash and a mantenimiento of 1 stops the card from opening the course.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class Materia {
    public boolean recuperacion;
    public String nombre;
    public float avance;
    public int calificacion;
    public int mantenimiento;
    public String cursoId;
    public String conexionId;
    public String url;
    public String urlImagen;
    public String urlMensajes;
    public String ava;
    public int mensajes;
    public String avaAlumnoId;
    public int avanceActividadesCurso;
    public int numActividadesCurso;
    public String tipoActividad;

    public String id;

}
