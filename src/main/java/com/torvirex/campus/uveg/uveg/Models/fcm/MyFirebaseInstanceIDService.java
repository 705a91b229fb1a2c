/*
 * Keeps the device's Firebase token and its course topic subscriptions in step with what is stored
 * in preferences. On a token refresh the new token is sent to the server when a matricula is
 * stored, and it is always saved locally. getToken_2 returns the stored token, fetching and saving
 * one when the stored value is empty. subscribeCurso first drops the old course topics that
 * changed, then subscribes to "prEstudio" and "prAcademico" topics built from the new course ids;
 * desSubscribeCurso drops the current course's topics.
 */
package com.torvirex.campus.uveg.uveg.Models.fcm;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.torvirex.campus.uveg.uveg.Models.application.Curso;
import com.torvirex.campus.uveg.uveg.Models.application.FcmUsuario;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.webservices.WebServiceFcm;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";

    public MyFirebaseInstanceIDService() {
    }

    @Override
    public void onTokenRefresh() {
        //Obtenemos el token corriente del registro
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        //Si estamos autenticados enviamos el nuevo token.
        String matricula = Preferences.getMatricula(getApplicationContext());
        // The token reaches the server only when a non-empty matricula is stored, meaning a user
        // has authenticated.
        if(  ! ( matricula.isEmpty() )  && ! ("".equals(matricula))){
            WebServiceFcm.sendRegistrationToServer(getApplicationContext(),refreshedToken);
        }
        //Siempre guardamos el token en los Storage
        Preferences.saveApplicationToken(getApplicationContext(), refreshedToken);
    }

    public static String getToken_2( Context mActivity ){
        String token = Preferences.getApplicationToken(mActivity);//obtenemos el token almacenado

        // An empty stored token triggers a fresh fetch; the fetched value may still be null, which
        // is why callers check for null as well as empty.
        if( token.isEmpty() ){
            //Si no hay token almacenado lo pedimos y lo guardamos
            token = FirebaseInstanceId.getInstance().getToken();
            Preferences.saveApplicationToken(mActivity,token);
        }
        return token;
    }


    /**
     * Unsubscribes only from stored-course topics whose id differs from the new course. For
     * example, a stored programaAcademicoId "5" and a new one "7" removes "prAcademico5". A null
     * on either side does nothing.
     */
    private static void checaCursos(Curso cursoPrefs, Curso cursoWebService ){
        if( cursoPrefs==null || cursoWebService==null ){
            return;
        }
        if( cursoPrefs.programaAcademicoId!=null  ) {
            if( !cursoPrefs.programaAcademicoId.equals( cursoWebService.programaAcademicoId ) ) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("prAcademico" + cursoPrefs.programaAcademicoId);
            }
        }

        if( cursoPrefs.programaEstudioId!=null  ) {
            if( ! cursoPrefs.programaEstudioId.equals( cursoWebService.programaEstudioId ) ) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("prEstudio" + cursoPrefs.programaEstudioId);
            }
        }
    }

    public static void subscribeCurso( Context mActivity, Curso cursoPrefs, Curso cursoWebService ){
        String token = MyFirebaseInstanceIDService.getToken_2(mActivity);

        // Old topics are removed before the token check, so the unsubscription happens even when
        // no token is available.
        checaCursos( cursoPrefs,cursoWebService );

        if( token == null || token.isEmpty() ){
            return;
        }

        // An empty id skips that topic; both ids must be non-null because isEmpty is called on
        // them.
        if( !cursoWebService.programaEstudioId.isEmpty())
            FirebaseMessaging.getInstance().subscribeToTopic("prEstudio" + cursoWebService.programaEstudioId );
        if( !cursoWebService.programaAcademicoId.isEmpty() )
            FirebaseMessaging.getInstance().subscribeToTopic("prAcademico"+ cursoWebService.programaAcademicoId );
    }

    /**
     * Mirrors subscribeCurso's topic names, so the same ids undo exactly the subscriptions it
     * made.
     */
    public static void desSubscribeCurso( Context mActivity, Curso cursoActual ){
        String token = MyFirebaseInstanceIDService.getToken_2(mActivity);

        if( token == null || token.isEmpty() ){
            return;
        }

        if( !cursoActual.programaEstudioId.isEmpty())
            FirebaseMessaging.getInstance().unsubscribeFromTopic("prEstudio" + cursoActual.programaEstudioId );
        if( !cursoActual.programaAcademicoId.isEmpty() )
            FirebaseMessaging.getInstance().unsubscribeFromTopic("prAcademico"+ cursoActual.programaAcademicoId );
    }

    /**
     * Fills only the matricula and token, leaving every device field as an empty string.
     */
    private void sendRegistrationToServer(String token) {
        FcmUsuario fcm = new FcmUsuario();
        fcm.nombreUsuario= Preferences.getMatricula(getApplicationContext());
        fcm.tokendispositivo=token;
        fcm.tipodispositivo="";
        fcm.marca="";
        fcm.modelo="";
        fcm.versionso="";
        fcm.resolucion="";
        fcm.procesador="";
        fcm.ram="";
        fcm.almacenamiento="";

        WebServiceFcm.sendFCM(getApplicationContext(), fcm);
    }

}
