/*
 * Checked exception that carries only a text message and is handed to error callbacks.
 */
package com.android.volley;

/**
 * 网络请求错误
 */
public class VolleyError extends Exception {

    private static final long serialVersionUID = 1L;

    public VolleyError(String message) {
        super(message);
    }
}
