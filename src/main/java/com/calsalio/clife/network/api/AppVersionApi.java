/*
 * Asks the server for the latest app version, identified by appSign and appType, and decodes the
 * reply into RetModel<AppVersionModel> for the listener.
 */
package com.calsalio.clife.network.api;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.model.AppVersionModel;
import com.calsalio.clife.network.BaseNetwork;
import com.calsalio.clife.network.NetworkBuilder;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class AppVersionApi {


    public static void getAppLastVersionInfo(Response.Listener<?> listener, Response.ErrorListener errorListener, String appSign, String appType, int id){
        // The anonymous TypeToken subclass keeps the full generic type, so the reply decodes to
        // RetModel<AppVersionModel> instead of a raw type.
        Type type = new TypeToken<RetModel<AppVersionModel>>() {}.getType();
        Map<String,String> params = new TreeMap<String, String>();
        params.put("appSign", appSign);
        params.put("appType",appType);
        // setNoAccessToken makes commit skip the login check and token refresh; a timestamp is
        // still added, and no sign because setSign is not called.
        new NetworkBuilder<String>(new BaseNetwork<String>())
                .setListener(listener)
                .setErrorListener(errorListener)
                .setParams(params)
                .setType(type)
                .setUrl("oms/web/app/version/getAppLastVersionInfo")
                .setId(id)
                .setNoAccessToken()
                .commit();
    }
}
