/*
 * Builds the byte frames sent to the device: a start byte, the encoded DataHead, an optional body
 * and an end byte. getByteTimeZone encodes the phone's raw UTC offset for each header. DeleteData,
 * GetRunningData and SyncData each hold one static header built when the class is first used.
 * PreUpdataFirmware builds its header per instance from the given terminal version. Each toBytes
 * returns null if writing fails.
 */
package com.calsalio.ble;

import com.calsalio.ble.util.HetBleHead;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TimeZone;

/**
 * 蓝牙协议 格式 :<br/>
 * 包头 + 数据头 + 数据体 + 包尾 <br/>
 */
public class HetBleProtocol {
    /**
     * 包头 0xF2
     */
    public static byte PROTOCOL_START = (byte) 0xF2;

    /**
     * 包尾 0xF3
     */
    public static byte PROTOCOL_END = (byte) 0xF3;

    /**
     * 同步数据 0X31
     */
    public static short COMMAND_SYNC_DATA = 0x31;
    /**
     * 设备绑定 0X32
     */
    public static short COMMAND_DEVICE_BIND = 0x32;
    /**
     * 清除数据 0X35
     */
    public static short COMMAND_DELETE_DATA = 0x35;

    /**
     * 设备状态监测 0X33
     */
    public static short COMMAND_MONITOR_STATE = 0x33;
    /**
     * 校准杯 0X34
     */
    public static short COMMAND_CORRECT_CUP = 0x34;

    /**
     * 实时数据 0X37
     */
    public static short COMMAND_REALTIMEDATA = 0x37;
    /**
     * 升级前戏 0X39
     */
    public static short COMMAND_PRE_UPDATA_FIRMARE = 0x39;

    /**
     * 获取时区
     *
     * @return
     */
    public static byte getByteTimeZone() {
        // Reads the default time zone at call time; the static headers below call this only once,
        // so a later time-zone change does not reach them.
        TimeZone timeZone = TimeZone.getDefault(); // 系统默认时区
        long lRawOffset = timeZone.getRawOffset(); // 毫秒
        // Whole hours from the raw offset, plus 12; daylight saving is not included and fractions
        // are cut off. UTC+8 gives 28,800,000 ms, so 8 + 12 = 20; UTC+5:30 gives 5 + 12 = 17;
        // UTC-5 gives -5 + 12 = 7.
        int iHour = (int) (lRawOffset / 3600000) + 12;
        // Real offsets from UTC-12 to UTC+14 give 0 to 26, which fits a byte without wrapping.
        return (byte) iHour;
    }

    /**
     * 删除数据
     */
    public static class DeleteData {
        static HetBleHead.DataHead head;

        /**
         * The delete frame's single body byte, shared by all callers and set through getHeader.
         */
        static byte isSyncSucc;

        static {
            head = new HetBleHead.DataHead();
            head.terminalVersion = 1;
            head.protocolVersion = 1;
            head.command = COMMAND_DELETE_DATA;
            head.timeZone = getByteTimeZone();
            // One body byte follows the header, matching the isSyncSucc byte that toBytes writes.
            head.bodyLength = 0x01;
        }

        /**
         * Stores the body byte for the next toBytes call, so getHeader must come first; the
         * returned header is the shared static object.
         */
        public static HetBleHead.DataHead getHeader(byte isSucc) {
            isSyncSucc = isSucc;
            return head;
        }

        public static byte[] toBytes() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            try {

                dos.writeByte(PROTOCOL_START);

                // head.toBytes() produces the data head; any exception from it is caught below.
                dos.write(head.toBytes());

                dos.writeByte(isSyncSucc);

                dos.writeByte(PROTOCOL_END);

                // The array is taken before the streams are closed.
                byte[] bs = baos.toByteArray();

                baos.close();
                dos.close();
                return bs;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure ends here, so callers must handle a null frame.
            return null;
        }
    }

    /**
     * 获取实时数据
     */
    public static class GetRunningData {
        static HetBleHead.DataHead head;

        static {
            head = new HetBleHead.DataHead();
            head.terminalVersion = 1;
            head.protocolVersion = 1;
            head.command = COMMAND_REALTIMEDATA;
            head.timeZone = getByteTimeZone();
            // No body: the frame is start byte, header, end byte.
            head.bodyLength = 0x00;
        }

        public static HetBleHead.DataHead getHeader() {
            return head;
        }

        public static byte[] toBytes() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            try {

                dos.writeByte(PROTOCOL_START);

                dos.write(head.toBytes());

                dos.writeByte(PROTOCOL_END);

                byte[] bs = baos.toByteArray();

                baos.close();
                dos.close();
                return bs;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * 升级前戏指令
     */
    public static class PreUpdataFirmware {
        HetBleHead.DataHead head;

        /**
         * Each instance builds its own header, so the time zone is read when the instance is
         * created.
         */
        public PreUpdataFirmware(short terminalVersion) {
            head = new HetBleHead.DataHead();
            // Carries the caller's version instead of the fixed 1 used by the static headers.
            head.terminalVersion = terminalVersion;
            head.protocolVersion = 1;
            head.command = COMMAND_PRE_UPDATA_FIRMARE;
            head.timeZone = getByteTimeZone();
            head.bodyLength = 0x00;
        }

        public byte[] toBytes() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            try {

                dos.writeByte(PROTOCOL_START);

                dos.write(head.toBytes());

                dos.writeByte(PROTOCOL_END);

                byte[] bs = baos.toByteArray();

                baos.close();
                dos.close();
                return bs;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * APP请求同步数据
     */
    public static class SyncData {
        /**
         * A static header like GetRunningData's, differing only in the command code.
         */
        static HetBleHead.DataHead head;

        static {
            head = new HetBleHead.DataHead();
            head.terminalVersion = 1;
            head.protocolVersion = 1;
            head.command = COMMAND_SYNC_DATA;
            head.timeZone = getByteTimeZone();
            head.bodyLength = 0x00;
        }

        public static HetBleHead.DataHead getHeader() {
            return head;
        }

        /**
         * Same layout as GetRunningData.toBytes, using this class's header.
         */
        public static byte[] toBytes() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            try {

                dos.writeByte(PROTOCOL_START);

                dos.write(head.toBytes());

                dos.writeByte(PROTOCOL_END);

                byte[] bs = baos.toByteArray();

                baos.close();
                dos.close();
                return bs;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
