/*
 * Requests plugin metadata for a device type and subtype from the server: either the plugin info,
 * or whether a newer plugin exists for a given app main version. Each static method fills a sorted
 * parameter map, picks the Gson result type, and hands both, with the callbacks, to a fresh
 * NetworkBuilder over a new BaseNetwork, ending with commit. No state is kept between calls.
 */
package com.calsalio.clife.network.api.device;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.model.plug.PlugInfoModel;
import com.calsalio.clife.model.plug.PlugUpgradeModel;
import com.calsalio.clife.network.BaseNetwork;
import com.calsalio.clife.network.NetworkBuilder;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.TreeMap;

public class DevicePlugManagerApi {
    /***
     * 获取插件信息
     *
     * @param listener     网络请求成功回调接口
     * @param errorListener    网络请求异常回调接口
     * @param deviceTypeId     设备类型ID
     * @param deviceSubtypeId     设备子类型ID
     * @param requestId    网络请求id
     */
    public static void getInfo(Response.Listener<?> listener, Response.ErrorListener errorListener, String deviceTypeId,String deviceSubtypeId, int requestId) {
        // The anonymous TypeToken subclass keeps the full generic type RetModel<PlugInfoModel>,
        // which Gson needs to build the nested model from the response.
        Type type = new TypeToken<RetModel<PlugInfoModel>>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceTypeId",deviceTypeId);
        params.put("deviceSubtypeId",deviceSubtypeId);
        // Both calls in this class add setNoAccessToken and setNoTimestamp to the chain, which the
        // bind and firmware upgrade requests do not.
        new NetworkBuilder(new BaseNetwork()).setListener(listener).setErrorListener(errorListener).setParams(params).setType(type).setUrl("oms/device/plugin/getInfo").setId(requestId).setNoAccessToken().setNoTimestamp().commit();
    }

    /***
     * 插件升级 检查插件是否有最新版本
     *
     * @param listener     网络请求成功回调接口
     * @param errorListener    网络请求异常回调接口
     * @param deviceTypeId     设备类型ID
     * @param deviceSubtypeId  设备子类型ID
     * @param appMainVersion   APP主版本号
     * @param requestId    网络请求id
     */
    public static void upgrade(Response.Listener<?> listener, Response.ErrorListener errorListener, String deviceTypeId,String deviceSubtypeId,String appMainVersion, int requestId) {
        Type type = new TypeToken<RetModel<PlugUpgradeModel>>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        // TreeMap orders keys by string comparison, so these are iterated as appMainVersion,
        // deviceSubtypeId, deviceTypeId whatever the put order; a null argument is kept as a null
        // value, since only keys are compared.
        params.put("deviceTypeId",deviceTypeId);
        params.put("deviceSubtypeId",deviceSubtypeId);
        params.put("appMainVersion",appMainVersion);
        new NetworkBuilder(new BaseNetwork()).setListener(listener).setErrorListener(errorListener).setParams(params).setType(type).setUrl("oms/device/plugin/upgrade").setId(requestId).setNoAccessToken().setNoTimestamp().commit();
    }
}
