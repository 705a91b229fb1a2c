package com.torvirex.campus.uveg.uveg.Config;

/**
 * Service URLs are public, non-final statics, so any code can reassign them at runtime and every
 * later caller sees the change.
 */
public class EndPoints {
    public static String CAMPUS_MATERIAS_INFO_CURSO="https://services-api.example/services/materias/materiasRetos";
    public static String CAMPUS_MATERIAS_UNIDADES_CURSO_RETOS="https://services-api.example/services/materias/unidadesMateriaRetosApp";
    public static String CAMPUS_MATERIAS_UNIDADES_CURSO_ACTIVIDADES="https://services-api.example/services/materias/unidadesMateriaActividades";
    public static String CAMPUS_MATERIAS_UNIDADES_CURSO_SABES="https://services-api.example/services/materias/unidadesMateriaSabes";
    public static String CAMPUS_CONSULTAR_ALUMNO_INSCRITO="https://services-api.example/services/materias/validarPeriodoAlumno";

    /**
     * The endpoints from here down use plain http, unlike the https ones above; on newer Android
     * versions cleartext traffic must be allowed in the network config or these requests fail.
     */
    public static String CAMPUS_AVISOS="http://legacy-api.example/core/api/apiAvisos2.php";
    public static String CAMPUS_BITACORA="http://legacy-api.example/campusmovil/webservices/WebServiceSubeBitacora.php";
    public static String CAMPUS_CHECA_INSCRITO="http://legacy-api.example/campusmovil/webservices/WebServiceCheckInscrito.php";
    public static String CAMPUS_CONFIRMA_LOG="http://legacy-api.example/campusmovil/webservices/WebServiceUpdateLog.php";
    public static String CAMPUS_FCM_REGISTER="http://legacy-api.example/campusmovil/webservices/test2.php";
    public static String CAMPUS_GUARDA_ASESOR="http://legacy-api.example/campusmovil/webservices/webServiceGuardaAsesor.php";
    public static String CAMPUS_GUARDA_LOG="http://legacy-api.example/campusmovil/webservices/WebServiceInsertaLog.php";
    public static String CAMPUS_GUARDA_REGISTRO="http://legacy-api.example/campusmovil/webservices/webServiceGuardaAlumno.php";
}
