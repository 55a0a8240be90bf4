package com.calsalio.wifi.common.packet;

/**
 * 数据包解析异常
 */
public class PacketParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public PacketParseException(String msg) {
        super(msg);
    }
}
