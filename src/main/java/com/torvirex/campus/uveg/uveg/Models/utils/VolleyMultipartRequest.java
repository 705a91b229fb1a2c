/*
 * Builds a multipart/form-data body for Volley from text parameters and file parts, split by a
 * boundary made from the current time. getBodyContentType announces that boundary, and getBody
 * writes all text parts, then all file parts, then the closing delimiter. Text is encoded with
 * getParamsEncoding, while file bytes go in as they are.
 */
package com.torvirex.campus.uveg.uveg.Models.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Sends a multipart/form-data body: one text part per entry of getParams() and one file part per
 * entry of getByteData(), whose key is the part name. The raw response is delivered, so callers
 * read response.data themselves.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    private static final String LINEA = "\r\n";

    /**
     * The boundary is fixed per instance, so the content type and the body of one request always
     * agree on it. It relies on no part's bytes containing this text.
     */
    private final String boundary = "VolleyMultipart" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * Files to send, by part name; none unless a subclass overrides it.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // Volley's getParams returns null unless a subclass overrides it, in which case no
            // text parts are written.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    escribe(body, "--" + boundary + LINEA
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEA
                            + LINEA);
                    // A null value throws NullPointerException here, which the IOException catch
                    // below does not handle.
                    body.write(entry.getValue().getBytes(getParamsEncoding()));
                    escribe(body, LINEA);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    escribe(body, "--" + boundary + LINEA
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.fileName + "\"" + LINEA
                            + "Content-Type: " + part.type + LINEA
                            + LINEA);
                    // The file bytes are written raw, with no encoding; a part with null content
                    // throws here.
                    body.write(part.content);
                    escribe(body, LINEA);
                }
            }
            // The closing delimiter ends with two extra dashes. With no parts at all, the body is
            // just this one line.
            escribe(body, "--" + boundary + "--" + LINEA);
        } catch (IOException e) {
            // An IOException, such as an unsupported params encoding, is only printed, and the
            // bytes written so far are still returned as the body.
            e.printStackTrace();
        }
        return body.toByteArray();
    }

    private void escribe(ByteArrayOutputStream body, String texto) throws IOException {
        body.write(texto.getBytes(getParamsEncoding()));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Cache headers are parsed so Volley can cache this reply like any other response.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file part: its file name, its bytes and its content type (e.g. "image/jpeg").
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
