/*
 * Calls the humidifier endpoints to rename a device, read or write its settings, read run data and
 * list the humidifiers in a house. Each method fills a TreeMap with DeviceBaseApi keys and sends
 * it through a new DeviceBaseApi.submit, with a TypeToken for the payload. getNameByDevId builds
 * on getListByHouseId and the current user's default house from CAppContext to look up one
 * device's name.
 */
package com.calsalio.csleep.app.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.model.humidifier.HumidifierAllInfoModel;
import com.calsalio.csleep.app.model.humidifier.HumidifierConfigModel;
import com.calsalio.csleep.app.model.humidifier.HumidifierRunDataModel;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class HumidifierApi {
    /**
     * Value sent as the source parameter by the methods that include it.
     */
    private static final String SOURCE_ANDROID = "4";

    /**
     * 修改加湿器设置
     */
    public void update(final ICallback<String> callback, String userId, String humidifierId, String humidifierName) {

        TreeMap<String, String> map = new TreeMap<>();
        map.put(DeviceBaseApi.USER_ID, userId);
        map.put(DeviceBaseApi.SOURCE, SOURCE_ANDROID);
        map.put(DeviceBaseApi.HUMIDIFIER_ID, humidifierId);
        map.put(DeviceBaseApi.HUMIDIFIER_NAME, humidifierName);
        Type type = new TypeToken<RetModel<String>>() {}.getType();
        new DeviceBaseApi().submit(callback, type, "humidifier/sleepHumidifier/update", map);
    }

    /**
     * 获取加湿器运行参数
     */
    public void getConfig(final ICallback<HumidifierConfigModel> callback, String humidifierId) {

        TreeMap<String, String> map = new TreeMap<>();
        map.put(DeviceBaseApi.HUMIDIFIER_ID, humidifierId);
        Type type = new TypeToken<RetModel<HumidifierConfigModel>>() {}.getType();
        new DeviceBaseApi().submit(callback, type, "humidifier/sleepHumidifier/config/get", map);
    }

    /**
     * 设置加湿器运行参数
     */
    public void setConfig(final ICallback<HumidifierConfigModel> callback, String userId, String humidifierId, HumidifierConfigModel data) {

        // The config model's fields are flattened into the map first. The puts below then
        // overwrite any same-named keys, so userId, source and humidifierId always reflect the
        // arguments.
        TreeMap<String, String> map = ModelUtils.Model2Map(data);
        map.put(DeviceBaseApi.USER_ID, userId);
        map.put(DeviceBaseApi.SOURCE, SOURCE_ANDROID);
        map.put(DeviceBaseApi.HUMIDIFIER_ID, humidifierId);
        Type type = new TypeToken<RetModel<HumidifierConfigModel>>() {
        }.getType();
        new DeviceBaseApi().submit(callback, type, "humidifier/sleepHumidifier/config/set", map);
    }

    /**
     * 获取加湿器运行数据
     */
    public void getRunData(final ICallback<HumidifierRunDataModel> callback, String humidifierId) {

        TreeMap<String, String> map = new TreeMap<>();
        map.put(DeviceBaseApi.HUMIDIFIER_ID, humidifierId);
        Type type = new TypeToken<RetModel<HumidifierRunDataModel>>() {
        }.getType();
        new DeviceBaseApi().submit(callback, type, "humidifier/sleepHumidifier/run/data/get", map);
    }

    public void getListByHouseId(final ICallback<List<HumidifierAllInfoModel>> callback, String houseId) {

        TreeMap<String, String> map = new TreeMap<>();
        map.put(DeviceBaseApi.SOURCE, SOURCE_ANDROID);
        map.put(DeviceBaseApi.HOUSE_ID, houseId);
        Type type = new TypeToken<RetModel<List<HumidifierAllInfoModel>>>() {}.getType();
        // The reply is decoded into a list of HumidifierAllInfoModel, and getNameByDevId scans
        // that list.
        new DeviceBaseApi().submit(callback, type, "humidifier/sleepHumidifier/getListByHouseId2", map);
    }

    public void getNameByDevId(final ICallback<String> listener, String devId) {
        // Looks up the humidifier name for devId within the user's default house. Failure and
        // not-found both report success with "", so the caller cannot tell them apart. The id
        // passed on is -1.
        getListByHouseId(new ICallback<List<HumidifierAllInfoModel>>() {
            @Override
            public void onFailure(int errCode, String msg, int id) {
                listener.onSuccess("", -1);
            }

            @Override
            public void onSuccess(List<HumidifierAllInfoModel> models, int id) {
                for (HumidifierAllInfoModel m : models) {
                    // Null entries are skipped, and the first id that matches wins. A null devId
                    // never matches, so it yields "".
                    if (m != null && m.getHumidifier().getHumidifierId().equals(devId)) {
                        listener.onSuccess(m.getHumidifier().getHumidifierName(), -1);
                        return;
                    }
                }
                listener.onSuccess("", -1);
            }
        }, CAppContext.getInstance().user().getDefaultHouse().getHouseId());
    }

}
