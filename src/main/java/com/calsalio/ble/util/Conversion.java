/*
 * Splits a 16-bit value into its low and high bytes and joins two bytes back into one value; for
 * example, 0x1234 gives lo 0x34 and hi 0x12.
 */
package com.calsalio.ble.util;

/**
 * OAD升级用的16位数值拆分与组合（小端：低字节在前）
 */
public class Conversion {

    public static byte loUint16(short v) {
        return (byte) (v & 0xFF);
    }

    public static byte hiUint16(short v) {
        return (byte) ((v >> 8) & 0xFF);
    }

    public static short buildUint16(byte hi, byte lo) {
        return (short) (((hi & 0xFF) << 8) | (lo & 0xFF));
    }
}
