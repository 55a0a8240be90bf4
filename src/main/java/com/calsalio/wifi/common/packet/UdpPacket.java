package com.calsalio.wifi.common.packet;

import com.calsalio.wifi.common.utils.ByteUtils;

import java.nio.ByteBuffer;

/**
 * 局域网UDP数据包（协议版本0x41）
 * <pre>
 * 0xF2 | 0x41 | 0x02 | 命令(2) | MAC(6) | 设备类型(2) | 保留 | 包体长度(2) | 包体 | FCS(2)
 * </pre>
 * Commands and bodies:
 * <pre>
 * 0x0010 SCAN       app->device  ssid (UTF-8) | 0x00 | password (UTF-8)
 * 0x0011 SCAN_ACK   device->app  [subtype]
 * 0x0012 BIND       app->device  key length | key | server port(2) | server ip (ASCII)
 * 0x0013 BIND_ACK   device->app  [subtype]
 * 0x0020 KEEPALIVE  device->app  the key the device was bound with
 * 0x0101 CONFIG     app->device  key length | key | config body;  device->app  config body
 * 0x0102 RUN_DATA   device->app  run data body
 * </pre>
 */
public class UdpPacket extends Packet {

    private static final long serialVersionUID = 1L;

    public static final short CMD_SCAN = 0x0010;
    public static final short CMD_SCAN_ACK = 0x0011;
    public static final short CMD_BIND = 0x0012;
    public static final short CMD_BIND_ACK = 0x0013;
    public static final short CMD_KEEPALIVE = 0x0020;
    public static final short CMD_CONFIG = 0x0101;
    public static final short CMD_RUN_DATA = 0x0102;

    private UdpPacket() {
    }

    public UdpPacket(short commandType, String mac, String deviceTypeId, byte[] frameBody) {
        super(commandType, macToBytes(mac), typeToBytes(deviceTypeId), frameBody, (short) frameBody.length);
    }

    /**
     * 解析一个完整的帧
     */
    public static UdpPacket parse(byte[] frame) throws PacketParseException {
        if (frame == null || frame.length < 18) {
            throw new PacketParseException("包长度错误");
        }
        if (!ByteUtils.checkCRC16(frame)) {
            throw new PacketParseException("CRC校验错误");
        }
        ByteBuffer buf = ByteBuffer.wrap(frame);
        UdpPacket p = new UdpPacket();
        if (!p.validateHeader(buf)) {
            throw new PacketParseException("包头错误");
        }
        p.protocolVersion = buf.get();
        p.protocolType = buf.get();
        p.commandType = buf.getShort();
        buf.get(p.macAddr);
        buf.get(p.deviceType);
        p.reserved = buf.get();
        p.dataLen = buf.getShort();
        p.frameBody = p.calcBody(buf, frame.length);
        buf.get(p.fcs);
        return p;
    }

    /**
     * 组帧
     */
    public byte[] toBytes() {
        int n = frameBody == null ? 0 : frameBody.length;
        ByteBuffer buf = ByteBuffer.allocate(getLength(n));
        buf.put(packetStart);
        buf.put(protocolVersion);
        buf.put(protocolType);
        buf.putShort(commandType);
        buf.put(macAddr);
        buf.put(deviceType);
        buf.put(reserved);
        buf.putShort((short) n);
        if (n > 0) {
            buf.put(frameBody);
        }
        int crc = ByteUtils.crc16(buf.array(), 0, buf.position());
        buf.putShort((short) crc);
        return buf.array();
    }

    public String getMac() {
        return ByteUtils.toHexString(macAddr);
    }

    public String getDeviceTypeId() {
        return String.valueOf(ByteUtils.getDataLength(deviceType[0], deviceType[1]));
    }

    /**
     * "ACCF23A1B2C3" / "AC:CF:23:A1:B2:C3" -> 6 bytes; anything else gives zeros
     */
    public static byte[] macToBytes(String mac) {
        byte[] b = new byte[6];
        if (mac != null) {
            String hex = mac.replace(":", "").replace("-", "");
            if (hex.length() == 12) {
                for (int i = 0; i < 6; i++) {
                    b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
                }
            }
        }
        return b;
    }

    public static byte[] typeToBytes(String deviceTypeId) {
        int t = ByteUtils.isNull(deviceTypeId) ? 0 : Integer.parseInt(deviceTypeId);
        return new byte[]{(byte) (t >> 8), (byte) t};
    }
}
