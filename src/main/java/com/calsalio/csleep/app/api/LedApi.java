/*
 * Calls the LED light endpoints to rename a light, get or set its configuration, read run data and
 * list the lights in a house. Each method fills a TreeMap keyed with DeviceBaseApi constants and
 * sends it through a new DeviceBaseApi.submit, with the matching TypeToken. getNameByDevId filters
 * the house list of the current user's default house to find one light's name.
 */
package com.calsalio.csleep.app.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.model.led.LedAllInfoModel;
import com.calsalio.csleep.app.model.led.LedConfigModel;
import com.calsalio.csleep.app.model.led.LedRunDataModel;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class LedApi {
    /**
     * Sent as source by update, setConfig and getListByHouseId; the getters send only the light
     * id.
     */
    private static final String SOURCE_ANDROID = "4";

    /**
     * 修改led设置
     */
    public void update(final ICallback<String> callback, String userId, String lightId, String lightName) {

        TreeMap<String, String> map = new TreeMap<>();
        map.put(DeviceBaseApi.USER_ID, userId);
        map.put(DeviceBaseApi.SOURCE, SOURCE_ANDROID);
        map.put(DeviceBaseApi.LIGHT_ID, lightId);
        map.put(DeviceBaseApi.LIGHT_NAME, lightName);
        Type type = new TypeToken<RetModel<String>>() {}.getType();
        new DeviceBaseApi().submit(callback, type, "ledlight/sleep/light/update", map);
    }

    /**
     * 获取Led运行参数
     */
    public void getConfig(final ICallback<LedConfigModel> callback, String ledId) {

        TreeMap<String, String> map = new TreeMap<>();
        // The parameter here is named ledId, but it is sent under the lightId key.
        map.put(DeviceBaseApi.LIGHT_ID, ledId);
        Type type = new TypeToken<RetModel<LedConfigModel>>() {}.getType();
        new DeviceBaseApi().submit(callback, type, "ledlight/sleep/light/config/get", map);
    }

    /**
     * 设置led运行参数
     */
    public void setConfig(final ICallback<LedConfigModel> callback, String userId, String lightId, LedConfigModel data) {

        // Fields from the config model are put first. The explicit puts that follow replace any
        // field with the same key.
        TreeMap<String, String> map = ModelUtils.Model2Map(data);
        map.put(DeviceBaseApi.USER_ID, userId);
        map.put(DeviceBaseApi.SOURCE, SOURCE_ANDROID);
        map.put(DeviceBaseApi.LIGHT_ID, lightId);
        Type type = new TypeToken<RetModel<LedConfigModel>>() {}.getType();
        new DeviceBaseApi().submit(callback, type, "ledlight/sleep/light/config/set", map);
    }

    /**
     * 获取Led运行数据
     */
    public void getRunData(final ICallback<LedRunDataModel> callback, String lightId) {

        TreeMap<String, String> map = new TreeMap<>();
        map.put(DeviceBaseApi.LIGHT_ID, lightId);
        Type type = new TypeToken<RetModel<LedRunDataModel>>() {}.getType();
        new DeviceBaseApi().submit(callback, type, "ledlight/sleep/light/run/data/get", map);
    }

    public void getListByHouseId(final ICallback<List<LedAllInfoModel>> callback, String houseId) {

        TreeMap<String, String> map = new TreeMap<>();
        map.put(DeviceBaseApi.SOURCE, SOURCE_ANDROID);
        map.put(DeviceBaseApi.HOUSE_ID, houseId);
        Type type = new TypeToken<RetModel<List<LedAllInfoModel>>>() {
        }.getType();
        new DeviceBaseApi().submit(callback, type, "ledlight/sleep/light/getListByHouseId2", map);
    }

    public void getNameByDevId(final ICallback<String> listener, String devId) {
        // Same lookup as HumidifierApi.getNameByDevId: a network or server failure and a missing
        // id both end in onSuccess("", -1).
        getListByHouseId(new ICallback<List<LedAllInfoModel>>() {
            @Override
            public void onFailure(int errCode, String msg, int id) {
                listener.onSuccess("", -1);
            }

            @Override
            public void onSuccess(List<LedAllInfoModel> models, int id) {
                for (LedAllInfoModel m : models) {
                    // A null entry is skipped. The first light whose id equals devId supplies the
                    // name, and the scan stops there.
                    if (m != null && m.getLight().getLightId().equals(devId)) {
                        listener.onSuccess(m.getLight().getLightName(), -1);
                        return;
                    }
                }
                listener.onSuccess("", -1);
            }
        }, CAppContext.getInstance().user().getDefaultHouse().getHouseId());

    }

}
