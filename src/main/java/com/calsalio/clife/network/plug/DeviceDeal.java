/*
 * Passes each reply unchanged to the callback's onSuccess together with the caller's id, and does
 * no processing of its own.
 */
package com.calsalio.clife.network.plug;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.deal.BaseDeal;

/**
 * 将返回的数据直接交给回调
 */
public class DeviceDeal<T> extends BaseDeal<T> {
    /**
     * @param callback 回调对象
     */
    public DeviceDeal(ICallback<T> callback) {
        super(callback);
    }


    @Override
    protected void dealBusiness(T t, int id) {
        mCallback.onSuccess(t, id);

    }
}
