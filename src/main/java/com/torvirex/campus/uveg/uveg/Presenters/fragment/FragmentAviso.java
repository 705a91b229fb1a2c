/*
 * Shows a block of HTML in a web view. onCreateView inflates the layout into rootView.
 * onActivityCreated later finds the web view in it, configures it and loads the public url field,
 * so url must be set before that second callback runs. The text in url is passed to
 * loadDataWithBaseURL as the page markup itself, not fetched as an address.
 */
package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.torvirex.campus.uveg.uveg.Models.utils.SSLTolerentWebViewClient;
import com.torvirex.campus.uveg.uveg.R;

public class FragmentAviso extends Fragment {
    private boolean isTablet;

    /**
     * Holds HTML markup, not an address; it must be assigned before onActivityCreated, which
     * renders it as the page content.
     */
    public String url;

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView=inflater.inflate(R.layout.activity_web_view, container, false);
        }catch (Exception e){
            rootView=inflater.inflate(R.layout.activity_web_view, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            WebView webView = rootView.findViewById(R.id.webview);

            WebSettings webSettings = webView.getSettings();
            // Together with overview mode and setInitialScale(1), a wide viewport makes the page
            // open zoomed out to fit the screen width; pinch zoom stays on while the on-screen
            // zoom buttons are hidden.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setBuiltInZoomControls(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webSettings.setDisplayZoomControls(false);
            webSettings.setJavaScriptEnabled(true);
            webView.setInitialScale(1);

            isTablet = getResources().getBoolean(R.bool.isTablet);
            webView.setWebViewClient(new SSLTolerentWebViewClient(rootView.getContext()) {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling stops the load of any resource whose certificate check fails,
                    // rather than proceeding with it.
                    handler.cancel();
                }
            });
            // The markup is read as UTF-8 text/html, and the base URL passed is the literal string
            // "null".
            webView.loadDataWithBaseURL("null", url, "text/html", "UTF-8", null);
        }catch (Exception ignored){

        }
    }
}
