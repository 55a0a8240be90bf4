/*
 * Uploads an app operation log as a multipart request, from either a File or an InputStream with a
 * file name. Both overloads put the data under the logData part and wrap it in a MultipartNetwork.
 * They then commit to the same upload path with the caller's listeners and request id, and expect
 * a RetModel<String> reply.
 */
package com.calsalio.clife.network.api.log;

import com.android.volley.Response;
import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.network.MultipartNetwork;
import com.calsalio.clife.network.NetworkBuilder;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;

public class LogApi {

    /** 以multipart方式上传日志文件(无需accessToken和时间戳) */
    public static void uploadLog(Response.Listener<?> listener, Response.ErrorListener errorListener, File file,int requestId) {
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // No setParams call follows; the multipart parts reach the request through the
        // MultipartNetwork constructor instead.
        MultipartRequestParams multipartRequestParams = new MultipartRequestParams();
        multipartRequestParams.put("logData", file);
        new NetworkBuilder(new MultipartNetwork(multipartRequestParams)).setListener(listener).setErrorListener(errorListener).setType(type).setUrl("statistical/appOperatorLog/uploadOperatorLog").setId(requestId).setNoAccessToken().setNoTimestamp().commit();
    }

    /** 以multipart方式上传日志数据流(无需accessToken和时间戳) */
    public static void uploadLog(Response.Listener<?> listener, Response.ErrorListener errorListener, InputStream inputStream,String fileName,int requestId) {
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        MultipartRequestParams multipartRequestParams = new MultipartRequestParams();
        // A stream carries no file of its own, so fileName is passed alongside it for the logData
        // part.
        multipartRequestParams.put("logData", inputStream,fileName);
        new NetworkBuilder(new MultipartNetwork(multipartRequestParams)).setListener(listener).setErrorListener(errorListener).setType(type).setUrl("statistical/appOperatorLog/uploadOperatorLog").setNoAccessToken().setNoTimestamp().setId(requestId).commit();
    }
}
