package com.torvirex.campus.uveg.uveg.Models.utils;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient that stops loading a page whose certificate has an error. Callers may still
 * override onReceivedSslError (FragmentAviso cancels in its own override).
 */
public class SSLTolerentWebViewClient extends WebViewClient {

    public SSLTolerentWebViewClient(Context context) {
        super();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
