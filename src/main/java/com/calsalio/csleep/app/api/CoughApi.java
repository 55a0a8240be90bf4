/*
 * Client for the cough box endpoints: uploading recorded data, renaming a box, reading per-day
 * detail, date-range statistics or a count of days before an end time, and listing a house's
 * boxes. Field requests go through DeviceBaseApi.submit with a sorted string map. uploadData uses
 * multipart and submit1, so the byte array can be sent as a stream. Every read that takes a box id
 * also adds the current user id from CAppContext, and getNameByDevId resolves a name by matching
 * against the house list.
 */
package com.calsalio.csleep.app.api;

import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.common.utils.FileUtils;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.model.cough.CoughDataBeforeModel;
import com.calsalio.csleep.app.model.cough.CoughDataModel;
import com.calsalio.csleep.app.model.cough.CoughListModel;
import com.calsalio.csleep.app.model.cough.CoughOriginalDataModel;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class CoughApi {

    public void uploadData(ICallback<String> callback, String userId, String coughBoxId, byte[] data, String timeZone) {
        MultipartRequestParams params = new MultipartRequestParams();
        params.put("userId", userId);
        params.put("coughBoxId", coughBoxId);
        // The raw bytes go as a stream part next to the plain userId, coughBoxId and timeZone
        // fields.
        params.put("data", FileUtils.bytes2inputStream(data), "");
        params.put("timeZone", timeZone);

        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        new DeviceBaseApi().submit1(callback, type, "coughbox/coughBox/coughData/upload", params);
    }

    public void updateData(ICallback<String> callback, String coughBoxId, String coughBoxName) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("coughBoxId", coughBoxId);
        params.put("coughBoxName", coughBoxName);

        Type type = new TypeToken<RetModel<String>>() {
        }.getType();

        new DeviceBaseApi().submit(callback, type, "coughbox/coughBox/update", params);
    }

    /**
     * 获取某天的咳嗽原始数据详情
     */
    public void getCoughData(ICallback<List<CoughOriginalDataModel>> callback, String coughBoxId, String dateString) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("coughBoxId", coughBoxId);
        // dateString is forwarded as is, with no parsing or format check.
        params.put("date", dateString);
        params.put("userId", CAppContext.getInstance().user().getUserId());

        Type type = new TypeToken<RetModel<List<CoughOriginalDataModel>>>() {
        }.getType();

        new DeviceBaseApi().submit(callback, type, "coughbox/coughBox/coughData/getDetail", params);
    }

    /**
     * 获取咳数统计数据
     */
    public void getCoughDataByDate(ICallback<List<CoughDataModel>> callback, String coughBoxId, String startDate, String endDate, String timeZone, boolean isdetails) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("coughBoxId", coughBoxId);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        // The boolean becomes the text "true" or "false" through string concatenation.
        params.put("detail", isdetails + "");
        params.put("timeZone", timeZone);
        params.put("userId", CAppContext.getInstance().user().getUserId());

        Type type = new TypeToken<RetModel<List<CoughDataModel>>>() {
        }.getType();

        new DeviceBaseApi().submit(callback, type, "coughbox/coughBox/coughData/list", params);
    }

    /**
     * 根据结束时间和天数获取数据 到首页显示
     */
    public void getCoughDataByBeforeDate(ICallback<List<CoughDataBeforeModel>> callback, String coughBoxId, String count, String endTime) {
        // Pairs count with endTime rather than a start date; both are passed through untouched.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("coughBoxId", coughBoxId);
        params.put("count", count);
        params.put("endTime", endTime);
        params.put("userId", CAppContext.getInstance().user().getUserId());

        Type type = new TypeToken<RetModel<List<CoughDataBeforeModel>>>() {
        }.getType();

        new DeviceBaseApi().submit(callback, type, "coughbox/coughBox/coughData/dayListByCount", params);
    }

    /**
     * 根据用户ID和家庭ID获取咳嗽盒列表
     */
    public void getListByHouseId(ICallback<List<CoughListModel>> callback, String userId, String houseId) {
        TreeMap<String, String> params = new TreeMap<>();
        // Unlike the other read methods, the user id here comes from the caller rather than from
        // CAppContext.
        params.put("userId", userId);
        params.put("houseId", houseId);

        Type type = new TypeToken<RetModel<List<CoughListModel>>>() {
        }.getType();
        new DeviceBaseApi().submit(callback, type, "coughbox/coughBox/list", params);
    }

    public void getNameByDevId(final ICallback<String> listener, final String devId) {
        // Lists the current user's boxes in the default house and always answers with onSuccess
        // and id -1. The result is the first matching name, or an empty string when nothing
        // matches or the request fails.
        getListByHouseId(new ICallback<List<CoughListModel>>() {

            @Override
            public void onSuccess(List<CoughListModel> data, int id) {
                for (CoughListModel c : data) {
                    // The box id is compared in its String.valueOf form, so a numeric id 12
                    // matches devId "12", and the first match ends the loop.
                    if (String.valueOf(c.getCoughBoxId()).equals(devId)) {
                        listener.onSuccess(c.getCoughBoxName(), -1);
                        return;
                    }
                }

                listener.onSuccess("", -1);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                listener.onSuccess("", -1);
            }
        }, CAppContext.getInstance().user().getUserId(), CAppContext.getInstance().user().getDefaultHouse().getHouseId());
    }
}
