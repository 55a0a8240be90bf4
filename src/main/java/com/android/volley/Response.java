/*
 * Defines the success and error callbacks that return a request's outcome along with the id the
 * caller gave it.
 */
package com.android.volley;

/**
 * 网络请求结果回调。id 为发起请求时传入的标识，原样带回。
 */
public class Response {

    /** 请求成功回调 */
    public interface Listener<T> {
        void onResponse(T response, int id);
    }

    /** 请求失败回调 */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error, int id);
    }
}
