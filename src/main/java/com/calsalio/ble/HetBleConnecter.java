/*
 * Serializes BLE connection requests through a single background HandlerThread so that only one
 * device connects at a time. connect(mac, listener) normalizes the address and posts
 * ACTION_SATRT_CONNECT; handleMessage queues the request and the queue head is connected by
 * ACTION_CONNECT. Each outcome posts MSG_CONNECT_END, which drops the head and starts the next
 * request. Connected devices are kept in conList keyed by address and capped at five, and a
 * disconnect state of 23 posts MSG_BLE_DISCONNECT, which removes the entry. The connect paths use
 * mContext and mBleAdpater, which only init sets.
 */
package com.calsalio.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * 连接管理类，用于同时连接多个设备
 */
public class HetBleConnecter {
    final static String TAG = "HetBleConnecter";
    /**
     * connect(dev, ...) refuses new connections while conList already holds this many devices.
     */
    static final int MAC_CONNECT_COUNT = 5;
    /**
     * Message codes for mMsgHandler; all of them are handled on mThread, one at a time.
     */
    static final int MSG_BLE_DISCONNECT = 0X04;
    static final int MSG_CONNECT_END = 0X03;
    static final int ACTION_SATRT_CONNECT = 0X01;
    static final int ACTION_CONNECT = 0X02;
    /**
     * Created by the first connecter() call and returned on every later one.
     */
    static HetBleConnecter mng = null;//单例
    BluetoothAdapter mBleAdpater; //蓝牙适配器
    Context mContext;
    //已经连接的设备,key=mac
    Map<String, HetBleDevice> conList = new HashMap<String, HetBleDevice>();
    /**
     * The head is the request in progress; it stays queued until MSG_CONNECT_END polls it.
     */
    Queue<ConInfo> mQuerys = new LinkedList<>();//保存要连接的设备
    /**
     * Started in the constructor; mMsgHandler is bound to its looper, so handleMessage runs here
     * in message order.
     */
    HandlerThread mThread = new HandlerThread(TAG);
    Handler mMsgHandler;

    public static HetBleConnecter connecter() {
        if (mng == null) {
            mng = new HetBleConnecter();
        }
        return mng;
    }

    /**
     * 初始化连接管理器，必须调用
     */
    protected void init(Context context) {
        // Only the first call takes effect, and it keeps the application context; later contexts
        // are ignored.
        if (mContext == null) {
            mContext = context.getApplicationContext();
            final BluetoothManager bleMng = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            mBleAdpater = bleMng.getAdapter();
        }
    }

    /*
     * 查询已经连接的设备
     */
    public HetBleDevice getConnectDev(String mac) {
        // Looks up by the normalized form, so "aabbccddeeff" and "aa:bb:cc:dd:ee:ff" both match
        // the key "AA:BB:CC:DD:EE:FF".
        mac = formatMac(mac);
        if (mac == null) {
            return null;
        }
        HetBleDevice ret = null;
        if (conList.containsKey(mac)) {
            ret = conList.get(mac);
        }
        return ret;
    }

    private HetBleConnecter() {
        mThread.start();
        mMsgHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                HetBleConnecter.this.handleMessage(msg);
            }
        };

    }

    /***
     * 连接mac地址指定的设备
     *
     * @param mac      要连接的设备
     * @param listener 连接结果回调
     */
    public void connect(String mac, ICallback<HetBleDevice> listener) {
        // An address that formatMac rejects is reported at once on the caller's thread, with no
        // message posted.
        mac = formatMac(mac);
        if (mac == null) {
            listener.onFailure(-1, "mac format is wrong!!", -1);
            return;
        }
        Log.e(TAG, "connect  : " + mac);
        Message msg = mMsgHandler.obtainMessage(ACTION_SATRT_CONNECT);
        ConInfo ci = new ConInfo();
        ci.mac = mac;
        ci.listener = listener;
        msg.obj = ci;
        mMsgHandler.sendMessage(msg);
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            // An already connected device is returned immediately with id -1. Otherwise the
            // request is queued, and ACTION_CONNECT is posted only when the queue was empty (size
            // now 1); a queue that already holds entries reaches the new one through
            // MSG_CONNECT_END.
            case ACTION_SATRT_CONNECT: {
                ConInfo ci = (ConInfo) msg.obj;
                if (conList.containsKey(ci.mac)) {
                    HetBleDevice dev = conList.get(ci.mac);
                    Log.e(TAG, "dev already connected  : " + ci.mac);
                    ci.listener.onSuccess(dev, -1);
                } else {
                    mQuerys.offer(ci);
                    Log.e(TAG, "connected  mQuerys : " + mQuerys.size());
                    if (mQuerys.size() == 1) {
                        mMsgHandler.sendEmptyMessage(ACTION_CONNECT);
                    }
                }
                break;
            }
            case ACTION_CONNECT:
                if (!mQuerys.isEmpty()) {
                    // peek rather than poll keeps the head in the queue, so the size check in
                    // ACTION_SATRT_CONNECT treats the queue as busy until MSG_CONNECT_END.
                    final ConInfo info = mQuerys.peek();
                    if (conList.containsKey(info.mac)) {
                        HetBleDevice dev = conList.get(info.mac);
                        Log.e(TAG, "dev already connected  : " + info.mac);
                        info.listener.onSuccess(dev, -1);
                        // The head was connected after it was queued, so it is answered and the
                        // queue moves on.
                        mMsgHandler.sendEmptyMessage(MSG_CONNECT_END);
                    } else {
                        try {
                            // getRemoteDevice throws IllegalArgumentException for an address it
                            // cannot parse, which is caught below.
                            BluetoothDevice blue = mBleAdpater.getRemoteDevice(info.mac);
                            BleModel ble = new BleModel(blue, 0);
                            HetBleDevice dev = new HetBleDevice(ble, mContext);
                            connect(dev, new ICallback<HetBleDevice>() {
                                @Override
                                public void onSuccess(HetBleDevice dev, int id) {
                                    // Both outcomes post MSG_CONNECT_END before calling back, so
                                    // the queue advances whatever the listener does.
                                    mMsgHandler.sendEmptyMessage(MSG_CONNECT_END);
                                    info.listener.onSuccess(dev, id);
                                }

                                @Override
                                public void onFailure(int error, String msg, int id) {
                                    mMsgHandler.sendEmptyMessage(MSG_CONNECT_END);
                                    info.listener.onFailure(error, msg, id);
                                }
                            });

                        } catch (IllegalArgumentException exception) {
                            exception.printStackTrace();
                            mMsgHandler.sendEmptyMessage(MSG_CONNECT_END);
                            info.listener.onFailure(-1, "非法的mac地址格式：" + info.mac, -1);
                        }
                    }

                }
                break;
            case MSG_CONNECT_END: {
                // Removes the finished head; a non-empty queue then starts the next request.
                mQuerys.poll();
                if (!mQuerys.isEmpty()) {
                    mMsgHandler.sendEmptyMessage(ACTION_CONNECT);
                }
                break;
            }
            //断开连接
            case MSG_BLE_DISCONNECT: {
                // The key is the address from the state callback, the same one used when the
                // device was added.
                String mac = (String) msg.obj;
                conList.remove(mac);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Under the cap, an already bonded device is connected directly; any other device is first
     * scanned for by address and connected only if the scan succeeds. At the cap the listener gets
     * error -1 and nothing is attempted.
     */
    void connect(final HetBleDevice dev, final ICallback<HetBleDevice> listener) {
        Log.e(TAG, "connect HetBleDevice  : " + dev.getBleModle().getDev().getAddress());
        if (conList.size() < MAC_CONNECT_COUNT) {
            //已配对的设备直接连接
            Set<BluetoothDevice> devs = mBleAdpater.getBondedDevices();
            for (BluetoothDevice bdev : devs) {
                if (dev.getBleModle().getDev().getAddress().equals(bdev.getAddress())) {
                    doConnect(dev, listener);
                    return;
                }
            }
            //连接前先扫描该设备，扫描到后再连接
            HetBleScanner.scanner().startScanByMac(dev.getBleModle().getDev().getAddress(), 0, new ICallback<List<BleModel>>() {
                @Override
                public void onSuccess(List<BleModel> bles, int id) {
                    doConnect(dev, listener);
                }

                @Override
                public void onFailure(int error, String msg, int id) {
                    Log.d(TAG, "dev.connect end -- 连接失败");
                    if (listener != null) {
                        listener.onFailure(error, msg, id);
                    }
                }
            });

        } else {
            //连接数达到上限，无法连接
            if (listener != null) {
                listener.onFailure(-1, "连接数太多，请先关闭之前的连接", -1);
            }
        }
    }

    /**
     * On success the device is stored in conList under its adapter address and given a state
     * listener under the key TAG, and the caller is notified afterwards.
     */
    void doConnect(final HetBleDevice dev, final ICallback<HetBleDevice> listener1) {
        Log.e(TAG, "doConnect HetBleDevice  : " + dev.getBleModle().getDev().getAddress());
        dev.connect(new ICallback<String>() {
            @Override
            public void onSuccess(String version, int id) {
                Log.e(TAG, "connect HetBleDevice  onSuccess: " + dev.getBleModle().getDev().getAddress() + ", version : " + dev.getVersion());
                conList.put(dev.getBleModle().getDev().getAddress(), dev);
                dev.addUserListener(TAG, new BleDevice.BleStateCallback() {
                    @Override
                    public void onStateChange(String mac, int state, byte[] datas) {
                        // 23: 设备断开连接
                        if (state == 23) {
                            Log.e(TAG, "onStateChange BLE_STATE_DISCONECT  : " + mac);
                            // The listener is dropped at the first disconnect; the conList removal
                            // is posted to mThread rather than done here.
                            dev.removeUserListener(TAG);
                            Message msg = mMsgHandler.obtainMessage(MSG_BLE_DISCONNECT);
                            msg.obj = mac;
                            mMsgHandler.sendMessage(msg);
                        }
                    }
                });
                Log.d(TAG, "dev.connect end -- 连接成功");
                if (listener1 != null) {
                    listener1.onSuccess(dev, id);
                }
            }

            @Override
            public void onFailure(int error, String msg, int id) {
                Log.d(TAG, "dev.connect end -- 连接失败");
                if (listener1 != null) {
                    listener1.onFailure(error, msg, id);
                }
            }
        });

    }

    /**
     * Returns a 17-character address uppercased as it is, inserts a colon after each pair of a
     * 12-character one, for example "a1b2c3d4e5f6" to "A1:B2:C3:D4:E5:F6", and returns null for
     * null or any other length.
     */
    private String formatMac(String mac) {
        if (mac == null) {
            return null;
        }
        if (mac.length() == 17) {
            return mac.toUpperCase();
        } else if (mac.length() == 12) {
            StringBuilder ret = new StringBuilder();
            for (int i = 0; i < mac.length(); i++) {
                // Even indices start a pair; odd indices end it and add a colon except after the
                // last character.
                int k = i % 2;
                if (k == 0) {
                    ret.append(mac.charAt(i));
                } else {
                    ret.append(mac.charAt(i));
                    if (i != mac.length() - 1)
                        ret.append(":");
                }

            }
            return ret.toString().toUpperCase();
        }
        return null;
    }

    /**
     * Pairs a normalized address with the caller's callback for one queued request.
     */
    class ConInfo {
        String mac;
        ICallback<HetBleDevice> listener;
    }
}
