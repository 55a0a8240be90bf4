/*
 * Sends form-encoded or multipart requests to server endpoints and maps the RetModel envelope onto
 * an ICallback. Each call builds a fresh NetworkBuilder, so no state is shared between requests. A
 * response whose code is 0 reaches onSuccess with its data. Any other server code, and any
 * transport error, reaches onFailure. The string constants are the parameter keys that the device
 * API classes use when they fill their request maps.
 */
package com.calsalio.csleep.app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.network.BaseNetwork;
import com.calsalio.clife.network.MultipartNetwork;
import com.calsalio.clife.network.NetworkBuilder;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * 设备 api 基类
 */
public class DeviceBaseApi {

    public static final String TAG = "DeviceBaseApi";

    /**
     * Parameter keys that HumidifierApi, LedApi and MattressApi use to fill their maps, so
     * changing a value here changes the parameter name for every caller. DATE_TIME holds
     * "dataTime", not "dateTime".
     */
    public static final String USER_ID = "userId";
    public static final String COUNT = "count";
    public static final String DATA = "data";
    public static final String DETAIL = "detail";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";

    public static final String LIGHT_ID = "lightId";
    public static final String LIGHT_NAME = "lightName";
    public static final String SOURCE = "source";
    public static final String HUMIDIFIER_ID = "humidifierId";
    public static final String HUMIDIFIER_NAME = "humidifierName";
    public static final String DATE = "date";
    public static final String MATTRESS_ID = "mattressId";
    public static final String MATTRESS_NAME = "mattressName";
    public static final String DATE_TIME = "dataTime";
    public static final String TIME_ZONE = "timeZone";
    public static final String HEART_RATE = "heartRate";
    public static final String BREATH_RATE = "breathRate";
    public static final String SNORE_TIMES = "snoreTimes";
    public static final String TURN_OVER_TIMES = "turnOverTimes";
    public static final String SLEEP_STATUS = "sleepStatus";
    public static final String HOUSE_ID = "houseId";
    public static final String SLEEP_DATA = "sleepData";
    public static final String COUGH_BOX_ID = "coughBoxId";
    public static final String COUGH_BOX_NAME = "coughBoxName";
    public static final String SNORING_ID = "snoringId";
    public static final String SNORING_NAME = "snoringName";
    public static final String SNORING_DATA = "snoringData";
    public static final String AIRCOND_ID = "aircondId";
    public static final String AIRCONDNAME = "aircondName";
    public static final String AROMA_ID = "aromaId";
    public static final String AROMA_NAME = "aromaName";
    public static final String  BUCKLE_ID = "buckleId";
    public static final String  BUCKLE_NAME = "buckleName";

    public DeviceBaseApi() {
    }


    /**
     * Posts map as form parameters to url and decodes the reply with type, which must describe
     * RetModel<T> so that getData() yields the T the callback expects. The call returns at once,
     * and the result arrives later through callback.
     */
    public <T> void submit(final ICallback<T> callback, Type type, String url, TreeMap<String, String> map) {

        Response.Listener<RetModel<T>> listener = new Response.Listener<RetModel<T>>() {
            @Override
            public void onResponse(RetModel<T> retModel, int id) {
                // Code 0 is the only success case; any other code passes the server's code and msg
                // to onFailure and drops the data.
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
                // An error with id -2 keeps -2 as its failure code. Every other id, such as -1, is
                // reported as -100, so callers see just these two codes for transport failures.
                // The message comes from VolleyError.getMessage().
                if (i == -2) {
                    callback.onFailure(-2, volleyError.getMessage(), i);
                } else {
                    callback.onFailure(-100, volleyError.getMessage(), i);
                }
            }
        };
        // Each submission uses a new builder over a BaseNetwork and is tagged with id -1. That id
        // is what the listeners receive as id and i when the network layer passes it back.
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
     * Works like submit, but the request body is the multipart params instead of a map, so
     * setParams is not called. Unlike submit, this path calls setNoAccessToken and setNoTimestamp.
     * The response and error handling are the same as in submit.
     */
    public <T> void submit1(final ICallback<T> callback, Type type, String url, MultipartRequestParams params) {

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

                if (i == -2) {
                    callback.onFailure(-2, volleyError.getMessage(), i);
                } else {
                    callback.onFailure(-100, volleyError.getMessage(), i);
                }
            }
        };
        // MultipartNetwork takes the params at construction. The builder chain therefore sets only
        // the listeners, type, url and id, plus the two opt-outs.
        NetworkBuilder<RetModel<T>> builder = new NetworkBuilder<RetModel<T>>(new MultipartNetwork<RetModel<T>>(params));
        builder.setListener(listener)
                .setErrorListener(errorListener)
                .setType(type)
                .setUrl(url)
                .setId(-1)
                .setNoAccessToken()
                .setNoTimestamp()
                .commit();
    }
}
