/*
 * Groups a user name and device token with device details such as OS version, brand, model,
 * processor, RAM, resolution and storage, all as strings.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class FcmUsuario {
    public String nombreUsuario;
    public String tokendispositivo;
    public String tipodispositivo;
    public String versionso;
    public String marca;
    public String modelo;
    public String procesador;
    public String ram;
    public String resolucion;
    public String almacenamiento;
}
