package com.calsalio.wifi.common.packet;

import com.calsalio.wifi.common.model.PacketModel;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * <pre>
 * Title:Shared Network Packet
 * </pre>
 *
 * @Description: Basic Packet class from which all packet classes derive
 *               数据包抽象类，所有的数据包都继承自该类
 * <pre>
 * A packet is made up of a packet header and frame body (optional).<br>
 * 一个包由包头和包体（可选）两部分<br>
 * The packet header contains the protocol type,command type,MAC address,Length of the frame body<br>
 * 包头包含协议类型，协议代码，设备类型，MAC地址，包体长度，包体<br>
 * </pre>
 */
public abstract class Packet implements Serializable {
    //The start flag of the packet
    //包的起始标识
    protected static final byte packetStart = (byte) 0xf2;

    //The protocol version
    //协议版本号
    protected byte protocolVersion = 0x41;

    //The protocol type
    //协议类型
    protected byte protocolType = 0x02;

    //The command type of the packet
    //包含的命令类型
    protected short commandType = 0;

    //The MAC address of the device to which this packet is sent or from which this pack is received
    //接收或者发送包的设备的MAC地址
    protected byte macAddr[] = new byte[6];

    //The device type of the device to which this packet is sent or from which this pack is received
    //接收或者发送包的设备的设备类型
    protected byte deviceType[] = new byte[2];
    //The field reserved
    //保留字段
    protected byte reserved = 0;

    //Length of the frame body
    //包体长度
    protected short dataLen = 0;

    //Cyclic redundancy check
    //循环冗余校验
    protected byte fcs[] = new byte[2];
    //Payload in the packet
    //数据包中含有的数据
    protected byte[] frameBody;

    protected PacketModel packetModel;

    protected Packet() {
    }

    /**
     * Only packetModel is set; the header fields keep their defaults of version 0x41, type 0x02, a
     * zeroed 6-byte MAC and a zeroed 2-byte device type.
     */
    public Packet(PacketModel packetModel) {
        this.packetModel = packetModel;
    }

    /**
     * Constructor
     *
     * @param protocolVersion - version of the protocol used by the packet
     * @param protocolType    - type of protocol supported by the packet
     * @param commandType     - represents the logical function represented by the packet
     * @param macAddr         - MAC address of the device represented by the packet
     * @param deviceType      -device type of the device represented by the packet
     * @param dataLen         - contains the size of the body content
     * @param frameBody       - Raw bytes representing the body of the packet
     */
    protected Packet(byte protocolVersion, byte protocolType, short commandType, byte[] macAddr, byte[] deviceType, short dataLen, byte[] frameBody) {
        // The arrays are stored by reference, not copied. dataLen is never derived from frameBody,
        // so callers must keep the two in step or calcBody will reject the packet.
        this.protocolVersion = protocolVersion;
        this.protocolType = protocolType;
        this.commandType = commandType;
        this.macAddr = macAddr;
        this.deviceType = deviceType;
        this.dataLen = dataLen;
        this.frameBody = frameBody;
    }

    /**
     * Constructor
     *
     * @param commandType - represents the logical function represented by the packet
     * @param macAddr     - MAC address of the device represented by the packet
     * @param deviceType  -device type of the device represented by the packet
     */
    protected Packet(short commandType, byte[] macAddr, byte[] deviceType) {
        // dataLen stays 0 and frameBody stays null here, so this form only fits packets with no
        // body.
        this.commandType = commandType;
        this.macAddr = macAddr;
        this.deviceType = deviceType;
    }

    /**
     * Constructor
     *
     * @param commandType - represents the logical function represented by the packet
     * @param macAddr     - MAC address of the device represented by the packet
     * @param deviceType  -device type of the device represented by the packet
     * @param frameBody   - Raw bytes representing the body of the packet
     * @param dataLen     - contains the size of the body content
     */
    protected Packet(short commandType, byte[] macAddr, byte[] deviceType, byte frameBody[], short dataLen) {
        this.commandType = commandType;
        this.macAddr = macAddr;
        this.deviceType = deviceType;
        this.dataLen = dataLen;
        this.frameBody = frameBody;
    }

    /**
     * Constructor
     *
     * @param protocolVersion - version of the protocol used by the packet
     * @param commandType     - represents the logical function represented by the packet
     * @param frameBody       -  Possible body of the packet
     * @param dataLen         - The length of the body contatined in the packet
     */
    protected Packet(byte protocolVersion, short commandType, byte[] frameBody, short dataLen) {
        // macAddr and deviceType keep their zeroed default arrays.
        this.protocolVersion = protocolVersion;
        this.commandType = commandType;
        this.dataLen = dataLen;
        this.frameBody = frameBody;
    }

    /**
     * Constructor
     *
     * @param protocolVersion - version of the protocol used by the packet
     * @param commandType     - represents the logical function represented by the packet
     * @param dataLen         - contains the size of the body content
     */
    protected Packet(byte protocolVersion, short commandType, short dataLen) {
        this.protocolVersion = protocolVersion;
        this.commandType = commandType;
        this.dataLen = dataLen;
    }

    /**
     * Constructor
     *
     * @param protocolVersion - version of the protocol used by the packet
     * @param commandType     - represents the logical function represented by the packet
     * @param macAddr         - MAC address of the device represented by the packet
     * @param deviceType      -device type of the device represented by the packet
     * @param dataLen         - contains the size of the body content
     */
    protected Packet(byte protocolVersion, short commandType, byte[] macAddr, byte[] deviceType, short dataLen) {
        this.protocolVersion = protocolVersion;
        this.commandType = commandType;
        this.dataLen = dataLen;
        this.macAddr = macAddr;
        this.deviceType = deviceType;
    }

    /**
     * Constructor
     *
     * @param commandType - represents the logical function represented by the packet
     * @param macAddr     - MAC address of the device represented by the packet
     * @param deviceType  -device type of the device represented by the packet
     * @param dataLen     - contains the size of the body content
     */
    protected Packet(short commandType, byte[] macAddr, byte[] deviceType, short dataLen) {
        this.commandType = commandType;
        this.dataLen = dataLen;
        this.macAddr = macAddr;
        this.deviceType = deviceType;
    }

    /**
     * Constructor
     *
     * @param protocolVersion - version of the protocol used by the packet
     * @param commandType     - represents the logical function represented by the packet
     * @param macAddr         - MAC address of the device represented by the packet
     * @param deviceType      -device type of the device represented by the packet
     * @param frameBody       - Raw bytes representing the body of the packet
     * @param dataLen         - contains the size of the body content
     */
    protected Packet(byte protocolVersion, short commandType, byte[] macAddr, byte[] deviceType, byte[] frameBody, short dataLen) {
        this.protocolVersion = protocolVersion;
        this.commandType = commandType;
        this.macAddr = macAddr;
        this.deviceType = deviceType;
        this.dataLen = dataLen;
        this.frameBody = frameBody;
    }

    /**
     * Constructor
     *
     * @param commandType - represents the logical function represented by the packet
     * @param macAddr     - MAC address of the device represented by the packet
     */
    protected Packet(short commandType, byte[] macAddr) {
        this.commandType = commandType;
        this.macAddr = macAddr;
    }

    /**
     * Constructor
     *
     * @param commandType - represents the logical function represented by the packet
     */
    protected Packet(short commandType) {
        // Sets dataLen to 0 explicitly; frameBody is left null.
        this.commandType = commandType;
        dataLen = 0;
    }

    /**
     * Constructor
     *
     * @param commandType - represents the logical function represented by the packet
     * @param dataLen     - contains the size of the body content
     * @param frameBody   - Raw bytes representing the body of the packet
     */
    protected Packet(short commandType, short dataLen, byte[] frameBody) {
        this.commandType = commandType;
        this.dataLen = dataLen;
        this.frameBody = frameBody;
    }

    /**
     * Returns the internal array, so changes made through it alter this packet.
     */
    public byte[] getDeviceType() {
        return deviceType;
    }

    public byte getProtocolType() {
        return protocolType;
    }

    public short getCommandType() {
        return commandType;
    }

    /**
     * <p>
     * Validate the packet header
     * </p>
     *
     * @param byteBuffer
     * @return true if valid header, false otherwise
     */
    protected boolean validateHeader(ByteBuffer byteBuffer) {
        if (byteBuffer == null)
            return false;
        // Consumes the start byte, so the buffer position moves by one even when false is
        // returned; an empty buffer throws BufferUnderflowException here. Both sides are signed
        // bytes widened to int, so 0xf2 still matches.
        int ps = byteBuffer.get();

        if (packetStart != ps)
            return false;

        // Capacity is tested, not remaining bytes, so the whole buffer must hold the 18-byte fixed
        // header whatever its position.
        if (byteBuffer.capacity() < 18)
            return false;

        return true;
    }

    /**
     * <p>
     * Calculate the packet body
     * </p>
     *
     * @param byteBuffer
     * @param len
     * @return The bytes which contain the packet body
     * @throws PacketParseException if data length not equal to packet length
     */
    protected byte[] calcBody(ByteBuffer byteBuffer, int len) throws PacketParseException {

        // len is the total packet length minus the 18 header bytes. For example, len 26 leaves an
        // 8-byte body, which must equal the dataLen already set on this packet.
        int af = len - 18;
        if (af != dataLen) {
            throw new PacketParseException("包体长度错误.实际长度:" + dataLen + " 理论长度:" + af);
        }

        // Reads from the current position, so the buffer must already sit at the first body byte.
        // A zero body length returns an empty array and reads nothing.
        byte result[] = new byte[af];
        if (af > 0)
            byteBuffer.get(result);
        return result;


    }

    /**
     * @return the frameBody
     */
    public byte[] getFrameBody() {
        // Returns the stored array itself, which may be null when no constructor or setter
        // supplied a body.
        return frameBody;
    }

    /**
     * @param frameBody the frameBody to set
     */
    public void setFrameBody(byte[] frameBody) {
        // Does not update dataLen; call setDataLen with the matching length.
        this.frameBody = frameBody;
    }

    /**
     * @param framLen
     * @return the results after calculate the total length with the length of body
     */
    public int getLength(int framLen) {
        // The reverse of the subtraction in calcBody: an 8-byte body gives a total of 26.
        return 18 + framLen;
    }

    /**
     * @return length of the body
     */
    public short getDataLen() {
        return dataLen;
    }

    /**
     * @param dataLen set the length of the body
     */
    public void setDataLen(short dataLen) {
        this.dataLen = dataLen;
    }

    /**
     * @return the macAddr
     */
    public byte[] getMacAddr() {
        // Returns the internal 6-byte array unless a constructor replaced it; changes made through
        // it alter this packet.
        return macAddr;
    }

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

}
