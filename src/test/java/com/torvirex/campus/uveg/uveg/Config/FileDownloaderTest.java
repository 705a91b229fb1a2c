package com.torvirex.campus.uveg.uveg.Config;

import static org.junit.Assert.assertArrayEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A certificate PDF is saved byte for byte; an error answer does not overwrite the file. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final byte[] pdf = new byte[20000];
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < pdf.length; i++) {
            pdf[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/certificado.pdf");
            byte[] answer = found ? pdf : "no existe".getBytes();
            exchange.sendResponseHeaders(found ? 200 : 404, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void savesTheBodyAndKeepsTheFileOnAnError() throws Exception {
        File target = folder.newFile("certificado.pdf");
        FileDownloader.downloadFile(base + "/certificado.pdf", target, null);
        assertArrayEquals(pdf, Files.readAllBytes(target.toPath()));

        FileDownloader.downloadFile(base + "/falta.pdf", target, null);
        assertArrayEquals(pdf, Files.readAllBytes(target.toPath()));
    }
}
