/*
 * Converts between Java integer types and byte arrays, and between byte arrays and hexadecimal
 * text. The int, long and two-byte int helpers use big-endian order, most significant byte first,
 * while the short helpers use little-endian order, low byte first. Readers mask each shifted byte
 * so that Java's sign extension of negative bytes cannot spill ones into higher bits.
 * getDataLength reads a two-byte big-endian length from a command header. The class keeps no
 * fields.
 */
package com.calsalio.csleep.app.util;

public class TypeConversion {

    /**
     * 四个字节转整型
     */
    public int bytes4Integer(byte bVal[]) throws Exception {
        int iVal = 0;
        try {
            //整型展开到32-bit，需要对8-bit的扩展进行处理
            for (int i = 0 ; i < bVal.length; i++) {
                // Byte i is shifted to bit position (3-i)*8, so bVal[0] becomes the top byte;
                // shorter arrays fill from the top, so {0x01} yields 0x01000000.
                int tmpVal = bVal[i] << ((3 - i) * 8);
                // The mask clears the ones that sign extension adds: byte 0x80 at i=3 widens to
                // 0xFFFFFF80, and & 0x000000ff leaves 0x80. Example {0x12,0x34,0x56,0x78} gives
                // 0x12345678.
                switch (i) {
                    case 0:
                        tmpVal = tmpVal & 0xff000000;
                        break;
                    case 1:
                        tmpVal = tmpVal & 0x00ff0000;
                        break;
                    case 2:
                        tmpVal = tmpVal & 0x0000ff00;
                        break;
                    case 3:
                        tmpVal = tmpVal & 0x000000ff;
                        break;
                    default:
                        break;
                }
                iVal |= tmpVal;
            }
        } catch (Exception e) {
            // Any runtime failure, such as a null array, is rethrown as a checked Exception whose
            // message wraps the original.
            throw new Exception("[AnalysisMessage.byte4Integer()->" +
                    e.toString() + "]");
        }
        return iVal;
    }

    /**
     * 整型转四个字节
     */
    public static byte[] integer4Bytes(int iVal) throws Exception {
        byte[] bVal = new byte[4];
        try {
            // Each byte is masked, shifted down and cast, most significant first: 0x12345678 gives
            // {0x12,0x34,0x56,0x78}, and -1 gives four 0xFF bytes.
            bVal[0] = (byte) ((iVal & 0xff000000) >> 24);
            bVal[1] = (byte) ((iVal & 0x00ff0000) >> 16);
            bVal[2] = (byte) ((iVal & 0x0000ff00) >> 8);
            bVal[3] = (byte) ((iVal & 0x000000ff));
        } catch (Exception e) {
            throw new Exception("[AnalysisMessage.integer4Bytes()->" +
                    e.toString() + "]");
        }
        return bVal;
    }

    /**
     * 8个字节转longLong
     */
    public static long bytes8long(byte bVal[]) {
        long iVal = 0;
        //整型展开到64-bit，需要对8-bit的扩展进行处理
        for (int i = 0; i < bVal.length; i++) {
            // The cast to long comes before the shift, since an int shift cannot reach the 56-bit
            // position needed for bVal[0]; the masks below then remove sign-extension ones as in
            // bytes4Integer.
            long tmpVal = (long) bVal[i] << ((7 - i) * 8);
            switch (i) {
                case 0:
                    tmpVal = tmpVal & 0xff00_0000_0000_0000L;
                    break;
                case 1:
                    tmpVal = tmpVal & 0x00ff_0000_0000_0000L;
                    break;
                case 2:
                    tmpVal = tmpVal & 0x0000_ff00_0000_0000L;
                    break;
                case 3:
                    tmpVal = tmpVal & 0x0000_00ff_0000_0000L;
                    break;
                case 4:
                    tmpVal = tmpVal & 0x0000_0000_ff00_0000L;
                    break;
                case 5:
                    tmpVal = tmpVal & 0x0000_0000_00ff_0000L;
                    break;
                case 6:
                    tmpVal = tmpVal & 0x0000_0000_0000_ff00L;
                    break;
                case 7:
                    tmpVal = tmpVal & 0x0000_0000_0000_00ffL;
                    break;
                default:
                    break;
            }
            iVal |= tmpVal;
        }
        return iVal;
    }

    /**
     * LongLong转8个字节
     */
    public static byte[] long8Bytes(long iVal) {
        byte[] bVal = new byte[8];
        // Big-endian like integer4Bytes: bVal[0] holds bits 63-56 and bVal[7] the lowest byte, so
        // bytes8long on the result returns the input.
        bVal[0] = (byte) ((iVal & 0xff00_0000_0000_0000L) >> 56);
        bVal[1] = (byte) ((iVal & 0x00ff_0000_0000_0000L) >> 48);
        bVal[2] = (byte) ((iVal & 0x0000_ff00_0000_0000L) >> 40);
        bVal[3] = (byte) ((iVal & 0x0000_00ff_0000_0000L) >> 32);
        bVal[4] = (byte) ((iVal & 0x0000_0000_ff00_0000L) >> 24);
        bVal[5] = (byte) ((iVal & 0x0000_0000_00ff_0000L) >> 16);
        bVal[6] = (byte) ((iVal & 0x0000_0000_0000_ff00L) >> 8);
        bVal[7] = (byte) ((iVal & 0x0000_0000_0000_00ffL));
        return bVal;
    }

    /**
     * 整型转两个字节
     */
    public static byte[] integer2Bytes(int iVal) {
        byte[] bval = new byte[2];
        // Only the low 16 bits are kept: 65535 gives {0xFF,0xFF} and 0x12345 gives {0x23,0x45}.
        bval[0] = (byte) ((iVal & 0xff00) >> 8);
        bval[1] = (byte) ((iVal & 0x00ff));
        return bval;
    }

    /**
     * 两个字节转整型
     */
    public static int bytes2Intger(byte bVal[]) {
        int iVal = 0;
        //整型展开到32-bit，需要对8-bit的扩展进行处理
        for (int i = 0; i < bVal.length; i++) {
            // bVal[0] is the high byte; after masking the result is unsigned, from 0 to 65535, so
            // {0xFF,0xFF} gives 65535 rather than -1.
            int tmpVal = bVal[i] << ((1 - i) * 8);
            switch (i) {
                case 0:
                    tmpVal = tmpVal & 0x0000ff00;
                    break;
                case 1:
                    tmpVal = tmpVal & 0x000000ff;
                    break;
                default:
                    break;
            }
            iVal |= tmpVal;
        }
        return iVal;
    }

    public static byte[] shortToByte(short number) {
        int temp = number;
        byte[] b = new byte[2];
        // Little-endian: the low byte goes first, so 0x1234 gives {0x34,0x12}; the arithmetic
        // shift of a negative value still yields the right high byte.
        for (int i = 0; i < b.length; i++) {
            b[i] = new Integer(temp & 0xff).byteValue(); // 将最低位保存在最低位
            temp = temp >> 8; // 向右移8位
        }
        return b;
    }

    public static short byteToShort(byte[] b) {
        // Reverses shortToByte, reading b[0] as the low byte; b needs at least two elements. The &
        // 0xff stops a negative b[0] from setting the high bits, so {0x34,0x12} gives 0x1234.
        short s0 = (short) (b[0] & 0xff);
        short s1 = (short) (b[1] & 0xff);
        s1 <<= 8;
        short s = (short) (s0 | s1);
        return s;
    }

    public static byte[] getBytes(String data) {
        byte[] bytes = new byte[data.length() / 2];
        // Each pair of characters becomes one byte, so data needs an even length, or charAt(i + 1)
        // throws on the last pair.
        for (int i = 0; i < data.length(); i += 2) {
            char cH = data.charAt(i);
            int intH = 0;
            switch (cH) {
                case 'a':
                case 'A':
                    intH = 10;
                    break;
                case 'b':
                case 'B':
                    intH = 11;
                    break;
                case 'c':
                case 'C':
                    intH = 12;
                    break;
                case 'd':
                case 'D':
                    intH = 13;
                    break;
                case 'e':
                case 'E':
                    intH = 14;
                    break;
                case 'f':
                case 'F':
                    intH = 15;
                    break;
                default:
                    // Characters other than a-f and A-F are read as decimal digits by subtracting
                    // '0' (48).
                    intH = (int) (cH - 48);
            }
            char cL = data.charAt(i + 1);
            int intL = 0;
            switch (cL) {
                case 'a':
                case 'A':
                    intL = 10;
                    break;
                case 'b':
                case 'B':
                    intL = 11;
                    break;
                case 'c':
                case 'C':
                    intL = 12;
                    break;
                case 'd':
                case 'D':
                    intL = 13;
                    break;
                case 'e':
                case 'E':
                    intL = 14;
                    break;
                case 'f':
                case 'F':
                    intL = 15;
                    break;
                default:intL = (int) (cL - 48);
            }
            // High nibble times 16 plus low nibble: "1F" gives 1*16+15=31.
            int intT = intH * 16 + intL;
            bytes[i / 2] = (byte) intT;
        }
        return bytes;
    }

    public static String printHexString(byte[] b) {
        String a = "";
        for (int i = 0; i < b.length; i++) {
            byte iTmp = b[i];
            // Masking with 0xFF makes the byte unsigned, so -1 prints as FF; single digits are
            // padded, so 0x0A prints as 0A, giving two uppercase characters per byte and an empty
            // string for an empty array.
            String hex = Integer.toHexString(iTmp & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            a = a + hex.toUpperCase();
        }
        return a;
    }

    /**
     * @param hexString
     * @return 将十六进制转换为字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Null or empty input returns null, not an empty array; uppercasing lets lowercase digits
        // match charToByte, and an odd trailing character is ignored because length is rounded
        // down.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // High nibble shifted left 4 and ORed with the low one: "7F" gives 7<<4|15=127.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte
                    (hexChars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        // The position of c in the digit string is its value, so 'B' gives 11.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    //根据命令头第二，三字节计算数据长度
    public static int getDataLength(byte byte1,byte byte2) {
        // byte1 is the high byte and byte2 the low one, both read unsigned via & 0xFF and a
        // base-16 round trip: 0x01 and 0x02 give 1*256+2=258, and the result ranges from 0 to
        // 65535.
        int data_len = 0, len16 = 0, len17 = 0;
        String b16 = Integer.toHexString(byte1 & 0xFF);
        if (b16.length() == 1) {
            b16 = '0' + b16;
        }
        len16 = Integer.valueOf(b16, 16);
        data_len += len16 * 256;

        String b17 = Integer.toHexString(byte2 & 0xFF);
        if (b17.length() == 1) {
            b17 = '0' + b17;
        }
        len17 = Integer.valueOf(b17, 16);
        data_len += len17;

        return data_len;
    }

    public static void main(String[] args) {
        // 65535 is the largest value that integer2Bytes keeps unchanged, giving {0xFF,0xFF}.
        int i = 65535;
        try {
            byte[] bytes = integer2Bytes(i);
            System.out.println(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
