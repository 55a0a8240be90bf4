/*
 * Builds firmware update frames as big-endian byte arrays. UpdataFrame stores the frame's sequence
 * numbers and the data length in its FirmwareUpdataHead. Its toBytes writes the start byte, the
 * 9-byte header, the data, a CRC16 of the data and, when one was given, a CRC of the whole image.
 * The header's own toBytes does not write the start byte, so it must only be used through
 * UpdataFrame.
 */
package com.calsalio.ble.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class FirmwareUpdata {
    public static class UpdataFrame{
        public FirmwareUpdataHead fuHead = new FirmwareUpdataHead();
        byte[] frame;
        byte[] allDataCRC;

        /**
         * bodyLength is the data length cast to short, so data longer than 32767 bytes is recorded
         * with a wrong length.
         */
        public UpdataFrame(short sendNum, short lastNum, byte[] dataFrame, byte[] allUpdataCRC){
            fuHead.sendNum = sendNum;
            fuHead.lastNum = lastNum;
            fuHead.bodyLength = (short) dataFrame.length;
            frame = dataFrame;
            allDataCRC = allUpdataCRC;
        }

        public byte[] toBytes() throws Exception{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            dos.writeByte(fuHead.PROTOCOL_START);//每帧头部
            dos.write(fuHead.toBytes());
            dos.write(frame);//帧数据
            // The CRC covers only the frame data, not the start byte or the header.
            dos.write(Tools.shortToByte(Tools.encryptCRC16(frame, frame.length)));//帧CRC
            // The whole-image CRC is appended only when one was passed in, so frames without it
            // are shorter by its length.
            if(allDataCRC!=null)
                dos.write(allDataCRC);//所有数据的CRC
            byte[] bs = baos.toByteArray();
            // Logs every frame at error level as hex.
            Log.e("UpdataFrame", StringUtils.byteArrayToHexString(bs));
            baos.close();
            dos.close();
            return bs;
        }
    }

    public static class FirmwareUpdataHead{
        /**
         * Kept in the header object but written only by UpdataFrame.toBytes.
         */
        public byte PROTOCOL_START = (byte) 0xF2;
        public byte COMMAND = 0x03;
        public byte protocolVerion = 0x01;
        public short sendNum = 0;
        public short lastNum = 0;
        public byte revbyte = 0x00;//1字节 发送这个字节一直为0x00
        public short bodyLength = 0;


        public byte[] toBytes() throws Exception{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Field order is version, command, sendNum, lastNum, reserved byte, bodyLength, 9
            // bytes in all. The shorts are big-endian, so sendNum 1 becomes 00 01.
            dos.writeByte(protocolVerion);
            dos.writeByte(COMMAND);
            dos.writeShort(sendNum);
            dos.writeShort(lastNum);
            dos.writeByte(revbyte);
            dos.writeShort(bodyLength);//报文报体长度 2字节
            byte[] bs = baos.toByteArray();
            baos.close();
            dos.close();
            return bs;
        }
    }

}
