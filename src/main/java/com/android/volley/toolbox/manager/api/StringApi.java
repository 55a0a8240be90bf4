/*
 * Form POST whose reply text reaches the listener unparsed: parse returns the body as it is, so
 * Gson never uses the null type given to BaseApi.
 */
package com.android.volley.toolbox.manager.api;

import com.android.volley.Response;

import java.util.Map;

/**
 * 表单 POST 请求，返回内容不解析，原样以 String 回调。
 */
public class StringApi extends BaseApi {

    public StringApi(Map<String, String> params, String url) {
        super(params, url, null);
    }

    public void submit(Map<String, String> headers, Response.Listener<String> listener,
                       Response.ErrorListener errorListener, int id) {
        submit(METHOD_POST, headers, listener, errorListener, id);
    }

    @Override
    protected Object parse(String body) {
        return body;
    }
}
