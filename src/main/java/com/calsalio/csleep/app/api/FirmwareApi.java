/*
 * Wraps the firmware upgrade endpoints: checking for a new version, polling upgrade progress,
 * confirming an upgrade and checking the BLE board version. It also builds a direct download URL
 * for the BLE upgrade file. Each request method fills a TreeMap, picks a TypeToken for the
 * expected RetModel payload and hands both to its own submit. That submit unwraps results the same
 * way DeviceBaseApi.submit does. A typical flow is to check the version, then confirm, then poll
 * progress, though the class itself does not enforce that order.
 */
package com.calsalio.csleep.app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.constant.Urls;
import com.calsalio.clife.network.BaseNetwork;
import com.calsalio.clife.network.NetworkBuilder;
import com.calsalio.csleep.app.config.AppProperty;
import com.calsalio.csleep.app.model.firmware.BleFirmwareVersion;
import com.calsalio.csleep.app.model.firmware.FirmwareProgressModel;
import com.calsalio.csleep.app.model.firmware.FirmwareVersionModel;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.TreeMap;

public class FirmwareApi {
    /**
     * Parameter keys private to this class. USER_ID has the same value as DeviceBaseApi.USER_ID.
     */
    private final static String DEVICE_ID = "deviceId";
    private final static String APP_ID = "appId";
    private final static String USER_ID = "userId";

    /**
     * Same logic as DeviceBaseApi.submit: code 0 goes to onSuccess, other server codes pass
     * through, and transport errors become -2 or -100.
     */
    public  <T> void submit(final ICallback<T> callback, Type type, String url, TreeMap<String, String> map) {

        Response.Listener<RetModel<T>> listener = new Response.Listener<RetModel<T>>() {
            @Override
            public void onResponse(RetModel<T> retModel, int id) {
                if (retModel.getCode() == 0) {
                    callback.onSuccess(retModel.getData(), id);
                } else {
                    callback.onFailure(retModel.getCode(), retModel.getMsg(), id);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError, int i) {
                if(i == -2) {
                    callback.onFailure(-2, volleyError.getMessage(), i);
                } else {
                    callback.onFailure(-100, volleyError.getMessage(), i);

                }

            }
        };
        NetworkBuilder<RetModel<T>> builder = new NetworkBuilder<RetModel<T>>(new BaseNetwork<RetModel<T>>());
        builder.setListener(listener)
                .setErrorListener(errorListener)
                .setParams(map)
                .setType(type)
                .setUrl(url)
                .setId(-1)
                .commit();

    }



    /**
     * 检测固件是否有升级信息
     *
     * @param callback:返回回调
     * @param deviceId:设备ID
     * @param appId:应用ID
     */
    public void checkFirmwareUpgradeVersion(ICallback<FirmwareVersionModel> callback, String deviceId, String appId) {
        // Sends deviceId and appId. The reply decodes to a FirmwareVersionModel, which reaches
        // callback.onSuccess.
        TreeMap<String, String> map = new TreeMap<>();
        map.put(DEVICE_ID, deviceId);
        map.put(APP_ID, appId);
        Type type = new TypeToken<RetModel<FirmwareVersionModel>>() {}.getType();
        submit(callback, type, "oms/device/upgrade/checkNewVersion",map);
    }

    /**
     * 获取进度
     *
     * @param callback:回调
     * @param deviceId:设备Id
     * @param appId:平台Id
     */
    public void getFirmwareUpgradeProgress(ICallback<FirmwareProgressModel> callback, String deviceId, String appId) {
        // Progress is fetched once per call. Callers that want live progress must call this again
        // themselves.
        TreeMap<String, String> map = new TreeMap<>();
        map.put(DEVICE_ID, deviceId);
        map.put(APP_ID, appId);
        Type type = new TypeToken<RetModel<FirmwareProgressModel>>() {}.getType();
        submit(callback, type, "oms/device/upgrade/getProgressById",map);

    }

    /**
     * 确认升级
     *
     * @param callback:回调
     * @param deviceId:设备Id
     * @param userId:用户Id
     * @param appId:平台Id
     */
    public void confirmFirmwareUpgrade(ICallback<String> callback, String deviceId, String userId, String appId) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put(DEVICE_ID, deviceId);
        map.put(USER_ID, userId);
        map.put(APP_ID, appId);
        // The payload is decoded as a plain String, so the caller only learns success or failure
        // plus that string.
        Type type = new TypeToken<RetModel<String>>() {}.getType();
        submit(callback, type, "oms/device/upgrade/confirmUpgradeAll",map);
    }


    /**
     * 检测BLE小板是否可以升级
     */
    public void checkBleFirmwareVersion(ICallback<BleFirmwareVersion> callback, String deviceTypeId,
                                        String deviceSubTypeId) {
        // The keys are written as literals. Note "deviceSubtypeId" has a lowercase t, and
        // deviceVersionType is fixed at "1".
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceTypeId", deviceTypeId);
        map.put("deviceSubtypeId", deviceSubTypeId);
        map.put("deviceVersionType", "1");
        // The appId comes from a new AppProperty rather than from a parameter, unlike the other
        // methods here.
        map.put("appId", new AppProperty().getAppId());
        Type type = new TypeToken<RetModel<BleFirmwareVersion>>() {}.getType();
        submit(callback, type, "oms/device/version/get", map);

    }


    /**
     * @Desc 蓝牙升级所要用到的url
     */
    public static String getBleUpgrageUrl(String deviceTypeId, String deviceSubTypeId) {
        // Host and path are joined with no separator, and the ids are inserted as given. For
        // example, ids "12" and "3" give SERVER_HOST +
        // "oms/device/version/getPCBVersionFile?deviceTypeId=12&deviceSubtypeId=3&deviceVersionType=1".
        String host = Urls.SERVER_HOST;
        String path = "oms/device/version/getPCBVersionFile";
        String param1 = "?deviceTypeId=" + deviceTypeId;
        String param2 = "&deviceSubtypeId=" + deviceSubTypeId;
        String param3 = "&deviceVersionType=1";
        return host + path + param1 + param2 + param3;
    }

}
