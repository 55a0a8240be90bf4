/*
 * Constants for a BLE packet protocol: the packet start and end bytes, field widths of the packet
 * header, firmware update frame sizes, short service and characteristic identifiers, map keys for
 * passing results, and result codes for firmware updates.
 */
package com.calsalio.ble.util;

public class Consts {
    public static class ProtocolInfo{
        /**
         * Same value as HetBleHead.PROTOCOL_START and FirmwareUpdataHead.PROTOCOL_START, which
         * each keep their own copy.
         */
        public static final int PACKET_START=0xF2;
        public static final int PACKET_END=0xF3;
        /**
         * DataHead(byte[]) reads at most this many bytes of a received packet, and that count
         * includes the leading start byte it skips.
         */
        public static final int PACKETHEAD_LENGTH=24;
        public final static int PACKET_TYPE_LENGTH=1;
        public final static int UPLOAD_ITEM_LENGTH=1;
        public final static int PROTOCOL_VERSION_LENGTH=2;
        public static final int COMMAND_LENGTH=2;
        public static final int CURRENT_TIME_LENGTH=8;
        public static final int TERMINAL_SOFTWARE_VERSION_LENGTH=3;
        public static final int ENCRYPT_TYPE_LENGTH=1;
        public final static int MAC_LENGTH=6;
        public static final int BODYLENGTH_LENGTH=2;

        public final static int UPDATA_FIRMWARE_FRAME_LENGTH = 140;
        /**
         * Matches what an update frame puts before its data: 1 start byte plus 9 header bytes (1 +
         * 1 + 2 + 2 + 1 + 2).
         */
        public final static int UPDATA_FIRMWARE_HEAD_LENGTH = 10;
    }

    public static class BlueToothServiceUUID{
        /**
         * Not final, so any code can reassign these identifiers at runtime.
         */
        public static String serviceUUid="ff12";
        public static String characteristicUUID_W="ff01";
        public static String characteristicUUID_R="ff02";
    }

    public static class BlueBizDatakey {
        public static final String TOTAL_NUM = "totalNuM";        //发送包总数
        public static final String CURRENT_NUM = "currentNum";    //当前发送包数
        public static final String PACKET_HEAD = "packetHead";    //协议头部数据
        public static final String REC_DATA = "recData";          //原始返回数据
        public static final String SEND_FRAME_SUCCESS = "sendFrameSuccess";  //发送Frame 是否成功 true 成功，false 失败
    }

    public static class BlueBizCode{
        public static final int BLUE_SUCCESS = 2;//固件升级成功回调此标识
        /**
         * 0xff is 255, so it cannot clash with the success (2) and failure (3) codes.
         */
        public static final int BLUE_PROGRESS = 0xff;//上报升级进度时回调此标识，可用于更新进度，单位：帧
        public static final int BLUE_FAIL = 3;//固件升级失败回调此标识
    }
}
