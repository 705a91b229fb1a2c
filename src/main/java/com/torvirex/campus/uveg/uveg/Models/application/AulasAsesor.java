/*
 * Public-field record for a classroom entry; AulasAsesorRVAdapter reads imagen for the tile and
 * url for the link.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class AulasAsesor {

    public int mostrar;

    public int orden;

    public String aula;

    public String url;

    public String imagen;

    public int mantenimiento;

    public String dns;

    public String nombrebd;

    public String dnsEncryptado;

}
