/*
 * Public-field record for an activity: id, name, type, link, weight, grade, done and pending
 * flags, and section.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

public class MateriasActividadesSabes {
    public String idSabes;
    public String nombreSabes;
    public String typeSabes;
    public String url;
    public int ponderacionSabes;
    public int calificacionSabes;
    public boolean realizadaSabes;
    public boolean pendienteSabes;
    public String seccion;
}
