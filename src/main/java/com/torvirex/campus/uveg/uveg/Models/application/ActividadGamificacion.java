/*
 * A gamification activity record: who did it, for which subject, when, up to five generic text
 * values and the images to show. tipoView selects the row layout.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class ActividadGamificacion {

    public int id;
    public String usuario;
    public String matricula;
    public String materiaId;
    public int tipo;
    public String fecha;
    public String variable1;
    public String variable2;
    public String variable3;
    public String variable4;
    public String variable5;
    public String imagen;
    public String imagenAmigo;
    public String nombreAmigo;
    public String fechaLarga;
    public int tipoView;    //0=Vacio,1=Logros o Actividades personales,2=Amigo agregado y primeros puestos,3=Amigos obtencion de insignias
    /**
     * Both nested lists start empty, never null, so callers can add to them or iterate them
     * without checks.
     */
    public List<ActividadGamificacion> actividadGamificacionList = new ArrayList<ActividadGamificacion>();
    public List<ActividadGamificacion> actividadAmigosGamificacionList = new ArrayList<ActividadGamificacion>();
}
