/*
 * Calls the mattress endpoints: renaming, sleep-data upload as a multipart file, sleep-data
 * queries by range or count, raw real-time upload and fetch, per-day chart data, house listing and
 * setting the sleep status. Form requests fill a TreeMap and go through DeviceBaseApi.submit. The
 * binary upload builds MultipartRequestParams and uses submit1 instead. getNameByDevId and
 * uploadSleepRealTimeData read the current user from CAppContext, so a user must be present before
 * they are called. Every reply decodes into RetModel with the payload type given by each method's
 * TypeToken.
 */
package com.calsalio.csleep.app.api;

import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.common.utils.FileUtils;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.model.mattress.MattressModel;
import com.calsalio.csleep.app.model.mattress.MattressOriginalModel;
import com.calsalio.csleep.app.model.mattress.SleepDataModel;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class MattressApi {
    /**
     * Value sent as the source parameter by most requests here.
     */
    private static final String SOURCE_ANDROID = "4";

    /**
     * 修改床垫设置
     */
    public void update(final ICallback<String> callback, String userId, String mattressId, String mattressName) {

        TreeMap<String, String> map = new TreeMap<>();
        map.put(DeviceBaseApi.USER_ID, userId);
        map.put(DeviceBaseApi.SOURCE, SOURCE_ANDROID);
        map.put(DeviceBaseApi.MATTRESS_ID, mattressId);
        map.put(DeviceBaseApi.MATTRESS_NAME, mattressName);
        Type type = new TypeToken<RetModel<String>>() {}.getType();
        new DeviceBaseApi().submit(callback, type, "mattress/mattress/update", map);
    }


    /**
     * 上传床垫睡眠数据
     */
    public void upload(final ICallback<String> callback, String userId, String mattressId, byte[] data) {

        // Multipart params carry the text fields and the sleep data together in one request body.
        MultipartRequestParams params = new MultipartRequestParams();
        params.put(DeviceBaseApi.USER_ID, userId);
        params.put(DeviceBaseApi.SOURCE, SOURCE_ANDROID);
        params.put(DeviceBaseApi.MATTRESS_ID, mattressId);
        // The byte array is wrapped as an InputStream and added as the sleepData stream part.
        InputStream stream = FileUtils.bytes2inputStream(data);
        params.put(DeviceBaseApi.SLEEP_DATA, stream, "");
        Type type = new TypeToken<RetModel<String>>() {}.getType();
        // submit1 is used because the body is multipart. That path also calls setNoAccessToken and
        // setNoTimestamp.
        new DeviceBaseApi().submit1(callback, type, "mattress/mattress/sleep/data/upload", params);
    }

    /**
     * 获取时间段内睡眠数据
     */
    public void getSleepDataBetweenDay(final ICallback<List<SleepDataModel>> callback, String userId, String mattressId, String startTime, String endTime) {
        // Both time bounds are passed as the caller's strings, so the server defines their format
        // and whether the range is inclusive.
        TreeMap<String, String> map = new TreeMap<>();
        map.put(DeviceBaseApi.USER_ID, userId);
        map.put(DeviceBaseApi.SOURCE, SOURCE_ANDROID);
        map.put(DeviceBaseApi.MATTRESS_ID, mattressId);
        map.put(DeviceBaseApi.START_TIME, startTime);
        map.put(DeviceBaseApi.END_TIME, endTime);
        Type type = new TypeToken<RetModel<List<SleepDataModel>>>() {}.getType();
        new DeviceBaseApi().submit(callback, type, "mattress/mattress/sleep/data/day", map);
    }

    /**
     * 获取截止某天前指定天数的睡眠数据
     */
    public void getSleepDataBeforeDayInCount(final ICallback<List<SleepDataModel>> callback, String userId, String mattressId, String count, String endTime) {

        // Asks for count days of data ending at endTime. The count is sent as a string, such as
        // "7" for a week.
        TreeMap<String, String> map = new TreeMap<>();
        map.put(DeviceBaseApi.USER_ID, userId);
        map.put(DeviceBaseApi.SOURCE, SOURCE_ANDROID);
        map.put(DeviceBaseApi.MATTRESS_ID, mattressId);
        map.put(DeviceBaseApi.COUNT, count);
        map.put(DeviceBaseApi.END_TIME, endTime);
        Type type = new TypeToken<RetModel<List<SleepDataModel>>>() {}.getType();
        new DeviceBaseApi().submit(callback, type, "mattress/mattress/sleep/data/dayListByCount", map);
    }

    /**
     * 上传睡眠实时数据
     */
    public void uploadSleepRealTimeData(final ICallback<String> callback, String mattressId, String dataTime, String timeZone, String heartRate, String breathRate, String snoreTimes, String turnOverTimes) {

        // Unlike the other requests here, this one sends no source. Its userId comes from
        // CAppContext rather than from a parameter.
        TreeMap<String, String> map = new TreeMap<>();
        map.put(DeviceBaseApi.MATTRESS_ID, mattressId);
        map.put(DeviceBaseApi.DATE_TIME, dataTime);
        map.put(DeviceBaseApi.TIME_ZONE, timeZone);
        map.put(DeviceBaseApi.HEART_RATE, heartRate);
        map.put(DeviceBaseApi.BREATH_RATE, breathRate);
        map.put(DeviceBaseApi.SNORE_TIMES, snoreTimes);
        map.put(DeviceBaseApi.TURN_OVER_TIMES, turnOverTimes);
        map.put(DeviceBaseApi.USER_ID, CAppContext.getInstance().user().getUserId());
        Type type = new TypeToken<RetModel<String>>() {}.getType();
        new DeviceBaseApi().submit(callback, type, "mattress/mattress/sleep/raw/data/upload", map);
    }

    /**
     * 获取睡眠实时数据
     */
    public void getSleepRealTimeData(final ICallback<List<SleepDataModel>> callback, String userId, String mattressId, String startTime, String endTime) {

        TreeMap<String, String> map = new TreeMap<>();
        map.put(DeviceBaseApi.USER_ID, userId);
        map.put(DeviceBaseApi.SOURCE, SOURCE_ANDROID);
        map.put(DeviceBaseApi.MATTRESS_ID, mattressId);
        map.put(DeviceBaseApi.START_TIME, startTime);
        map.put(DeviceBaseApi.END_TIME, endTime);
        Type type = new TypeToken<RetModel<List<SleepDataModel>>>() {}.getType();
        // Same parameters as getSleepDataBetweenDay, but a different endpoint. Both decode to
        // List<SleepDataModel>.
        new DeviceBaseApi().submit(callback, type, "mattress/mattress/sleep/raw/data/raw", map);
    }


    /**
     * 获取某天的床垫原始睡眠数据
     */
    public void getSleepOriginalData(final ICallback<List<MattressOriginalModel>> callback, String userId, String mattressId, String date) {

        TreeMap<String, String> map = new TreeMap<>();
        map.put(DeviceBaseApi.USER_ID, userId);
        map.put(DeviceBaseApi.SOURCE, SOURCE_ANDROID);
        map.put(DeviceBaseApi.MATTRESS_ID, mattressId);
        map.put(DeviceBaseApi.DATE, date);
        Type type = new TypeToken<RetModel<List<MattressOriginalModel>>>() {}.getType();
        new DeviceBaseApi().submit(callback, type, "mattress/mattress/chart/getSleepData", map);
    }

    /**
     * Unlike the humidifier and LED versions, this listing also sends userId.
     */
    public void getListByHouseId(final ICallback<List<MattressModel>> callback, String userId,String houseId) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put(DeviceBaseApi.USER_ID, userId);
        map.put(DeviceBaseApi.SOURCE, SOURCE_ANDROID);
        map.put(DeviceBaseApi.HOUSE_ID, houseId);
        Type type = new TypeToken<RetModel<List<MattressModel>>>() {}.getType();
        new DeviceBaseApi().submit(callback, type, "mattress/mattress/getListByHouseId", map);
    }

    public void getNameByDevId(final ICallback<String> listener, String devId) {
        // Resolves devId to a mattress name within the default house. Failure and no match both
        // yield onSuccess("", -1). The first entry whose mattress id equals devId supplies the
        // name.
        getListByHouseId(new ICallback<List<MattressModel>>() {
            @Override
            public void onFailure(int errCode, String msg, int id) {
                listener.onSuccess("", -1);
            }

            @Override
            public void onSuccess(List<MattressModel> models, int id) {
                for (MattressModel m : models) {
                    if (m.getMattress().getMattressId().equals(devId)) {
                        listener.onSuccess(m.getMattress().getMattressName(),-1);
                        return;
                    }
                }
                listener.onSuccess("", -1);
            }
        }, CAppContext.getInstance().user().getUserId(), CAppContext.getInstance().user().getDefaultHouse().getHouseId());
    }

    /**
     * Note the parameter order: mattressId comes before userId and houseId. sleepStatus is sent as
     * the given string.
     */
    public void setMattressConfig(final ICallback<String> listener, String mattressId, String userId,String houseId,String sleepStatus) {

        TreeMap<String, String> map = new TreeMap<>();
        map.put(DeviceBaseApi.USER_ID, userId);
        map.put(DeviceBaseApi.HOUSE_ID, houseId);
        map.put(DeviceBaseApi.SOURCE, SOURCE_ANDROID);
        map.put(DeviceBaseApi.MATTRESS_ID, mattressId);
        map.put(DeviceBaseApi.SLEEP_STATUS, sleepStatus);
        Type type = new TypeToken<RetModel<String>>() {}.getType();
        new DeviceBaseApi().submit(listener, type, "mattress/mattress/config/set", map);
    }
}
