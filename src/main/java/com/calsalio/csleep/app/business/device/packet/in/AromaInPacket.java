/*
 * Decodes 22-byte aroma frames into models. Both public methods copy the array into a ByteBuffer,
 * rewind it and pass it to parseConfig or parseRun. Those read every byte in wire order and store
 * the fields as decimal strings. A null array yields null.
 */
package com.calsalio.csleep.app.business.device.packet.in;

import com.calsalio.csleep.app.model.aroma.AromaConfigModel;
import com.calsalio.csleep.app.model.aroma.AromaRunDataModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * aroma packet in
 * <p>
 * Both frames are 22 bytes in the AromaOutPacket layout. The run data frame carries the device's
 * current state in the same places, plus the warning status (1 = lack of water) in byte 15.
 */
public class AromaInPacket {

    public static AromaConfigModel toConfigModel(byte[] bytes) {
        AromaConfigModel configModel = null;
        ByteBuffer buffer = null;
        // On null input, no buffer or model is built.
        if (bytes != null) {
            buffer = ByteBuffer.allocate(bytes.length);
            configModel = new AromaConfigModel();
            // Copied, then flipped, so reading starts at byte 0 and stops at the array length.
            // Bytes past 22 are never read, and a shorter array makes a get throw
            // BufferUnderflowException.
            buffer.put(bytes);
            ((Buffer) buffer).flip();
            parseConfig(configModel, buffer);
        }
        return configModel;
    }

    public static AromaRunDataModel toRunModel(byte[] bytes) {
        AromaRunDataModel runDataModel = null;
        ByteBuffer buffer = null;
        if (bytes != null) {
            buffer = ByteBuffer.allocate(bytes.length);
            runDataModel = new AromaRunDataModel();
            buffer.put(bytes);
            ((Buffer) buffer).flip();
            parseRun(runDataModel, buffer);
        }
        return runDataModel;
    }

    private static void parseConfig(AromaConfigModel config, ByteBuffer buffer) {
        // Bytes 0–5 are read only to advance the position, so mist is read from byte 6.
        byte preview = buffer.get();
        byte hour = buffer.get();
        byte minute = buffer.get();
        byte second = buffer.get();
        byte switchStatus = buffer.get();
        byte reserve = buffer.get();
        // & 0xff reads the byte unsigned: 0xC8 gives "200", not "-56".
        config.setMist(String.valueOf(buffer.get() & 0xff));
        config.setLight(String.valueOf(buffer.get() & 0xff));
        byte reserve1 = buffer.get();
        // Hour then minute become total minutes: 0x01, 0x1E gives 1*60+30 = "90". Java evaluates
        // the left get first, which fixes the byte order.
        config.setTimeClose(String.valueOf((buffer.get() & 0xff) * 60 + (buffer.get() & 0xff)));
        config.setPresetStartupTime(String.valueOf((buffer.get() & 0xff) * 60 + (buffer.get() & 0xff)));
        config.setPresetShutdownTime(String.valueOf((buffer.get() & 0xff) * 60 + (buffer.get() & 0xff)));
        byte[] reserves = new byte[4];
        buffer.get(reserves);
        config.setColor(String.valueOf(buffer.get() & 0xff));
        byte reserve2 = buffer.get();
        byte updateFlag = buffer.get();
    }

    private static void parseRun(AromaRunDataModel run, ByteBuffer buffer) {
        byte preview = buffer.get();
        byte hour = buffer.get();
        byte minute = buffer.get();
        byte second = buffer.get();
        // The run frame has the work status where the config frame has the switch byte.
        run.setWorkStatus(String.valueOf(buffer.get() & 0xff));
        byte reserve = buffer.get();
        run.setMist(String.valueOf(buffer.get() & 0xff));
        run.setLight(String.valueOf(buffer.get() & 0xff));
        byte reserve1 = buffer.get();
        run.setRemainingTime(String.valueOf((buffer.get() & 0xff) * 60 + (buffer.get() & 0xff)));
        // Bytes 11–14 are skipped, so the warning status comes from byte 15.
        byte[] times = new byte[4];
        buffer.get(times);
        run.setWarningStatus1(String.valueOf(buffer.get() & 0xff));
        byte[] reserves = new byte[3];
        buffer.get(reserves);
        // Color is byte 19 in both frames, and the last two bytes only complete the 22.
        run.setColor(String.valueOf(buffer.get() & 0xff));
        byte reserve2 = buffer.get();
        byte reserve3 = buffer.get();
    }
}
