package com.calsalio.wifi.common.utils;

/**
 * 字节工具
 * <p>
 * Frame layout (protocol 0x41): 0xF2 | version | type | command(2) | MAC(6) | device type(2) |
 * reserved | body length(2) | body | FCS(2). Multi-byte fields are big-endian. The FCS is
 * CRC-16/CCITT (polynomial 0x1021, initial value 0xFFFF) over every byte before it.
 */
public class ByteUtils {

    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }

    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 命令字（帧的第3、4字节），不是完整帧时返回空串
     */
    public static String getCmd(byte[] frame) {
        if (frame == null || frame.length < 5) {
            return "";
        }
        return String.format("%02X%02X", frame[3] & 0xff, frame[4] & 0xff);
    }

    /**
     * MAC地址（帧的第5-10字节），不是完整帧时返回空串
     */
    public static String getMacAddr(byte[] frame) {
        if (frame == null || frame.length < 11) {
            return "";
        }
        byte[] mac = new byte[6];
        System.arraycopy(frame, 5, mac, 0, 6);
        return toHexString(mac);
    }

    /**
     * 包体长度，高字节在前
     */
    public static int getDataLength(byte high, byte low) {
        return ((high & 0xff) << 8) | (low & 0xff);
    }

    /**
     * CRC-16/CCITT
     */
    public static int crc16(byte[] data, int offset, int len) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + len; i++) {
            crc ^= (data[i] & 0xff) << 8;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x8000) != 0) {
                    crc = ((crc << 1) ^ 0x1021) & 0xFFFF;
                } else {
                    crc = (crc << 1) & 0xFFFF;
                }
            }
        }
        return crc;
    }

    /**
     * 校验整帧：最后两个字节是前面所有字节的CRC16
     */
    public static boolean checkCRC16(byte[] frame) {
        if (frame == null || frame.length < 3) {
            return false;
        }
        int len = frame.length - 2;
        int fcs = getDataLength(frame[len], frame[len + 1]);
        return crc16(frame, 0, len) == fcs;
    }
}
