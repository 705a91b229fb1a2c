package com.torvirex.campus.uveg.uveg.Models.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torvirex.campus.uveg.uveg.Config.EndPoints;
import com.torvirex.campus.uveg.uveg.Models.application.Curso;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The student's programme is posted to the registration endpoint, unless sending is switched off. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceProgramasTest {

    private final List<String> received = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String endPoint;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = new byte[4096];
            int n = exchange.getRequestBody().read(body);
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + URLDecoder.decode(new String(body, 0, Math.max(n, 0), "UTF-8"), "UTF-8"));
            byte[] answer = "{\"response\":\"ok\"}".getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        endPoint = EndPoints.CAMPUS_GUARDA_REGISTRO;
        EndPoints.CAMPUS_GUARDA_REGISTRO = "http://127.0.0.1:" + server.getAddress().getPort()
                + "/campusmovil/webservices/webServiceGuardaAlumno.php";
    }

    @After
    public void stopServer() {
        WebServiceProgramas.active = true;
        EndPoints.CAMPUS_GUARDA_REGISTRO = endPoint;
        server.stop(0);
    }

    @Test
    public void postsTheProgrammeOnlyWhileActive() throws Exception {
        Curso curso = new Curso();
        curso.programaAcademicoId = "12";
        curso.programaEstudioId = "34";
        curso.modalidad = "Virtual";

        WebServiceProgramas.active = false;
        WebServiceProgramas.enviaProgramas(RuntimeEnvironment.getApplication(), "OFF1", curso);
        WebServiceProgramas.active = true;
        WebServiceProgramas.enviaProgramas(RuntimeEnvironment.getApplication(), "A123", curso);

        for (int i = 0; i < 500 && received.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, received.size());
        String request = received.get(0);
        assertTrue(request, request.startsWith("POST /campusmovil/webservices/webServiceGuardaAlumno.php "));
        for (String field : new String[]{"matricula=A123", "programaAcademicoId=12", "programaEstudioId=34", "modalidad=Virtual"}) {
            assertTrue(request, ("&" + request.split(" ", 3)[2] + "&").contains("&" + field + "&"));
        }
    }
}
