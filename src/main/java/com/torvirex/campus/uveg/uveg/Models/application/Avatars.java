/*
 * Holds one avatar's data and a static builder for a fixed five-item list. returnAvatarsList
 * creates entries with empty image and name, cost 0 and the default id 0. The first entry is
 * bought and selected, the next two are bought, and the last two are not bought. AvatarsRVAdapter
 * turns these states into Seleccionado, Seleccionar and Comprar buttons.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class Avatars {

    /**
     * Each instance starts with its own empty list; returnAvatarsList does not fill it.
     */
    public List<Avatars> avatarsList = new ArrayList<Avatars>();
    public int id;
    public String imagen;
    public String nombre;
    public int costo;
    public String descripcion;
    public boolean comprado;
    public boolean seleccionado;
    public String colorPrimary;
    public String colorPrimaryDark;


    /**
     * Builds a new list on each call, so a caller may change it without affecting later calls.
     */
    public static List<Avatars> returnAvatarsList(){

        List<Avatars> listaPrueba = new ArrayList<Avatars>();

        Avatars tempObj = new Avatars();
        tempObj.imagen = "";
        tempObj.nombre = "";
        tempObj.costo = 0;
        tempObj.comprado = true;
        tempObj.seleccionado=true;
        listaPrueba.add(tempObj);

        Avatars tempObj2 = new Avatars();
        tempObj2.imagen = "";
        tempObj2.nombre = "";
        tempObj2.costo = 0;
        tempObj2.comprado = true;
        tempObj2.seleccionado=false;
        listaPrueba.add(tempObj2);

        Avatars tempObj3 = new Avatars();
        tempObj3.imagen = "";
        tempObj3.nombre = "";
        tempObj3.costo = 0;
        tempObj3.comprado = true;
        tempObj3.seleccionado=false;
        listaPrueba.add(tempObj3);

        Avatars tempObj4 = new Avatars();
        tempObj4.imagen = "";
        tempObj4.nombre = "";
        tempObj4.costo = 0;
        tempObj4.comprado = false;
        tempObj4.seleccionado=false;
        listaPrueba.add(tempObj4);

        Avatars tempObj5 = new Avatars();
        tempObj5.imagen = "";
        tempObj5.nombre = "";
        tempObj5.costo = 0;
        tempObj5.comprado = false;
        tempObj5.seleccionado=false;
        listaPrueba.add(tempObj5);

        return listaPrueba;
    }
}
