package com.torvirex.campus.uveg.uveg.Models.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The upload body (expediente document, profile photo) carries the form fields and the file. */
@RunWith(RobolectricTestRunner.class)
public class VolleyMultipartRequestTest {

    @Test
    public void bodyCarriesTextAndFileParts() throws Exception {
        final byte[] pdf = {'%', 'P', 'D', 'F', 0, (byte) 0xFF, 13, 10};
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, "http://127.0.0.1/x", null, null) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("matricula", "A123");
                params.put("domicilio", "Calle Ñandú 5");
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> data = new HashMap<>();
                data.put("file", new DataPart("file.pdf", pdf, "application/pdf"));
                return data;
            }
        };

        String contentType = request.getBodyContentType();
        assertTrue(contentType, contentType.startsWith("multipart/form-data; boundary="));
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
        byte[] body = request.getBody();
        String text = new String(body, StandardCharsets.ISO_8859_1);

        assertTrue(text.contains("--" + boundary + "\r\nContent-Disposition: form-data; name=\"matricula\"\r\n\r\nA123\r\n"));
        assertTrue(new String(body, StandardCharsets.UTF_8).contains("name=\"domicilio\"\r\n\r\nCalle Ñandú 5\r\n"));
        String fileHead = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"file.pdf\"\r\n"
                + "Content-Type: application/pdf\r\n\r\n";
        int start = text.indexOf(fileHead) + fileHead.length();
        assertTrue(start > fileHead.length() - 1);
        assertArrayEquals(pdf, Arrays.copyOfRange(body, start, start + pdf.length));
        assertEquals("\r\n--" + boundary + "--\r\n", text.substring(start + pdf.length));
    }
}
