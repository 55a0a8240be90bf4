/*
 * Sends an HTTP request built from a form-parameter map and hands the parsed reply to caller
 * callbacks on the main thread. submit queues one task on RequestManager's pool. That task calls
 * request, which encodes mParams, opens the connection through open and reads the body through
 * read, and then passes the text to parse. Any exception on that path, including a non-2xx status
 * and Gson errors, reaches the error listener as a VolleyError built from its toString. Subclasses
 * override request or parse to change the wire format or the result type.
 */
package com.android.volley.toolbox.manager.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.manager.RequestManager;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单请求：参数按 application/x-www-form-urlencoded 提交，返回的 JSON 用 Gson 解析成 mType。
 * 请求在 RequestManager 的线程池中执行，结果和错误都在主线程回调，并带回请求 id。
 */
public class BaseApi {

    /** Volley 的请求方式：0 GET，1 POST */
    public static final int METHOD_GET = 0;
    /**
     * request sends any method value other than METHOD_GET as POST.
     */
    public static final int METHOD_POST = 1;

    /**
     * Used for both the connect and the read timeout in open, in milliseconds.
     */
    protected static final int TIMEOUT_MS = 10000;
    /**
     * Used for URL-encoding, for the request body bytes and for decoding the reply.
     */
    protected static final String CHARSET = "UTF-8";

    protected Map<String, String> mParams;
    protected String mUrl;
    protected Type mType;
    private Object mTag;

    public BaseApi(Map<String, String> params, String url, Type type) {
        this.mParams = params;
        this.mUrl = url;
        this.mType = type;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    /**
     * 提交请求
     *
     * @param method        请求方式(1 为 POST)
     * @param headers       请求头，可为 null
     * @param listener      成功回调，收到解析后的对象
     * @param errorListener 网络或解析错误回调
     * @param id            请求标识，原样带回
     */
    public void submit(final int method, final Map<String, String> headers, final Response.Listener<?> listener,
                       final Response.ErrorListener errorListener, final int id) {
        // The whole request, parse included, runs off the main thread; only the callbacks are
        // posted back.
        RequestManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object result = parse(request(method, headers));
                    RequestManager.deliver(new Runnable() {
                        // The cast is unchecked, so the caller must pick a listener type that
                        // matches mType (or String for StringApi).
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            ((Response.Listener<Object>) listener).onResponse(result, id);
                        }
                    });
                } catch (final Exception e) {
                    RequestManager.deliver(new Runnable() {
                        @Override
                        public void run() {
                            // Only e.toString() is kept, e.g. "java.io.IOException: HTTP 404 Not
                            // Found", and the stack trace is dropped.
                            errorListener.onErrorResponse(new VolleyError(e.toString()), id);
                        }
                    });
                }
            }
        });
    }

    /** 把返回内容解析成 mType */
    protected Object parse(String body) {
        // A new Gson is made per call; an empty body makes fromJson return null, which then
        // reaches the success listener as null.
        return new Gson().fromJson(body, mType);
    }

    /** 执行 HTTP 请求，返回响应内容 */
    protected String request(int method, Map<String, String> headers) throws IOException {
        // Parameters are encoded once for both methods; with no parameters the body is empty.
        byte[] body = encodeParams(mParams).getBytes(CHARSET);
        if (method == METHOD_GET) {
            // Example: a base ending in /a?x=1 with params {k=v} becomes /a?x=1&k=v, and a base
            // without a query gets ?k=v; an empty body leaves the URL unchanged.
            String url = body.length == 0 ? mUrl : mUrl + (mUrl.contains("?") ? "&" : "?") + new String(body, CHARSET);
            return read(open(url, headers));
        }
        HttpURLConnection conn = open(mUrl, headers);
        // These settings must come before getOutputStream, which starts sending the request.
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
        return read(conn);
    }

    protected HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        // Caching is off, so repeated calls reach the server.
        conn.setUseCaches(false);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Caller headers are applied before request sets Content-Type for POST, so a
                // caller-supplied Content-Type is replaced there.
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return conn;
    }

    /** 读取响应，非 2xx 作为错误 */
    protected String read(HttpURLConnection conn) throws IOException {
        try {
            // getResponseCode sends the request if it has not been sent yet and blocks until the
            // status line arrives.
            int code = conn.getResponseCode();
            // Only 200 to 299 count as success; a 500, for example, throws with the status text,
            // and submit turns that into an error callback.
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4 KB chunks until end of stream, so the whole reply is held in memory.
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            // The reply is always decoded as UTF-8, whatever charset the server declares.
            return new String(bytes.toByteArray(), CHARSET);
        } finally {
            // disconnect runs on both success and failure.
            conn.disconnect();
        }
    }

    /** key1=value1&key2=value2，值为 null 时按空串提交 */
    protected static String encodeParams(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        // A null map yields an empty string, which request treats as no parameters.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Keys and values are both URL-encoded, e.g. key "a b" with value "1&2" becomes
                // a+b=1%262.
                sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=').append(URLEncoder.encode(value, CHARSET));
            }
        }
        return sb.toString();
    }
}
