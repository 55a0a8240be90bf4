/*
 * Drives one request/response exchange with a device as a stack of steps. initCmds loads SEND,
 * FEEDBACK and RECIEVE items in list order. send pops the next SEND item and writes its bytes
 * through dev, and recieve checks each incoming packet against the item on top. Subclasses supply
 * onSend, onFeedback and onRecieve to say what happens next, and report the outcome through
 * onSuccess or onFailure, which forward to the listener. A step out of order, an empty stack, a
 * null packet or a feedback mismatch ends in onFailure with code -1, as does dealTimeOut.
 */
package com.calsalio.ble;

import android.util.Log;

import com.calsalio.ble.util.HetBleHead;

import java.util.List;
import java.util.Stack;

/**
 * 一次蓝牙交互操作，对应一个命令处理类，初始化需要传回监听，实现发送，返回接收，超时等接口
 * 异步接口结束时会回调onSuccess onFail通知结果
 */
public abstract class BaseCmd {
    static final String  TAG          = "BaseCmd";

    /**
     * Byte value that, placed in a FEEDBACK template, matches any received byte at that position.
     */
    static final byte    FEEDBACK_SKIP = -1;
    /**
     * The top of the stack is the next expected step; initCmds fills it and freeResource empties
     * it.
     */
    Stack<DataItem>      cmds          = new Stack<DataItem>();
    HetBleDevice         dev;
    HetBleHead.DataHead  recHead;

    ICallback<byte[]>    listener;
    long                 sendSleepGap;
    boolean              isComplte;

    public static class DataItem
    {
        public DataItemType type;
        public byte[]       data;
    }

    public static enum DataItemType {
        SEND, // 发送命令
        FEEDBACK, // 期望反馈,-1表示免检
        RECIEVE, // 期望接收
    }

    public BaseCmd(HetBleDevice dev, ICallback<byte[]> listener){
        this.dev = dev;
        this.listener = listener;
    }

    /**
     * 获取上次命令的接收包头,一般用于判断同一对象发送多次带反馈命令是需要
     * 
     * @return
     */
    public HetBleHead.DataHead getRecHeader()
    {
        return recHead;
    }

    /**
     * 是否完成
     * 
     * @return
     */
    public boolean isComplete()
    {
        return isComplte;
    }

    /**
     * 设置每包发送后的休眠间隔
     * 
     * @param sleepGap
     */
    public void setSendSleepGap(long sleepGap)
    {
        this.sendSleepGap = sleepGap;
    }

    /**
     * 初始化命令队列
     * 
     * @param cmds
     */
    public void initCmds(List<DataItem> cmds)
    {
        // 反转插入,保证push和pop的key都从前往后
        for (int i = 0; i < cmds.size(); i++)
        {
            // Example: the list [A, B, C] is pushed as C, B, A, so pop returns A first. Items
            // already on the stack stay beneath the new ones.
            this.cmds.push(cmds.get(cmds.size() - 1 - i));
        }
    }

    /**
     * 发送
     * 
     * @return 是否还有发送项
     */
    public boolean send()
    {
        boolean isNextSend = false;
        if (cmds.isEmpty())
        {
            onFailure(-1, "unKnow err!", -1);
        }
        else
        {
            // pop removes the item even when its type check fails, so that step is not retried.
            DataItem item = cmds.pop();
            if (item.type != DataItemType.SEND)
            {
                onFailure(-1, "unKnow err!", -1);
            }
            else
            {
                dev.sendData(item.data);
                // The result of onSend is passed straight back to the caller; both failure paths
                // return false.
                isNextSend = onSend(item.data);
            }
        }
        return isNextSend;
    }

    protected abstract boolean onSend(byte[] sendDatas);

    /**
     * 接收
     * 
     * @param recDatas 接收数据
     * @return 是否结束
     */
    public boolean recieve(byte[] recDatas)
    {
        boolean isComplte = false;
        if (cmds.isEmpty() || recDatas == null)
        {
            onFailure(-1, "unKnow err!", -1);
        }
        else
        {
            // peek leaves the item in place and nothing in this method removes it, whatever the
            // branch.
            DataItem item = cmds.peek();
            if (item.type == DataItemType.SEND)
            {
                onFailure(-1, "unKnow err!", -1);
            }
            else if (item.type == DataItemType.FEEDBACK)
            {
                // The packet may be longer than the template; only the first item.data.length
                // bytes are compared.
                if (item.data == null || item.data.length > recDatas.length)
                {
                    onFailure(-1, "unKnow err!", -1);
                }
                else
                {
                    // 匹配反馈
                    boolean isEq = true;
                    for (int i = 0; i < item.data.length; i++)
                    {
                        // Example: the template {0x5A, -1, 0x01} accepts {0x5A, 0x33, 0x01, 0x7F},
                        // because the -1 slot is skipped and the trailing byte lies beyond the
                        // template.
                        if (item.data[i] != FEEDBACK_SKIP)
                        {
                            if (recDatas[i] != item.data[i])
                            {
                                isEq = false;
                                break;
                            }
                        }
                    }

                    if (isEq)
                    {
                        // On a match the subclass result is returned directly, bypassing the local
                        // flag.
                        return onFeedback(item.data, recDatas);
                    }
                    else
                    {
                        onFailure(-1, "unKnow err!", -1);
                    }
                }
            }
            else if (item.type == DataItemType.RECIEVE)
            {
                isComplte = onRecieve(recDatas, 0);
            }
        }
        return isComplte;
    }

    public void dealTimeOut()
    {
        onFailure(-1, "dealTimeOut ===== ", -1);
    }

    protected abstract boolean onFeedback(byte[] sendPack, byte[] recDatas);

    /**
     * @param formOffset 数据有效偏移，正常情况为0
     */
    protected abstract boolean onRecieve(byte[] datas, int formOffset);

    protected void freeResource()
    {
        cmds.clear();
    }

    protected void onSuccess(byte[] datas, int pcount)
    {
        Log.e(TAG, "cmd  onSuccess: " + dev.getBleModle().getDev().getAddress() + ", version : " + dev.getVersion());
        if (listener != null)
        {
            listener.onSuccess(datas, pcount);
        }
    }

    protected void onFailure(int errorCode, String msg, int pcount)
    {

        if (listener != null)
        {
            listener.onFailure(errorCode, msg, pcount);
        }
    }

}
