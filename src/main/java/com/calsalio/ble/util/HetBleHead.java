/*
 * Encodes and decodes the header of BLE protocol packets. DataHead holds the header fields, and
 * its toBytes writes them big-endian. HetBleHead.toBytes wraps those bytes between the 0xF2 start
 * byte and the 0xF3 end byte. The DataHead(byte[]) constructor parses a received packet by
 * skipping its first byte and reading the fields in the same order toBytes writes them. The
 * writing and reading orders must therefore be changed together.
 */
package com.calsalio.ble.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

public class HetBleHead {
    /**
     * Static and not final, so one value is shared by every instance and can be reassigned.
     */
    public static byte PROTOCOL_START = (byte)0xF2;
    public static byte PROTOCOL_END = (byte)0xF3;

    public byte[] toBytes(DataHead dhead) throws Exception {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        // The result is start byte, header, end byte, with no body between them even when
        // bodyLength is nonzero.
        dos.writeByte(PROTOCOL_START);
        dos.write(dhead.toBytes());
        dos.writeByte(PROTOCOL_END);
        byte[] bs = baos.toByteArray();
        baos.close();
        dos.close();
        return bs;
    }

    //协议头部数据信息
    public static class DataHead implements Serializable {
        private static final long serialVersionUID = -228450643464310106L;

        public short terminalVersion= 0; //终端软件版本号
        public short protocolVersion= 0; //协议版本号
        public byte encryptType = 0;     //加密方式
        public short command= 0;         //重要，命令字，标识报文种类
        public byte[] mac = new byte[6]; //MAC

        public byte timeZone;//时区字段
        /**
         * Taken from TimeUtils when the object is created. The array's length fixes how many time
         * bytes toBytes writes and the parsing constructor fills.
         */
        public byte[] protocolTime = TimeUtils.getUtcTimeByte_seven(); //报文时间戳
        public short bodyLength= 0;      //重要，报体包长，不包含头部及尾部

        public DataHead() {

        }

        public DataHead(byte[] head_byte) throws IOException {
            // Only the first PACKETHEAD_LENGTH bytes are read. If head_byte is shorter, the stream
            // ends early and a readByte or readShort past its end throws EOFException.
            ByteArrayInputStream bais = new ByteArrayInputStream(head_byte,0,Consts.ProtocolInfo.PACKETHEAD_LENGTH);
            DataInputStream dis = new DataInputStream(bais);
            // Discards the start byte without checking that it is 0xF2.
            dis.readByte();
            terminalVersion = dis.readShort();
            protocolVersion = dis.readShort();
            encryptType = dis.readByte();
            command = (short) dis.readShort();
            dis.read(mac);
            // timeZone sits between mac and the timestamp. The no-argument constructor leaves it
            // 0.
            timeZone = dis.readByte();
            dis.read(protocolTime);
            bodyLength = dis.readShort();
            bais.close();
            dis.close();
        }

        @Override
        public String toString(){
            // Arrays.toString prints bytes as signed decimals, so a mac byte 0xF2 shows as -14.
            return "{'terminalVersion':'" + terminalVersion +
                    "',  'protocolVersion':'" + protocolVersion +
                    "',  'encryptType':'" + encryptType +
                    "',  'command':'" + command +
                    "',  'mac':'" + Arrays.toString(mac) +
                    "',  'timeZone':'" + timeZone +
                    "' 'protocolTime':'" + Arrays.toString(protocolTime) +
                    "',  'bodyLength':'" + bodyLength +
                    "', }";
        }

        //头部转换成byte[]
        public byte[] toBytes() throws Exception {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Must stay in the order the byte[] constructor reads, after its skipped start byte.
            dos.writeShort(terminalVersion);
            dos.writeShort(protocolVersion);
            dos.writeByte(encryptType);
            dos.writeShort(command);
            dos.write(mac);
            dos.writeByte(timeZone);
            dos.write(protocolTime);
            dos.writeShort(bodyLength);
            byte[] bs = baos.toByteArray();
            baos.close();
            dos.close();
            return bs;
        }
    }//head头部实体类

}
