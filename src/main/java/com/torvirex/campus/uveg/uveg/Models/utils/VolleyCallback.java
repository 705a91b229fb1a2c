/*
 * Receives a request's outcome as a string, on success or on error.
 */
package com.torvirex.campus.uveg.uveg.Models.utils;

public interface VolleyCallback {
    void onSuccess(String result);
    void onError(String result);
}
