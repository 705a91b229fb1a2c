/*
 * Downloads the student's payment statement and mirrors it into local SQLite tables. getPagos
 * posts the stored matricula. On a reply with Codigo 100, it reads three summary strings, a
 * numeric balance text, a bank link, and charge, payment and bank detail arrays, then clears four
 * tables and refills them. Codigo 0 and any parse failure show the JSON error message, other codes
 * are ignored, and network errors show the internet message. No broadcast is sent, so screens see
 * new data only by reading the tables.
 */
package com.torvirex.campus.uveg.uveg.Models.webservices;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.SQLite;
import com.torvirex.campus.uveg.uveg.Models.application.StringURL;
import com.torvirex.campus.uveg.uveg.Models.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebServicePagos {
    /**
     * Set only by WebServicesPagos; getPagos is static and uses the context passed to it instead.
     */
    Context context;
    /**
     * An ordinary void method, not a constructor, because its name differs from the class. A new
     * WebServicePagos has a null context until this is called.
     */
    public void WebServicesPagos(Context context){
        this.context = context;
    }

    /**
     * Posts with DefaultRetryPolicy(5000, 1, 1.0f): one 5000 ms attempt and one retry at 10000 ms
     * before the error listener runs.
     */
    public static void getPagos(final Context context){
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        //Creating a new string request
        StringRequest request =new StringRequest(Request.Method.POST, StringURL.getTAG_URL_PAGOS(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    //Intentamos obtener el JsonObject
                    JSONObject MenuCurso = new JSONObject(response);

                    Log.d("ResponseWSPag",MenuCurso.toString());
                    // Keys in this reply are capitalized (Codigo, DetalleCargos, Saldo and so on),
                    // unlike the lowercase keys of the menu services.
                    int codigo = MenuCurso.getInt("Codigo");
                    switch(codigo){
                        case 0:
                        {
                            Messages.ShowErrorJSON(context);
                            break;
                        }
                        case 100:
                        {
                            // All eight values are read before anything is deleted, so a missing
                            // key throws here and the tables from the previous download stay
                            // intact.
                            JSONArray arrayCargos = MenuCurso.getJSONArray("DetalleCargos");
                            JSONArray arrayAbonos = MenuCurso.getJSONArray("DetalleAbonos");
                            JSONArray arrayBanco = MenuCurso.getJSONArray("DetalleBanco");

                            String cargos = MenuCurso.getString("Cargos");
                            String abonos = MenuCurso.getString("Abonos");
                            String saldo = MenuCurso.getString("Saldo");
                            String saldoNumero = MenuCurso.getString("SaldoNumero");
                            String enlaceBanco = MenuCurso.getString("EnlaceBanco");

                            // Tables are cleared before inserting, so rows are replaced, not
                            // appended. If an insert throws, whatever was cleared or filled so far
                            // stays that way, and the catch shows the JSON error.
                            SQLite.deleteSaldos(context);
                            SQLite.deleteCargos(context);
                            SQLite.deleteAbonos(context);
                            SQLite.deleteBancos(context);

                            SQLite.insertSaldos(context, cargos, abonos, saldo, saldoNumero);
                            SQLite.insertCargos(context, arrayCargos);
                            SQLite.insertAbonos(context, arrayAbonos);
                            SQLite.insertBancos(context, arrayBanco, enlaceBanco);

                            break;
                        }
                        // Any Codigo other than 0 or 100 leaves the tables untouched and shows
                        // nothing to the user.
                        default:
                            break;
                    }

                } catch (Throwable t){
                    /*  para el caso cuando ocurren diferentes errores de parseo de JSON  */
                    try {
                        Log.e("Parseo", "Error en el Parseo JSON: \"" + response + "\"e:" + t.getMessage());
                        Messages.ShowErrorJSON(context);
                    } catch (Exception e){
                        e.printStackTrace();
                        Log.e("Parseo", "Error en el Parseo JSON2: \"" + response + "\"e:" + e.getMessage());
                        Messages.ShowErrorJSON(context);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error.ResponseI", error.getMessage());
                Messages.ShowErrorInternet(context);
            }
        }) {
            //agregando parametros a la peticion
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                //Agregando parametros al mapa
                params.put("matricula", String.valueOf(Preferences.LoadSharedPreferencesUser(context)));

                //Retornando parametros
                return params;
            }
        };

        //agregando Retry Policy
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

        //Agregando string request
        requestQueue.add(request);
    }
}
