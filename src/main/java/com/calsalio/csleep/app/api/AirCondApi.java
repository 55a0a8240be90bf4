/*
 * Wraps the air-conditioner endpoints of the sleep service. Each method fills a sorted string map
 * with request fields and builds a Gson type token for the RetModel payload it expects. It hands
 * both, with a relative service path and the caller's ICallback, to a fresh DeviceBaseApi. The
 * methods share no state. The only chained flow is getNameByDevId, which reads the default house
 * from CAppContext, fetches that house's list through getListByHouseId and reduces it to one name.
 */
package com.calsalio.csleep.app.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.model.aircond.AircondAllInfoModel;
import com.calsalio.csleep.app.model.aircond.AircondConfigModel;
import com.calsalio.csleep.app.model.aircond.AircondRunDataModel;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class AirCondApi {

    /**
     * Sent as the source field by update, setConfig and getListByHouseId; getConfig and getRunData
     * leave it out.
     */
    private static final String SOURCE_ANDROID = "4";



    public void update(ICallback<String> callback, String userId, String aircondId, String aircondName) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        params.put("source", SOURCE_ANDROID);
        params.put("aircondId", aircondId);
        params.put("aircondName", aircondName);

        // The anonymous TypeToken subclass keeps the full generic type RetModel<String> at
        // runtime, which a plain class literal could not carry past erasure.
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        new DeviceBaseApi().submit(callback, type, "aircond/sleep/aircond/update", params);
    }

    public void getConfig(ICallback<AircondConfigModel> callback, String aircondId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("aircondId", aircondId);

        Type type = new TypeToken<RetModel<AircondConfigModel>>() {
        }.getType();
        new DeviceBaseApi().submit(callback, type, "aircond/sleep/aircond/user/config/get", params);
    }

    public void setConfig(ICallback<AircondConfigModel> callback, String userId, String aircondId, AircondConfigModel data) {
        // The map starts from the config model's fields, and the puts after it replace any
        // same-named entries, so userId, aircondId and source always come from the arguments.
        TreeMap<String, String> params = ModelUtils.Model2Map(data);
        params.put("userId", userId);
        params.put("aircondId", aircondId);
        params.put("source", SOURCE_ANDROID);

        Type type = new TypeToken<RetModel<AircondConfigModel>>() {
        }.getType();
        new DeviceBaseApi().submit(callback, type, "aircond/sleep/aircond/user/config/set", params);
    }

    public void getRunData(ICallback<AircondRunDataModel> callback, String aircondId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("aircondId", aircondId);

        Type type = new TypeToken<RetModel<AircondRunDataModel>>() {
        }.getType();
        new DeviceBaseApi().submit(callback, type, "aircond/sleep/aircond/run/data/get", params);
    }

    /**
     * 根据家庭ID获取空调列表
     */
    public void getListByHouseId(ICallback<List<AircondAllInfoModel>> callback, String houseId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("source", SOURCE_ANDROID);
        params.put("houseId", houseId);

        // The element type AircondAllInfoModel has to be part of the token so the list entries are
        // built as that class rather than as generic maps.
        Type type = new TypeToken<RetModel<List<AircondAllInfoModel>>>() {
        }.getType();
        new DeviceBaseApi().submit(callback, type, "aircond/sleep/aircond/getListByHouseId", params);
    }

    /**
     * Looks up devId among the default house's air conditioners. The listener only ever gets
     * onSuccess with id -1. On a match it receives that entry's name. With no match, or when the
     * request fails, it receives an empty string.
     */
    public void getNameByDevId(final ICallback<String> listener, final String devId) {
        // Checked first because the house id passed on the last line of this method is read from
        // that same default house.
        if (CAppContext.getInstance().user().getDefaultHouse() == null) {
            listener.onSuccess("", -1);
            return;
        }
        getListByHouseId(new ICallback<List<AircondAllInfoModel>>() {

            @Override
            public void onSuccess(List<AircondAllInfoModel> data, int id) {
                // Null entries are skipped, and the first entry whose aircondId equals devId ends
                // the scan, so any later duplicates are ignored.
                for (AircondAllInfoModel m : data) {
                    if (m == null)
                        continue;
                    if (m.getAircond().getAircondId().equals(devId)) {
                        listener.onSuccess(m.getAircond().getAircondName(), -1);
                        return;
                    }
                }

                listener.onSuccess("", -1);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                listener.onSuccess("", -1);
            }
        }, CAppContext.getInstance().user().getDefaultHouse().getHouseId());
    }
}
