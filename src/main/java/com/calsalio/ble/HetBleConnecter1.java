/*
 * Queues Bluetooth LE connection requests by MAC address and keeps a map of connected devices,
 * capped at five. The public connect normalises the address and posts it to a private
 * HandlerThread. There, handleMessage answers at once for a device already in conList; otherwise
 * it appends the request to mQuerys, so that only the head request is being connected at any time.
 * The package-level connect tries a bonded device first and falls back to a scan by address, and
 * doConnect records a successful device in conList and watches it for disconnection. Each finished
 * attempt posts MSG_CONNECT_END, which drops the head and starts the next request.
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
 * 通过Mac连接蓝牙设备，自动连接，连接成功之后，维护连接队列
 * 管理蓝牙的连接成功之后的 连接队列
 * 最多可以连接5个设备
 */
public class HetBleConnecter1
{
    static final String TAG = "HetBleConnecter";

    /**
     * Lazily created by connecter() and then shared by every caller.
     */
    static HetBleConnecter1 mng;

    /**
     * Connected devices keyed by device address; filled in doConnect's success callback and
     * emptied per device by MSG_BLE_DISCONNECT.
     */
    Map<String, HetBleDevice> conList = new HashMap<String, HetBleDevice>();
    /**
     * conList.size() is compared against this before each new connection, so a sixth device fails
     * instead of connecting.
     */
    static final int MAC_CONNECT_COUNT = 5; // 最大连接数

    /**
     * The head is the request currently being connected and stays in place until MSG_CONNECT_END
     * removes it.
     */
    Queue<ConInfo> mQuerys = new LinkedList<ConInfo>();     // 连接队列
    HandlerThread mThread = new HandlerThread(TAG);
    /**
     * Bound to mThread's looper in the constructor, so every message case below runs one at a time
     * on that thread.
     */
    Handler mMsgHandler;

    Context mContext;
    BluetoothAdapter mBleAdpater;

    final static int MSG_BLE_DISCONNECT = 4;
    final static int ACTION_SATRT_CONNECT = 1;
    final static int MSG_CONNECT_END = 3;
    final static int ACTION_CONNECT = 2;

    /**
     * One queued request: the normalised MAC and the caller's callback.
     */
    class ConInfo
    {
        String mac;

        ICallback<HetBleDevice> listener;
    }

    private HetBleConnecter1()
    {
        // The thread must be started before getLooper() is called, otherwise it has no looper to
        // give the handler.
        mThread.start();
        mMsgHandler = new Handler(mThread.getLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                HetBleConnecter1.this.handleMessage(msg);
            }
        };
    }

    public static HetBleConnecter1 connecter()
    {
        if (mng == null)
        {
            mng = new HetBleConnecter1();
        }
        return mng;
    }

    protected void init(Context context)
    {
        // Only the first call does anything; later contexts are ignored, and the application
        // context is kept rather than the one passed in.
        if (mContext == null)
        {
            mContext = context.getApplicationContext();
            BluetoothManager manager = (BluetoothManager) mContext
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            // mBleAdpater and mContext are used when a request reaches ACTION_CONNECT, so init
            // must run before then.
            mBleAdpater = manager.getAdapter();
        }
    }

    /**
     * 通过mac地址获取已经连接上的设备。 如果没有连接上，则直接返回null
     */
    public HetBleDevice getConnectDev(String mac)
    {
        // After normalising, a 12-digit address and the colon form find the same entry; a
        // malformed address becomes null and the method returns null.
        mac = formatMac(mac);
        if (mac != null && conList.containsKey(mac))
        {
            return conList.get(mac);
        } else
        {
            return null;
        }
    }

    /**
     * 蓝牙连接结果回调接口,如果连接成功，则将设备对象添加到连接列表
     */
    public void connect(String mac, ICallback<HetBleDevice> listener)
    {
        mac = formatMac(mac);
        // A MAC that is neither 17 nor 12 characters long fails at once on the caller's thread;
        // the listener is called directly here, so it must not be null.
        if (mac == null)
        {
            listener.onFailure(-1, "mac format is wrong!!", -1);
        } else
        {
            Log.e(TAG, "connect  : " + mac);
            // The request is handed to the handler thread so the conList check and the queue
            // change happen on the same thread as the other cases.
            Message msg = mMsgHandler.obtainMessage(ACTION_SATRT_CONNECT);

            ConInfo ci = new ConInfo();
            ci.mac = mac;
            ci.listener = listener;

            msg.obj = ci;
            mMsgHandler.sendMessage(msg);
        }
    }

    private void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case MSG_CONNECT_END:
                // The polled entry is the head that ACTION_CONNECT peeked, so the queue moves on
                // only after the current attempt has reported.
                mQuerys.poll(); // 连接成功和失败都删除
                if (!mQuerys.isEmpty())
                {
                    // With an empty queue the chain stops here, and the next offer that leaves
                    // size 1 restarts it.
                    mMsgHandler.sendEmptyMessage(ACTION_CONNECT);
                }
                break;

            case ACTION_SATRT_CONNECT:
                ConInfo conInfo = (ConInfo) msg.obj;

                if (conList.containsKey(conInfo.mac))
                {
                    HetBleDevice dev = conList.get(conInfo.mac);
                    Log.e(TAG, "dev already connected  : " + conInfo.mac);
                    conInfo.listener.onSuccess(dev, -1); // 已经连接上了，不在重复连接。
                } else
                {
                    mQuerys.offer(conInfo);
                    Log.e(TAG, "connected  mQuerys : " + mQuerys.size());
                    // Size 1 means no attempt is running. Example: three quick requests for new
                    // devices start one ACTION_CONNECT, and the second and third are reached
                    // through MSG_CONNECT_END in turn.
                    if (mQuerys.size() == 1)
                    {
                        // 队列中只有一个数据，启动连接动作
                        mMsgHandler.sendEmptyMessage(ACTION_CONNECT);
                    }
                }

                break;

            case MSG_BLE_DISCONNECT:
                String mac = (String) msg.obj;
                // Posted by the disconnect listener set in doConnect; a later connect for this MAC
                // then opens a new connection.
                conList.remove(mac);
                break;

            case ACTION_CONNECT:
                if (!mQuerys.isEmpty())
                {
                    // Peek, not poll: the request stays at the head so new offers see size above 1
                    // and start no second attempt.
                    final ConInfo info = mQuerys.peek();

                    // Checked again because an earlier queued request for the same MAC may have
                    // connected while this one waited.
                    if (conList.containsKey(info.mac))
                    {
                        HetBleDevice dev = conList.get(info.mac);
                        Log.e(TAG, "dev already connected  : " + info.mac);
                        info.listener.onSuccess(dev, -1); // 已经连接上了，不在重复连接。
                        mMsgHandler.sendEmptyMessage(MSG_CONNECT_END);
                    } else
                    {
                        try
                        {
                            // getRemoteDevice throws IllegalArgumentException for an address it
                            // rejects; that is caught below.
                            BluetoothDevice blue = mBleAdpater.getRemoteDevice(info.mac);
                            BleModel ble = new BleModel(blue, 0);
                            final HetBleDevice dev = new HetBleDevice(ble,mContext);
                            connect(dev, new ICallback<HetBleDevice>()
                            {
                                @Override
                                public void onSuccess(HetBleDevice t, int id)
                                {
                                    // MSG_CONNECT_END is posted before the caller's callback runs,
                                    // so the queue advances even if that callback throws.
                                    mMsgHandler.sendEmptyMessage(MSG_CONNECT_END);
                                    info.listener.onSuccess(t, id);
                                }

                                @Override
                                public void onFailure(int code, String msg, int id)
                                {
                                    mMsgHandler.sendEmptyMessage(MSG_CONNECT_END);
                                    info.listener.onFailure(code, msg, id);
                                }
                            });

                        } catch (IllegalArgumentException e)
                        {
                            e.printStackTrace();
                            // The failed head is still removed through MSG_CONNECT_END so later
                            // requests are not held up.
                            mMsgHandler.sendEmptyMessage(MSG_CONNECT_END);
                            info.listener.onFailure(-1, "非法的mac地址格式：" + info.mac, -1);
                        }
                    }
                }
                break;
        }
    }

    void connect(final HetBleDevice dev, final ICallback<HetBleDevice> listener)
    {
        Log.e(TAG, "connect HetBleDevice  : " + dev.getBleModle().getDev().getAddress());
        // The limit counts only devices in conList, not requests still waiting in mQuerys.
        if (conList.size() < MAC_CONNECT_COUNT)
        {
            // 小于5个，添加就连接
            // 已配对过的设备直接连接，然后再按mac扫描，扫描到之后连接
            Set<BluetoothDevice> devs = mBleAdpater.getBondedDevices();
            for (BluetoothDevice bdev : devs)
            {
                // A bonded device with the same address is connected straight away. The scan by
                // address below starts only when no bonded device matches.
                if (dev.getBleModle().getDev().getAddress().equals(bdev.getAddress()))
                {
                    doConnect(dev, listener);
                    return;
                }
            }

            // The scan's list of models is not used; on success dev, which already holds the
            // device, is connected.
            HetBleScanner.scanner().startScanByMac(dev.getBleModle().getDev().getAddress(), 0, new ICallback<List<BleModel>>()
            {
                @Override
                public void onSuccess(List<BleModel> t, int id)
                {
                    doConnect(dev, listener);
                }

                @Override
                public void onFailure(int code, String msg, int id)
                {
                    Log.d(TAG, "dev.connect end -- 连接失败");
                    if (listener != null)
                    {
                        listener.onFailure(code, msg, id);
                    }
                }
            });
        } else
        {
            // At the limit no attempt is made, and the caller must disconnect a device first.
            if (listener != null)
            {
                listener.onFailure(-1, "连接数太多，请先关闭之前的连接", -1);
            }
        }
    }

    /**
     * Runs the device's own connect; on success the device is stored and watched for disconnection
     * before the caller's listener is told.
     */
    void doConnect(final HetBleDevice dev, final ICallback<HetBleDevice> listener)
    {
        Log.e(TAG, "doConnect HetBleDevice  : " + dev.getBleModle().getDev().getAddress());
        dev.connect(new ICallback<String>()
        {
            @Override
            public void onSuccess(String t, int id)
            {
                Log.e(TAG, "connect HetBleDevice  onSuccess: " + dev.getBleModle().getDev().getAddress() + ", version : " + dev.getVersion());
                // Keyed by the BluetoothDevice address, which came from the formatted MAC in
                // ACTION_CONNECT, so getConnectDev and the duplicate checks find it.
                conList.put(dev.getBleModle().getDev().getAddress(), dev);
                // Registered under TAG, so connecting the same HetBleDevice again replaces this
                // listener instead of adding a second one.
                dev.addUserListener(TAG, new BleDevice.BleStateCallback()
                {
                    @Override
                    public void onStateChange(String mac, int state, byte[] data)
                    {
                        // 23: 蓝牙断开
                        if (state == 23)
                        {
                            Log.e(TAG, "onStateChange BLE_STATE_DISCONECT  : " + mac);
                            // The listener removes itself first, so one connection posts at most
                            // one MSG_BLE_DISCONNECT.
                            dev.removeUserListener(TAG);
                            Message msg = mMsgHandler.obtainMessage(MSG_BLE_DISCONNECT);
                            msg.obj = mac;
                            mMsgHandler.sendMessage(msg);
                        }
                    }
                });
                Log.d(TAG, "dev.connect end -- 连接成功");
                if (listener != null)
                {
                    listener.onSuccess(dev, id);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id)
            {
                Log.d(TAG, "dev.connect end -- 连接失败");
                if (listener != null)
                {
                    listener.onFailure(code, msg, id);
                }
            }
        });
    }

    /**
     * Returns the MAC in upper-case colon form, or null for null or any length other than 17 or
     * 12. A 17-character value is only upper-cased, not checked. Example: "a1b2c3d4e5f6" becomes
     * "A1:B2:C3:D4:E5:F6".
     */
    private String formatMac(String mac)
    {
        if (mac != null)
        {
            if (mac.length() == 17)
            {
                return mac.toUpperCase();
            } else if (mac.length() == 12)
            {
                StringBuilder ret = new StringBuilder();
                for (int i = 0; i < mac.length(); i++)
                {
                    // An odd index closes a pair; after index 11 the colon is skipped so none
                    // trails.
                    int k = (i % 2);
                    if (k == 0)
                    {
                        ret.append(mac.charAt(i));
                    } else
                    {
                        ret.append(mac.charAt(i));
                        if (i != mac.length() - 1)
                        {
                            ret.append(":");
                        }
                    }
                }
                return ret.toString().toUpperCase();
            }
        }
        return null;
    }
}
