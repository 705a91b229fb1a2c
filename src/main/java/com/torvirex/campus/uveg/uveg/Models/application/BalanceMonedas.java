/*
 * Models one row of a coin-balance listing and has two static helpers for it.
 * returnBalanceMonedasList builds a fixed sixteen-row list of placeholder rows with empty text.
 * cargarBalance copies a 1-based inclusive slice of any such list into new objects, trimming the
 * end of the slice to the list size. BalanceMonedasRVAdapter reads the tipoView and color fields
 * to pick a row layout and a text color for valor.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class BalanceMonedas {
    /**
     * Row layout selector. The adapter returns it as the view type and inflates one layout for 1,
     * another for 2, and a blank view for any other value.
     */
    public int tipoView;
    public int numero;
    public String tipo;
    public String descripcion;
    public String valor;
    public String fecha;
    /**
     * Read by the adapter: 1 and 0 each pick a text color for valor, and other values leave that
     * color untouched.
     */
    public int color;
    public String imagen;
    public int monedasTotalesObtenidas;
    public int monedasActuales;

    public List<BalanceMonedas> balanceMonedasList = new ArrayList<>();


    /**
     * Builds sixteen new rows numbered 1 to 16 with empty strings. tipoView alternates 1, 2 for
     * rows 1 to 10 and is 2 for rows 11 to 16, and color keeps its default of 0.
     */
    public static List<BalanceMonedas> returnBalanceMonedasList() {

        List<BalanceMonedas> balanceMonedasList = new ArrayList<BalanceMonedas>();
        // The one variable is reassigned to a fresh object before each row is filled, so every
        // list entry is a distinct instance.
        BalanceMonedas balan = new BalanceMonedas();

        balan.tipoView = 1;
        balan.numero = 1;
        balan.tipo= "";
        balan.descripcion= "";
        balan.valor = "";
        balan.fecha= "";
        balanceMonedasList.add(balan);

        balan = new BalanceMonedas();
        balan.tipoView = 2;
        balan.numero = 2;
        balan.tipo= "";
        balan.descripcion= "";
        balan.valor = "";
        balan.fecha= "";
        balanceMonedasList.add(balan);

        balan = new BalanceMonedas();
        balan.tipoView = 1;
        balan.numero = 3;
        balan.tipo= "";
        balan.descripcion= "";
        balan.valor = "";
        balan.fecha= "";
        balanceMonedasList.add(balan);

        balan = new BalanceMonedas();
        balan.tipoView = 2;
        balan.numero = 4;
        balan.tipo= "";
        balan.descripcion= "";
        balan.valor = "";
        balan.fecha= "";
        balanceMonedasList.add(balan);

        balan = new BalanceMonedas();
        balan.tipoView = 1;
        balan.numero = 5;
        balan.tipo= "";
        balan.descripcion= "";
        balan.valor = "";
        balan.fecha= "";
        balanceMonedasList.add(balan);

        balan = new BalanceMonedas();
        balan.tipoView = 2;
        balan.numero = 6;
        balan.tipo= "";
        balan.descripcion= "";
        balan.valor = "";
        balan.fecha= "";
        balanceMonedasList.add(balan);

        balan = new BalanceMonedas();
        balan.tipoView = 1;
        balan.numero = 7;
        balan.tipo= "";
        balan.descripcion= "";
        balan.valor = "";
        balan.fecha= "";
        balanceMonedasList.add(balan);

        balan = new BalanceMonedas();
        balan.tipoView = 2;
        balan.numero = 8;
        balan.tipo= "";
        balan.descripcion= "";
        balan.valor = "";
        balan.fecha= "";
        balanceMonedasList.add(balan);

        balan = new BalanceMonedas();
        balan.tipoView = 1;
        balan.numero = 9;
        balan.tipo= "";
        balan.descripcion= "";
        balan.valor = "";
        balan.fecha= "";
        balanceMonedasList.add(balan);

        balan = new BalanceMonedas();
        balan.tipoView = 2;
        balan.numero = 10;
        balan.tipo= "";
        balan.descripcion= "";
        balan.valor = "";
        balan.fecha= "";
        balanceMonedasList.add(balan);

        balan = new BalanceMonedas();
        balan.tipoView = 2;
        balan.numero = 11;
        balan.tipo= "";
        balan.descripcion= "";
        balan.valor = "";
        balan.fecha= "";
        balanceMonedasList.add(balan);

        balan = new BalanceMonedas();
        balan.tipoView = 2;
        balan.numero = 12;
        balan.tipo= "";
        balan.descripcion= "";
        balan.valor = "";
        balan.fecha= "";
        balanceMonedasList.add(balan);

        balan = new BalanceMonedas();
        balan.tipoView = 2;
        balan.numero = 13;
        balan.tipo= "";
        balan.descripcion= "";
        balan.valor = "";
        balan.fecha= "";
        balanceMonedasList.add(balan);

        balan = new BalanceMonedas();
        balan.tipoView = 2;
        balan.numero = 14;
        balan.tipo= "";
        balan.descripcion= "";
        balan.valor = "";
        balan.fecha= "";
        balanceMonedasList.add(balan);

        balan = new BalanceMonedas();
        balan.tipoView = 2;
        balan.numero = 15;
        balan.tipo= "";
        balan.descripcion= "";
        balan.valor = "";
        balan.fecha= "";
        balanceMonedasList.add(balan);

        balan = new BalanceMonedas();
        balan.tipoView = 2;
        balan.numero = 16;
        balan.tipo= "";
        balan.descripcion= "";
        balan.valor = "";
        balan.fecha= "";
        balanceMonedasList.add(balan);

        return balanceMonedasList;

    }




    /**
     * Returns copies of rows primerDato through ultimoDato, both counted from 1 and both included.
     * Only tipoView, numero, tipo, descripcion, valor, fecha and color are copied, so imagen and
     * the coin counters stay at their defaults in the copies. primerDato must be at least 1. If it
     * is greater than the trimmed ultimoDato, the result is empty.
     */
    public static List<BalanceMonedas> cargarBalance(List<BalanceMonedas> balanceMonedasListOriginal, int primerDato, int ultimoDato){

        List<BalanceMonedas> balanceMonedasList = new ArrayList<BalanceMonedas>();


        // Trims the end to the list size. Example: with size 16, primerDato 11 and ultimoDato 20,
        // propocionCompletar is 4, so ultimoDato becomes 16. Rows 11 to 16 (indices 10 to 15) are
        // then copied, six in all.
        if(ultimoDato > balanceMonedasListOriginal.size()){
            int propocionCompletar = ultimoDato - balanceMonedasListOriginal.size();
            ultimoDato = ultimoDato - propocionCompletar;
        }


        // The +1 makes ultimoDato inclusive, and x - 1 below turns the 1-based position into a
        // list index.
        for(int x=primerDato; x<(ultimoDato + 1); x++){
            BalanceMonedas balan = new BalanceMonedas();
            balan.tipoView = balanceMonedasListOriginal.get(x - 1).tipoView;
            balan.numero = balanceMonedasListOriginal.get(x - 1).numero;
            balan.tipo = balanceMonedasListOriginal.get(x - 1).tipo;
            balan.descripcion = balanceMonedasListOriginal.get(x - 1).descripcion;
            balan.valor = balanceMonedasListOriginal.get(x - 1).valor;
            balan.fecha = balanceMonedasListOriginal.get(x - 1).fecha;
            balan.color = balanceMonedasListOriginal.get(x - 1).color;
            balanceMonedasList.add(balan);
        }


        return balanceMonedasList;
    }

}
