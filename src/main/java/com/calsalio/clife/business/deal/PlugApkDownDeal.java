/*
 * Plugin download info deal whose success handling defers entirely to BaseDeal, passing the
 * PlugInfoModel to the callback unchanged.
 */
package com.calsalio.clife.business.deal;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.model.plug.PlugInfoModel;

public class PlugApkDownDeal extends BaseDeal<PlugInfoModel> {


    public PlugApkDownDeal(ICallback<PlugInfoModel> callback) {
        super(callback);
    }

    @Override
    protected void dealBusiness(PlugInfoModel msg, int requestCode) {
        super.dealBusiness(msg, requestCode);
    }
}
