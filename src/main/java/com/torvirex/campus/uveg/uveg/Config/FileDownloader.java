package com.torvirex.campus.uveg.uveg.Config;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file. It blocks, so it must run off the main thread (FragmentTabsMenuInicio
 * calls it from an AsyncTask); the context may be null and is not used.
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";

    /**
     * Writes the body of a successful (HTTP 200) answer to target, replacing what it held; any
     * other answer or an I/O error is only logged.
     */
    public static void downloadFile(String fileUrl, File target, Context context) {
        HttpURLConnection conexion = null;
        try {
            conexion = (HttpURLConnection) new URL(fileUrl).openConnection();
            int codigo = conexion.getResponseCode();
            if (codigo != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "HTTP " + codigo + " al descargar " + fileUrl);
                return;
            }
            try (InputStream entrada = conexion.getInputStream();
                 OutputStream salida = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int leidos;
                while ((leidos = entrada.read(buffer)) != -1) {
                    salida.write(buffer, 0, leidos);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Error al descargar " + fileUrl, e);
        } finally {
            if (conexion != null) {
                conexion.disconnect();
            }
        }
    }

    /**
     * Whether a DownloadManager completion broadcast is for downloadId and that download succeeded.
     * A failed or cancelled download, or another one, answers false.
     */
    public static boolean descargaExitosa(DownloadManager downloadManager, Intent intent, long downloadId) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id == -1 || id != downloadId || downloadManager == null) return false;
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) return false;
        try {
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            cursor.close();
        }
    }
}
