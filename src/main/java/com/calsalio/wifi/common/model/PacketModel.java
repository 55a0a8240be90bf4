package com.calsalio.wifi.common.model;

import java.io.Serializable;

/**
 * 设备上报给应用的一条数据
 * command: 1 配置数据, 2 运行数据
 */
public class PacketModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int COMMAND_CONFIG = 1;
    public static final int COMMAND_RUN_DATA = 2;

    //设备MAC地址（12位十六进制大写）
    private String macAddr;
    //命令类型
    private int command;
    //数据体
    private byte[] body;

    public PacketModel(String macAddr, int command, byte[] body) {
        this.macAddr = macAddr;
        this.command = command;
        this.body = body;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public int getCommand() {
        return command;
    }

    public byte[] getBody() {
        return body;
    }
}
