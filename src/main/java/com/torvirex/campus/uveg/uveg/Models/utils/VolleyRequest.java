/*
 * Sends a request with form parameters through the shared Volley queue and parses the string
 * response as JSON. A response that parses is passed to onJsonResponse, which stores it; a
 * transport error goes to onJsonError. Both are overridable hooks, so subclasses receive results
 * asynchronously instead of through a return value.
 */
package com.torvirex.campus.uveg.uveg.Models.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONObject;

public class VolleyRequest {


    /**
     * Stays null until a response parses; it is set asynchronously, so reading it right after
     * getRequestAsJson returns still sees the earlier value.
     */
    JSONObject jsonObject = null;
    /**
     * The process-wide request queue, so an instance made per call starts no queue of its own.
     */
    final RequestQueue queue;

    public VolleyRequest(Context mContext) {
        queue = VolleySingleton.getInstance(mContext).getRequestQueue();
    }



    public void getRequestAsJson (int method, String urlLocal,
            final Map<String,String> mParams ) {

        StringRequest myReq = new StringRequest(method, urlLocal,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try   {

                            Log.d("Response", response);

                            try {
                                // A body that is not a JSON object, or an exception thrown from an
                                // overriding onJsonResponse, is only logged; onJsonError is not
                                // called for it.
                                JSONObject object = new JSONObject(response);
                                onJsonResponse( object );
                            } catch (Throwable t) {
                                Log.e("Parseo", "Error en el Parseo JSON: \""  +
                                        response  + "\"e:" + t.getMessage());
                            }

                        }catch (Exception ex){
                            ex.printStackTrace();
                            Log.d("Response", "error al enviar");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Error.Response", error.getMessage() );
                        onJsonError(error);
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these as the form-encoded body for methods that send one, such as
                // POST.
                return mParams;
            }
        };

        // Sets a 10000 ms initial timeout, with Volley's default retry count and backoff
        // multiplier.
        myReq.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(myReq);

    }



    /**
     * Subclasses override this to consume the parsed object; the default only stores it.
     */
    public void onJsonResponse(JSONObject jsonObject) { // Para usarmos el JSon en la clase.
        this.jsonObject = jsonObject;
    }

    /**
     * Does nothing by default, so errors are silent unless a subclass overrides this.
     */
    public void onJsonError(VolleyError e) {

    }

    public void onSuccessCallback() {

    }

}
