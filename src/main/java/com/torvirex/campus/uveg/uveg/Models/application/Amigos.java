/*
 * Holds one person's card data (name, study program, matricula, description, avatar, level, badges
 * and image paths) and, on the same class, the lists and totals a friends screen works with.
 * returnAmigosList builds a new list of three entries whose text fields are empty, whose level and
 * badge counts are zero and whose image fields share the same paths. The list fields start empty,
 * and the int totals are kept apart from them.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class Amigos {
    public String nombreCompleto;
    public String programaEstudio;
    public String matricula;
    public String descripcion;

    public String avatarNombre;
    public int nivel;
    public int insignias;
    public String imgInsignias;
    public String imgNivel;
    public String avatarImagen;

    public int enviado;

    public String imagenAmigo;
    public String fechaRegistro;
    /**
     * Builds a fresh ArrayList on every call, so callers may change it freely. fechaRegistro and
     * enviado are never set here, so they stay at null and 0.
     */
    public static List<Amigos> returnAmigosList() {

        List<Amigos> list = new ArrayList<>();
        Amigos aux = new Amigos();

        aux.nombreCompleto = "";
        aux.programaEstudio = "";
        aux.matricula = "";
        aux.descripcion = "";
        aux.avatarNombre = "";
        aux.nivel = 0;
        aux.insignias = 0;
        aux.imgInsignias = "https://portal.example/assets/img/trophy.png";
        aux.imgNivel = "https://portal.example/assets/img/escudos/lv_3.png";
        aux.avatarImagen = "https://portal.example/assets/img/avatars/avatar_1.png";

        aux.imagenAmigo = "https://portal.example/assets/img/avatars/avatar_1.png";

        list.add(aux);

        // A new instance is made before each fill; reusing the old aux would add the same object
        // three times, and the last fill would show in every row.
        aux = new Amigos();

        aux.nombreCompleto = "";
        aux.programaEstudio = "";
        aux.matricula = "";
        aux.descripcion = "";
        aux.avatarNombre = "";
        aux.nivel = 0;
        aux.insignias = 0;
        aux.imgInsignias = "https://portal.example/assets/img/trophy.png";
        aux.imgNivel = "https://portal.example/assets/img/escudos/lv_3.png";
        aux.avatarImagen = "https://portal.example/assets/img/avatars/avatar_1.png";

        aux.imagenAmigo = "https://portal.example/assets/img/avatars/avatar_1.png";

        list.add(aux);

        aux = new Amigos();

        aux.nombreCompleto = "";
        aux.programaEstudio = "";
        aux.matricula = "";
        aux.descripcion = "";
        aux.avatarNombre = "";
        aux.nivel = 0;
        aux.insignias = 0;
        aux.imgInsignias = "https://portal.example/assets/img/trophy.png";
        aux.imgNivel = "https://portal.example/assets/img/escudos/lv_3.png";
        aux.avatarImagen = "https://portal.example/assets/img/avatars/avatar_1.png";

        aux.imagenAmigo = "https://portal.example/assets/img/avatars/avatar_1.png";

        list.add(aux);

        return list;
    }
    /**
     * These lists start empty rather than null, so callers can iterate or add at once. totalAmigos
     * and totalSolicitudesAmistad are plain fields and are not computed from the list sizes here.
     */
    public List<Amigos> amigosList = new ArrayList<>();
    public List<Amigos> solicitudesAmistadList = new ArrayList<>();
    public int totalSolicitudesAmistad;
    public List<Amigos> solicitudesPendientesAmistadList = new ArrayList<>();
    public List<Amigos> amigosRecomendadosList = new ArrayList<>();
    public int totalAmigos;
}
