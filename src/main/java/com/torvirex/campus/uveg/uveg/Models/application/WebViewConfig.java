package com.torvirex.campus.uveg.uveg.Models.application;

/**
 * WebView settings for one tipo of page; setInitialScaleValue is used only when setInitialScale
 * is true.
 */
public class WebViewConfig {
    public int tipo;
    public boolean setUseWideViewPort;
    public boolean setLoadWithOverviewMode;
    public boolean setFocusable;
    public boolean setFocusableInTouchMode;
    public boolean setJavaScriptEnabled;
    public boolean setRenderPriority;
    public boolean setCacheMode;
    public boolean setDomStorageEnabled;
    public boolean setDatabaseEnabled;
    public boolean setAppCacheEnabled;
    public boolean setScrollBarStyle;
    public boolean setBuiltInZoomControls;
    public boolean setDisplayZoomControls;
    public boolean setInitialScale;
    public int setInitialScaleValue;
}
