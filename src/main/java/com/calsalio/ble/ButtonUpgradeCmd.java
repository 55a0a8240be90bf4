/*
 * Sends a firmware image file to a BLE device one 16-byte block per send() call. The first send()
 * runs init, which writes connection parameters to the CC service, reads the file into a buffer,
 * parses its header, writes version, length and uid to the OAD identify characteristic and resets
 * the progress counters. Each later send() writes the block index plus 16 image bytes to the block
 * characteristic, reports percent progress through onSuccess and posts message 11 to the device
 * handler after sendSleepGap milliseconds. Once every block is written it sets isComplte and
 * reports 100. The receive hooks all return false.
 */
package com.calsalio.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.os.Environment;

import com.calsalio.ble.util.Conversion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 发送按钮升级命令 for Button
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ButtonUpgradeCmd extends BaseCmd {
    static String TAG = "ButtonUpgradeCmd";

    // OAD Service
    public final static UUID OAD_SERVICE_UUID = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");

    // CC Service
    public final static UUID CC_SERVICE_UUID = UUID.fromString("f000ccc0-0451-4000-b000-000000000000");

    static final int FILE_ACTIVITY_REQ = 0;

    // BLE state/command defines
    static final int GATT_WRITE_TIMEOUT = 300;
    static final int SEND_INTERVAL = 20;

    static final String EXTRA_MESSAGE = "com.example.ti.ble.sensortag.MESSAGE";

    // File names
    static final String FW_FILE_A = "SensorTagImgA.bin";
    static final String FW_FILE_B = "SensorTagImgB.bin";

    // File loading constants
    static final String FW_CUSTOM_DIRECTORY = Environment.DIRECTORY_DOWNLOADS;
    /**
     * At most 0x40000 (262144) bytes of the image are read in init; bytes past the end of a
     * shorter file stay zero.
     */
    static final int FILE_BUFFER_SIZE = 0x40000;
    static final int HAL_FLASH_WORD_SIZE = 4;
    static final int OAD_BLOCK_SIZE = 16;
    static final int BLOCKS_PER_CONNECTION = 4;
    /**
     * Each block write is 18 bytes: a 2-byte little-endian block index followed by OAD_BLOCK_SIZE
     * image bytes.
     */
    static final int OAD_BUFFER_SIZE = 2 + OAD_BLOCK_SIZE;
    static final int OAD_IMG_HDR_SIZE = 8;

    static final long TIMER_INTERVAL = 1000;

    // Connection parameters
    static final short OAD_CONN_INTERVAL = 12;
    /**
     * Written little-endian into bytes 6–7 of the connection request in init, while
     * OAD_CONN_INTERVAL fills bytes 0–3.
     */
    static final short OAD_SUPERVISION_TIMEOUT = 50;

    /**
     * Used only when no File was given to the constructor.
     */
    String mFilePath;

    // Programming variables
    byte[] mFileBuffer = null;
    /**
     * Reused for every block write, so its contents are overwritten on each send().
     */
    byte[] mOadBuffer = null;
    ImgHdr mFileImgHdr = null;
    ImgHdr mTargImgHdr = null;
    File mFile;

    /**
     * Tracks which block and byte offset go next; created and reset in init.
     */
    ProgInfo mProgInfo = null;
    BluetoothGattCharacteristic mCharIdentify = null;
    BluetoothGattCharacteristic mCharBlock = null;
    BluetoothGattCharacteristic mCharConnReq = null;

    /**
     * Only stores the file; characteristics and buffers are set up lazily by the first send().
     * sendSleepGap is the delay in milliseconds before message 11 is posted.
     */
    public ButtonUpgradeCmd(HetBleDevice dev, File file, ICallback<byte[]> listener) throws IOException {
        super(dev, listener);
        sendSleepGap = 80L;
        mFile = file;

    }

    public ButtonUpgradeCmd(HetBleDevice dev, String filePath, ICallback<byte[]> listener) throws IOException {
        super(dev, listener);
        sendSleepGap = 80L;
        mFilePath = filePath;

    }

    /**
     * Must run before any block is sent, because the block and identify characteristics, both
     * buffers and mProgInfo are created here.
     */
    private void init(String filePath) throws IOException {
        mCharIdentify = dev.getCharacteristic(OAD_SERVICE_UUID.toString(), 0);
        // Identify is characteristic index 0 and block is index 1 of the OAD service; block writes
        // are set to no-response so they do not wait for an acknowledgement.
        mCharBlock = dev.getCharacteristic(OAD_SERVICE_UUID.toString(), 1);
        if (mCharBlock != null) {
            mCharBlock.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        }

        mCharConnReq = dev.getCharacteristic(CC_SERVICE_UUID.toString(), 1);
        // Setup connection
        byte[] value = new byte[8];
        value[0] = Conversion.loUint16(OAD_CONN_INTERVAL);
        value[1] = Conversion.hiUint16(OAD_CONN_INTERVAL);
        value[2] = Conversion.loUint16(OAD_CONN_INTERVAL);
        value[3] = Conversion.hiUint16(OAD_CONN_INTERVAL);
        value[6] = Conversion.loUint16(OAD_SUPERVISION_TIMEOUT);
        value[7] = Conversion.hiUint16(OAD_SUPERVISION_TIMEOUT);
        dev.sendData(mCharConnReq,value);

        // A File from the constructor takes precedence over the path.
        if (mFile == null) {
            mFile = new File(filePath);
        }
        //返回一个文件输入流对象，用于将文件的内容读取为字节流。
        InputStream inputStream = new FileInputStream(mFile);

        mFileBuffer = new byte[FILE_BUFFER_SIZE];
        mOadBuffer = new byte[OAD_BUFFER_SIZE];

        mFileImgHdr = new ImgHdr();
        mTargImgHdr = new ImgHdr();
        mProgInfo = new ProgInfo();

        // A single read call fills the buffer from offset 0; the header below is taken from its
        // first 12 bytes.
        inputStream.read(mFileBuffer, 0, mFileBuffer.length);
        inputStream.close();

        // Version comes from bytes 4–5 and length from bytes 6–7; an odd version such as 0x0003
        // gives type 'B', an even one 'A'.
        mFileImgHdr.ver = Conversion.buildUint16(mFileBuffer[5], mFileBuffer[4]);
        mFileImgHdr.len = Conversion.buildUint16(mFileBuffer[7], mFileBuffer[6]);
        mFileImgHdr.imgType = ((mFileImgHdr.ver & 0x01) == 0x01) ? 'B' : 'A';
        System.arraycopy(mFileBuffer, 8, mFileImgHdr.uid, 0, 4);
        // Only bytes 0–7 are filled (version, length, uid), so bytes 8–11 are sent as zero.
        byte[] buf = new byte[12];
        buf[0] = Conversion.loUint16(mFileImgHdr.ver);
        buf[1] = Conversion.hiUint16(mFileImgHdr.ver);
        buf[2] = Conversion.loUint16(mFileImgHdr.len);
        buf[3] = Conversion.hiUint16(mFileImgHdr.len);
        System.arraycopy(mFileImgHdr.uid, 0, buf, 4, 4);
        dev.sendData(mCharIdentify,buf);
        // The header length counts 4-byte flash words; reset turns it into a count of 16-byte
        // blocks.
        mProgInfo.reset(mFileImgHdr.len);
    }

    @Override
    protected boolean onSend(byte[] datas) {
        return false;
    }

    @Override
    protected boolean onRecieve(byte[] datas, int startPos) {
        return false;
    }

    @Override
    protected boolean onFeedback(byte[] datas,byte[] rDatas) {
        return false;
    }

    @Override
    public boolean recieve(byte[] recDatas) {
        return false;
    }

    @Override
    public boolean send(){
        // Lazy init on the first call; on IOException the buffer is set back to null so a later
        // send() runs init again.
        if (mFileBuffer == null) {
            try {
                init(mFilePath);
            } catch (IOException e) {
                e.printStackTrace();
                mFileBuffer = null;
                onFailure(-1,"read file fail!",-1);
                return false;
            }
        }
        // iBlocks is always exactly iBytes / 16, so the two counters select the same block.
        if (mProgInfo.iBlocks < mProgInfo.nBlocks) {

            mOadBuffer[0] = Conversion.loUint16(mProgInfo.iBlocks);
            mOadBuffer[1] = Conversion.hiUint16(mProgInfo.iBlocks);

            System.arraycopy(mFileBuffer, mProgInfo.iBytes, mOadBuffer, 2,
                    OAD_BLOCK_SIZE);
            boolean result = dev.sendData(mCharBlock,mOadBuffer);
            // A failed write leaves the counters unchanged, so the same block is the next one
            // sent.
            if(!result){
                onFailure(-1,"sendData fail!",-1);
                return false;
            }

            mProgInfo.iBlocks++;
            mProgInfo.iBytes += OAD_BLOCK_SIZE;
            // For example with nBlocks 7936, after block 1984 is written the rate is 100*1984/7936
            // = 25.
            int rate = 100 * mProgInfo.iBlocks / mProgInfo.nBlocks;

            onSuccess(null,rate);
            // 延时后发送下一个数据块
            dev.getHandler().sendEmptyMessageDelayed(11,sendSleepGap);
        } else {
            // Sets completion and reports 100 once iBlocks reaches nBlocks, including when nBlocks
            // is 0.
            this.isComplte = true;
            onSuccess(null,100);
        }
        return true;
    }


    // Container for image header
    class ImgHdr {
        /**
         * The low bit selects the image type; len is a count of 4-byte flash words.
         */
        short ver;
        short len;
        Character imgType;
        byte uid[] = new byte[4];
    }

    // Container for programming information
    class ProgInfo {
        int iBytes = 0;
        short iBlocks = 0;
        short nBlocks = 0;
        int iTimeElapsed = 0;

        void reset(short imageBlocks) {
            iBytes = 0;
            iBlocks = 0;
            iTimeElapsed = 0;
            // Divides by 16/4 = 4 to convert words to blocks; for example len 31744 words (0x7C00)
            // gives 7936 blocks.
            nBlocks = (short) (imageBlocks / (OAD_BLOCK_SIZE / HAL_FLASH_WORD_SIZE));
        }
    }



}
