/*
 * Builds and runs a command that sends a byte payload to a device in 20-byte packets and then
 * reads back one framed reply. The factory methods split the payload and can add a one-byte
 * feedback item after each packet, then append a final receive item. The base command works
 * through this queue, calling onSend after each packet and onFeedback when a feedback arrives.
 * onRecieve gathers reply bytes in recList until the 24-byte head and the body are complete,
 * checks the end marker, and passes the body to the listener. Two flags decide when a single zero
 * byte is sent back to the device.
 */
package com.calsalio.ble;

import android.util.Log;

import com.calsalio.ble.util.HetBleHead;
import com.calsalio.ble.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HetPubCmd extends BaseCmd {
    static final String TAG = "HetPubCmd";
    /**
     * When set, a single 0 byte is sent to the device once the whole reply frame has arrived.
     */
    boolean needSend0OnComplete = true;
    /**
     * When set, a single 0 byte is sent after each reply packet that leaves the frame incomplete.
     */
    boolean needSend0OnRecieve = false;
    /**
     * Collects reply bytes across packets until the frame is complete; it is created when the
     * first packet is received.
     */
    ByteArrayList recList;
    byte[] headBytes;
    int headRecLen;

    public HetPubCmd(HetBleDevice dev, List<DataItem> Items, ICallback<byte[]> listener) {
        super(dev, listener);
        super.initCmds(Items);
    }

    @Override
    protected boolean onSend(byte[] datas) {
        // If the next queued item is another packet, its sending is scheduled after sendSleepGap.
        // If it is a feedback or receive item, nothing is scheduled and the command waits for
        // incoming data.
        if (!cmds.isEmpty()) {
            if (cmds.peek().type == DataItemType.SEND) {
                dev.getHandler().sendEmptyMessageDelayed(11, sendSleepGap);
            }
        } else {
            // An empty queue means nothing is left to wait for, so the command succeeds with no
            // data.
            isComplte = true;
            onSuccess(null, -1);
        }
        return true;
    }

    @Override
    protected boolean onFeedback(byte[] fdatas, byte[] rdatas) {
        boolean result = true;

        // Removes the feedback item that was just satisfied, so peek sees the step after it.
        cmds.pop();
        if (!cmds.isEmpty()) {
            DataItemType nextItemType = cmds.peek().type;
            if (nextItemType == DataItemType.SEND)   //下一条是发送指令
            {
                dev.getHandler().sendEmptyMessageDelayed(11, sendSleepGap);
            } else if (nextItemType == DataItemType.RECIEVE) {
                if (fdatas.length < rdatas.length) // 第一包数据里包含有效数据
                {
                    // The rest of the packet after the feedback bytes is reply data. Example: a
                    // one-byte feedback in a 21-byte packet passes startPos 1, so 20 bytes go into
                    // the frame.
                    result = onRecieve(rdatas, fdatas.length);
                }
            } else {
                // Only SEND and RECIEVE may follow a feedback; any other type fails the command.
                result = false;
                onFailure(-1, "unKnow err!", -1);
            }
        } else                        //最后一条是反馈指令
        {
            isComplte = true;
            onSuccess(null, -1);
        }
        return result;
    }

    @Override
    protected boolean onRecieve(byte[] datas, int startPos) {
        boolean result = false;
        if (datas != null && datas.length != 0) {
            Log.i(TAG, "onRecieve : startPos:" + startPos + ", [" + StringUtils.byteArrayToHexString(datas) + "]");
            if (recList == null) {
                recList = new ByteArrayList();
            }

            // a frame starts with 0xF2, has a 24-byte head and ends with 0xF3
            if (recList.lenght() == 0 && datas[startPos] != -14) {
                result = false;
                super.onFailure(-1, "unKnow err!", -1);
            } else {
                recList.add(datas, startPos);
                // The head is parsed once, as soon as 24 bytes have been gathered, even if they
                // span several packets.
                if (recHead == null && recList.lenght() >= 24) {
                    try {
                        recHead = new HetBleHead.DataHead(recList.getArray(0, 24));
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = false;
                        super.onFailure(-1, "unKnow err!", -1);
                        return result;
                    }
                }
                if (recHead != null) {
                    // Bounds bodyLength so that the sum computed below cannot overflow an int.
                    if (recHead.bodyLength < 0 || recHead.bodyLength > Integer.MAX_VALUE - 25) {
                        result = false;
                        super.onFailure(-1, "unKnow err!", -1);
                        return result;
                    }
                    // Frame length is the head plus the body plus the end byte. Example:
                    // bodyLength 10 gives allLen 35, and the byte at index 34 must be 0xF3.
                    int allLen = recHead.bodyLength + 24 + 1;
                    // Shorter data waits for more packets, and bytes past allLen are ignored.
                    if (recList.lenght() >= allLen) {
                        if (recList.getValue(allLen - 1) != -13) {
                            result = false;
                            super.onFailure(-1, "unKnow err!", -1);
                            return result;
                        } else {
                            isComplte = true;
                        }
                    }
                }
                if (!isComplte && needSend0OnRecieve) {
                    byte[] sendbytes = new byte[1];
                    sendbytes[0] = 0;
                    dev.sendData(sendbytes);
                }


                if (isComplte) {
                    // The parsed head is handed to the device before the body is reported.
                    dev.setVersion(recHead);
                    int bodyOffset = 24;
                    int bodyLen = recHead.bodyLength;
                    if (needSend0OnComplete) {
                        byte[] sendbytes = new byte[1];
                        sendbytes[0] = 0;
                        dev.sendData(sendbytes);
                    }
                    // Delivers only the body, skipping the 24-byte head and leaving out the end
                    // byte.
                    super.onSuccess(recList.getArray(bodyOffset, bodyLen), -1);
                }

                result = true;
            }
        } else {
            result = false;
            super.onFailure(-1, "unKnow err!", -1);
        }
        return result;
    }

    @Override
    protected void freeResource() {
        // Releases the base resources and then the receive buffer.
        super.freeResource();
        if (recList != null) {
            recList.freeResource();
        }
    }

    public static BaseCmd createSyncDataCmd(HetBleDevice dev, ICallback<byte[]> listener, boolean neddFeedback) {
        byte[] datas = HetBleProtocol.SyncData.toBytes();
        return createPubCmd(dev, listener, datas, neddFeedback);
    }

    public static BaseCmd createClearDataCmd(HetBleDevice dev, ICallback<byte[]> listener, boolean neddFeedback) {
        byte[] datas = HetBleProtocol.DeleteData.toBytes();
        HetPubCmd cmd = (HetPubCmd) createPubCmd(dev, listener, datas, neddFeedback);
        cmd.needSend0OnRecieve = true;
        return cmd;
    }

    public static BaseCmd createGetRunningDataCmd(HetBleDevice dev, ICallback<byte[]> listener, boolean neddFeedback) {
        byte[] datas = HetBleProtocol.GetRunningData.toBytes();
        HetPubCmd cmd = (HetPubCmd) createPubCmd(dev, listener, datas, neddFeedback);
        cmd.needSend0OnRecieve = true;
        return cmd;
    }

    public static BaseCmd createPreUpgradeFirmwareCmd(HetBleDevice dev, ICallback<byte[]> listener, boolean neddFeedback, String newVer) {
        short ver = 0;
        if (newVer != null && !newVer.equals("")) {
            String[] num = newVer.split("\\.");
            if (num != null && num.length >= 3) {
                try {
                    int mainVer = Integer.parseInt(num[0]);
                    int midVer = Integer.parseInt(num[1]);
                    int minVer = Integer.parseInt(num[2]);
                    // Packs the first three dot-separated numbers as main<<10 + mid<<5 + minor.
                    // Example: "1.2.3" gives 1024 + 64 + 3 = 1091. A non-numeric part, or fewer
                    // than three parts, leaves ver at 0.
                    ver = (short) ((mainVer << 10) + (midVer << 5) + minVer);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        byte[] datas = new HetBleProtocol.PreUpdataFirmware(ver).toBytes();
        HetPubCmd cmd = (HetPubCmd) createPubCmd(dev, listener, datas, neddFeedback);
        // Both zero-byte replies are switched on for this command.
        cmd.needSend0OnComplete = true;
        cmd.needSend0OnRecieve = true;
        return cmd;
    }

    public static BaseCmd createPreUpgradeFirmwareCmd(HetBleDevice dev, ICallback<byte[]> listener, boolean neddFeedback) {
        byte[] datas = new HetBleProtocol.PreUpdataFirmware((short) 0).toBytes();
        HetPubCmd cmd = (HetPubCmd) createPubCmd(dev, listener, datas, neddFeedback);
        cmd.needSend0OnComplete = true;
        cmd.needSend0OnRecieve = true;
        return cmd;
    }

    /**
     * Example: a 45-byte payload with neddFeedback gives SEND(20), FEEDBACK, SEND(20), FEEDBACK,
     * SEND(5), FEEDBACK, RECIEVE, seven items in all. Without feedback the three packets follow
     * one another directly, then the receive item.
     */
    public static BaseCmd createPubCmd(HetBleDevice dev, ICallback<byte[]> listener, byte[] datas, boolean neddFeedback) {
        List<DataItem> sdatas = splitTo20ByteArray(datas);
        List<DataItem> fdatas = new ArrayList<DataItem>();
        if (neddFeedback) {
            for (int i = 0; i < sdatas.size(); i++) {
                DataItem item = new DataItem();
                item.data = new byte[1];
                item.data[0] = 0;
                item.type = DataItemType.FEEDBACK;
                fdatas.add(item);
            }
        }
        List<DataItem> ret = mergeList(sdatas, fdatas);
        DataItem item = new DataItem();
        // The final receive item carries no data; it only marks that a reply frame is expected.
        item.type = DataItemType.RECIEVE;
        ret.add(item);

        return new HetPubCmd(dev, ret, listener);
    }


    public static List<DataItem> mergeList(List<DataItem> sList, List<DataItem> fList) {
        List<DataItem> ret = new ArrayList<DataItem>();
        for (int i = 0; i < sList.size(); i++) {
            ret.add(sList.get(i));
            // fList may be shorter than sList or empty; in that case the remaining packets are
            // added alone.
            if (fList.size() >= i + 1) {
                ret.add(fList.get(i));
            }
        }
        return ret;
    }

    public static List<DataItem> splitTo20ByteArray(byte[] datas) {
        List<DataItem> ret = new ArrayList<DataItem>();
        if (datas == null) {
            return ret;
        }
        int dataSize = datas.length;
        int sendPacketNum = 0;
        // Rounds up: 40 bytes give 2 packets, and 45 give 3 with 5 bytes in the last. An empty
        // array gives no packets.
        if (dataSize % 20 == 0) {
            sendPacketNum = dataSize / 20;
        } else {
            sendPacketNum = dataSize / 20 + 1;
        }
        for (int i = 0; i < sendPacketNum; i++) {
            byte[] tempb;
            if (i != sendPacketNum - 1) {
                tempb = new byte[20];
                //填数据到发送包中
                System.arraycopy(datas, i * 20, tempb, 0, 20);
            } else {
                tempb = new byte[dataSize - (i * 20)];
                //填数据到发送包中
                System.arraycopy(datas, i * 20, tempb, 0, tempb.length);
            }
            DataItem item = new DataItem();
            item.data = tempb;
            item.type = DataItemType.SEND;
            ret.add(item);
        }
        return ret;
    }

}
