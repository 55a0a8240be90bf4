/*
 * Fluent wrapper over an IBaseNetwork. Each setter forwards one value and returns the builder, and
 * commit() sends the request with whatever was set, in any order.
 */
package com.calsalio.clife.network;

import com.android.volley.Response;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 网络请求构造器
 *
 */

public class NetworkBuilder<T> {

    /**
     * The concrete network decides how execCommit sends, such as BaseNetwork, StringNetwork or
     * MultipartNetwork.
     */
    private final IBaseNetwork<T> baseNetwork;

    public NetworkBuilder(IBaseNetwork<T> baseNetwork) {
        this.baseNetwork = baseNetwork;
    }


    public NetworkBuilder<T> setListener(Response.Listener<?> listener) {
        baseNetwork.setmListener(listener);
        return this;
    }

    public NetworkBuilder<T> setErrorListener(Response.ErrorListener listener) {
        baseNetwork.setmErrorListener(listener);
        return this;
    }

    public NetworkBuilder<T> setParams(Map<String, String> params) {
        baseNetwork.setmParams(params);
        return this;
    }

    public NetworkBuilder<T> setUrl(String url) {
        baseNetwork.setmUrl(url);
        return this;
    }

    public NetworkBuilder<T> setType(Type type) {
        baseNetwork.setmType(type);
        return this;
    }

    public NetworkBuilder<T> setTag(Object tag) {
        baseNetwork.setTag(tag);
        return this;
    }

    public NetworkBuilder<T> setId(int id) {
        baseNetwork.setmId(id);
        return this;
    }

    public NetworkBuilder<T> setSign() {
        baseNetwork.setmSign(true);
        return this;
    }

    /**
     * Passes false because the underlying flag means "add a timestamp".
     */
    public NetworkBuilder<T> setNoTimestamp() {
        baseNetwork.setNoTimestamp(false);
        return this;
    }

    public NetworkBuilder<T> setNoAccessToken() {
        baseNetwork.setmNoAccessToken(true);
        return this;
    }

    public NetworkBuilder<T> setHeader(Map<String, String> header) {

        baseNetwork.setmHeader(header);
        return this;
    }


    public NetworkBuilder<T> setMethod(int method) {

        baseNetwork.setMethod(method);
        return this;
    }


    public NetworkBuilder<T> setCache(boolean cache){
        baseNetwork.setmCache(cache);
        return this;
    }

    /**
     * Call last, after the error listener is set, since commit's early failure paths call it
     * directly.
     */
    public void commit() {
        baseNetwork.commit();
    }

}
