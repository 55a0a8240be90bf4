package com.calsalio.clife.network.api.device;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.model.device.BindConfigModel;
import com.calsalio.clife.model.device.BindDeviceModel;
import com.calsalio.clife.network.BaseNetwork;
import com.calsalio.clife.network.NetworkBuilder;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

/**
 * 设备绑定相关接口请求类
 * <p>
 * 该类封装了设备绑定相关的接口，可以通过该类访问接口获取数据。
 */
public class DeviceBindApi {

    /***
     * 获取设备WIFI绑定配置参数
     *
     * @param listener     网络请求成功回调接口
     * @param errorListener    网络请求异常回调接口
     * @param connType     连接类型
     * @param requestId    网络请求id
     */
    public static void getBindConfig(Response.Listener<?> listener, Response.ErrorListener errorListener, String connType, int requestId){
        // The anonymous TypeToken subclass keeps the full generic type,
        // RetModel<List<BindConfigModel>>, which erasure would otherwise lose, so the reply can be
        // parsed into that shape.
        Type type = new TypeToken<RetModel<List<BindConfigModel>>>(){}.getType();
        // TreeMap keeps keys in ascending order, so each request built here hands on its
        // parameters in a stable, sorted order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("connType",connType);
        new NetworkBuilder(new BaseNetwork()).setListener(listener).setErrorListener(errorListener).setParams(params).setType(type).setUrl("user/device/bind/getBindConfig").setId(requestId).commit();
    }

    /***
     * 判断设备绑定是否完成
     *
     * @param listener     网络请求成功回调接口
     * @param errorListener    网络请求异常回调接口
     * @param houseId     家庭Id
     * @param deviceId     设备Id
     * @param requestId    网络请求id
     */
    public static void whetherBindSuccess(Response.Listener<?> listener, Response.ErrorListener errorListener, String houseId, String deviceId, int requestId){
        Type type = new TypeToken<RetModel<String>>(){}.getType();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("houseId",houseId);
        params.put("deviceId",deviceId);
        // The reply is read as RetModel<String>, so the result comes back as a plain string rather
        // than as a model.
        new NetworkBuilder(new BaseNetwork()).setListener(listener).setErrorListener(errorListener).setParams(params).setType(type).setUrl("user/device/bind/whetherBindSuccess").setId(requestId).commit();
    }

    /***
     * 绑定设备(带签名)
     *
     * @param listener     网络请求成功回调接口
     * @param errorListener    网络请求异常回调接口
     * @param userId     用户Id
     * @param houseId     家庭Id
     * @param timeZone     时区
     * @param mac     设备mac地址
     * @param deviceType   设备类型id
     * @param deviceSubtypeId    设备子类型Id
     * @param bindType     绑定类型
     * @param requestId    网络请求id
     */
    public static void bind(Response.Listener<?> listener, Response.ErrorListener errorListener, String userId,String houseId,String timeZone,String mac,String deviceType,String deviceSubtypeId,String bindType, int requestId){
        Type type = new TypeToken<RetModel<String>>(){}.getType();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId",userId);
        params.put("houseId",houseId);
        params.put("timeZone",timeZone);
        params.put("mac",mac);
        params.put("deviceType",deviceType);
        params.put("deviceSubtypeId",deviceSubtypeId);
        params.put("bindType",bindType);
        // bind is the only call in this class that adds setSign(); the other bind endpoints are
        // sent unsigned.
        new NetworkBuilder(new BaseNetwork()).setListener(listener).setErrorListener(errorListener).setParams(params).setType(type).setUrl("user/device/bind").setId(requestId).setSign().commit();
    }

    /***
    * 设备解绑
    *
    * @param listener     网络请求成功回调接口
    * @param errorListener    网络请求异常回调接口
     * @param userId     用户Id
     * @param houseId     家庭Id
     * @param deviceId     设备Id
    * @param requestId    网络请求id
    */
    public static void unbind(Response.Listener<?> listener, Response.ErrorListener errorListener, String userId,String houseId,String deviceId, int requestId){
        Type type = new TypeToken<RetModel<String>>(){}.getType();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId",userId);
        params.put("houseId",houseId);
        params.put("deviceId",deviceId);
        // Unbinding sends userId, houseId and deviceId but, unlike bind, does not call setSign().
        new NetworkBuilder(new BaseNetwork()).setListener(listener).setErrorListener(errorListener).setParams(params).setType(type).setUrl("user/device/bind/unbind").setId(requestId).commit();
    }

    /***
     * 获取绑定设备列表
     *
     * @param listener     网络请求成功回调接口
     * @param errorListener    网络请求异常回调接口
     * @param requestId    网络请求id
     */
    public static void getBind(Response.Listener<?> listener, Response.ErrorListener errorListener, int requestId){
        Type type = new TypeToken<RetModel<List<BindDeviceModel>>>(){}.getType();
        TreeMap<String, String> params = new TreeMap<>();
        // The map is empty but still set, so this request carries no userId; getBindV2 calls the
        // same URL with one.
        new NetworkBuilder(new BaseNetwork()).setListener(listener).setErrorListener(errorListener).setParams(params).setType(type).setUrl("user/device/bind/getBind").setId(requestId).commit();
    }

    /***
     * 获取指定用户的绑定设备列表
     *
     * @param listener     网络请求成功回调接口
     * @param errorListener    网络请求异常回调接口
     * @param userId     用户Id
     * @param requestId    网络请求id
     */
    public static void getBindV2(Response.Listener<?> listener, Response.ErrorListener errorListener, String userId, int requestId){
        Type type = new TypeToken<RetModel<List<BindDeviceModel>>>(){}.getType();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        // Same URL as getBind; the only difference is the userId parameter.
        new NetworkBuilder(new BaseNetwork()).setListener(listener).setErrorListener(errorListener).setParams(params).setType(type).setUrl("user/device/bind/getBind").setId(requestId).commit();
    }
}
