/*
 * Shows one web page in a WebView that is set up from a stored profile, chosen by the launching
 * intent's "tipo" extra. Any file the page offers is saved to the public Downloads folder through
 * the system DownloadManager. onCreate reads the intent, applies the profile through
 * configuraWebView, loads the URL and installs the download listener. That listener stores the
 * guessed file name in userDocument, which the completion receiver, registered in onResume, later
 * passes to Messages.ShowOpenFile with the Downloads path. On newer Android versions it also asks
 * for storage write permission at start and, when refused, offers a Snackbar that opens the app's
 * settings page.
 */
package com.torvirex.campus.uveg.uveg.Presenters.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.torvirex.campus.uveg.uveg.Models.application.Messages;
import com.torvirex.campus.uveg.uveg.Models.application.Preferences;
import com.torvirex.campus.uveg.uveg.Models.application.WebViewConfiguracion;
import com.torvirex.campus.uveg.uveg.R;

public class WebViewMaster extends AppCompatActivity {

    /**
     * Per-page WebView profiles loaded from Preferences; wbconfig is indexed by tipo minus one, as
     * chosen in onCreate.
     */
    WebViewConfiguracion webConfig;
    private WebView webView;
    private int tipo;
    private String url;
    private CoordinatorLayout coordinatorLayout;
    private boolean isTablet;
    DownloadManager downloadmanager;
    String urlM, userAgentM, contentDispositionM, mimeTypeM;
    long contentLengthM;
    /**
     * Request code that ties the write-permission request to its answer in
     * onRequestPermissionsResult.
     */
    private final static int MY_WRITE_EXTERNAL_STORAGE = 0;
    /**
     * File name of the most recent download, written by the download listener and read by the
     * completion receiver; when several downloads overlap only the last name is kept.
     */
    private String userDocument;
    BroadcastReceiver onComplete;
    private String ruta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_master);

        // The fade enter transition needs API 21; any failure while inflating it is swallowed so
        // the screen still opens without it.
        if(Build.VERSION.SDK_INT >= 21){
            try {
                Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.fade_slow);
                getWindow().setEnterTransition(transition);
            }catch (Exception e){}
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        Intent intento = getIntent();
        url = intento.getStringExtra("url");
        tipo = intento.getIntExtra("tipo", 0);
        webView = (WebView)findViewById(R.id.webview);
        webConfig = Preferences.getDatosWebView(getApplicationContext());
        // Intent values 1 to 5 select profile indexes 0 to 4; any other value, including the
        // default 0 when the extra is missing, skips configuration and the page loads with WebView
        // defaults.
        switch(tipo){
            case 1:
                configuraWebView(webView, webConfig, 0);
                break;
            case 2:
                configuraWebView(webView, webConfig, 1);
                break;
            case 3:
                configuraWebView(webView, webConfig, 2);
                break;
            case 4:
                configuraWebView(webView, webConfig, 3);
                break;
            case 5:
                configuraWebView(webView, webConfig, 4);
                break;
        }
        // Loading after configuration means settings such as JavaScript are already in force for
        // the first page.
        webView.loadUrl(url);

        // Runtime permission checks exist from API 23, so older versions skip the request.
        if(Build.VERSION.SDK_INT > 22){
            verifyPermission();
        }

        webView.setDownloadListener(new DownloadListener() {

            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                try{
                    Snackbar.make(coordinatorLayout, "¡Se ha iniciado la descarga!", Snackbar.LENGTH_LONG).show();
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimetype);
                    // Passing the WebView's cookies and user agent lets DownloadManager, which
                    // fetches outside the WebView, reach files that need the page's logged-in
                    // session.
                    String cookies = CookieManager.getInstance().getCookie(url);
                    request.addRequestHeader("cookie", cookies);
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("UVEG");
                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                    // The same guessed name is used for the notification title, the saved file and
                    // userDocument, so the completion dialog names the file that was actually
                    // written.
                    userDocument = String.valueOf(URLUtil.guessFileName(url, contentDisposition, mimetype));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    dm.enqueue(request);
                }catch (Exception e){
                    Messages.errorPermiso(getApplicationContext());
                }
            }
        });

        // Created here but registered only in onResume; on each download-complete broadcast it
        // rebuilds the public Downloads path and offers to open userDocument from it.
        onComplete=new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                ruta = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
                Messages.ShowOpenFile(WebViewMaster.this, ruta, userDocument);
            }
        };
    }

    /**
     * Applies the profile at index tipo to wb, setting most boolean flags both on and off so each
     * matches the profile; render priority, no-cache mode and inside-overlay scrollbars are only
     * ever switched on. The whole body sits in one try, so an exception, for example a tipo beyond
     * the list, stops there and silently skips the later settings, including the WebViewClient.
     */
    public void configuraWebView(WebView wb, WebViewConfiguracion webConfig, int tipo) {

        try {
            // setMediaPlaybackRequiresUserGesture exists from API 17; false lets page media start
            // without a tap.
            if(Build.VERSION.SDK_INT > 16) {
                wb.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            if(webConfig.wbconfig.get(tipo).setUseWideViewPort) {
                wb.getSettings().setUseWideViewPort(true);
            } else {
                wb.getSettings().setUseWideViewPort(false);
            }
            if(webConfig.wbconfig.get(tipo).setLoadWithOverviewMode) {
                wb.getSettings().setLoadWithOverviewMode(true);
            } else {
                wb.getSettings().setLoadWithOverviewMode(false);
            }
            if(webConfig.wbconfig.get(tipo).setFocusable) {
                wb.setFocusable(true);
            } else {
                wb.setFocusable(false);
            }
            if(webConfig.wbconfig.get(tipo).setFocusableInTouchMode) {
                wb.setFocusableInTouchMode(true);
            } else {
                wb.setFocusableInTouchMode(false);
            }
            if(webConfig.wbconfig.get(tipo).setJavaScriptEnabled) {
                wb.getSettings().setJavaScriptEnabled(true);
            } else {
                wb.getSettings().setJavaScriptEnabled(false);
            }
            if(webConfig.wbconfig.get(tipo).setRenderPriority) {
                wb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            }
            if(webConfig.wbconfig.get(tipo).setCacheMode) {
                wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            if(webConfig.wbconfig.get(tipo).setDomStorageEnabled) {
                wb.getSettings().setDomStorageEnabled(true);
            } else {
                wb.getSettings().setDomStorageEnabled(false);
            }
            if(webConfig.wbconfig.get(tipo).setDatabaseEnabled) {
                wb.getSettings().setDatabaseEnabled(true);
            }else{
                wb.getSettings().setDatabaseEnabled(false);
            }
            if(webConfig.wbconfig.get(tipo).setAppCacheEnabled) {
                wb.getSettings().setAppCacheEnabled(true);
            }else{
                wb.getSettings().setAppCacheEnabled(false);
            }
            if(webConfig.wbconfig.get(tipo).setScrollBarStyle) {
                wb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            }
            if(webConfig.wbconfig.get(tipo).setBuiltInZoomControls) {
                wb.getSettings().setBuiltInZoomControls(true);
            } else {
                wb.getSettings().setBuiltInZoomControls(false);
            }
            if(webConfig.wbconfig.get(tipo).setDisplayZoomControls) {
                wb.getSettings().setDisplayZoomControls(true);
            } else {
                wb.getSettings().setDisplayZoomControls(false);
            }
            // Initial scale is applied only when the isTablet resource is false; tablets keep the
            // WebView's default zoom.
            if(webConfig.wbconfig.get(tipo).setInitialScale) {
                isTablet = getResources().getBoolean(R.bool.isTablet);
                if(!isTablet) {
                    wb.setInitialScale(webConfig.wbconfig.get(tipo).setInitialScaleValue);
                }
            }
            // With multiple windows off, pages that open a new window through JavaScript load the
            // target in this same WebView.
            wb.getSettings().setSupportMultipleWindows(false);
            wb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // URLs to an external browser.
            wb.setWebViewClient(new WebViewClient());
        } catch(Exception ignore){}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and closes the screen only when there is no
        // earlier page; returning true consumes the key so the default handling does not also
        // finish the activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        // finishAfterTransition plays the exit transition on API 21 and later;
                        // older versions simply finish.
                        if(Build.VERSION.SDK_INT >= 21){
                            finishAfterTransition();
                        }else{
                            finish();
                        }
                    }
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        try{
            super.onResume();
            // Completion broadcasts are received only while the screen is in the foreground; any
            // exception here is ignored.
            registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }catch (Exception e){

        }
    }

    @Override
    public void onPause() {
        try{
            super.onPause();
            registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // Stops completion broadcasts from reaching the receiver while the screen is paused;
            // errors are ignored.
            unregisterReceiver(onComplete);
        }catch (Exception e){

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar Up arrow closes the screen directly, without walking the web history.
        if(id == android.R.id.home) {
            if(Build.VERSION.SDK_INT >= 21){
                finishAfterTransition();
            }else{
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void verifyPermission() {
        // Asks only when the permission is not already granted.
        if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        }
    }

    private void requestPermission() {
        // When the system reports an earlier refusal, the Snackbar is shown instead of a new
        // system prompt.
        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showSnackBar();
        }
        else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == MY_WRITE_EXTERNAL_STORAGE) {
            // An empty result array, which the system returns when the request is interrupted, is
            // treated like a denial.
            if(grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showSnackBar();
            }
        }
    }

    /**
     * The Aceptar action leads to the app's settings page, where the permission can be granted by
     * hand.
     */
    private void showSnackBar() {
        Snackbar.make(coordinatorLayout, "Permiso para descargar archivos en el futuro",
                Snackbar.LENGTH_LONG).setAction("Aceptar", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        }).show();
    }

    public void openSettings() {
        Intent intento = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI tells the settings screen which app's details to open.
        Uri uri = Uri.parse("package:" + getPackageName());
        intento.setData(uri);
        startActivity(intento);
    }
}
