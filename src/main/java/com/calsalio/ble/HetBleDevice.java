/*
 * Wraps one Bluetooth LE device so that commands run one at a time and state changes reach any
 * number of named listeners. Callers post work through sendCmd and disConnect. handleMessage, on a
 * handler bound to the superclass's mThread looper, keeps a FIFO of BaseCmd objects and sends only
 * the head. It feeds the head incoming data and drops it on completion, failure or a five-second
 * silence. mStateChangeCb, installed as the superclass's state listener, turns received data into
 * MSG_REC_DATA and passes every other state to mUserListener.
 */
package com.calsalio.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calsalio.ble.util.HetBleHead;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 *  蓝牙设备
 *  
 *  支持：
 *  1、监听蓝牙连接、断开
 *  2、控制蓝牙
 *  3、蓝牙文件升级
 */
public class HetBleDevice extends BleDevice {
    /**
     * 发送指令
     */
    final static int ACTION_SEND_DATA = 0x01;

    /**
     * 升级固件
     */
    final static int ACTION_UPGRADE_FIRMWARE = 0x02;

    /**
     * 接受数据处理超时
     */
    final static int ACTION_DEAL_DATA_TIMEOUT = 0x03;

    /**
     * 断开蓝牙连接
     */
    final static int ACTION_DISCONNECT = 0x04;

    /**
     * 发送队列中的指令
     */
    final static int MSG_SEND_DATA = 0x0B;

    /**
     * 处理接收到的数据
     */
    final static int MSG_REC_DATA = 0x0C;

    /**
     * 蓝牙连接超时时间
     */
    final static int CONNECT_TIMEOUT = 10 * 1000;

    /**
     * 蓝牙命令处理超时时间
     */
    final static int DEAL_DATA_TIMEOUT = 5 * 1000;

    /**
     * 指令队列
     */
    Queue<BaseCmd> mSendDataList = new LinkedList<BaseCmd>();

    /**
     * 外界使用的监听列表
     */
    Map<String, BleStateCallback> mUserListener = Collections.synchronizedMap(new HashMap<String, BleStateCallback>());

    /**
     * 设备固件版本
     */
    String mVersion;

    /**
     * 设备最近接受数据头
     */
    HetBleHead.DataHead mDataHead;

    public HetBleDevice(BleModel dev, Context context) {
        super(dev, context);

        // mStateChangeCb is already set here, since field initialisers run before the rest of the
        // constructor body; mActionHandler is not, which is why the callback checks it for null.
        super.setStateListener(mStateChangeCb);

        // Uses the superclass's mThread looper, so all command handling is serialised on that
        // thread.
        mActionHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                HetBleDevice.this.handleMessage(msg);
            }
        };
    }

    public void addUserListener(String key, BleStateCallback stateListener) {
        // One listener per key; reusing a key replaces the earlier listener.
        mUserListener.put(key, stateListener);
    }

    public void removeUserListener(String key) {
        mUserListener.remove(key);
    }


    @Override
    public void disConnect() {
        // Goes through the handler so the queued commands are flushed on the command thread before
        // the link closes.
        mActionHandler.sendEmptyMessage(ACTION_DISCONNECT);
    }

    /**
     * 监听蓝牙状态改变
     */
    BleStateCallback mStateChangeCb = new BleStateCallback() {

        @Override
        public void onStateChange(String mac, int state, byte[] data) {

            // 24: 收到数据
            if (state == 24) {
                // 收到同步的数据
                if (mActionHandler != null) {
                    // Data arriving before the handler exists is dropped.
                    Message msg = Message.obtain(mActionHandler, MSG_REC_DATA);
                    msg.obj = data;
                    mActionHandler.sendMessage(msg);
                }
            } else {
                // 蓝牙状态改变
                for (com.calsalio.ble.BleDevice.BleStateCallback cb : new ArrayList<BleStateCallback>(mUserListener.values())) {
                    // Iterates a copy of the values, so a listener may remove itself during the
                    // call, as the connecter's disconnect listener and the pre-upgrade listener
                    // do.
                    if (cb != null) {
                        cb.onStateChange(mac, state, data);
                    }
                }
            }
        }
    };

    public String getVersion() {
        return mVersion;
    }

    void setVersion(HetBleHead.DataHead dataHead) {
        if (dataHead != null) {
            // terminalVersion packs three 5-bit fields in bits 10–14, 5–9 and 0–4. Example: 0x0443
            // (1091) gives 1, 2 and 3, so mVersion becomes "1.2.3".
            int mainVersion = (dataHead.terminalVersion >> 10) & 0x1F;
            int midVersion = (dataHead.terminalVersion >> 5) & 0x1F;
            int miniVersion = dataHead.terminalVersion & 0x1F;

            StringBuilder ret = new StringBuilder();
            ret.append(mainVersion).append(".").append(midVersion).append(".")
                    .append(miniVersion);
            mVersion = ret.toString();
        }
        // A null header leaves mVersion as it was but still sets mDataHead to null.
        mDataHead = dataHead;
    }

    public HetBleHead.DataHead getLastRecHead() {
        return mDataHead;
    }

    /**
     * 发送指令，加入发送队列
     *
     * @param data
     */
    public void sendCmd(BaseCmd data) {
        // Commands sent before the handler exists are dropped without any callback.
        if (mActionHandler != null) {
            Message msg = Message.obtain(mActionHandler, ACTION_SEND_DATA);
            msg.obj = data;

            mActionHandler.sendMessage(msg);
        }
    }

    /**
     * 固件升级的的处理
     *
     * @param file
     * @param listener
     * @throws Exception
     */
    public void upgradeFirmware(File file, ICallback<byte[]> listener) throws Exception {
        // Device type id "26" gets ButtonUpgradeCmd; every other id, including null, gets
        // HetUpgradeFirmwareCmd.
        if ("26".equals(super.getBleModle().getDevTypeId())) {
            sendCmd(new ButtonUpgradeCmd(this, file, listener));
        } else {
            sendCmd(new HetUpgradeFirmwareCmd(this, file, listener));
        }
    }

    /**
     * 升级之前的前戏
     *
     * @param listener
     */
    public void preUpgrade(final ICallback<byte[]> listener, String newVer) {
        // For type "26" the caller's success is delayed: only after the pre-upgrade command
        // succeeds is disListener registered, and the caller gets onSuccess, with a one-byte array
        // and id -1, on the next non-data state change that carries a MAC.
        if ("26".equals(super.getBleModle().getDevTypeId())) {
            final BleStateCallback disListener = new BleStateCallback() {
                @Override
                public void onStateChange(String mac, int state, byte[] data) {
                    if (mac != null) {
                        // Removes itself on the first call, so the caller gets success at most
                        // once from it.
                        removeUserListener("preUpgrader_" + getBleModle().getMac());
                        listener.onSuccess(new byte[1], -1);
                    }
                }
            };

            sendCmd(HetPubCmd.createPreUpgradeFirmwareCmd(this, new ICallback<byte[]>() {

                @Override
                public void onSuccess(byte[] t, int id) {
                    addUserListener("preUpgrader_" + getBleModle().getMac(), disListener);
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    listener.onFailure(code, msg, id);
                }
            }, true, newVer));
        } else {
            // Other types pass the caller's listener straight to the command.
            sendCmd(HetPubCmd.createPreUpgradeFirmwareCmd(this, listener, true, newVer));
        }
    }

    /**
     * 同步数据命令
     *
     * @param listener
     */
    public void syncData(ICallback<byte[]> listener) {
        sendCmd(HetPubCmd.createSyncDataCmd(this, listener, true));
    }

    public void clearData(ICallback<byte[]> listener) {
        sendCmd(HetPubCmd.createClearDataCmd(this, listener, true));
    }

    /**
     * 获取实时数据
     *
     * @param listener
     */
    public void getRealTimeData(ICallback<byte[]> listener) {
        sendCmd(HetPubCmd.createGetRunningDataCmd(this, listener, true));
    }

    /**
     * 蓝牙数据处理
     */
    Handler mActionHandler;

    protected Handler getHandler() {
        return mActionHandler;
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            // Queueing happens on the handler thread; size 1 means nothing is in progress, so
            // sending starts, and later commands wait until the head finishes.
            case ACTION_SEND_DATA:
                if (msg.obj != null) {
                    BaseCmd data = (BaseCmd) msg.obj;
                    mSendDataList.offer(data);

                    if (mSendDataList.size() == 1) {
                        // 队列中只有一个数据，处理数据
                        mActionHandler.sendEmptyMessage(MSG_SEND_DATA);
                    }
                }

                break;

            case MSG_SEND_DATA:
                if (!mSendDataList.isEmpty()) {
                    // A timeout left from the previous command is cancelled before the next one is
                    // sent.
                    mActionHandler.removeMessages(ACTION_DEAL_DATA_TIMEOUT);
                    BaseCmd item = mSendDataList.peek();
                    // A command whose send() returns false, or that is already complete, is
                    // dropped without waiting for a reply.
                    if (!item.send() || item.isComplete()) {
                        // 发送失败或指令已完成，直接执行下一条
                        mSendDataList.poll();
                        item.freeResource();

                        if (!mSendDataList.isEmpty()) {
                            mActionHandler.sendEmptyMessage(MSG_SEND_DATA);
                        }
                    } else {
                        // 设置超时,接收命令处理超时
                        mActionHandler.sendEmptyMessageDelayed(ACTION_DEAL_DATA_TIMEOUT,
                                DEAL_DATA_TIMEOUT);
                    }
                }
                break;

            // Received data goes only to the head command; with an empty queue it is ignored.
            case MSG_REC_DATA:
                // 接收数据
                if (!mSendDataList.isEmpty()) {
                    mActionHandler.removeMessages(ACTION_DEAL_DATA_TIMEOUT);
                    BaseCmd item = mSendDataList.peek();

                    byte[] recDatas = (byte[]) msg.obj;
                    // Otherwise the command expects more data and the 5 s timeout is armed again,
                    // so each received chunk restarts the wait.
                    if (!item.recieve(recDatas) || item.isComplete()) {// 执行完成

                        // 将指令 队列中清除
                        mSendDataList.poll();
                        item.freeResource();

                        // 当队列中还有数据，则继续处理
                        if (!mSendDataList.isEmpty()) {
                            mActionHandler.sendEmptyMessage(MSG_SEND_DATA);
                        }
                    } else {
                        // 设置超时,接收命令处理超时
                        mActionHandler.sendEmptyMessageDelayed(ACTION_DEAL_DATA_TIMEOUT,
                                DEAL_DATA_TIMEOUT);
                    }
                }

                break;
            // Fires DEAL_DATA_TIMEOUT ms after the last send or receive for the head; the head is
            // told through dealTimeOut and the next command starts.
            case ACTION_DEAL_DATA_TIMEOUT:
                // 接收命令处理超时

                if (!mSendDataList.isEmpty()) {
                    Log.e("BleDevice", "数据接收发送超时！！");
                    BaseCmd item = mSendDataList.poll();

                    item.dealTimeOut();
                    item.freeResource();

                    if (!mSendDataList.isEmpty()) {
                        mActionHandler.sendEmptyMessage(MSG_SEND_DATA);
                    }
                }

                break;

            // Every queued command gets dealTimeOut before the link closes.
            case ACTION_DISCONNECT:
                while (!mSendDataList.isEmpty()) {
                    BaseCmd item = mSendDataList.poll();
                    item.dealTimeOut();
                    item.freeResource();
                }
                mSendDataList.clear();

                // Removing pending messages also discards sendCmd calls already posted but not yet
                // queued; those commands get no dealTimeOut.
                mActionHandler.removeMessages(ACTION_SEND_DATA);
                mActionHandler.removeMessages(MSG_SEND_DATA);
                mActionHandler.removeMessages(MSG_REC_DATA);
                mActionHandler.removeMessages(ACTION_DEAL_DATA_TIMEOUT);

                // Only after the queue and handler are cleared is the superclass asked to close
                // the link, so no stale send runs afterwards.
                super.disConnect();
                break;
        }
    }
}
