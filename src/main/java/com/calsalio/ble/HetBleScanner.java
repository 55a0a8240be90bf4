/*
 * Runs BLE scans on a dedicated handler thread and reports the devices it finds as a list.
 * startScan posts a start message and a delayed timeout message to that thread. The scan callback
 * filters devices by MAC or by type id and posts each match back to the thread, where it is
 * collected in mScanList under its MAC. When the timeout message runs, it stops the scan and hands
 * the list to the caller, or reports a failure in MAC mode. A MAC match instead answers at once
 * and cancels the timeout. init must succeed before any scan call, because mHandler is created
 * there.
 */
package com.calsalio.ble;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.calsalio.ble.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class HetBleScanner extends BleScanner {

    static HetBleScanner instance;
    static final int MSG_SATRT_SCAN = 0;
    static final int MSG_STOP_SCAN = 1;
    static final int MSG_SCAN_TYPE_FOUND = 2;
    static final int MSG_SCAN_MAC_FOUND = 3;
    static final int MSG_SCAN_TIMEOUT = 4;
    static final int SCAN_TIMEOUT = 10 * 1000;

    HandlerThread mThread;
    Handler mHandler;
    /**
     * Devices found in the current scan, keyed by MAC, so a device seen several times is stored
     * once with its latest model. It is cleared on each start and only touched on the handler
     * thread.
     */
    Map<String, BleModel> mScanList = new HashMap<String, BleModel>();

    /**
     * Creates the instance on the first call and returns the same one afterwards. The private
     * constructor leaves this as the only way to get an instance.
     */
    public static HetBleScanner scanner() {
        if (instance == null) {
            instance = new HetBleScanner();
        }
        return instance;
    }

    private HetBleScanner() {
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
                        HetBleScanner.this.handleMessage(msg);
                    }
                };
            }
            result = true;
        }

        return result;
    }

    public void startScanAll(int timeOut, final ICallback<List<BleModel>> listener) {
        Log.e("BleDeviceManager", "startScanAll ");
        startScan(null, null, timeOut, listener);
    }

    public void startScanByType(String type, int timeOut, final ICallback<List<BleModel>> listener) {
        Log.e("BleDeviceManager", "startScanByType : " + type);
        startScan(null, type, timeOut, listener);
    }

    public void startScanByMac(String mac, int timeOut, final ICallback<List<BleModel>> listener) {
        Log.e("BleDeviceManager", "startScanByMac : " + mac);
        startScan(mac, null, timeOut, listener);
    }

    public void startScan(final String mac, final String type, int timeOut, final ICallback<List<BleModel>> listener) {
        Log.e("BleDeviceManager", "startScan : " + mac);
        // A timeOut of 0 selects the default SCAN_TIMEOUT of 10000 ms; any other value is used as
        // given, in milliseconds.
        int delay = (timeOut == 0) ? SCAN_TIMEOUT : timeOut;
        // Ensures a MAC scan answers its listener only once, even if the device is reported again
        // before the scan stops.
        final AtomicBoolean matched = new AtomicBoolean(false);
        ICallback<BleModel> bleListener = new ICallback<BleModel>() {
            @Override
            public void onSuccess(BleModel ble, int sucessCode) {
                Log.e("BleDeviceManager", "find dev  : " + ble.getDev().getAddress());
                if (ble.isHetDevice()) {
                    if (!StringUtils.isNull(mac)) {
                        // In MAC mode the listener is called right here from the scan callback,
                        // not from the handler, with a one-element list. Removing the timeout
                        // first keeps a failure from also being reported.
                        if (ble.getDev().getAddress().equals(mac) && matched.compareAndSet(false, true)) {
                            Log.e("BleDeviceManager", "match dev  : " + ble.getDev().getAddress());
                            mHandler.removeMessages(MSG_SCAN_TIMEOUT);
                            mHandler.sendEmptyMessage(MSG_STOP_SCAN);
                            BleModel[] list = {ble};
                            listener.onSuccess(Arrays.asList(list), -1);
                        }
                    } else {
                        if (!StringUtils.isNull(type)) {
                            // Type mode keeps only devices whose type id equals type. With neither
                            // mac nor type set, every device that passes isHetDevice is posted.
                            if (ble.getDevTypeId().equals(type)) {
                                Message msg = mHandler.obtainMessage(MSG_SCAN_TYPE_FOUND);
                                msg.obj = ble;
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            Message msg = mHandler.obtainMessage(MSG_SCAN_TYPE_FOUND);
                            msg.obj = ble;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, int sucessCode) {
            }
        };
        // Cancels the pending timeout of any earlier scan, so only the newest listener receives a
        // timed result.
        mHandler.removeMessages(MSG_SCAN_TIMEOUT);
        Message msg = mHandler.obtainMessage(MSG_SATRT_SCAN);
        msg.obj = bleListener;
        // Both messages go to the same looper and the start is queued first, so the scan has
        // started before the timeout can run.
        mHandler.sendMessage(msg);
        msg = mHandler.obtainMessage(MSG_SCAN_TIMEOUT);
        // arg1 is 1 whenever mac is non-empty. The timeout then reports failure instead of a list.
        msg.arg1 = !StringUtils.isNull(mac) ? 1 : 0;
        msg.obj = listener;
        mHandler.sendMessageDelayed(msg, delay);
    }

    @Override
    public void stopScan() {
        // Stopping through the handler also drops the pending timeout, so a stopped scan calls no
        // listener.
        mHandler.sendEmptyMessage(MSG_STOP_SCAN);
    }

    private void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case MSG_SATRT_SCAN: {
                // Clearing here, on the handler thread, discards the devices of the previous scan
                // before the new one reports any.
                mScanList.clear();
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
                if (ble != null && !StringUtils.isNull(ble.getMac())) {
                    mScanList.put(ble.getMac(), ble);
                }
            }
            break;
            case MSG_SCAN_TIMEOUT: {
                super.stopScan();
                if (msg.arg1 == 0) {
                    ICallback<List<BleModel>> listener = (ICallback<List<BleModel>>) msg.obj;
                    // The list is built from HashMap values, so its order does not follow
                    // discovery order. With no match it is an empty list.
                    listener.onSuccess(new ArrayList<BleModel>(mScanList.values()), -1);
                } else {
                    ((ICallback<BleModel>) msg.obj).onFailure(-1, "dev no found!", -1);
                }
            }
            break;
        }
    }

}
