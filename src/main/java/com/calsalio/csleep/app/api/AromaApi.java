/*
 * Mirrors the air-conditioner client for aroma devices. Each method builds a sorted map of request
 * fields and a Gson type token for the expected RetModel payload, then passes them with a service
 * path and the caller's ICallback to a new DeviceBaseApi. The methods hold no shared state.
 * getNameByDevId chains onto getListByHouseId, using the default house from CAppContext, and turns
 * the returned list into a single name.
 */
package com.calsalio.csleep.app.api;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.model.aroma.AromaAllInfoModel;
import com.calsalio.csleep.app.model.aroma.AromaConfigModel;
import com.calsalio.csleep.app.model.aroma.AromaRunDataModel;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class AromaApi {

    /**
     * Log tag used by getNameByDevId when it finds a match.
     */
    static final String TAG = "AromaApi";
    private static final String SOURCE_ANDROID = "4";




    public void update(ICallback<String> callback, String userId, String aromaId, String aromaName) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        params.put("source", SOURCE_ANDROID);
        params.put("aromaId", aromaId);
        params.put("aromaName", aromaName);

        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        new DeviceBaseApi().submit(callback, type, "aroma/sleep/aroma/update", params);
    }

    public void getConfig(ICallback<AromaConfigModel> callback, String aromaId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("aromaId", aromaId);

        Type type = new TypeToken<RetModel<AromaConfigModel>>() {
        }.getType();
        new DeviceBaseApi().submit(callback, type, "aroma/sleep/aroma/config/get", params);
    }

    public void setConfig(ICallback<AromaConfigModel> callback, String userId, String aromaId, AromaConfigModel data) {
        // Fields from the config model are copied first, so the userId, aromaId and source put
        // afterwards take precedence over any same-named keys.
        TreeMap<String, String> params = ModelUtils.Model2Map(data);
        params.put("userId", userId);
        params.put("aromaId", aromaId);
        params.put("source", SOURCE_ANDROID);

        Type type = new TypeToken<RetModel<AromaConfigModel>>() {
        }.getType();
        new DeviceBaseApi().submit(callback, type, "aroma/sleep/aroma/config/set", params);
    }

    public void getRunData(ICallback<AromaRunDataModel> callback, String aromaId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("aromaId", aromaId);

        Type type = new TypeToken<RetModel<AromaRunDataModel>>() {
        }.getType();
        new DeviceBaseApi().submit(callback, type, "aroma/sleep/aroma/run/data/get", params);
    }

    public void getListByHouseId(ICallback<List<AromaAllInfoModel>> callback, String houseId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("source", SOURCE_ANDROID);
        params.put("houseId", houseId);

        Type type = new TypeToken<RetModel<List<AromaAllInfoModel>>>() {
        }.getType();
        // Posts to the getListByHouseId2 path, unlike the air-conditioner client, whose list path
        // has no suffix.
        new DeviceBaseApi().submit(callback, type, "aroma/sleep/aroma/getListByHouseId2", params);
    }


    public void getNameByDevId(final ICallback<String> listener, final String devId){
        // Lists the default house's aromas and answers with onSuccess and id -1 in every outcome.
        // The result is the matching aroma's name, or an empty string when nothing matches or the
        // request fails.
        getListByHouseId(new ICallback<List<AromaAllInfoModel>>() {

            @Override
            public void onSuccess(List<AromaAllInfoModel> data, int id) {
                // Entries without an aroma record are skipped, and the first whose aromaId equals
                // devId ends the scan, so later duplicates are ignored.
                for (AromaAllInfoModel m : data) {
                    if (m.getAroma() == null)
                        continue;

                    if ( m != null && m.getAroma().getAromaId().equals(devId)) {
                        Log.i(TAG,"AromaName : " + m.getAroma().getAromaName());

                        listener.onSuccess(m.getAroma().getAromaName(),-1);
                        return;
                    }
                }

                listener.onSuccess("",-1);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                listener.onSuccess("",-1);
            }
        },CAppContext.getInstance().user().getDefaultHouse().getHouseId());
    }
}
