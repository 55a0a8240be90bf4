/*
 * Owns one GATT link to the device in mDev and runs all of its work on a private HandlerThread.
 * Public calls and the platform GATT callbacks only post messages, and handleMessage changes the
 * connection fields and calls listeners on that thread. Connecting runs connectGatt, then service
 * discovery, then notification setup on the read characteristic and lookup of the write
 * characteristic. Success reaches the connect listener 1.5 s after discovery, while a 20 s timeout
 * message waits to fail it. Notifications and disconnects reach the state listener through
 * onStateChange, and disConnect tears the link down only once the reference count drops to zero.
 */
package com.calsalio.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.calsalio.ble.util.StringUtils;

import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleDevice {
    /**
     * Codes passed as state to BleStateCallback.onStateChange; BLE_STATE_DISCONECT is also the
     * error code a connect listener gets on timeout.
     */
    static final int BLE_STATE_REC_DATA = 24; // 接收数据
    public static final int BLE_STATE_DISCONECT = 23; // 断开
    static final int BLE_STATE_CONECT = 21; // 链接上

    /**
     * Ids are the four leading hex digits that getCharacteristic(String, String) compares. The
     * fields are not final, so setting them before service discovery changes which characteristics
     * are used.
     */
    public static class BleUUID {
        /**
         * 用于写数据的服务ID
         **/
        public static String serviceUUid = "ff12";
        /** 用于写数据的特征值 **/
        public static String characteristicUUID_W = "ff01";
        /** 用于读数据的特征值 **/
        public static String characteristicUUID_R =
            "ff02";
    }

    static final String TAG = "BleDevice";


    BleModel mDev;
    BluetoothGatt mGatt;
    /** True from the connected state message until the link drops. **/
    boolean mConnected;
    /**当前连接回调**/
    ICallback<String> mConnectListener;
    /**一条蓝牙连接通道，可能有多个sdk层次用到，所以需要计数**/
    int mConCount;
    Context mContext;
    /**蓝牙数据回掉监听**/
    BleStateCallback mStateListener;
    /**监听接口**/
    public interface BleStateCallback
    {
        /**
         * mac is mDev.getMac() for received data but the colon-separated device address for
         * disconnects; datas is null on disconnect.
         */
        void onStateChange(String mac, int state, byte[] datas);
    }

    /**
     * 添加连接引用计数
     * 
     */
    public void addConnectRef()
    {
        // Runs on the caller's thread, not through mMsgHandler; each increment is meant to be
        // matched by one disConnect, which decrements on the handler thread.
        mConCount++;
    }

    HandlerThread mThread;
    Handler mMsgHandler;
    static final int MSG_CONNECT_STATE = 10; //连接状态
    static final int MSG_REC_DATA = 11;
    static final int ACTION_DISCONNECT = 2;
    static final int ACTION_SATRT_CONNECT = 1;
    static final int ACTION_SET_STATE_CALLBACK = 4;
    static final int ACTION_SEND_DATA = 5;
    static final int ACTION_CONNECT_TIMEOUT = 3;

    /**
     * 20 seconds, counted from the end of the connect delay.
     */
    final static int CONNECT_TIMEOUT = 20 * 1000;

    public BleDevice(BleModel dev, Context context){
        this.mDev = dev;
        this.mContext = context;

        // All handleMessage work runs one message at a time on this thread.
        mThread = new HandlerThread(TAG);
        mThread.start();
        mMsgHandler = new Handler(mThread.getLooper())
        {
            public void handleMessage(android.os.Message msg) {
                BleDevice.this.handleMessage(msg);
            }
        };

    }

    public BleModel getBleModle()
    {
        return mDev;
    }

    protected void connect(ICallback<String> connectListener)
    {
        connect(connectListener, 0);
    }

    /**
     * 可以异步连接 保证并发多次连接只连接一次
     * 
     * @param connectListener
     */
    protected void connect(ICallback<String> connectListener, int delay)
    {
        Message msg = Message.obtain(mMsgHandler, ACTION_SATRT_CONNECT);
        msg.obj = connectListener;
        // Each call posts its own timeout, and a successful connection removes every pending one,
        // including those of earlier calls. Example: delay 500 runs the connect at 0.5 s and the
        // timeout at 20.5 s.
        mMsgHandler.sendMessageDelayed(msg, delay);
        mMsgHandler.sendEmptyMessageDelayed(ACTION_CONNECT_TIMEOUT, delay + CONNECT_TIMEOUT);
    }

    public void disConnect()
    {
        // Queued, so it runs after any connect or send already posted.
        mMsgHandler.sendEmptyMessage(ACTION_DISCONNECT);
    }

    protected void setStateListener(BleStateCallback stateListener)
    {
        Message msg = Message.obtain(mMsgHandler, ACTION_SET_STATE_CALLBACK);
        msg.obj = stateListener;
        mMsgHandler.sendMessage(msg);
    }

    /**
     * 发送数据
     * 
     * @param charc
     * @param datas
     * @return
     */
    public boolean sendData(BluetoothGattCharacteristic charc, byte[] datas)
    {
        // Writes at once on the caller's thread and returns the result of writeCharacteristic;
        // returns false without writing when there is no GATT client or characteristic.
        boolean isSend = false;
        if (mGatt != null && charc != null)
        {
            Log.e(TAG, "发送数据   =====> " + StringUtils.byteArrayToHexString(datas));
            charc.setValue(datas);
            isSend = mGatt.writeCharacteristic(charc);
        }
        return isSend;
    }

    /**
     * Queued variant: the write happens on the handler thread with mWriteCharact. The data are
     * dropped silently if the link or the write characteristic is not ready by then.
     */
    public void sendData(byte[] datas) {
        Message msg = Message.obtain(mMsgHandler, ACTION_SEND_DATA);
        msg.obj = datas;
        mMsgHandler.sendMessage(msg);
    }
    private void handleMessage(Message msg)
    {
        byte[] datas;
        switch (msg.what) {
            case ACTION_SATRT_CONNECT:
                // Replaces any earlier connect listener, so only the latest caller hears the
                // outcome.
                mConnectListener = (ICallback<String>) msg.obj;
                connectBle();
                break;
            case ACTION_CONNECT_TIMEOUT:
                // Reached only if no connected state arrived in time, since that state removes
                // this message.
                if(mConnectListener!=null){
                    mConnectListener.onFailure(BLE_STATE_DISCONECT,"",-1);
                }
                mConnectListener = null;
                disConnectBle();
                break;
            case ACTION_DISCONNECT:
                // The listener is cleared even when other references keep the link open.
                mConCount--;
                mConnectListener = null;
                if (mConCount <= 0)
                {
                    disConnectBle();
                }
                break;
            case ACTION_SET_STATE_CALLBACK:
                mStateListener = (BleStateCallback) msg.obj;
                break;
            case ACTION_SEND_DATA: {
                if(mGatt!=null && mWriteCharact!=null)
                {
                    datas = (byte[]) msg.obj;
                    Log.e(TAG, "发送数据   =====> " + StringUtils.byteArrayToHexString(datas));
                    mWriteCharact.setValue(datas);
                    mGatt.writeCharacteristic(mWriteCharact);
                }
            }
            break;

            case MSG_CONNECT_STATE:
                // BLE_STATE_DISCONECT comes from the GATT callback or from disConnectBle; any
                // other arg1 is treated as connected.
                if (msg.arg1 == BLE_STATE_DISCONECT)
                {
                    Log.d(TAG, "设备断开 : " + mDev.getName());
                    mGatt = null;
                    mConnected = false;
                    if (mStateListener != null)
                    {
                        mStateListener.onStateChange(mDev.getDev().getAddress(), BLE_STATE_DISCONECT, null);
                    }
                }
                else
                {
                    mMsgHandler.removeMessages(ACTION_CONNECT_TIMEOUT);
                    mConnected = true;
                    if (mConnectListener != null)
                    {
                        mConnectListener.onSuccess(mDev.getMac(), -1);
                    }
                }
                break;
            case MSG_REC_DATA:
                if (mStateListener != null)
                {
                    datas = (byte[]) msg.obj;
                    // Received packets are dropped when no state listener has been set yet.
                    mStateListener.onStateChange(mDev.getMac(), BLE_STATE_REC_DATA, datas);
                }
                break;
        }
    }

    /**
     * 连接ble
     * 
     */
    private void connectBle() {
        if (mGatt != null) {
            Log.d(TAG, "已经连接 : " + mDev.getName());
            // A link that is already up is reused, and success is reported at once. One still
            // connecting reports to this listener when it is up, or times out.
            if (mConnected) {
                mMsgHandler.removeMessages(ACTION_CONNECT_TIMEOUT);
                if (mConnectListener != null) {
                    mConnectListener.onSuccess(mDev.getMac(), -1);
                }
            }
        } else {
            Log.d(TAG, "initBluetoothDevice : " + mDev.getName() + ": 蓝牙设备正准备连接");
            // autoConnect false asks for a direct connection. The callbacks below run on a
            // Bluetooth stack thread, not on mMsgHandler, and report state changes by posting
            // messages.
            mGatt = mDev.getDev().connectGatt(mContext, false, new BluetoothGattCallback() {

                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    if (newState == BluetoothGatt.STATE_CONNECTED) {
                        // status is not checked; discovery is requested on every connected
                        // transition, and its result arrives in onServicesDiscovered.
                        boolean isDis = gatt.discoverServices();
                        Log.e(TAG, "discoverServices-----  " + isDis);
                    } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                        // ble断开. The dropped client is closed, so it does not hold a GATT slot.
                        Log.e(TAG, "收到设备断开消息======");
                        gatt.close();
                        Message msg = Message.obtain(mMsgHandler, MSG_CONNECT_STATE);
                        msg.arg1 = BLE_STATE_DISCONECT;
                        mMsgHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // ble连接已经加载好服务与特征值
                        Log.i(TAG, "服务加载成功  status = " + status);
                        logCharacteristic();
                        setGattNotification();
                        // mWriteCharact is set only here, so queued sends before this point are
                        // dropped; it stays null if no matching characteristic exists.
                        mWriteCharact = getCharacteristic(BleUUID.serviceUUid, BleUUID.characteristicUUID_W);

                        Message msg = Message.obtain(mMsgHandler, MSG_CONNECT_STATE);
                        msg.arg1 = BLE_STATE_CONECT;
                        // mConnected stays false, and the connect listener hears nothing, until
                        // this delayed message is handled 1.5 s later.
                        mMsgHandler.sendMessageDelayed(msg, 1500);
                    } else {
                        // Nothing is posted on failure, so the connect attempt ends only through
                        // the timeout.
                        Log.e(TAG, "服务加载失败  status = " + status);
                    }
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                        int status) {
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt,
                        BluetoothGattCharacteristic characteristic) {
                    // The value is read at once and handed over as a reference; handleMessage does
                    // not read arg1.
                    byte[] datas = characteristic.getValue();
                    Log.e(TAG, "接收到数据   <======= " + StringUtils.byteArrayToHexString(datas));
                    Message msg = Message.obtain(mMsgHandler, MSG_REC_DATA);
                    msg.arg1 = BLE_STATE_REC_DATA;
                    msg.obj = datas;
                    mMsgHandler.sendMessage(msg);
                }

                @Override
                public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                }


            });
        }
    }

    /**
     * 断开ble 和硬件设备
     * 
     */
    private void disConnectBle()
    {
        // Does nothing when no client exists, so a repeated call sends no second disconnected
        // event.
        if (mGatt != null)
        {
            Log.e(TAG, "mGatt.disconnect()  ==== " + getBleModle().getMac());
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
            // The disconnected state is posted for a local teardown as well; handleMessage then
            // clears mConnected and tells the state listener.
            Message msg = Message.obtain(mMsgHandler, MSG_CONNECT_STATE);
            msg.arg1 = BLE_STATE_DISCONECT;
            mMsgHandler.sendMessage(msg);
        }
    }

    BluetoothGattCharacteristic mWriteCharact;

    /**
     * 订阅接收数据,必须在连接成功后执行
     */
    private void setGattNotification()
    {
        Log.e(TAG, "setGattNotification ====");
        BluetoothGattCharacteristic characteristic =
            getCharacteristic(BleUUID.serviceUUid, BleUUID.characteristicUUID_R);
        boolean isSuccess;
        if (characteristic != null)
        {
            writeDescriptor(characteristic);
            Log.d(TAG, "writeDescriptor end -- 连接成功");
        }
        else
        {
            Log.d(TAG, "setGattNotification characteristic -- null");
        }
        // Runs after the descriptor write is issued, and only when the characteristic exists;
        // setCharacteristicNotification turns on local delivery to onCharacteristicChanged.
        isSuccess = characteristic != null && mGatt.setCharacteristicNotification(characteristic, true);

        Log.e("设置Notification", isSuccess + "");
    }

    private void logCharacteristic() {
        // Logs each service UUID in full and each characteristic by its four leading hex digits.
        for (BluetoothGattService service : mGatt.getServices()) {
            String gattServiceUUID = service.getUuid().toString();
            Log.e("gattServiceUUID", gattServiceUUID);

            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                String characterUUID = Long.toHexString(characteristic.getUuid()
                        .getMostSignificantBits()).substring(0, 4);
                Log.e("characterUUID", characterUUID);
            }
        }
    }
    /**
     * Example: 0000ff01-0000-1000-8000-00805f9b34fb has most significant bits 0x0000ff0100001000.
     * Long.toHexString drops the leading zeros to give ff0100001000, and its first four
     * characters, ff01, match characteristicUUID_W. The first match in service order wins; null
     * when none matches.
     */
    protected BluetoothGattCharacteristic getCharacteristic(String serviceUUid,String characteristicUUID){
        BluetoothGattCharacteristic blueGatt = null;
        for (BluetoothGattService service : mGatt.getServices()) {
            String gattServiceUUID = Long.toHexString(service.getUuid()
                    .getMostSignificantBits()).substring(0, 4);
            Log.e("gattServiceUUID", gattServiceUUID);
            if (gattServiceUUID.equals(serviceUUid)) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    String characterUUID = Long.toHexString(characteristic.getUuid()
                            .getMostSignificantBits()).substring(0, 4);
                    Log.e("characterUUID", characterUUID);
                    if (characterUUID.equals(characteristicUUID)) {
                        return characteristic;
                    }
                }
            }
        }
        return blueGatt;
    }

    /**
     * Here serviceUUid must be the full lowercase string that UUID.toString produces, and the
     * service needs at least indexChar + 1 characteristics; index 2, for example, needs three or
     * more. The first service meeting both conditions is used; otherwise null is returned.
     */
    protected BluetoothGattCharacteristic getCharacteristic(String serviceUUid, int indexChar)
    {
        BluetoothGattCharacteristic blueGatt = null;
        Log.e("gattServiceUUID", serviceUUid);
        for (BluetoothGattService service : mGatt.getServices())
        {
            String gattServiceUUID = service.getUuid().toString();
            Log.e("enum ServiceUUID", gattServiceUUID);
            if (gattServiceUUID.equals(serviceUUid) && service.getCharacteristics().size() >= (indexChar + 1))
            {
                blueGatt = service.getCharacteristics().get(indexChar);
                break;
            }
        }
        return blueGatt;
    }

    private void writeDescriptor(BluetoothGattCharacteristic characteristic)
    {
        Log.e(TAG, "writeDescriptor ====" + characteristic.toString());
        // 0x2902 is the standard Client Characteristic Configuration descriptor; writing
        // ENABLE_NOTIFICATION_VALUE to it asks the peripheral to send notifications.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));

        if (descriptor != null)
        {
            Log.i(TAG, "write descriptor");
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mGatt.writeDescriptor(descriptor);
        }
        else
        {
            Log.e(TAG, "descriptor ==== null");
        }
    }

}
