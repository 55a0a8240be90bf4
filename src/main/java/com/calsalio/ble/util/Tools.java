/*
 * Computes a 16-bit CRC over a prefix of a byte array and splits a short into two bytes, high byte
 * first.
 */
package com.calsalio.ble.util;

public class Tools {

    /**
     * CRC16 校验（CRC-16/CCITT：多项式0x1021，初值0xFFFF，不反转），计算 datas 的前 len 个字节
     */
    public static short encryptCRC16(byte[] datas, int len) {
        int crc = 0xFFFF;
        // Reads datas[0] to datas[len-1], so a len larger than datas.length throws; a len of 0
        // returns (short)0xFFFF, which is -1.
        for (int i = 0; i < len; i++) {
            crc ^= (datas[i] & 0xFF) << 8;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ 0x1021;
                } else {
                    crc <<= 1;
                }
            }
        }
        // crc is an int and grows past 16 bits, but only bit 15 is tested and the cast keeps the
        // low 16 bits, so the extra bits never change the result.
        return (short) crc;
    }

    /**
     * short转2字节，高位在前
     */
    public static byte[] shortToByte(short s) {
        byte[] ret = new byte[2];
        // Example: 0x1234 gives {0x12, 0x34}.
        ret[0] = (byte) (s >> 8);
        ret[1] = (byte) s;
        return ret;
    }
}
