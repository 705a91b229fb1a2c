/*
 * Holds one record file entry: its status, id, color and extension, plus a document's status code,
 * text, color, date and download link.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class Expediente {
    public String estatusExpediente;
    public int expedienteID;
    public String colorExpediente;
    public String expedienteExtension;
    public int documentoEstatusNum;
    public String documentoEstatus;
    public String documento;
    public String documentoColor;
    public String fecha;
    public String enlaceDescarga;
}
