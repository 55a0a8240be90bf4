/*
 * Each public static method sends one weather or water request to a relative server path and hands
 * the parsed reply to the caller's listener. Every method follows the same steps: it builds a Gson
 * type token for RetModel wrapping the expected model, puts one query value in a TreeMap, then
 * sets up a NetworkBuilder around a fresh BaseNetwork and calls commit last, after all the
 * setters. The caller's listener is cast unchecked to the expected reply type, so it must be
 * written for that model, because the compiler cannot catch a mismatch. The id is passed through
 * untouched with the request.
 */
package com.calsalio.clife.network.api.weather;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.model.weather.AirModel;
import com.calsalio.clife.model.weather.WaterModel;
import com.calsalio.clife.model.weather.WeatherAllModel;
import com.calsalio.clife.model.weather.WeatherModel;
import com.calsalio.clife.network.BaseNetwork;
import com.calsalio.clife.network.NetworkBuilder;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.TreeMap;

public class WeatherApi {
    /**
     * 实况天气
     * 
     * @param listener
     * @param errorListener
     * @param city
     * @param id
     *            自定义ID，用于区分接口调用
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    public static void now(Response.Listener<?> listener, Response.ErrorListener errorListener, String city, int id) {

        // The anonymous TypeToken subclass keeps the full generic type RetModel<WeatherModel> at
        // runtime, which erasure would otherwise lose, so Gson can build the nested model.
        Type type = new TypeToken<RetModel<WeatherModel>>() {}.getType();
        TreeMap<String, String> params = new TreeMap<String, String>();

        params.put("city", city);

        // A new builder and BaseNetwork are made on every call, so this class holds no request
        // state between calls.
        NetworkBuilder<BaseNetwork<RetModel<WeatherModel>>> builder = new NetworkBuilder<BaseNetwork<RetModel<WeatherModel>>>(
                new BaseNetwork());

        // The path and the type token must describe the same endpoint, because the token decides
        // how the reply body is parsed before it reaches the listener.
        builder.setListener((Response.Listener<RetModel<WeatherModel>>) listener).setErrorListener(errorListener)
                .setParams(params).setType(type).setUrl("data/weather/now").setNoAccessToken().setNoTimestamp()
                .setId(id).commit();
    }

    /**
     * 空气状况
     * 
     * @param listener
     * @param errorListener
     * @param city
     * @param id
     *            自定义ID，用于区分接口调用
     */
    @Deprecated
    public static void air(Response.Listener<?> listener, Response.ErrorListener errorListener, String city, int id) {
        Type type = new TypeToken<RetModel<AirModel>>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<String, String>();

        params.put("city", city);

        NetworkBuilder<BaseNetwork<RetModel<AirModel>>> builder = new NetworkBuilder<BaseNetwork<RetModel<AirModel>>>(
                new BaseNetwork());
        // This is the same chain as now and differs only in the path and the AirModel type token.
        builder.setListener((Response.Listener<RetModel<AirModel>>) listener).setErrorListener(errorListener)
                .setParams(params).setType(type).setUrl("data/weather/air").setNoAccessToken().setNoTimestamp()
                .setId(id).commit();
    }

    /**
     * 查询喝水提醒
     * @param listener
     * @param errorListener
     * @param city
     * @param id
     *            自定义ID，用于区分接口调用
     */
    public static void waterGet(Response.Listener<?> listener, Response.ErrorListener errorListener, String city, int id) {

        // Unlike now and air, this call is not marked deprecated, and its reply is parsed into
        // WaterModel.
        Type type = new TypeToken<RetModel<WaterModel>>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<String, String>();

        params.put("city", city);

        NetworkBuilder<BaseNetwork<RetModel<WaterModel>>> builder = new NetworkBuilder<BaseNetwork<RetModel<WaterModel>>>(
                new BaseNetwork());
        builder.setListener((Response.Listener<RetModel<WaterModel>>) listener).setErrorListener(errorListener)
                .setParams(params).setType(type).setUrl("data/water/get").setNoAccessToken().setNoTimestamp()
                .setId(id).commit();
    }

    /**
     * 喝水提醒
     * @param listener
     * @param errorListener
     * @param areaEnglishName
     * @param id
     *            自定义ID，用于区分接口调用
     */
    public static void lifeindexingGet(Response.Listener<?> listener, Response.ErrorListener errorListener, String areaEnglishName, int id) {
        // This call sends to the same path as waterGet and parses the same WaterModel, but keys
        // the query by areaEnglishName instead of city.
        Type type = new TypeToken<RetModel<WaterModel>>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<String, String>();

        params.put("areaEnglishName", areaEnglishName);

        NetworkBuilder<BaseNetwork<RetModel<WaterModel>>> builder = new NetworkBuilder<BaseNetwork<RetModel<WaterModel>>>(
                new BaseNetwork());
        builder.setListener((Response.Listener<RetModel<WaterModel>>) listener).setErrorListener(errorListener)
                .setParams(params).setType(type).setUrl("data/water/get").setNoAccessToken().setNoTimestamp()
                .setId(id).commit();
    }

    /**
     * 查询天气
     * @param listener
     * @param errorListener
     * @param city
     * @param id
     *            自定义ID，用于区分接口调用
     */
    public static void weatherAll(Response.Listener<?> listener, Response.ErrorListener errorListener, String city, int id) {
        // The reply is parsed as WeatherAllModel, and the rest of the chain matches the other
        // calls.
        Type type = new TypeToken<RetModel<WeatherAllModel>>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<String, String>();

        params.put("city", city);

        NetworkBuilder<BaseNetwork<RetModel<WeatherAllModel>>> builder = new NetworkBuilder<BaseNetwork<RetModel<WeatherAllModel>>>(
                new BaseNetwork());
        builder.setListener((Response.Listener<RetModel<WeatherAllModel>>) listener).setErrorListener(errorListener)
                .setParams(params).setType(type).setUrl("data/weather/all").setNoAccessToken().setNoTimestamp()
                .setId(id).commit();
    }


}
