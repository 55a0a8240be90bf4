/*
 * Runs request/reply exchanges with a BLE peripheral over one write characteristic, and a firmware
 * upgrade mode. sendData hands a frame to SendThread, which splits it into 20-byte writes and
 * waits after each one until DealData sees a one-byte zero acknowledgment. Incoming packets reach
 * recData, directly or through BleHandler, and are queued in recDataArr. DealData then assembles
 * the reply behind its 24-byte header, checks the trailing marker and reports BlueSuccess or
 * BlueFail to sourceHandler. SendThread, DealData, MonitorThread and UpdataFirmwareThread
 * coordinate through shared instance fields and wait/notify on the thread objects, and
 * MonitorThread ends a stalled exchange once bizStartTime is more than outTime old. freeVariable
 * tears down the per-exchange state, so each exchange must begin with a new sendData call.
 */
package com.calsalio.ble.manager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calsalio.ble.util.Consts;
import com.calsalio.ble.util.FirmwareUpdata;
import com.calsalio.ble.util.HetBleHead;
import com.calsalio.ble.util.StringUtils;
import com.calsalio.ble.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@TargetApi(value = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class CubicBLEDevice extends BLEDevice {

    /**
     * Chunks of the current frame written so far; DealData compares it with recNum and
     * sendPacketNum to decide whether a packet is an acknowledgment and whether to wake the
     * sender.
     */
    private int sendNum = 0;
    /**
     * Acknowledgments counted for written chunks; once it reaches sendNum, further packets are
     * treated as reply data.
     */
    private int recNum = 0;
    /**
     * Total number of 20-byte chunks in the current frame, computed in SendThread.initData.
     */
    private int sendPacketNum = 0;
    /**
     * Set true by initData; SendThread's reply loop keeps running until freeVariable sets it false
     * or a timeout ends the exchange.
     */
    private boolean quit = false;
    /**
     * Command of the outgoing frame; 0x0031 skips waiting for a reply, and 0x39 turns a successful
     * reply into a firmware upgrade.
     */
    private short bizCommand = 0;
    private short recCommand = 0;
    private boolean isBizSuccess = false;
    private SendThread sendThead;
    /**
     * Lets only one SendThread run at a time; sendData ignores calls while it is true, and
     * SendThread clears it on its normal exits.
     */
    private boolean isSendData = false;
    /**
     * Set by MonitorThread on timeout; SendThread checks it after every wake-up to tell a timeout
     * from an acknowledgment.
     */
    private boolean isOutTime = false;
    /**
     * Upgrade-mode counterpart of isOutTime, reset at the start of each upgrade run.
     */
    private boolean isUpGradeTimeOut=false;
    /**
     * Time of the last activity; volatile because the sending, receiving, upgrade and monitor
     * threads all touch it, and MonitorThread measures the timeout from it.
     */
    private volatile long bizStartTime = 0;
    private long bizRecTime = 0;
    private boolean isMonitorQuit = false;
    /**
     * Inactivity limit in milliseconds, checked every 100 ms, so a timeout fires between 5.0 and
     * about 5.1 seconds after the last activity.
     */
    private long outTime = 5 * 1000;
    /**
     * Ends the DealData loop; set by freeVariable and on timeout, cleared by initData.
     */
    private boolean isDealDataQuit = false;
    /**
     * True while a DealData thread is meant to be running, so that recData does not start another.
     */
    private boolean isRecing = false;
    /**
     * While true, recData routes notifications to the upgrade thread instead of the receive list.
     */
    private boolean isUpdataMode = false;

    /**
     * Third byte of an 0xF2 upgrade response that marks the frame as accepted; any other value
     * counts as failure.
     */
    private byte SEND_UPGRADE_FIRMWARE_SUCCESS = (byte) 0xA1;
    private byte SEND_UPGRADE_FIRMWARE_FAIL = (byte) 0xA2;

    private boolean isSendFrameSuccess = false;//发送升级包成功/失败
    /**
     * Command for which SendThread returns right after the last chunk, without entering the reply
     * loop.
     */
    private short syncHisDataComm = (short) 0x0031;
    /**
     * Pause in milliseconds between the 20-byte writes of an upgrade frame.
     */
    private long updataSleepTime = 80;

    /**
     * Receives BlueSuccess with a Bundle in msg.obj, BlueFail, and upgrade progress messages with
     * what 0xFF; every report is skipped while it is null.
     */
    private Handler sourceHandler;

    /**
     * -1 until the 24-byte header of a reply has been parsed; after that, DealData skips header
     * parsing for the rest of the frame.
     */
    private int recivedDataSize = -1;
    /**
     * Body length from the reply header; a complete frame is this plus 24 header bytes plus one
     * trailer byte.
     */
    private int recDataLength = -1;


    private UpdataFirmwareThread upGradeThread;
    /**
     * Packets queued by recData and read in order by DealData, guarded by this object's monitor.
     * initData replaces the list and freeVariable nulls it, after which incoming packets are
     * dropped.
     */
    private ArrayList<byte[]> recDataArr = null;
    /**
     * Accumulates the reply frame; freeVariable closes and nulls both streams, and DealData
     * recreates them for the next frame.
     */
    private ByteArrayOutputStream baos = new ByteArrayOutputStream();
    private DataOutputStream dos = new DataOutputStream(baos);
    private boolean isBizRec = false;


    /**
     * Static, so each new device overwrites it, and its messages reach the most recently
     * constructed instance.
     */
    public static BleHandler bhandler;

    /**
     * Looper thread on which BleHandler runs recData, keeping packet queuing off the caller's
     * thread.
     */
    private HandlerThread bleThread = new HandlerThread("bleThread");

    public CubicBLEDevice(Context context, BluetoothDevice clientDevice) {
        super(context, clientDevice);

        // The thread must be started before getLooper can return a looper for the handler.
        bleThread.start();
        bhandler = new BleHandler(bleThread.getLooper(), this);
        Log.e("ccccccccccccccccc", "cccccccccccccc");
    }



    /**
     * Bundle key for packet bytes in REC_ messages and for the reply body in BlueSuccess messages.
     */
    public static String KEY_DATA = "dataKey";
    /**
     * Message codes: BleHandler handles REC_, while BlueSuccess and BlueFail are sent to
     * sourceHandler.
     */
    public static final int REC_ = 1;
    public static final int BlueSuccess = 2;
    public static final int BlueFail = 3;


    /**
     * Forwards packets posted as REC_ messages to recData. The bytes must be put with setData
     * under KEY_DATA, whereas outgoing success messages carry their Bundle in msg.obj.
     */
    public static class BleHandler extends android.os.Handler {
        CubicBLEDevice cBLEdevice;

        public BleHandler(Looper looper, CubicBLEDevice cdevice) {
            super(looper);
            cBLEdevice = cdevice;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REC_:
                    Bundle bundle = (Bundle) msg.getData();
                    byte[] data = bundle.getByteArray(KEY_DATA);
                    cBLEdevice.recData(data);
                    break;
                default:
                    break;
            }
        }
    }

    public void setSourceHandler(Handler sourceHandler) {
        this.sourceHandler = sourceHandler;

    }


    protected void discoverCharacteristicsFromService() {
        Log.d("_TAG", "load all the services ");
        List<BluetoothGattService> suppServices = bleService
                .getSupportedGattServices(device);
        for (BluetoothGattService service : suppServices) {
            // Long.toHexString drops leading zeros, so for high bits 0x0000FFF000001000 the hex is
            // fff000001000 and the prefix is fff0, the 16-bit short UUID; a value below 0x1000
            // would make substring throw.
            String uuid = Long.toHexString(service.getUuid()
                    .getMostSignificantBits()).substring(0, 4);

            List<BluetoothGattCharacteristic> characteristics = service
                    .getCharacteristics();
            for (BluetoothGattCharacteristic ch : characteristics) {
                String charUUID = Long.toHexString(ch.getUuid()
                        .getMostSignificantBits()).substring(0, 4);
            }
        }
    }


    /**
     * Writes value to every characteristic whose service and characteristic prefixes equal the two
     * arguments. Matching continues after a hit, so duplicates are all written. Errors are caught
     * and printed, and nothing happens while bleService is null.
     */
    public void writeValue(String serviceUUID, String characteristicUUID,
                           byte[] value) {
        // writeValue的UUID需要 最高4位，即服务的UUID
        BluetoothGattCharacteristic cha = null;

        final String[] sUUID = new String[1];
        final String[] cUUID = new String[1];

        try {
            if (this.bleService != null) {
                List<BluetoothGattService> suppServices = bleService
                        .getSupportedGattServices(device);
                for (BluetoothGattService service : suppServices) {
                    String uuid = Long.toHexString(
                            service.getUuid().getMostSignificantBits())
                            .substring(0, 4);

                    List<BluetoothGattCharacteristic> characteristics = service
                            .getCharacteristics();
                    for (BluetoothGattCharacteristic ch : characteristics) {
                        String charUUID = Long.toHexString(
                                ch.getUuid().getMostSignificantBits())
                                .substring(0, 4);

                        sUUID[0] = serviceUUID;
                        cUUID[0] = characteristicUUID;

                        if (uuid.equals(sUUID[0])
                                && characteristicUUID.equals(charUUID)) {
                            cha = ch;
                            // setValue must come first because the inherited writeValue receives
                            // only the characteristic.
                            cha.setValue(value);
                            this.writeValue(cha);
                        }
                    }
                }
            }
        } catch (Exception t) {
            t.printStackTrace();
            System.out.println(t.toString());
        }

    }

    /**
     * Same prefix lookup as writeValue, issuing a read for each match; unlike writeValue it
     * neither checks bleService for null nor catches errors.
     */
    public void readValue(String serviceUUID, String characteristicUUID) {
        BluetoothGattCharacteristic cha = null;
        List<BluetoothGattService> suppServices = bleService
                .getSupportedGattServices(device);
        for (BluetoothGattService service : suppServices) {
            String uuid = Long.toHexString(
                    service.getUuid().getMostSignificantBits()).substring(0, 4);

            List<BluetoothGattCharacteristic> characteristics = service
                    .getCharacteristics();
            for (BluetoothGattCharacteristic ch : characteristics) {
                String charUUID = Long.toHexString(
                        ch.getUuid().getMostSignificantBits()).substring(0, 4);

                if (uuid.equals(serviceUUID)
                        && characteristicUUID.equals(charUUID)) {
                    cha = ch;
                    Log.d("_TAG", "charaterUUID read is success  : "
                            + charUUID);
                    this.readValue(cha);
                }
            }
        }
    }

    /**
     * Enables or disables notifications on each characteristic matching both prefixes, logging
     * every prefix it scans.
     */
    public void setNotification(String serviceUUID, String characteristicUUID,
                                boolean flag) {
        BluetoothGattCharacteristic cha = null;
        List<BluetoothGattService> suppServices = bleService
                .getSupportedGattServices(device);
        for (BluetoothGattService service : suppServices) {
            String uuid = Long.toHexString(
                    service.getUuid().getMostSignificantBits()).substring(0, 4);
            Log.e("gattServiceUUID", uuid);

            List<BluetoothGattCharacteristic> characteristics = service
                    .getCharacteristics();

            for (BluetoothGattCharacteristic ch : characteristics) {
                String charUUID = Long.toHexString(
                        ch.getUuid().getMostSignificantBits()).substring(0, 4);
                Log.e("characterUUID", charUUID);

                if (uuid.equals(serviceUUID)
                        && characteristicUUID.equals(charUUID)) {
                    cha = ch;
                    Log.e("found Characteristic ======= ", "Characteristic is ====" + ch.toString());
                    this.setCharacteristicNotification(ch, flag);
                    Log.e("打开接收", flag + "");
                }
            }
        }
    }


    /**
     * Starts an exchange unless one is already running, in which case the frame is dropped without
     * notice; the command is taken from mHand, and packetByte is the full frame to send.
     */
    public void sendData(HetBleHead.DataHead mHand, byte[] packetByte) {
        if (!isSendData) {
            isSendData = true;
            sendThead = new SendThread(mHand, packetByte);
            sendThead.start();
        }
    }

    /**
     * Entry point for every incoming packet. Outside upgrade mode it queues the packet under this
     * object's lock and starts a DealData thread if none is marked running; with no exchange set
     * up, the packet is dropped.
     */
    public void recData(byte[] data) {
        Log.e("有数据响应", StringUtils.byteArrayToHexString(data));
        Log.e("isUpdataMode", "isUpdataMode==" + isUpdataMode);
        if (!isUpdataMode) {
            if (recDataArr != null) {
                synchronized (this) {
                    recDataArr.add(data);
                }

                if (!isRecing) {
                    isRecing = true;
                    DealData de = new DealData();
                    de.start();
                }
            } else {
                Log.e("recDataArr", "null");
            }
        } else {


            // In upgrade mode only 0xF2 responses matter: the third byte decides success, and the
            // upgrade thread is woken. Locking upGradeThread blocks until that thread has entered
            // wait, so the wake-up is not lost.
            if (data != null && data.length != 0) {
                if (data[0] == (byte) 0xF2) {
                    this.isSendFrameSuccess = data[2] == SEND_UPGRADE_FIRMWARE_SUCCESS;
                    synchronized (upGradeThread) {
                        upGradeThread.notify();
                    }
                }
            }
        }
    }

    /**
     * Sends one frame, then keeps acknowledging reply fragments; it parks on its own monitor after
     * every write and is woken by DealData or MonitorThread.
     */
    class SendThread extends Thread {
        ArrayList<byte[]> bDataArr;

        public SendThread(HetBleHead.DataHead mHand, byte[] packetByte) {
            try {
                // The constructor runs on the caller's thread, so all shared state is reset before
                // the thread starts.
                bizCommand = mHand.command;
                initData(packetByte);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Resets all per-exchange state and splits the frame into 20-byte chunks.
         */
        private void initData(byte[] bytes) {
            quit = true;
            sendNum = 0;
            recNum = 0;
            recivedDataSize = -1;
            recDataLength = -1;
            // These static buffers are shared by every instance, so clearing them here affects any
            // other device object as well.
            rec_t_data = null;
            rec_all_data = null;
            isBizSuccess = false;
            sendPacketNum = 0;

            bDataArr = new ArrayList<>();
            // A new list reference makes a running DealData reset its read index to zero.
            synchronized (CubicBLEDevice.this) {
                recDataArr = new ArrayList<>();
            }

            bizStartTime = 0;
            isMonitorQuit = false;
            isOutTime = false;
            isDealDataQuit = false;
            byte[] tempb;
            int dataSize = bytes.length;

			//一帧数据计算，需要发几包
            sendPacketNum = (dataSize % 20 == 0) ? dataSize / 20
                    : (dataSize / 20 + 1);
			//一帧数据，每包分割
            for (int i = 0; i < sendPacketNum; i++) {
                // A 45-byte frame gives 3 chunks of 20, 20 and 5 bytes, and a 40-byte frame
                // exactly 2; an empty frame gives none, so run goes straight on after the chunk
                // loop.
                if (i != sendPacketNum - 1) {
                    tempb = new byte[20];
                    System.arraycopy(bytes, (i * 20), tempb, 0, 20);
                    bDataArr.add(tempb);
                } else {

                    tempb = new byte[dataSize - (i * 20)];
                    System.arraycopy(bytes, (i * 20), tempb, 0, tempb.length);
                    bDataArr.add(tempb);
                }
            }
            Log.e("发送包个数", bDataArr.size() + "");
        }

        @Override
        public void run() {
            // initData left bizStartTime at 0, so it must be set before the monitor starts, or the
            // monitor would time out at once.
            bizStartTime = System.currentTimeMillis();
            // Wakes this thread with isOutTime set if the device stops answering.
            new MonitorThread().start();
            try {


				/*对分割出来的包，进行循环发送*/
                for (int i = 0; i < bDataArr.size(); i++) {
                    // Writing inside the synchronized block means DealData's notify, which locks
                    // the same thread object, cannot run until wait releases the lock, so an early
                    // acknowledgment is not missed.
                    synchronized (this) {
                        Log.e("发送的数据", StringUtils.byteArrayToHexString(bDataArr.get(i)));

                        // Counted before the write, so DealData already expects an acknowledgment
                        // when it arrives.
                        sendNum++;
                        Log.e("发送业务命令子包", i + "");
                        writeValue(Consts.BlueToothServiceUUID.serviceUUid, Consts.BlueToothServiceUUID.characteristicUUID_W, bDataArr.get(i));
						/*单个包，发送完成进行等待*/
                        wait();
                    }

                    // A wake-up can be an acknowledgment or the monitor's timeout; only this flag
                    // tells them apart.
                    if (isOutTime) {
                        quit = false;
                        Log.e("发送线程超时1", "超时return");

                        if (sourceHandler != null) {
                            Message msg = Message.obtain(sourceHandler, BlueFail);
                            sourceHandler.sendMessage(msg);
                        }
                        return;
                    }

                }

                /*一帧数据，进行发送成功判断*/
                if (syncHisDataComm == bizCommand) {/*不做返回，直接退出*/
                    isSendData = false;
                    Log.e("发送线程退出", "发送线程退出");
                    return;
                }


				/*接收结束之后，quit会被置为false*/
                int testnNm = 0;
                // Reply phase: each turn acknowledges with a single zero byte, then waits until
                // DealData has processed a packet. freeVariable setting quit false ends the loop.
                while (true) {
                    if (!quit) {

                        // The streams may already be null after freeVariable; DealData recreates
                        // them for the next frame.
                        if (dos != null)
                            dos.close();
                        if (baos != null)
                            baos.close();

                        dos = null;
                        baos = null;
                        isSendData = false;
                        Log.e("发送线程退出", "发送线程退出");
                        return;
                    }
                    
                    Log.e("2222222222", "22222222222222");
                    synchronized (this) {
                        writeValue(Consts.BlueToothServiceUUID.serviceUUid, Consts.BlueToothServiceUUID.characteristicUUID_W, new byte[1]);
                        testnNm++;
                        Log.e("接收业务数据回复0确认次数", testnNm + "");

                        /*等待rec线程 对其进行唤醒*/
                        wait();
                    }

                    // A timeout here means the reply stopped arriving partway through the frame.
                    if (isOutTime) {
                        quit = false;
                        Log.e("发送线程超时2", "超时");
                        if (sourceHandler != null) {
                            Message msg = Message.obtain(sourceHandler, BlueFail);
                            sourceHandler.sendMessage(msg);
                        }
                        return;
                    }


                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Consumes queued packets in order on its own thread: it first counts acknowledgments for
     * written chunks, then assembles and validates the reply frame. It polls every 50 ms when
     * nothing new is queued and exits once isDealDataQuit is set.
     */
    class DealData extends Thread {

        int i = 0;
        ArrayList<byte[]> dealArr = null;

        @Override
        public void run() {
            while (!isDealDataQuit) {
                byte[] data = null;
                synchronized (CubicBLEDevice.this) {
                    // Switching lists when recDataArr is replaced restarts the index, so packets
                    // from an earlier exchange are not read.
                    if (dealArr != recDataArr) {
                        dealArr = recDataArr;
                        i = 0;
                    }
                    if (i < dealArr.size()) {
                        data = dealArr.get(i);
                    }
                }
                if (data != null && data.length != 0) {
                    i++;
                    // Every packet counts as activity and pushes back the monitor's timeout.
                    bizStartTime = System.currentTimeMillis();
                    // While recNum is below sendNum, a packet is read as an acknowledgment of a
                    // written chunk.
                    if (recNum < sendNum) {
                        if (data.length == 1 && data[0] == 0x00) {
                            recNum++;
                            // Only chunks that still have a successor wake the sender here; the
                            // acknowledgment of the last chunk falls through without a notify.
                            if ((sendThead != null) && (sendNum < sendPacketNum)) {
                                synchronized (sendThead) {
                                    sendThead.notify();
                                }
                                continue;
                            }
                        } else {
                            // An acknowledgment byte followed by the start of the reply: the zero
                            // is counted, and the remaining bytes are kept in rec_t_data to be put
                            // before the next packet during assembly.
                            if (data[0] == 0x00) {
                                recNum++;
                                rec_t_data = new byte[data.length - 1];
                                if (data[1] == (byte) 0xF2) {
                                    System.arraycopy(data, 1, rec_t_data, 0, rec_t_data.length);
                                    if (sendThead != null) {
                                        synchronized (sendThead) {
                                            sendThead.notify();
                                        }
                                    }
                                    continue;
                                }
                            }
                        }
                    } else {
						//拼接接收到的数据
                        if (baos == null && dos == null) {
                            // Both streams are null after freeVariable or after SendThread closes
                            // them, and are created again here for the next frame.
                            baos = new ByteArrayOutputStream();
                            dos = new DataOutputStream(baos);
                        }

                        try {

                            // The reply start held back from the acknowledgment packet is written
                            // first, so the frame begins with its header.
                            if (rec_t_data != null) {
                                dos.write(rec_t_data);
                                rec_t_data = null;
                            }

                            dos.write(data);

                            Log.e("------------->", baos.toByteArray().length + "");

                            /***************************************************************************************************
                             * 进行数据校验
                             ***************************************************************************************************/
                            //分割头信息
                            if (baos.toByteArray().length >= 24 && recivedDataSize == -1 && baos.toByteArray()[0] == (byte) 0xF2) {
                                // The first time at least 24 bytes starting with 0xF2 are
                                // buffered, the header is parsed once, giving the body length and
                                // the reply command.
                                recivedDataSize = baos.toByteArray().length - 24;
                                byte[] byte_head = new byte[24];

                                Log.e("实际1已收到的数据长度", recivedDataSize + "");
                                System.arraycopy(baos.toByteArray(), 0, byte_head, 0, 24);

                                HetBleHead.DataHead mHand = new HetBleHead.DataHead(byte_head);
                                recDataLength = mHand.bodyLength;
                                // A negative body length cannot describe a frame, so the exchange
                                // ends with BlueFail.
                                if (recDataLength < 0) {
                                    if (sourceHandler != null) {
                                        Message msg = Message.obtain(sourceHandler, BlueFail);
                                        sourceHandler.sendMessage(msg);
                                    }
                                    freeVariable();
                                    continue;
                                }
                                recCommand = mHand.command;

                                Log.e("整个包头", StringUtils.byteArrayToHexString(byte_head));
                                Log.e("包头信息", "包体长度" + mHand.bodyLength);

                                /*********************************************************************************
                                 *进行安全操作，接收的数据是否大于应该接收的数据
                                 ********************************************************************************/
                                if ((baos.toByteArray().length - 24) > recDataLength) { /*接收的数据大于头里面带的长度*/
                                    // The header packet already holds more than the body. For
                                    // example, with bodyLength 10 and 40 bytes buffered, 16
                                    // exceeds 10, and byte 34, the first byte after header and
                                    // body, must be the 0xF3 trailer for success.
                                    byte[] datas = baos.toByteArray();

                                    // The length check keeps the trailer index inside the buffer;
                                    // the body is copied from offset 24 and delivered with the
                                    // request's command.
                                    if (sourceHandler != null && (datas.length - 1) >= (recDataLength + 24) &&
                                            baos.toByteArray()[recDataLength + 24] == (byte) 0xF3) {
										/*进行返回码规范--正确返回码*/
                                        writeValue(Consts.BlueToothServiceUUID.serviceUUid, Consts.BlueToothServiceUUID.characteristicUUID_W, new byte[1]);

											/*提取接收的数据，并发送去sourceHandler进行处理*/
                                        if (rec_all_data == null)
                                            rec_all_data = new byte[recDataLength];
                                        System.arraycopy(baos.toByteArray(), 24, rec_all_data, 0, recDataLength);
                                        Message msg = Message.obtain(sourceHandler, BlueSuccess);
                                        Bundle bundle = new Bundle();
                                        bundle.putShort("BIZCODE", bizCommand);
                                        bundle.putByteArray(KEY_DATA, rec_all_data);
                                        msg.obj = bundle;
                                        sourceHandler.sendMessage(msg);
                                    } else {
                                        Log.e("数据校验不通过！", "数据校验失败！数据异常");
										/*进行返回码规范--错误返回码*/
                                        if (sourceHandler != null) {
                                            Message msg = Message.obtain(sourceHandler, BlueFail);
                                            sourceHandler.sendMessage(msg);
                                        }
                                    }
                                    // The exchange is torn down whether or not validation passed.
                                    freeVariable();
                                }

                                // Wakes the sender, which either acknowledges with a zero byte or,
                                // after freeVariable, exits.
                                if (sendThead != null) {
                                    synchronized (sendThead) {
                                        sendThead.notify();
                                    }
                                }

                                continue;
                            } else if (baos.toByteArray().length < 24) {
										/*通知发送线程，并发送数据回复0*/
                                    if (sendThead != null) {
                                        // Fewer than 24 bytes means the header is incomplete, so
                                        // the sender only acknowledges and the next fragment is
                                        // awaited.
                                        synchronized (sendThead) {
                                            sendThead.notify();
                                        }
                                    }

                                    continue;

                            } else if (baos.toByteArray()[0] != (byte) 0xF2) {

                                // A frame that does not start with 0xF2 is rejected with BlueFail
                                // and the exchange is torn down.
                                if (sourceHandler != null) {
                                    Message msg = Message.obtain(sourceHandler, BlueFail);
                                    sourceHandler.sendMessage(msg);
                                }
                                freeVariable();
                                continue;
                            }

                            // A complete frame is header, body and one trailer byte; the long
                            // arithmetic keeps a body length near the int limit from overflowing.
                            // With bodyLength 30 and 20-byte fragments, 60 bytes is the first
                            // buffered size that meets the 55-byte minimum.
                            if ((baos.toByteArray().length) < ((long) recDataLength + 24 + 1)) {
                                Log.e("实际3已收到的数据长度", baos.toByteArray().length + "");
		
								/*通知发送线程，并发送数据回复0*/
                                if (sendThead != null) {
                                    synchronized (sendThead) {
                                        sendThead.notify();
                                    }
                                }

                                continue;

                            }

                            Log.e("实际1212121已收到的数据长度", baos.toByteArray().length + "");
                            /*提取接收的数据，并发送去sourceHandler进行处理*/
                            try {
                                // The body is copied from after the 24-byte header; any bytes past
                                // the trailer are ignored.
                                if (rec_all_data == null && recDataLength != 0)
                                    rec_all_data = new byte[recDataLength];
                                System.arraycopy(baos.toByteArray(), 24, rec_all_data, 0, recDataLength);
                            } catch (Exception e) {
                                if (baos != null && rec_all_data != null) {
                                    StringUtils.byteArrayToHexString(baos.toByteArray());
                                    StringUtils.byteArrayToHexString(rec_all_data);
                                }

                            }
                             
                            // Success requires the byte right after the body to be 0xF3; the
                            // zero-byte acknowledgment and the result are sent only when
                            // sourceHandler is set.
                            if ((baos.toByteArray()[recDataLength + 24] == (byte) 0xF3)) {
								/*进行返回码规范--正确返回码*/
                                if (sourceHandler != null) {
                                    Log.e("11111", "业务成功！");

                                    writeValue(Consts.BlueToothServiceUUID.serviceUUid, Consts.BlueToothServiceUUID.characteristicUUID_W, new byte[1]);
                                    // Command 0x39 starts a firmware upgrade from grade/grade.bin
                                    // on external storage instead of reporting success; upgrade
                                    // mode then diverts later notifications to the upgrade thread.
                                    if (bizCommand == 0x39) {
                                        Log.e("-----------2222","开始升级");
                                        final String path = Environment.getExternalStorageDirectory() + File.separator + "grade" + File.separator + "grade.bin";
                                        File file = new File(path);
                                        upgradeFirmware(file);
                                    } else {
                                       
                                        Message msg = Message.obtain(sourceHandler, BlueSuccess);
                                        Bundle bundle = new Bundle();
                                        bundle.putByteArray(KEY_DATA, rec_all_data);
                                        bundle.putShort("BIZCODE", bizCommand);
                                        msg.obj = bundle;
                                        sourceHandler.sendMessage(msg);
                                    }
                                }

                            } else {
                                Log.e("2222", "业务失败");
                                if (sourceHandler != null) {
                                    Message msg = Message.obtain(sourceHandler, BlueFail);
                                    sourceHandler.sendMessage(msg);
                                }
                            }

                            // Every completed frame ends the exchange, after which the woken
                            // sender sees quit false and returns.
                            freeVariable();

							/*通知发送线程，并发送数据回复0*/
                            if (sendThead != null) {
                                synchronized (sendThead) {
                                    sendThead.notify();
                                }
                            }


                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    System.out.println("一帧结束");
                } else {
                    try {
                        // Nothing new to read, so poll again after 50 ms.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /*升级程序调用*/
    public void upgradeFirmware(File file) {
        // The new thread replaces upGradeThread, which recData and MonitorThread use for their
        // wake-ups.
        upGradeThread = new UpdataFirmwareThread(file);
        upGradeThread.start();
    }

    /*升级线程*/
    class UpdataFirmwareThread extends Thread {

        /**
         * The image is read in 128-byte chunks; ostream keeps every byte read so far and is used
         * both to slice the current chunk and to compute the final CRC.
         */
        byte[] buffer;
        /**
         * totleNum is the chunk count, and sendUpdataNum is the 1-based index of the chunk being
         * sent.
         */
        short totleNum;
        short sendUpdataNum;
        private File mFile;
        private InputStream in;
        ByteArrayOutputStream ostream;
        long fileSize;
        long startTime;

        public UpdataFirmwareThread(File file) {
            try {
                mFile = file;
                // Set first so notifications are routed to the upgrade thread even before it
                // starts; cleared again if the file cannot be opened.
                isUpdataMode = true;
                in = new FileInputStream(mFile);
                ostream = new ByteArrayOutputStream();
                buffer = new byte[128];

                // available() on the freshly opened stream is taken as the file size.
                fileSize = in.available();
                Log.e("文件大小", fileSize + "字节");
                sendUpdataNum = 0;
                // Ceiling division: a 1000-byte file gives 7 full chunks plus one of 104 bytes, so
                // 8. The short cast wraps for more than 32767 chunks.
                totleNum = (short) (fileSize % buffer.length == 0 ? fileSize / buffer.length : fileSize / buffer.length + 1);

            } catch (IOException e) {
                e.printStackTrace();
                isUpdataMode = false;
            }
        }


        byte[] crcCheck = null;

        @Override
        public void run() {
            try {
                int readSize = 0;
                startTime = System.currentTimeMillis();
                // Wakes this thread with isUpGradeTimeOut set if the device stops answering.
                bizStartTime = startTime;
                // Clearing the flags left by an earlier monitor lets the new monitor run, and the
                // timeout check starts false.
                isMonitorQuit = false;
                isUpGradeTimeOut = false;
                new MonitorThread().start();
                int len = -1;
                while ((len = in.read(buffer)) != -1) {
                    readSize += len;
                    ostream.write(buffer, 0, len);
                    
                        Log.e("本包数据长度", "已经读了=" + readSize + "   " + "本包长度=" + len);
                    sendUpdataNum++;

                    byte[] send = new byte[len];
                    // The slice starts at (n-1)*128, which relies on every earlier read having
                    // filled the whole buffer.
                    System.arraycopy(ostream.toByteArray(), (sendUpdataNum - 1) * 128, send, 0, send.length);

                    // Only the last frame carries a CRC-16 over the whole image accumulated in
                    // ostream; earlier frames pass null.
                    if ((totleNum - sendUpdataNum) == 0) { /*最后一包*/
                        int byteTotelLength = ostream.toByteArray().length;
                        crcCheck = Tools.shortToByte(Tools.encryptCRC16(ostream.toByteArray(), byteTotelLength));

                    }

                    // Each frame carries its 1-based index and how many frames remain after it,
                    // which is zero on the last one.
                    FirmwareUpdata.UpdataFrame upFrame = new FirmwareUpdata.UpdataFrame(sendUpdataNum, (short) (totleNum - sendUpdataNum), send, crcCheck);
                    byte[] result = upFrame.toBytes();

                    //分割结果
                    int sendUpdata_packetLength = result.length;
                    int sendUpdata_packetNum = 0;
                    ArrayList<byte[]> bDataArr = new ArrayList<>();
                    bDataArr.clear();
                    byte[] tempb;
                    // Same 20-byte split as SendThread; for example, a 150-byte frame becomes
                    // seven 20-byte packets and one of 10.
                    sendUpdata_packetNum = (sendUpdata_packetLength % 20 == 0) ? sendUpdata_packetLength / 20 : (sendUpdata_packetLength / 20 + 1);
                    for (int i = 0; i < sendUpdata_packetNum; i++) {
                        if (i != sendUpdata_packetNum - 1) {
                            tempb = new byte[20];
                            System.arraycopy(result, (i * 20), tempb, 0, 20);
                            bDataArr.add(tempb);
                        } else {
                            tempb = new byte[sendUpdata_packetLength - (i * 20)];
                            System.arraycopy(result, (i * 20), tempb, 0, tempb.length);
                            bDataArr.add(tempb);
                        }
                    }

                    // Writes happen under this thread's lock, so recData's notify for the response
                    // blocks until wait releases it.
                    synchronized (this) {
                        for (int i = 0; i < bDataArr.size(); i++) {

                            writeValue(Consts.BlueToothServiceUUID.serviceUUid, Consts.BlueToothServiceUUID.characteristicUUID_W, bDataArr.get(i));
                            // Refreshing the activity time per packet keeps the 80 ms pauses from
                            // adding up to a timeout on long frames.
                            bizStartTime = System.currentTimeMillis();
                            Thread.sleep(updataSleepTime); // 这个地方做暂停时间修改
                        }
                        // Woken by an 0xF2 response in recData or by the monitor's timeout.
                        wait();
                    }

                    /**单包发送成功/失败,供应用调用**/
                    if (sourceHandler != null) {
                        // Reports each frame's result and progress; the flag is then reset, so the
                        // next frame counts as failed unless a response says otherwise.
                        Message msg = Message.obtain(sourceHandler, 0xFF);
                        Bundle b = new Bundle();
                        b.putBoolean("sendFrameSuccess", isSendFrameSuccess);
                        b.putInt("currentNum", sendUpdataNum);
                        b.putInt("totalNuM",totleNum);
                        msg.obj = b;
                        sourceHandler.sendMessage(msg);
                        isSendFrameSuccess = false;

                    }

                    // A timeout leaves upgrade mode and ends the thread.
                    if (isUpGradeTimeOut) {
                        isUpdataMode = false;
                        Log.e("固件升级成功！---线程结束", "固件升级成功！---线程结束");
                        return;
                    }
                }

                // After the last frame, upgrade mode is cleared and the monitor stopped; a
                // rejected frame does not stop the loop and is only reported.
                isUpdataMode = false;
                isMonitorQuit = true;
                Log.e("固件升级成功！---线程结束", "固件升级成功！---线程结束");

            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The image file is closed on every exit path.
                try {
                    if (in != null)
                        in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**********************************************************************************
     * 接收数据，进行分析处理
     *********************************************************************************/
    static byte[] rec_t_data;
    /**
     * Static, so shared by every instance: rec_t_data holds a reply start split off an
     * acknowledgment packet, and rec_all_data holds the extracted body.
     */
    static byte[] rec_all_data;

    /**
     * Polls every 100 ms. Once no activity has been recorded for more than outTime, it raises
     * every timeout flag, stops itself and the receiver, and wakes whichever thread is waiting:
     * the upgrade thread in upgrade mode, otherwise the sender.
     */
    class MonitorThread extends Thread {
        @Override
        public void run() {
            while (!isMonitorQuit) {
                bizRecTime = System.currentTimeMillis();
                if (bizRecTime - bizStartTime > outTime) {
                    isOutTime = true;
                    isMonitorQuit = true;
                    isDealDataQuit = true;
                    isUpGradeTimeOut=true;

                    if (isUpdataMode) {
                         synchronized (upGradeThread) {
                            upGradeThread.notify();
                        }
                    } else {
                        synchronized (sendThead) {
                            sendThead.notify();
                        }
                    }

                    Log.e("time-----------------", (bizRecTime - bizStartTime) + "超时");
                }
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Ends the current exchange: it stops DealData and the monitor, drops the receive list so
     * later packets are ignored until the next sendData, lets SendThread leave its reply loop, and
     * discards the reply buffer.
     */
    public void freeVariable() {
        isDealDataQuit = true;
        recDataArr = null;
        quit = false;
        isBizSuccess = false;
        isMonitorQuit = true;
        quit = false;
        isBizSuccess = false;
        isMonitorQuit = true;

        // Cleared so the next queued packet starts a fresh DealData.
        isRecing = false;
        try {
            if (dos != null)
                dos.close();
            if (baos != null)
                baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Nulling both streams is the signal for DealData to create new ones.
        dos = null;
        baos = null;

    }
}
