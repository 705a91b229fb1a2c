package com.torvirex.campus.uveg.uveg.Models.application;

/**
 * Holds, for the screen that made it, whether the device is online and whether a login is stored.
 */
public class Usuario {
    private boolean connect;
    private boolean islogin;

    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    public boolean getConnect() {
        return connect;
    }

    public void setIslogin(boolean islogin) {
        this.islogin = islogin;
    }

    public boolean getIslogin() {
        return islogin;
    }
}
