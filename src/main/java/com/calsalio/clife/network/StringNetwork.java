/*
 * Sends the same signed form params as BaseNetwork but through StringApi, handing the listener the
 * raw response text and decoding with no response type.
 */
package com.calsalio.clife.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.manager.api.StringApi;
import com.calsalio.clife.AppContext;
import com.calsalio.clife.business.factory.TokenFactory;

import java.util.Map;
import java.util.TreeMap;

public class StringNetwork extends BaseNetwork<String> {


    @Override
    public void execCommit(Map<String, String> header) {

        // The raw cast lets the wildcard-typed listener pass to submit. mParams is completed again
        // here, so timestamp and sign reflect send time.
        new StringApi(completeParam(), Url2Uri(mUrl)).submit(header, (Response.Listener) mListener, mErrorListener, mId);
    }

    /**
     * Repeats BaseNetwork's completion on the same mParams, because that method is private and
     * cannot be called from here.
     */
    private Map<String, String> completeParam() {

        if (mParams == null) {
            mParams = new TreeMap<String, String>();
        }
        mParams.put("appId", AppContext.getAppId());
        if (!mNoAccessToken) {
            mParams.put("accessToken", TokenFactory.getInstance().getAuthModel().getAccessToken());
        }
        if (mTimestamp) {
            mParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
        }
        if (mSign) {
            mParams.put("sign", params2sign());
        }

        Log.d("BaseNetwork", Url2Uri(mUrl) + " the params is " + mParams.keySet().toString());
        return mParams;
    }

}
