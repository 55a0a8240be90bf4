/*
 * Adapts the app's server APIs to the IBlueToothBind interface used by the Bluetooth binding
 * layer. Each method calls one server API and relays its success or failure to the caller's
 * ICallback through an anonymous bridge callback. Binding goes through DeviceBindBiz with the
 * current user and default house, while data upload and renaming pick an API by device type id.
 * Every call reads the current user from CAppContext, so a user must be signed in first.
 */
package com.calsalio.csleep.app.business.device.subbluetooth;

import android.util.Log;

import com.calsalio.ble.ICallback;
import com.calsalio.bluetoothbind.common.IBlueToothBind;
import com.calsalio.clife.business.biz.device.DeviceBindBiz;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.BuckleApi;
import com.calsalio.csleep.app.api.CoughApi;
import com.calsalio.csleep.app.api.MattressApi;
import com.calsalio.csleep.app.api.SnoringApi;
import com.calsalio.csleep.app.util.StringUtil;

/**
 * 蓝牙绑定
 */
public class BlueToothBind<T> implements IBlueToothBind<T> {
    @Override
    public void onRequestBind(final ICallback<T> callback, String mac, String typeId, String subTypeId) {
        // Sends the current user id, default house id, time zone, MAC and type ids; the trailing
        // "2" and -1 are passed as they stand.
        new DeviceBindBiz().bind(new com.calsalio.clife.business.callback.ICallback<String>() {
            @Override
            public void onSuccess(String restultInfo, int type) {
                // The cast to T is unchecked: it succeeds here and only fails with
                // ClassCastException where a caller uses T as a type other than String.
                callback.onSuccess((T) restultInfo, type);
            }

            @Override
            public void onFailure(int code, String msg, int type) {
                callback.onFailure(code, msg, type);
            }
        }, CAppContext.getInstance().user().getUserId(), CAppContext.getInstance().user().getDefaultHouse().getHouseId(), TimeUtils.getTimeZone(), mac, typeId,
                subTypeId, "2", -1);
    }

    @Override
    public void onRequestUploadData(final ICallback<T> callback, String devId, String devTypeId, byte[] datas) {
        // Logs the raw payload as hex before dispatch, for every device type including ones that
        // match no branch below.
        Log.i("UploadData", "data : " + StringUtil.byteArrayToHexString(datas));
        // Type ids "6", "29", "9" and "26" select the mattress, cough, snoring and buckle APIs;
        // any other id makes no call, so the callback is never invoked. A null devTypeId throws
        // NullPointerException.
        if (devTypeId.equals("6")) {// 智能床垫
            new MattressApi().upload(new com.calsalio.clife.business.callback.ICallback<String>() {
                @Override
                public void onSuccess(String restultInfo, int type) {
                    callback.onSuccess((T) restultInfo, type);
                }

                @Override
                public void onFailure(int code, String msg, int type) {
                    callback.onFailure(code, msg, type);
                }
            }, CAppContext.getInstance().user().getUserId(), devId, datas);
        } else if (devTypeId.equals("29")) {// 咳嗽检测仪
            // Only the cough upload also sends the phone's time zone with the user id, device id
            // and bytes.
            new CoughApi().uploadData(new com.calsalio.clife.business.callback.ICallback<String>() {

                @Override
                public void onSuccess(String restultInfo, int type) {
                    callback.onSuccess((T) restultInfo, type);
                }

                @Override
                public void onFailure(int code, String msg, int type) {
                    callback.onFailure(code, msg, type);
                }
            }, CAppContext.getInstance().user().getUserId(), devId, datas, TimeUtils.getTimeZone());
        } else if (devTypeId.equals("9")) {// 睡眠呼吸监测仪
            new SnoringApi().upload(new com.calsalio.clife.business.callback.ICallback<String>() {

                @Override
                public void onSuccess(String restultInfo, int type) {
                    callback.onSuccess((T) restultInfo, type);
                }

                @Override
                public void onFailure(int code, String msg, int type) {
                    callback.onFailure(code, msg, type);
                }
            }, CAppContext.getInstance().user().getUserId(), devId, datas);
        } else if (devTypeId.equals("26")) {// 智能扣子
            new BuckleApi().upload(new com.calsalio.clife.business.callback.ICallback<String>() {
                @Override
                public void onSuccess(String restultInfo, int type) {
                    callback.onSuccess((T) restultInfo, type);
                }

                @Override
                public void onFailure(int code, String msg, int type) {
                    callback.onFailure(code, msg, type);
                }
            }, CAppContext.getInstance().user().getUserId(), devId, datas);
        }
    }

    @Override
    public void onRequestModifyName(final ICallback<T> callback, String devId, String devTypeId, String name) {
        // Same type-id dispatch as upload; unmatched ids leave the callback uncalled.
        if (devTypeId.equals("6")) {// 智能床垫
            // Only the mattress rename sends the user id; the other three APIs get just the device
            // id and new name.
            new MattressApi().update(new com.calsalio.clife.business.callback.ICallback<String>() {
                @Override
                public void onSuccess(String restultInfo, int type) {
                    callback.onSuccess((T) restultInfo, type);
                }

                @Override
                public void onFailure(int code, String msg, int type) {
                    callback.onFailure(code, msg, type);
                }
            }, CAppContext.getInstance().user().getUserId(), devId, name);
        } else if (devTypeId.equals("29")) {// 咳嗽检测仪
            new CoughApi().updateData(new com.calsalio.clife.business.callback.ICallback<String>() {

                @Override
                public void onSuccess(String restultInfo, int type) {
                    callback.onSuccess((T) restultInfo, type);
                }

                @Override
                public void onFailure(int code, String msg, int type) {
                    callback.onFailure(code, msg, type);
                }
            }, devId, name);
        } else if (devTypeId.equals("9")) {// 睡眠呼吸监测仪
            new SnoringApi().update(new com.calsalio.clife.business.callback.ICallback<String>() {

                @Override
                public void onSuccess(String restultInfo, int type) {
                    callback.onSuccess((T) restultInfo, type);
                }

                @Override
                public void onFailure(int code, String msg, int type) {
                    callback.onFailure(code, msg, type);
                }
            }, devId, name);
        } else if (devTypeId.equals("26")) {// 智能扣子
            new BuckleApi().update(new com.calsalio.clife.business.callback.ICallback<String>() {
                @Override
                public void onSuccess(String restultInfo, int type) {
                    callback.onSuccess((T) restultInfo, type);
                }

                @Override
                public void onFailure(int code, String msg, int type) {
                    callback.onFailure(code, msg, type);
                }
            }, devId, name);
        }
    }

}
