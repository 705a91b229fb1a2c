/*
 * Builds a fixed list of five entries, each holding only an image URL, for an adapter to display.
 * Each entry is a separate instance, and the list order sets the display order. The last entry
 * points to a different image from the others.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

public class SolicitudesAmistad {

    public String imgUrl;

    public SolicitudesAmistad() { }

    /**
     * Each call builds and returns a new ArrayList, so a caller can change its copy without
     * affecting later calls. The three middle entries share one URL.
     */
    public static List<SolicitudesAmistad> returnSolicitudAmistad(){
        List<SolicitudesAmistad> solicitudesAmistadList = new ArrayList<>();
        SolicitudesAmistad solicitudesAmistad = new SolicitudesAmistad();
        solicitudesAmistad. imgUrl = "https://campus.example/assets/img/avatars/avatar_1.png";
        solicitudesAmistadList.add(solicitudesAmistad);

        // A new instance is needed before each add, because reusing one object would leave every
        // list slot pointing at it and showing the last URL set.
        solicitudesAmistad = new SolicitudesAmistad();
        solicitudesAmistad. imgUrl = "https://expedientes.example/files/2017/00000001/00000001_pcv.jpg";
        solicitudesAmistadList.add(solicitudesAmistad);

        solicitudesAmistad = new SolicitudesAmistad();
        solicitudesAmistad. imgUrl = "https://expedientes.example/files/2017/00000001/00000001_pcv.jpg";
        solicitudesAmistadList.add(solicitudesAmistad);

        solicitudesAmistad = new SolicitudesAmistad();
        solicitudesAmistad. imgUrl = "https://expedientes.example/files/2017/00000001/00000001_pcv.jpg";
        solicitudesAmistadList.add(solicitudesAmistad);

        solicitudesAmistad = new SolicitudesAmistad();
        solicitudesAmistad. imgUrl = "https://campus.example/assets/img/gamificacion_otros/plusIcon.png";
        solicitudesAmistadList.add(solicitudesAmistad);
        return solicitudesAmistadList;
    }

}
