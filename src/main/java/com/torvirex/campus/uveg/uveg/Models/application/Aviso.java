/*
 * Plain data holder that pairs a title string with a url string; it has no behavior.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class Aviso {
    public String titulo;
    public String url;
}
