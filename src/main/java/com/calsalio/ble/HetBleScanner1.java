/*
 * Runs BLE scans on a dedicated handler thread and streams each matching device to the caller one
 * at a time instead of returning a list. startScan stores the listener in mListener, then posts a
 * start message and a delayed timeout. The scan callback forwards matching devices only while that
 * timeout is still pending, and the handler thread delivers them to mListener. When the timeout
 * runs, it stops the scan and signals the end: onSuccess with a null model and code 100 for a scan
 * of all devices or by type, or onFailure for a MAC scan. init must succeed before scanning
 * because it creates mHandler.
 */
package com.calsalio.ble;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.calsalio.ble.util.StringUtils;

public class HetBleScanner1 extends BleScanner {

    static HetBleScanner1 instance;
    static final int MSG_SATRT_SCAN = 0;
    static final int MSG_STOP_SCAN = 1;
    static final int MSG_SCAN_TYPE_FOUND = 2;
    static final int MSG_SCAN_MAC_FOUND = 3;
    static final int MSG_SCAN_TIMEOUT = 4;
    static final int SCAN_ALL_TIMEOUT = 10 * 1000;
    /**
     * Default wait for a MAC scan, shorter than SCAN_ALL_TIMEOUT because a MAC scan stops at its
     * first match.
     */
    static final int SCAN_MAC_TIMEOUT = 5 * 1000;
    /**
     * ACTION_FIND_ALL and ACTION_FIND_ONE are carried in the timeout message's arg1 and decide how
     * the end of the scan is reported.
     */
    static final int ACTION_FIND_ALL = 1;
    static final int ACTION_FIND_ONE = 2;
    HandlerThread mThread;
    Handler mHandler;
    // listener of the current scan, receives each found device
    ICallback<BleModel> mListener;

    public static HetBleScanner1 scanner() {
        if (instance == null) {
            instance = new HetBleScanner1();
        }
        return instance;
    }

    private HetBleScanner1() {
    }

    @Override
    protected boolean init(Context context) {
        UICallback.init(context.getApplicationContext());
        boolean result = super.init(context);
        if (result) {
            // The thread and handler are built only on the first successful init, so repeated init
            // calls reuse the same looper.
            if (mThread == null) {
                mThread = new HandlerThread("BleDeviceManager");
                mThread.start();
                mHandler = new Handler(mThread.getLooper()) {
                    public void handleMessage(android.os.Message msg) {
                        HetBleScanner1.this.handleMessage(msg);
                    }
                };
            }
            result = true;
        }

        return result;
    }

    public void startScanAll(int timeOut, final ICallback<BleModel> listener) {
        Log.e("BleDeviceManager", "startScanAll ");
        startScan(null, null, timeOut, listener);
    }

    public void startScanByType(String type, int timeOut, final ICallback<BleModel> listener) {
        Log.e("BleDeviceManager", "startScanByType : " + type);
        startScan(null, type, timeOut, listener);
    }

    public void startScanByMac(String mac, int timeOut, final ICallback<BleModel> listener) {
        Log.e("BleDeviceManager", "startScanByMac : " + mac);
        startScan(mac, null, timeOut, listener);
    }

    public void startScan(final String mac, final String type, int timeOut, final ICallback<BleModel> listener) {
        Log.e("BleDeviceManager", "startScan : " + mac);
        // With timeOut 0 the default depends on the mode: a non-empty mac gives 5000 ms, anything
        // else gives 10000 ms.
        if (timeOut == 0) {
            if (!StringUtils.isNull(mac)) {
                timeOut = SCAN_MAC_TIMEOUT;
            } else {
                timeOut = SCAN_ALL_TIMEOUT;
            }
        }
        ICallback<BleModel> bleListener = new ICallback<BleModel>() {
            @Override
            public void onSuccess(BleModel ble, int sucessCode) {
                if (ble != null && ble.isHetDevice()) {
                    Log.e("BleDeviceManager", "find dev  : " + ble.getDev().getAddress());
                    if (!StringUtils.isNull(mac)) {
                        // hasMessages(MSG_SCAN_TIMEOUT) is the test for a live scan. Once the
                        // timeout has fired, been removed by a match, or been dropped by stopScan,
                        // later devices are ignored. In MAC mode the first match removes it, so no
                        // second match passes.
                        if (ble.getDev().getAddress().equals(mac) && mHandler.hasMessages(MSG_SCAN_TIMEOUT)) {
                            Log.e("BleDeviceManager", "match dev  : " + ble.getDev().getAddress());
                            mHandler.removeMessages(MSG_SCAN_TIMEOUT);
                            // STOP is queued before FOUND, so the handler stops the scan first and
                            // then delivers the matched device.
                            mHandler.sendEmptyMessage(MSG_STOP_SCAN);
                            Message msg = mHandler.obtainMessage(MSG_SCAN_TYPE_FOUND);
                            msg.obj = ble;
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        if (!StringUtils.isNull(type)) {
                            if (ble.getDevTypeId().equals(type) && mHandler.hasMessages(MSG_SCAN_TIMEOUT)) {
                                Message msg = mHandler.obtainMessage(MSG_SCAN_TYPE_FOUND);
                                msg.obj = ble;
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            // With neither mac nor type set, every device passing isHetDevice is
                            // forwarded with no duplicate check, so the listener may see the same
                            // device more than once.
                            if (mHandler.hasMessages(MSG_SCAN_TIMEOUT)) {
                                Message msg = mHandler.obtainMessage(MSG_SCAN_TYPE_FOUND);
                                msg.obj = ble;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, int sucessCode) {
            }
        };
        // Set before any message is posted, so the handler thread finds the listener when the
        // first device arrives.
        mListener = listener;
        // Cancels an earlier scan's pending timeout, so that scan ends without its end signal.
        mHandler.removeMessages(MSG_SCAN_TIMEOUT);
        Message msg = mHandler.obtainMessage(MSG_SATRT_SCAN);
        msg.obj = bleListener;
        mHandler.sendMessage(msg);
        msg = mHandler.obtainMessage(MSG_SCAN_TIMEOUT);
        // A non-null mac selects ACTION_FIND_ONE, and the timeout is then reported as a failure. A
        // null mac selects ACTION_FIND_ALL.
        msg.arg1 = mac != null ? ACTION_FIND_ONE : ACTION_FIND_ALL;
        msg.obj = listener;
        mHandler.sendMessageDelayed(msg, timeOut);
    }


    @Override
    public void stopScan() {
        mHandler.sendEmptyMessage(MSG_STOP_SCAN);
    }

    private void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case MSG_SATRT_SCAN: {
                ICallback<BleModel> bleListener = (ICallback<BleModel>) msg.obj;
                super.startScan(bleListener);
            }
            break;
            case MSG_STOP_SCAN: {
                mHandler.removeMessages(MSG_SCAN_TIMEOUT);
                super.stopScan();
            }
            break;
            case MSG_SCAN_TYPE_FOUND: {
                BleModel ble = (BleModel) msg.obj;
                // Devices with an empty MAC, or arriving while no listener is set, are dropped.
                if (ble != null && !StringUtils.isNull(ble.getMac()) && mListener != null) {
                    mListener.onSuccess(ble, -1);
                }
            }
            break;
            case MSG_SCAN_TIMEOUT: {
                super.stopScan();
                if (msg.arg1 == ACTION_FIND_ALL) {
                    ((ICallback<BleModel>) msg.obj).onSuccess(null, 100);
                } else if (msg.arg1 == ACTION_FIND_ONE) {
                    ((ICallback<BleModel>) msg.obj).onFailure(-1, "dev no found!", -1);
                }
            }
            break;
        }
    }

}
