/*
 * Formats byte arrays as uppercase hex text and tests strings for being blank.
 */
package com.calsalio.ble.util;

public class StringUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 字节数组转十六进制字符串，如 {0xF2, 0x01} 转为 "F201"
     */
    public static String byteArrayToHexString(byte[] datas) {
        if (datas == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(datas.length * 2);
        for (byte b : datas) {
            // Masking with 0x0F after the shift removes sign extension: (byte)0xF2 is -14, -14 >>
            // 4 is -1, and -1 & 0x0F is 15, which gives 'F'.
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 判断是否为空，null或只有空白字符都算空
     */
    public static boolean isNull(String str) {
        return str == null || "".equals(str.trim());
    }
}
