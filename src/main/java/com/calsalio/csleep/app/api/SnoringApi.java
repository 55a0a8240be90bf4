/*
 * Issues snoring-device requests: renaming a device, uploading raw bytes as a multipart body,
 * querying statistics by date range, by count or by day, and listing a house's devices. The query
 * methods read the current user id from CAppContext at call time rather than taking it as an
 * argument. getNameByDevId chains onto getSnoringListData, scans the returned devices for a
 * matching id, and answers only through onSuccess.
 */
package com.calsalio.csleep.app.api;

import android.util.Log;

import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.common.utils.FileUtils;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.model.snoring.SnoringDataModel;
import com.calsalio.csleep.app.model.snoring.SnoringDevModel;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class SnoringApi {

    public void update(final ICallback<String> listener, String snoringId, String snoringName) {
        TreeMap<String, String> params = new TreeMap();
        params.put("snoringId", snoringId);
        params.put("snoringName", snoringName);
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        new DeviceBaseApi().submit(listener, type, "snoring/snoring/update", params);
    }

    /**
     * The upload uses MultipartRequestParams and submit1 instead of a TreeMap and submit, so the
     * byte array travels as an input stream part under snoringData.
     */
    public void upload(final ICallback<String> listener, String userId, String devid, byte[] data) {
        MultipartRequestParams params = new MultipartRequestParams();
        params.put("userId", userId);
        params.put("snoringId", devid);
        params.put("snoringData", FileUtils.bytes2inputStream(data), "");
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        new DeviceBaseApi().submit1(listener, type, "snoring/snoring/data/upload", params);
    }

    /**
     * The start and end strings are sent unchanged under startDate and endDate; no format check
     * happens here.
     */
    public void getSnoringDataBetweenDay(ICallback<List<SnoringDataModel>> listener, String devid, String startTime, String endTime) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("snoringId", devid);
        params.put("startDate", startTime);
        params.put("endDate", endTime);
        params.put("userId", CAppContext.getInstance().user().getUserId());
        Type type = new TypeToken<RetModel<List<SnoringDataModel>>>() {}.getType();
        DeviceBaseApi base = new DeviceBaseApi();
        base.submit(listener, type, "snoring/snoring/statistics/queryStatisticsDataList", params);
    }

    /**
     * Unlike the range query, this sends only an end date together with a record count, and both
     * go out as strings unchanged.
     */
    public void getSnoringDataBeforeDayInCount(ICallback<List<SnoringDataModel>> listener, String devid, String count, String currdate) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("snoringId", devid);
        params.put("count", count);
        params.put("endDate", currdate);
        params.put("userId", CAppContext.getInstance().user().getUserId());
        Type type = new TypeToken<RetModel<List<SnoringDataModel>>>() {}.getType();
        DeviceBaseApi base = new DeviceBaseApi();
        base.submit(listener, type, "snoring/snoring/statistics/queryDataListByCount", params);
    }

    /**
     * This sends the day under dataTime and expects one SnoringDataModel. getSnoringForDayList
     * sends it under date to a detail path and expects a list.
     */
    public void getSnoringForDay(ICallback<SnoringDataModel> listener, String devid, String date) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("snoringId", devid);
        params.put("dataTime", date);
        params.put("userId", CAppContext.getInstance().user().getUserId());
        Type type = new TypeToken<RetModel<SnoringDataModel>>() {}.getType();
        DeviceBaseApi base = new DeviceBaseApi();
        base.submit(listener, type, "snoring/snoring/statistics/queryStatisticsData", params);
    }

    public void getSnoringForDayList(ICallback<List<SnoringDataModel>> listener, String devid, String date) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("snoringId", devid);
        params.put("date", date);
        params.put("userId", CAppContext.getInstance().user().getUserId());
        Type type = new TypeToken<RetModel<List<SnoringDataModel>>>() {}.getType();
        DeviceBaseApi base = new DeviceBaseApi();
        base.submit(listener, type, "snoring/snoring/data/queryDetailDataByDate", params);
    }


    public void getSnoringListData(final ICallback<List<SnoringDevModel>> listener, String userId, String houseId) {

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("userId", userId);
        params.put("houseId", houseId);
        Type type = new TypeToken<RetModel<List<SnoringDevModel>>>() {
        }.getType();
        DeviceBaseApi base = new DeviceBaseApi();
        base.submit(listener, type, "snoring/snoring/getListByHouseId", params);
    }

    /**
     * Looks up the device list for the current user's default house, then resolves the name for
     * devId from it.
     */
    public void getNameByDevId(final ICallback<String> listener, final String devId) {
        getSnoringListData(new ICallback<List<SnoringDevModel>>() {
            @Override
            public void onSuccess(List<SnoringDevModel> data, int id) {
                // Logs the whole list at error level on each success; data must not be null here,
                // or toString throws.
                Log.e("getNameByDevId", data.toString());
                for (SnoringDevModel s : data) {
                    // Null entries are skipped. The first entry whose snoringId equals devId wins
                    // and ends the scan, so later duplicates are ignored.
                    if (s != null) {
                        if (devId.equals(s.getSnoring().snoringId)) {
                            listener.onSuccess(s.getSnoring().snoringName, -1);
                            return;
                        }

                    }

                }
                // When no device matches, an empty name is reported as success with id -1.
                listener.onSuccess("", -1);
            }

            @Override
            public void onFailure(int code, String info, int id) {
                // A failed list request is also reported as success with an empty name, so the
                // callback alone cannot tell a failure from an unknown device.
                listener.onSuccess("", -1);
            }
        }, CAppContext.getInstance().user().getUserId(), CAppContext.getInstance().user().getDefaultHouse().getHouseId());
    }
}
