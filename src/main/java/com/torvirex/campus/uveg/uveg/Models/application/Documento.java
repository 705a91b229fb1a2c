/*
 * Holds a document's display name and its URL as public fields.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class Documento {
    public String nombre;
    public String url;
}
