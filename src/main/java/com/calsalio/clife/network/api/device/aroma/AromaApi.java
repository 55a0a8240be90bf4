/*
 * Fetches one cloud aroma configuration by its id and delivers it, parsed as
 * RetModel<AromaConfigModel>, to the caller's listener.
 */
package com.calsalio.clife.network.api.device.aroma;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.model.device.aroma.AromaConfigModel;
import com.calsalio.clife.network.BaseNetwork;
import com.calsalio.clife.network.NetworkBuilder;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.TreeMap;

public class AromaApi {
    /***  云端香薰 配置信息获取
     * @param listener     网络请求成功回调接口
     * @param errorListener    网络请求异常回调接口
     * @param aromaId     香薰配置ID
     * @param requestId    网络请求id
     */
    public static void get(Response.Listener<?> listener, Response.ErrorListener errorListener, String aromaId, int requestId) {
        // The TypeToken subclass keeps the generic type so Gson can build the nested
        // AromaConfigModel.
        Type type = new TypeToken<RetModel<AromaConfigModel>>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        // The map carries the single aromaId key; a null id becomes a null value.
        params.put("aromaId",aromaId);
        new NetworkBuilder(new BaseNetwork()).setListener(listener).setErrorListener(errorListener).setParams(params).setType(type).setUrl("sleep/aroma/config/get").setId(requestId).commit();
    }
}
