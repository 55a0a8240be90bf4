/*
 * Client for the buckle sleep endpoints: renaming, uploading raw sleep data, fetching day records
 * by date range or by a count before an end time, and listing a house's buckles. Plain fields go
 * in a sorted string map sent with DeviceBaseApi.submit. The upload is multipart and goes through
 * submit1, so the byte array can travel as a stream. The data queries take the user id from
 * CAppContext rather than from their arguments, and getNameByDevId reads both the user id and the
 * default house from there.
 */
package com.calsalio.csleep.app.api;

import android.util.Log;

import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.common.utils.FileUtils;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.model.buckle.BuckleDataModel;
import com.calsalio.csleep.app.model.buckle.BuckleModel;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class BuckleApi {

    public void update(ICallback<String> callback, String buckleId, String buckleName) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("buckleId", buckleId);
        params.put("buckleName", buckleName);

        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        new DeviceBaseApi().submit(callback, type, "buckle/buckle/update", params);
    }

    public void upload(ICallback<String> callback, String userId, String buckleId, byte[] sleepData) {
        MultipartRequestParams params = new MultipartRequestParams();
        params.put("userId", userId);
        params.put("buckleId", buckleId);
        // The byte array is wrapped as an input stream so it goes out as a multipart stream part
        // rather than as a text field.
        params.put("sleepData", FileUtils.bytes2inputStream(sleepData), "");

        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        new DeviceBaseApi().submit1(callback, type, "buckle/buckle/sleep/data/upload", params);
    }


    public void getbuckleDataBetweenDay(ICallback<List<BuckleDataModel>> callback, String buckleid, String startTime, String endTime) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("buckleId", buckleid);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        // The caller does not pass the user; the current user id is read from CAppContext on each
        // call.
        params.put("userId", CAppContext.getInstance().user().getUserId());

        Type type = new TypeToken<RetModel<List<BuckleDataModel>>>() {
        }.getType();

        new DeviceBaseApi().submit(callback, type, "buckle/buckle/sleep/data/day", params);
    }


    public void getbuckleDataBeforeDayInCount(ICallback<List<BuckleDataModel>> callback, String buckleId, String count, String endTime) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("buckleId", buckleId);
        // count is forwarded as a string unchanged, and the dayListByCount path pairs it with
        // endTime instead of a start time.
        params.put("count", count);
        params.put("endTime", endTime);
        params.put("userId", CAppContext.getInstance().user().getUserId());

        Type type = new TypeToken<RetModel<List<BuckleDataModel>>>() {
        }.getType();

        new DeviceBaseApi().submit(callback, type, "buckle/buckle/sleep/data/dayListByCount", params);
    }


    public void getbuckleListData(ICallback<List<BuckleModel>> callback, String userId, String houseId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        params.put("houseId", houseId);

        Type type = new TypeToken<RetModel<List<BuckleModel>>>() {
        }.getType();

        new DeviceBaseApi().submit(callback, type, "buckle/buckle/getListByHouseId", params);
    }

    public void getNameByDevId(final ICallback<String> listener, final String devId) {
        // Resolves devId to a name by listing the current user's buckles in the default house. The
        // listener only ever gets onSuccess with id -1, carrying the first matching buckleName, or
        // an empty string when there is no match or the request fails.
        getbuckleListData(new ICallback<List<BuckleModel>>() {

            @Override
            public void onSuccess(List<BuckleModel> data, int id) {
                Log.e("getNameByDevId", data.toString());
                for (BuckleModel s : data) {
                    if (s != null && devId.equals(s.getBuckle().getbuckleId())) {
                        listener.onSuccess(s.getBuckle().getBuckleName(), -1);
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
