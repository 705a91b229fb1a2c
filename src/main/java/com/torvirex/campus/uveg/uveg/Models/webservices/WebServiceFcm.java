/*
 * Registers the device's push token with the campus server. sendRegistrationToServer gathers the
 * matricula, token and hardware details into an FcmUsuario. sendFCM then serialises that object
 * with Gson and POSTs it through VolleyRequest, together with the Android ID and the marketing
 * device name. The reply is only logged.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.jaredrummler.android.device.DeviceName;
import com.torvirex.campus.uveg.uveg.Config.EndPoints;
import com.torvirex.campus.uveg.uveg.Models.application.FcmUsuario;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.utils.DeviceInfo;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceFcm {
    private static final String webServiceFcmTAG =  WebServiceFcm.class.getName();

    public static void sendRegistrationToServer(final Context context, String token) {
        FcmUsuario fcmUsuario = new FcmUsuario();

        Log.d("Jonathan",token);

        // nombreUsuario is taken from the stored matricula rather than passed in by the caller.
        fcmUsuario.nombreUsuario = Preferences.getMatricula(context);
        fcmUsuario.tokendispositivo = token;
        fcmUsuario.tipodispositivo = DeviceInfo.getTipoDispositivo(context);
        //Informacion de la version android
        fcmUsuario.marca = Build.BRAND;
        fcmUsuario.modelo = Build.MODEL;
        // Stored as text, so API level 30 becomes "30".
        fcmUsuario.versionso = Build.VERSION.SDK_INT + "";
        //Resolucion
        fcmUsuario.resolucion = Preferences.LoadResolution(context);

        //procesador
        fcmUsuario.procesador = Build.CPU_ABI;
        //Solo en versiones de android >= 16 se pueden mostrar los datos de ram

        fcmUsuario.ram = "";
        // ram stays an empty string below API 16, and DeviceInfo.getRam is called only at 16 or
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            fcmUsuario.ram = DeviceInfo.getRam(context)+"";
        }

        //Almacenamiento
        fcmUsuario.almacenamiento = DeviceInfo.getAlmacenamiento() + "";

        sendFCM(context,fcmUsuario);
    }

    public static void sendFCM(final Context context, FcmUsuario fcmUsuario) {
        // The whole FcmUsuario goes as one JSON string in the "usuario" field, not as separate
        // fields.
        String usuario = new Gson().toJson(fcmUsuario);
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String marketingName = DeviceName.getDeviceName();

        Map<String, String> params = new HashMap<String, String>();
        params.put("usuario", usuario);
        params.put("iddispositivo", android_id);
        params.put("nombrecomercial", marketingName);

        Log.d(webServiceFcmTAG, params.get("usuario"));
        // onSuccessCallback is left empty, so all handling happens in onJsonResponse.
        VolleyRequest request = new VolleyRequest(context){

            @Override
            public void onSuccessCallback() {

            }

            @Override
            public void onJsonResponse(JSONObject response){
                // Calling super first lets VolleyRequest's own response handling run before the
                // logging here.
                super.onJsonResponse(response);

                try {
                    // Both keys are required; if either is missing, a JSONException is thrown,
                    // printed and otherwise ignored.
                    String res = response.getString("msg");
                    int code = response.getInt("code");

                    Log.d(webServiceFcmTAG,"response: "+res);

                }catch (JSONException e){
                    e.printStackTrace();
                }


            }
        };
        request.getRequestAsJson(Request.Method.POST, EndPoints.CAMPUS_FCM_REGISTER,params);
    }
}
