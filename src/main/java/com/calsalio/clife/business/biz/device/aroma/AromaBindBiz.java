/*
 * Fetches one aroma device's configuration and turns the Volley-style replies into ICallback
 * calls. A RetModel with code 0 gives onSuccess with its data. Any other code gives onFailure with
 * the server's code and message. Request errors are reported as failures.
 */
package com.calsalio.clife.business.biz.device.aroma;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calsalio.clife.business.biz.BaseBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.model.device.aroma.AromaConfigModel;
import com.calsalio.clife.network.api.device.aroma.AromaApi;
import com.calsalio.dlplug.sdk.model.RetModel;

/**
 * 设备绑定
 */
public class AromaBindBiz extends BaseBiz {


    /**
     * 获取单个设备的信息
     *
     * @param aromaId  设备ID
     * @param callback
     */
    public void get(final ICallback<AromaConfigModel> callback,String aromaId, int type) {

        AromaApi.get(new Response.Listener<RetModel<AromaConfigModel>>() {
            @Override
            public void onResponse(RetModel<AromaConfigModel> response,int type) {
                if (response.getCode() == 0) {
                    // The type passed on here is the listener's own parameter, which hides the
                    // method's type argument.
                    callback.onSuccess(response.getData(),type);
                } else {
                    callback.onFailure(response.getCode(), response.getMsg(),type);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, int type) {
                // -2 is passed through as its own failure code, anything else reports -100
                if(type==-2){
                    callback.onFailure(-2, error.getMessage(),type);
                }else{
                    callback.onFailure(-100, error.getMessage(),type);
                }
            }
        }, aromaId,type);
    }
}
