/*
 * Numeric codes for user actions, one named constant per action, covering login, course access,
 * digital library sources, school records, payments, administrator tools, Facebook and enrolment.
 * Each value is a plain int constant, so it is fixed at compile time and can be used in switch
 * labels. The values run from 1 to 46 with no gaps and no repeats, so each name maps to exactly
 * one code and back.
 */
package com.torvirex.campus.uveg.uveg.Config;

public class BitacoraAcciones {
    /**
     * Values do not follow the groups: the login codes are 1, 2 and 24, and the Facebook codes are
     * 41 and 42. Any lookup must therefore go by exact value, not by range.
     */
    public static final int loginValido = 1;
    public static final int loginInvalido = 2;
    public static final int IrACurso = 3;
    public static final int MensajesCurso = 4;
    public static final int BibliotecaSummon = 5;
    public static final int BibliotecaElibro = 6;
    public static final int BibliotecaEbrary = 7;
    public static final int BibliotecaEBSCO = 8;
    public static final int BibliotecaGale = 9;
    public static final int BibliotecaOceanoAdmin = 10;
    public static final int BibliotecaOceanoUniversitarias = 11;
    public static final int ControlEscolarHistorial = 12;
    public static final int ControlEscolarKardex = 13;
    public static final int ControlEscolarExpediente = 14;
    public static final int ControlEscolarActualizar = 15;
    public static final int ControlEscolarPagos = 16;
    public static final int ControlEscolarCalendario = 17;
    public static final int ExpedienteSubirDocumento = 18;
    public static final int ActualizaDatos = 19;
    public static final int PagosDescargaReferencia = 20;
    public static final int DescargaCalendario = 21;
    public static final int CierraSesion = 22;
    public static final int DescargaBoleta = 23;
    public static final int LoginBloqueado = 24;
    public static final int VerMensajes = 25;
    public static final int CambioContrasena = 26;
    public static final int AdminActualizarDatos = 27;
    public static final int AdminControlEscolar = 28;
    public static final int AdminCalendarioEscolarBachLic = 29;
    public static final int AdminCalendarioEscolarPost = 30;
    public static final int AdminCalendarioEscolarSabes = 31;
    public static final int AdminCalendarioEscolarTbc = 32;
    public static final int AdminControlEscolarTbc = 33;
    public static final int AdminSistemaIncidencias = 34;
    public static final int AdminSistemaErp = 35;
    public static final int AdminRoa = 36;
    public static final int AdminGestorDocAdministrativos = 37;
    public static final int AdminIrCursoAsesor = 38;
    public static final int AdminIrAulas = 39;
    public static final int BibliotecaMcGrawHill = 40;
    public static final int LOGINFACEBOOK = 41;
    public static final int SHAREFACEBOOK = 42;
    public static final int Enrolamiento = 43;
    /**
     * IrCurso (44) and IrACurso (3) are separate codes, so choosing one or the other changes the
     * number that is recorded.
     */
    public static final int IrCurso = 44;
    public static final int IrActividades = 45;
    /**
     * 46 is the highest code in use, so a new action would take 47 to keep every value unique.
     */
    public static final int AdminCalendarioEscolarBagto = 46;
}
