package com.torvirex.campus.uveg.uveg.Models.utils;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient that goes on loading a page whose certificate has an error. Callers that must
 * not accept such pages override onReceivedSslError (FragmentAviso cancels instead).
 */
public class SSLTolerentWebViewClient extends WebViewClient {

    public SSLTolerentWebViewClient(Context context) {
        super();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.proceed();
    }
}
