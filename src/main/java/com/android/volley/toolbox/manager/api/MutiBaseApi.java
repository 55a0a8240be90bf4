/*
 * Sends MultipartRequestParams as a multipart/form-data POST by overriding request, while reusing
 * BaseApi's submit, open, read and Gson parse. The two-argument submit always uses POST with no
 * extra headers and id -1. The body lists every text field, then every file field, each opened by
 * a boundary line, and ends with the closing boundary.
 */
package com.android.volley.toolbox.manager.api;

import com.android.volley.Response;
import com.android.volley.toolbox.manager.MultipartRequestParams;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * multipart/form-data 上传，返回的 JSON 用 Gson 解析成给定类型。回调的 id 为 -1。
 */
public class MutiBaseApi extends BaseApi {

    private static final String LINE_END = "\r\n";

    private final MultipartRequestParams mMultipartParams;

    public MutiBaseApi(MultipartRequestParams params, String url, Type type) {
        // The form map is null because the overridden request never encodes it; all data comes
        // from mMultipartParams.
        super(null, url, type);
        this.mMultipartParams = params;
    }

    public void submit(Response.Listener<?> listener, Response.ErrorListener errorListener) {
        submit(METHOD_POST, null, listener, errorListener, -1);
    }

    @Override
    protected String request(int method, Map<String, String> headers) throws IOException {
        // A new boundary is made for each request from the current millisecond time.
        String boundary = "----MultipartBoundary" + System.currentTimeMillis();
        HttpURLConnection conn = open(mUrl, headers);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Must be set before getOutputStream, and the boundary here must match the one written
            // into the body.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            for (Map.Entry<String, String> entry : mMultipartParams.getUrlParams().entrySet()) {
                write(out, "--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                        + "Content-Type: text/plain; charset=" + CHARSET + LINE_END + LINE_END
                        + entry.getValue() + LINE_END);
            }
            for (Map.Entry<String, MultipartRequestParams.FilePart> entry : mMultipartParams.getFileParams().entrySet()) {
                MultipartRequestParams.FilePart part = entry.getValue();
                write(out, "--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.fileName + "\"" + LINE_END
                        + "Content-Type: application/octet-stream" + LINE_END + LINE_END);
                // 调用方传入的流由调用方关闭，这里只关闭自己打开的文件
                InputStream in = part.file != null ? new FileInputStream(part.file) : part.inputStream;
                // Copies in 4 KB chunks until the source reports end of stream.
                try {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    if (part.file != null) {
                        in.close();
                    }
                }
                // This CRLF ends the file data before the next boundary line.
                write(out, LINE_END);
            }
            // The boundary followed by two dashes closes the body.
            write(out, "--" + boundary + "--" + LINE_END);
            out.close();
            // read also disconnects in its own finally, whether it succeeds or throws.
            return read(conn);
        } catch (IOException e) {
            // Disconnects on an I/O failure, then rethrows so submit reports it to the error
            // listener.
            conn.disconnect();
            throw e;
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        // Encodes as UTF-8, so non-ASCII field names and values go out as UTF-8 bytes.
        out.write(text.getBytes(CHARSET));
    }
}
