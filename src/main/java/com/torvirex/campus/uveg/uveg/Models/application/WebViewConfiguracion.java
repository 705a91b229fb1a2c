package com.torvirex.campus.uveg.uveg.Models.application;

import java.util.ArrayList;
import java.util.List;

/**
 * The WebView settings of every tipo, in the order the server sends them.
 */
public class WebViewConfiguracion {
    public List<WebViewConfig> wbconfig = new ArrayList<>();
}
