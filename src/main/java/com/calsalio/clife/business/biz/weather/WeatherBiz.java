/*
 * Weather lookups that wrap each caller's ICallback in a plain BaseDeal and pass its success and
 * error listeners to the matching WeatherApi call, together with the province and request code.
 * The deal then decides which callback method fires, so results reach the caller only through
 * BaseDeal's code checks.
 */
package com.calsalio.clife.business.biz.weather;

import com.calsalio.clife.business.biz.BaseBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.deal.BaseDeal;
import com.calsalio.clife.model.weather.AirModel;
import com.calsalio.clife.model.weather.WaterModel;
import com.calsalio.clife.model.weather.WeatherAllModel;
import com.calsalio.clife.model.weather.WeatherModel;
import com.calsalio.clife.network.api.weather.WeatherApi;

public class WeatherBiz extends BaseBiz {

    /**
     * 获取实时天气信息
     */
    @Deprecated
    public void now(ICallback<WeatherModel> callBack, String province, int requestCode) {
        // A plain BaseDeal passes the response data on unchanged, while failures go through the
        // shared logout, token refresh and toast handling.
        BaseDeal<WeatherModel> listener = new BaseDeal<>(callBack);
        WeatherApi.now(listener.getmListener(), listener.getmErrorListener(), province, requestCode);
    }

    @Deprecated
    public void air(ICallback<AirModel> callBack, String province, int requestCode) {
        BaseDeal<AirModel> listener = new BaseDeal<>(callBack);
        WeatherApi.air(listener.getmListener(), listener.getmErrorListener(), province, requestCode);
    }

    public void waterGet(ICallback<WaterModel> callBack, String province, int requestCode) {
        BaseDeal<WaterModel> listener = new BaseDeal<>(callBack);
        WeatherApi.waterGet(listener.getmListener(), listener.getmErrorListener(), province, requestCode);
    }

    /**
     * Same wiring as waterGet, with WeatherAllModel as the response type.
     */
    public void weatherAll(ICallback<WeatherAllModel> callBack, String province, int requestCode) {
        BaseDeal<WeatherAllModel> listener = new BaseDeal<>(callBack);
        WeatherApi.weatherAll(listener.getmListener(), listener.getmErrorListener(), province, requestCode);
    }
}
