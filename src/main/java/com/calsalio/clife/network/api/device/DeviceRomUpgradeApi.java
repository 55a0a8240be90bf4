/*
 * Wraps the firmware upgrade endpoints for one device: checking for a new version, confirming an
 * upgrade, and polling its progress. Every method builds a sorted map of string parameters and
 * declares the expected RetModel payload type for Gson. It then commits a request through a new
 * NetworkBuilder over a BaseNetwork with the caller's listeners and request id. Checks return a
 * DeviceVersionUpgradeModel, while confirm and progress calls return a plain String. Only the two
 * confirm methods add setSign, and they post to the same path.
 */
package com.calsalio.clife.network.api.device;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.model.device.DeviceVersionUpgradeModel;
import com.calsalio.clife.network.BaseNetwork;
import com.calsalio.clife.network.NetworkBuilder;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * 设备固件升级接口请求类
 * <p>
 * 该类封装了设备固件升级相关的接口，可以通过该类访问接口获取数据。
 */
public class DeviceRomUpgradeApi {

    /***
     * 新版本检查:
     *
     * @param listener     网络请求成功回调接口
     * @param errorListener    网络请求异常回调接口
     * @param deviceId     设备Id
     * @param requestId    网络请求id
     */
    public static void check(Response.Listener<?> listener, Response.ErrorListener errorListener,String deviceId, int requestId){
        // The anonymous TypeToken subclass captures RetModel<DeviceVersionUpgradeModel> at runtime
        // so Gson can fill the generic payload.
        Type type = new TypeToken<RetModel<DeviceVersionUpgradeModel>>(){}.getType();
        TreeMap<String, String> getParams = new TreeMap<>();
        // A null deviceId is stored as a null value; TreeMap only rejects null keys, and every key
        // here is a literal.
        getParams.put("deviceId",deviceId);
        new NetworkBuilder(new BaseNetwork()).setListener(listener).setErrorListener(errorListener).setParams(getParams).setType(type).setUrl("user/device/upgrade/check").setId(requestId).commit();
    }

    /***
     * 确认升级:
     *
     * @param listener     网络请求成功回调接口
     * @param errorListener    网络请求异常回调接口
     * @param deviceId     设备Id
     * @param deviceVersionId     设备版本Id
     * @param userId     用户Id
     * @param requestId    网络请求id
     */
    public static void confirmUpgrade(Response.Listener<?> listener, Response.ErrorListener errorListener,String deviceId,String deviceVersionId,String userId, int requestId){
        Type type = new TypeToken<RetModel<String>>(){}.getType();
        TreeMap<String, String> getParams = new TreeMap<>();
        getParams.put("deviceId",deviceId);
        getParams.put("deviceVersionId",deviceVersionId);
        getParams.put("userId",userId);
        // Signed like bind in DeviceBindApi; keys iterate as deviceId, deviceVersionId, userId,
        // which here is also the insertion order.
        new NetworkBuilder(new BaseNetwork()).setListener(listener).setErrorListener(errorListener).setParams(getParams).setType(type).setUrl("user/device/upgrade/confirmUpgrade").setId(requestId).setSign().commit();
    }

    /***
     * 查询指定设备升级进度
     *
     * @param listener     网络请求成功回调接口
     * @param errorListener    网络请求异常回调接口
     * @param deviceId     设备Id
     * @param deviceVersionId     设备版本Id
     * @param requestId    网络请求id
     */
    public static void getProgress(Response.Listener<?> listener, Response.ErrorListener errorListener,String deviceId,String deviceVersionId, int requestId){
        Type type = new TypeToken<RetModel<String>>(){}.getType();
        TreeMap<String, String> getParams = new TreeMap<>();
        getParams.put("deviceId",deviceId);
        getParams.put("deviceVersionId",deviceVersionId);
        // Progress is typed as RetModel<String>, so any structure inside that value is left to the
        // caller.
        new NetworkBuilder(new BaseNetwork()).setListener(listener).setErrorListener(errorListener).setParams(getParams).setType(type).setUrl("user/device/upgrade/getProgress").setId(requestId).commit();
    }

    /***
     * 新版本检查
     *
     * @param listener     网络请求成功回调接口
     * @param errorListener    网络请求异常回调接口
     * @param deviceId     设备Id
     * @param requestId    网络请求id
     */
    public static void checkNewVersion(Response.Listener<?> listener, Response.ErrorListener errorListener,String deviceId, int requestId){
        Type type = new TypeToken<RetModel<DeviceVersionUpgradeModel>>(){}.getType();
        TreeMap<String, String> getParams = new TreeMap<>();
        getParams.put("deviceId",deviceId);
        // Same parameter and result type as check, but sent to the checkNewVersion path.
        new NetworkBuilder(new BaseNetwork()).setListener(listener).setErrorListener(errorListener).setParams(getParams).setType(type).setUrl("user/device/upgrade/checkNewVersion").setId(requestId).commit();
    }

    /***
     * 确认升级
     *
     * @param listener     网络请求成功回调接口
     * @param errorListener    网络请求异常回调接口
     * @param deviceId     设备Id
     * @param userId     用户Id
     * @param requestId    网络请求id
     */
    public static void confirmUpgradeAll(Response.Listener<?> listener, Response.ErrorListener errorListener,String deviceId,String userId, int requestId){
        Type type = new TypeToken<RetModel<String>>(){}.getType();
        TreeMap<String, String> getParams = new TreeMap<>();
        getParams.put("deviceId",deviceId);
        getParams.put("userId",userId);
        // Shares the confirmUpgrade path and setSign with confirmUpgrade but sends no
        // deviceVersionId, so the map holds only deviceId and userId.
        new NetworkBuilder(new BaseNetwork()).setListener(listener).setErrorListener(errorListener).setParams(getParams).setType(type).setUrl("user/device/upgrade/confirmUpgrade").setId(requestId).setSign().commit();
    }

    /***
     * 查询升级进度
     *
     * @param listener     网络请求成功回调接口
     * @param errorListener    网络请求异常回调接口
     * @param deviceId     设备Id
     * @param requestId    网络请求id
     */
    public static void getProgressById(Response.Listener<?> listener, Response.ErrorListener errorListener,String deviceId, int requestId){
        Type type = new TypeToken<RetModel<String>>(){}.getType();
        TreeMap<String, String> getParams = new TreeMap<>();
        getParams.put("deviceId",deviceId);
        // Unlike getProgress, only deviceId is sent, and to the getProgressById path.
        new NetworkBuilder(new BaseNetwork()).setListener(listener).setErrorListener(errorListener).setParams(getParams).setType(type).setUrl("user/device/upgrade/getProgressById").setId(requestId).commit();
    }
}
