/*
 * Static helpers that tie a Bluetooth LE device library to the app's cloud APIs. syncData connects
 * by MAC address and saves the firmware version when it is newer. It then reads the stored
 * records, uploads them to the API chosen by device type, saves the upload time and finally asks
 * the device to clear its data. getRealTimeData follows the same connect-then-read path and caches
 * one byte of the reply. The upload, rename and name-lookup helpers dispatch on the type ids "6",
 * "29", "9" and "26", and the cloud calls take the user id from the app context.
 */
package com.calsalio.csleep.app.business.device.ble;

import android.app.Activity;
import android.util.Log;

import com.calsalio.ble.HetBleConnecter;
import com.calsalio.ble.HetBleDevice;
import com.calsalio.ble.HetBleSupporter;
import com.calsalio.ble.util.HetBleHead;
import com.calsalio.clife.business.biz.device.DeviceBindBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.BuckleApi;
import com.calsalio.csleep.app.api.CoughApi;
import com.calsalio.csleep.app.api.MattressApi;
import com.calsalio.csleep.app.api.SnoringApi;
import com.calsalio.csleep.app.baidupush.SPMng;
import com.calsalio.csleep.app.business.device.IBleDevListener;
import com.calsalio.csleep.app.util.StringUtil;

public class BleDeviceHelper {
    public static final String TAG = "BleDeviceHelper";

    /**
     * 是否支持BLE
     */
    public static boolean isSupportBle() {
        return HetBleSupporter.supporter().isSupportBle();
    }

    /**
     * 判断BLE是否打开
     */
    public static boolean isBleEnable() {
        return HetBleSupporter.supporter().isBleEnable();
    }

    /**
     * 开启BLE
     */
    public static void enableBle(Activity act) {
        HetBleSupporter.supporter().enableBle(act);
    }

    public static void enableBle(android.app.Fragment frg) {
        HetBleSupporter.supporter().enableBle(frg);
    }

    public static void syncData(final IBleDevListener<String> listener
            , final String devId
            , String mac
            , final String devType) {

        // Checked before any connect attempt. The caller gets code -1 and id -1 with a message
        // asking the user to turn Bluetooth on.
        if (!isBleEnable()) {
            // 蓝牙没打开
            listener.onFailure(-1, "请打开蓝牙以同步数据！", -1);
            return;
        }

        Log.i(TAG, "syncData ======" + mac);
        // Every failure inside the nested callbacks is forwarded unchanged to the caller's
        // listener, so code, msg and id come from whichever step failed.
        HetBleConnecter.connecter().connect(mac, new com.calsalio.ble.ICallback<HetBleDevice>() {
            @Override
            public void onSuccess(final HetBleDevice dev, int id) {
                // A version is stored per MAC only when none is saved yet or compareVersion
                // reports the device's version as greater. For example, if "1.0.3" is stored and
                // the device reports "1.0.2", the stored value is kept.
                if (dev.getVersion()!=null&&!dev.getVersion().equals("")){
                    String newVer=dev.getVersion();
                    String oldVer = CAppContext.getInstance().config().getBleVer(dev.getBleModle().getMac());
                    if (oldVer == null || StringUtil.compareVersion(newVer, oldVer)>0){
                        CAppContext.getInstance().config().setBleVer(dev.getBleModle().getMac(),dev.getVersion());
                    }
                }
                // The version is recorded before the data read, so it is kept even if the read or
                // upload later fails.
                dev.syncData(new com.calsalio.ble.ICallback<byte[]>() {
                    @Override
                    public void onSuccess(final byte[] datas, int id) {
                        // A null or empty payload counts as a finished sync: nothing is uploaded,
                        // cleared or timestamped.
                        if (null != datas && datas.length > 0) {
                            uploadDataToCloud(new IBleDevListener<String>() {
                                @Override
                                public void onSuccess(String t, int id) {
                                    // The upload time is saved only after the cloud call succeeds.
                                    // Clearing comes last, so device data is only asked to be
                                    // removed once it has been uploaded.
                                    SPMng.setUploadTime(CAppContext.getInstance().context(), devId, TimeUtils.getCurUtcDateString());
                                    dev.clearData(new com.calsalio.ble.ICallback<byte[]>() {
                                        @Override
                                        public void onSuccess(byte[] t, int id) {
                                            listener.onSuccess("syncData OK", id);
                                        }

                                        @Override
                                        public void onFailure(int code, String msg, int id) {
                                            // A failed clear is still reported as success because
                                            // the records already reached the cloud.
                                            listener.onSuccess("syncData OK", id);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int code, String msg, int id) {
                                    // On upload failure clearData is never called, so this code
                                    // leaves the records on the device.
                                    listener.onFailure(code, msg, id);
                                }
                            }, devId, devType, datas);
                        } else {
                            listener.onSuccess("syncData OK", id);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        listener.onFailure(code, msg, id);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                listener.onFailure(code, msg, id);
            }
        });
    }

    public static void getRealTimeData(final ICallback<byte[]> listener
            , final String devId
            , String mac
            , String devType) {

        if (!isBleEnable()) {
            // 蓝牙没打开
            listener.onFailure(-1, "请打开蓝牙以同步数据！", -1);
            return;
        }

        Log.i(TAG, "getRealTimeData ======" + mac);
        HetBleConnecter.connecter().connect(mac, new com.calsalio.ble.ICallback<HetBleDevice>() {
            @Override
            public void onSuccess(final HetBleDevice dev, int id) {
                dev.getRealTimeData(new com.calsalio.ble.ICallback<byte[]>() {
                    @Override
                    public void onSuccess(final byte[] datas, int id) {
                        // At least five bytes are needed for index 4 to exist. With a 5-byte
                        // reply, datas[4] is stored as the snoring power for devId, and a shorter
                        // reply skips this step.
                        if (null != datas && datas.length >= 5) {
                            SPMng.setSnoringPower(devId, datas[4]);
                        }
                        // Here the version check runs after the real-time read succeeds, unlike
                        // syncData, where it runs right after connecting.
                        if (dev.getVersion()!=null&&!dev.getVersion().equals("")){
                            String newVer=dev.getVersion();
                            String oldVer = CAppContext.getInstance().config().getBleVer(dev.getBleModle().getMac());
                            if (oldVer == null || StringUtil.compareVersion(newVer, oldVer)>0){
                                CAppContext.getInstance().config().setBleVer(dev.getBleModle().getMac(),dev.getVersion());
                            }
                        }
                        // The raw bytes are passed on even when they are null or shorter than five
                        // bytes.
                        listener.onSuccess(datas, id);
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        listener.onFailure(code, msg, id);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                listener.onFailure(code, msg, id);
            }
        });
    }

    /**
     * Only looks up an already connected device and never connects. Returns null when no device is
     * connected for that MAC.
     */
    public static HetBleHead.DataHead getLastRecHead(String mac) {
        HetBleDevice dev = HetBleConnecter.connecter().getConnectDev(mac);
        return null != dev ? dev.getLastRecHead() : null;
    }

    /**
     * Reads only the saved value and falls back to "1.0.0" when nothing, or an empty string, is
     * stored for the MAC.
     */
    public static String getBleVersion(String mac){
        String ver=CAppContext.getInstance().config().getBleVer(mac);
        if (ver == null || ver.equals("")) {
            ver= "1.0.0";
        }
        return ver;
    }

    /**
     * Does nothing when no connected device is found for the MAC.
     */
    public static void disConnectDev(String mac) {
        HetBleDevice dev = HetBleConnecter.connecter().getConnectDev(mac);
        if (null != dev) {
            dev.disConnect();
        }
    }

    /**
     * Binds under the current user's default house and local time zone, and passes the fixed
     * values "2" and -1 through unchanged.
     */
    public static void bindDeviceToCloud(String mac, String typeId, String subTypeId, final IBleDevListener<String> listener) {
        new DeviceBindBiz().bind(listener
                , CAppContext.getInstance().user().getUserId()
                , CAppContext.getInstance().user().getDefaultHouse().getHouseId()
                , TimeUtils.getTimeZone()
                , mac
                , typeId
                , subTypeId
                , "2"
                , -1);
    }

    /**
     * Unlike binding, the house id comes from the caller instead of the user's default house.
     */
    public static void unbindDeviceToCloud(String devId, String houseId, final IBleDevListener<String> listener) {
        new DeviceBindBiz().unbind(listener, CAppContext.getInstance().user().getUserId(), houseId, devId, -1);
    }

    /**
     * Logs the whole payload as hex before dispatching. For a type id outside "6", "29", "9" and
     * "26", no API is called and the listener is never invoked, so syncData's listener would get
     * no result either.
     */
    public static void uploadDataToCloud(final IBleDevListener<String> listener, final String devId, final String devTypeId, final byte[] datas) {
        Log.i("uploadDataToCloud", "data : " + StringUtil.byteArrayToHexString(datas));
        if (devTypeId.equals("6")) {// 智能睡眠垫
            new MattressApi().upload(listener, CAppContext.getInstance().user().getUserId(), devId, datas);
        } else if (devTypeId.equals("29")) {// 健康盒子
            // Only this API also receives the time zone with the upload.
            new CoughApi().uploadData(listener, CAppContext.getInstance().user().getUserId(), devId, datas, TimeUtils.getTimeZone());
        } else if (devTypeId.equals("9")) {// 打鼾仪
            new SnoringApi().upload(listener, CAppContext.getInstance().user().getUserId(), devId, datas);
        } else if (devTypeId.equals("26")) {
            new BuckleApi().upload(listener, CAppContext.getInstance().user().getUserId(), devId, datas);
        }
    }

    /**
     * Same type dispatch as the upload. Only the mattress update also takes the user id, and an
     * unlisted type id leaves the listener uncalled.
     */
    public static void modifyName(final IBleDevListener<String> listener, final String devId, final String devTypeId, final String name) {
        if (devTypeId.equals("6")) {// 智能睡眠垫
            new MattressApi().update(listener, CAppContext.getInstance().user().getUserId(), devId, name);
        } else if (devTypeId.equals("29")) {// 健康盒子
            new CoughApi().updateData(listener, devId, name);
        } else if (devTypeId.equals("9")) {// 打鼾仪
            new SnoringApi().update(listener, devId, name);
        } else if (devTypeId.equals("26")) {
            new BuckleApi().update(listener, devId, name);
        }
    }

    /**
     * Uses the same four type ids to pick the API that looks up the name by device id. Any other
     * id makes no call and the callback gets no result.
     */
    public static void getNameFromCloud(final ICallback<String> listener, final String devId, final String devTypeId) {
        if (devTypeId.equals("6")) {// 智能睡眠垫
            new MattressApi().getNameByDevId(listener, devId);
        } else if (devTypeId.equals("29")) {// 健康盒子
            new CoughApi().getNameByDevId(listener, devId);
        } else if (devTypeId.equals("9")) {// 打鼾仪
            new SnoringApi().getNameByDevId(listener, devId);
        } else if (devTypeId.equals("26")) {
            new BuckleApi().getNameByDevId(listener, devId);
        }
    }
}
