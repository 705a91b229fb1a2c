/*
 * Serves both as one row of a ranking list and as the container for a whole ranking response. The
 * response side holds four sub-lists (general, monthly, my program, friends), a heading text for
 * each, and the names, images and points of each list's top three places. The view field tells
 * which kind of row an object is. returnRankingList builds a fixed seven-row list for the first
 * display.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class Ranking {


    /**
     * Row kind. returnRankingList uses 1 for the leading row, 2 for numbered entries, 3 for the
     * rankings heading and 4 for the user's own position.
     */
    public int view;
    public int numero;
    public int posicion;
    public String matricula;
    public String nombre;
    public String foto;
    public int puntos;
    public int nivel;
    public int insignias;
    public String avatar;
    /**
     * These sub-lists hold Ranking objects themselves, so one response object nests rows of the
     * same type; each starts empty.
     */
    public List<Ranking> rankingGeneralList = new ArrayList<>();
    public List<Ranking> rankingMensualList = new ArrayList<>();
    public List<Ranking> rankingMiProgramaList = new ArrayList<>();
    public List<Ranking> rankingAmigosList = new ArrayList<>();
    public String rankingGeneralTexto;
    public String rankingMensualTexto;
    public String rankingMensualTextoMes;
    public String rankingMiProgramaTexto;
    public String rankingAmigosTexto;
    public int rankingGeneralPuntosPrimerLugar;
    public int rankingGeneralPuntosSegundoLugar;
    public int rankingGeneralPuntosTercerLugar;
    public String rankingGeneralPrimerLugar;
    public String rankingGeneralImagenPrimerLugar;
    public String rankingGeneralSegundoLugar;
    public String rankingGeneralImagenSegundoLugar;
    public String rankingGeneralTercerLugar;
    public String rankingGeneralImagenTercerLugar;
    public int rankingMensualPuntosPrimerLugar;
    public int rankingMensualPuntosSegundoLugar;
    public int rankingMensualPuntosTercerLugar;
    public String rankingMensualPrimerLugar;
    public String rankingMensualImagenPrimerLugar;
    public String rankingMensualSegundoLugar;
    public String rankingMensualImagenSegundoLugar;
    public String rankingMensualTercerLugar;
    public String rankingMensualImagenTercerLugar;
    public int rankingMiProgramaPuntosPrimerLugar;
    public int rankingMiProgramaPuntosSegundoLugar;
    public int rankingMiProgramaPuntosTercerLugar;
    public String rankingMiProgramaPrimerLugar;
    public String rankingMiProgramaImagenPrimerLugar;
    public String rankingMiProgramaSegundoLugar;
    public String rankingMiProgramaImagenSegundoLugar;
    public String rankingMiProgramaTercerLugar;
    public String rankingMiProgramaImagenTercerLugar;
    public int rankingAmigosPuntosPrimerLugar;
    public int rankingAmigosPuntosSegundoLugar;
    public int rankingAmigosPuntosTercerLugar;
    public String rankingAmigosPrimerLugar;
    public String rankingAmigosImagenPrimerLugar;
    public String rankingAmigosSegundoLugar;
    public String rankingAmigosImagenSegundoLugar;
    public String rankingAmigosTercerLugar;
    public String rankingAmigosImagenTercerLugar;

    /**
     * Returns a new list on each call, so callers may change it freely. Its order is one view-1
     * row, four view-2 rows numbered 1 to 4, one view-3 row, and then a view-4 row numbered 27.
     * The numbered rows have empty name and photo and zero points, level and badges.
     */
    public static List<Ranking> returnRankingList(){

        List<Ranking> list = new ArrayList<>();
        Ranking ranking0 = new Ranking();
        ranking0.view = 1;
        list.add(ranking0);

        //Datos Numericos
        Ranking ranking1 = new Ranking();
        ranking1.view = 2;
        ranking1.numero = 1;
        ranking1.nombre = "";
        ranking1.foto = "";
        ranking1.puntos = 0;
        ranking1.nivel = 0;
        ranking1.insignias = 0;

        list.add(ranking1);
        Ranking ranking2 = new Ranking();
        ranking2.view = 2;
        ranking2.numero = 2;
        ranking2.nombre = "";
        ranking2.foto = "";
        ranking2.puntos = 0;
        ranking2.nivel = 0;
        ranking2.insignias = 0;
        list.add(ranking2);

        Ranking ranking3 = new Ranking();
        ranking3.view = 2;
        ranking3.numero = 3;
        ranking3.nombre = "";
        ranking3.foto = "";
        ranking3.puntos = 0;
        ranking3.nivel = 0;
        ranking3.insignias = 0;
        list.add(ranking3);

        Ranking ranking4 = new Ranking();
        ranking4.view = 2;
        ranking4.numero = 4;
        ranking4.nombre = "";
        ranking4.foto = "";
        ranking4.puntos = 0;
        ranking4.nivel = 0;
        ranking4.insignias = 0;
        list.add(ranking4);

        //objeto Cabecera de Rankings
        Ranking ranking5 = new Ranking();
        ranking5.view = 3;
        list.add(ranking5);

        //dato mi posicion
        Ranking ranking6 = new Ranking();
        ranking6.view = 4;
        // This number is fixed here and not computed from any other field.
        ranking6.numero = 27;
        ranking6.nombre = "";
        ranking6.foto = "";
        ranking6.puntos = 0;
        ranking6.nivel = 0;
        ranking6.insignias = 0;

        list.add(ranking6);

        return list;
    }
}
