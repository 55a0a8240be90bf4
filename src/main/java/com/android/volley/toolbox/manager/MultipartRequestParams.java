/*
 * Collects the text fields and file fields of a multipart upload in insertion order, and
 * MutiBaseApi later writes them part by part. A repeated key replaces the earlier value but keeps
 * the key's original position, as LinkedHashMap does. A file field holds either a File, whose own
 * name becomes the upload filename, or a caller's stream with an explicit name. The getters return
 * the live maps, so changes made through them alter what is sent.
 */
package com.android.volley.toolbox.manager;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * multipart/form-data 请求参数：文本参数和文件参数(File 或流)。
 * 空的键或值不加入。
 */
public class MultipartRequestParams {

    /** 文件参数：File 或流加文件名 */
    public static class FilePart {
        /**
         * When a part is built by the put methods, exactly one of file and inputStream is
         * non-null; readers test file first.
         */
        public final File file;
        public final InputStream inputStream;
        public final String fileName;

        /**
         * Package-private, so code outside this package cannot build parts directly.
         */
        FilePart(File file, InputStream inputStream, String fileName) {
            this.file = file;
            this.inputStream = inputStream;
            this.fileName = fileName;
        }
    }

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private final Map<String, FilePart> fileParams = new LinkedHashMap<String, FilePart>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, File file) {
        if (key != null && file != null) {
            fileParams.put(key, new FilePart(file, null, file.getName()));
        }
    }

    public void put(String key, InputStream stream, String fileName) {
        if (key != null && stream != null) {
            fileParams.put(key, new FilePart(null, stream, fileName));
        }
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public Map<String, FilePart> getFileParams() {
        return fileParams;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            // A separator goes before every entry but the first; the check is on buffer length
            // because the two loops share one builder.
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(entry.getKey()).append("=").append(entry.getValue());
        }
        for (Map.Entry<String, FilePart> entry : fileParams.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            // File fields show as key=FILE, never their content or name, and text values are not
            // encoded, e.g. text a=1 plus a file field f gives a=1&f=FILE.
            result.append(entry.getKey()).append("=").append("FILE");
        }
        return result.toString();
    }
}
