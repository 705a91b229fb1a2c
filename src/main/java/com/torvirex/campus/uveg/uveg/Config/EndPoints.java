/*
 * Holds the remote service URLs as public static strings. The first group points to one services
 * host under a materias path and the second to PHP web service scripts on another host. The fields
 * are not final, so any code can reassign one at runtime and every later read sees the new value.
 */
package com.torvirex.campus.uveg.uveg.Config;

public class EndPoints {
    public static String CAMPUS_MATERIAS_INFO_CURSO="https://services-api.example/services/materias/materiasRetos";
    public static String CAMPUS_MATERIAS_UNIDADES_CURSO_RETOS="https://services-api.example/services/materias/unidadesMateriaRetosApp";
    public static String CAMPUS_MATERIAS_UNIDADES_CURSO_ACTIVIDADES="https://services-api.example/services/materias/unidadesMateriaActividades";
    public static String CAMPUS_MATERIAS_UNIDADES_CURSO_SABES="https://services-api.example/services/materias/unidadesMateriaSabes";
    public static String CAMPUS_CONSULTAR_ALUMNO_INSCRITO="https://services-api.example/services/materias/validarPeriodoAlumno";

    /**
     * From here on, every entry is a single PHP script addressed by its full path rather than a
     * path under the services API.
     */
    public static String CAMPUS_AVISOS="https://legacy-api.example/core/api/apiAvisos2.php";
    public static String CAMPUS_BITACORA="https://legacy-api.example/campusmovil/webservices/WebServiceSubeBitacora.php";
    public static String CAMPUS_CHECA_INSCRITO="https://legacy-api.example/campusmovil/webservices/WebServiceCheckInscrito.php";
    public static String CAMPUS_CONFIRMA_LOG="https://legacy-api.example/campusmovil/webservices/WebServiceUpdateLog.php";
    public static String CAMPUS_FCM_REGISTER="https://legacy-api.example/campusmovil/webservices/test2.php";
    public static String CAMPUS_GUARDA_ASESOR="https://legacy-api.example/campusmovil/webservices/webServiceGuardaAsesor.php";
    public static String CAMPUS_GUARDA_LOG="https://legacy-api.example/campusmovil/webservices/WebServiceInsertaLog.php";
    public static String CAMPUS_GUARDA_REGISTRO="https://legacy-api.example/campusmovil/webservices/webServiceGuardaAlumno.php";
}
