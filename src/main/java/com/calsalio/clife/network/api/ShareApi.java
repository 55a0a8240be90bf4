/*
 * Fetches share information and decodes the reply into RetModel<ShareModel>.
 */
package com.calsalio.clife.network.api;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.model.ShareModel;
import com.calsalio.clife.network.BaseNetwork;
import com.calsalio.clife.network.NetworkBuilder;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;

/**
 * 分享Api
 *
 *
 */

public class ShareApi {
    /**
     * 获取分享信息
     *
     * @param listener
     * @param errorListener
     */
    public static void share(Response.Listener<?> listener, Response.ErrorListener errorListener, int id) {
        Type type = new TypeToken<RetModel<ShareModel>>() {
        }.getType();

        // With no params set, no token and no timestamp, BaseNetwork creates the map itself and
        // the request carries only appId.
        new NetworkBuilder<String>(new BaseNetwork<String>())
                .setListener(listener)
                .setErrorListener(errorListener)
                .setType(type)
                .setUrl("oms/app/share")
                .setId(id)
                .setNoAccessToken()
                .setNoTimestamp()
                .commit();
    }

}
