/*
 * Sends a multipart upload. It reuses BaseNetwork's commit checks and token refresh, but sends the
 * MultipartRequestParams object in place of the plain form map, filling its extra fields only at
 * send time.
 */
package com.calsalio.clife.network;

import android.util.Log;

import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.android.volley.toolbox.manager.api.MutiBaseApi;
import com.calsalio.clife.AppContext;
import com.calsalio.clife.business.factory.TokenFactory;

import java.util.Map;

/**
 * 多文件上传
 *
 */
public class MultipartNetwork<T> extends BaseNetwork<T> {
    private MultipartRequestParams params;

    public MultipartNetwork(MultipartRequestParams params) {
        this.params = params;
    }

    public void setParams(MultipartRequestParams params) {
        this.params = params;
    }

    @Override
    public void execCommit(Map<String, String> header) {
        // Runs after any token refresh, so the accessToken read here is current. Only the two
        // listeners are forwarded; the header and mId are not passed on.
        new MutiBaseApi(completeParam(), Url2Uri(mUrl), mType).submit(mListener, mErrorListener);
    }

    private MultipartRequestParams completeParam() {
        if (params == null) {
            params = new MultipartRequestParams();
        }
        // 日志上传不带appId
        if (!mUrl.contains("logData")) {
            params.put("appId", AppContext.getAppId());
        }

        if (!mNoAccessToken) {
            params.put("accessToken", TokenFactory.getInstance().getAuthModel().getAccessToken());
        }
        if (mTimestamp) {
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        }
        if (mSign) {
            // params2sign hashes mParams, the map the base class filled during commit, not the
            // multipart fields set here.
            params.put("sign", params2sign());
        }

        Log.d("MutiNetwork", mUrl + " the params is " + params.getUrlParams().keySet().toString());
        return params;
    }
}
