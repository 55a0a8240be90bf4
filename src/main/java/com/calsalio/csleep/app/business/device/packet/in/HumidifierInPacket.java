/*
 * Decodes 22-byte humidifier frames into models. Both public methods copy the array into a
 * ByteBuffer, rewind it and pass it to parseConfig or parseRun. Those read every byte in wire
 * order and keep the fields as decimal strings. A null array gives null.
 */
package com.calsalio.csleep.app.business.device.packet.in;

import com.calsalio.csleep.app.model.humidifier.HumidifierConfigModel;
import com.calsalio.csleep.app.model.humidifier.HumidifierRunDataModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * humidifier packet in
 * <p>
 * Both frames are 22 bytes in the HumidifierOutPacket layout. The run data frame carries the
 * device's current state in the same places, plus the warning status (1 = lack of water) in
 * byte 15.
 */
public class HumidifierInPacket {

    public static HumidifierConfigModel toConfigModel(byte[] bytes) {
        HumidifierConfigModel configModel = null;
        ByteBuffer buffer = null;
        // A null array skips parsing entirely.
        if (bytes != null) {
            buffer = ByteBuffer.allocate(bytes.length);
            configModel = new HumidifierConfigModel();
            // After the flip, reading starts at byte 0. An array under 22 bytes makes a get throw
            // BufferUnderflowException, and extra bytes are ignored.
            buffer.put(bytes);
            ((Buffer) buffer).flip();
            parseConfig(configModel, buffer);
        }
        return configModel;
    }

    public static HumidifierRunDataModel toRunModel(byte[] bytes) {
        HumidifierRunDataModel runDataModel = null;
        ByteBuffer buffer = null;
        if (bytes != null) {
            buffer = ByteBuffer.allocate(bytes.length);
            runDataModel = new HumidifierRunDataModel();
            buffer.put(bytes);
            ((Buffer) buffer).flip();
            parseRun(runDataModel, buffer);
        }
        return runDataModel;
    }

    private static void parseConfig(HumidifierConfigModel config, ByteBuffer buffer) {
        // Bytes 0–5 are consumed without storing, so mist is read from byte 6, light from 7 and
        // level from 8.
        byte preview = buffer.get();
        byte hour = buffer.get();
        byte minute = buffer.get();
        byte second = buffer.get();
        byte switchStatus = buffer.get();
        byte reserve = buffer.get();
        // & 0xff keeps values above 127 positive: 0xFF gives "255".
        config.setMist(String.valueOf(buffer.get() & 0xff));
        config.setLight(String.valueOf(buffer.get() & 0xff));
        config.setLevel(String.valueOf(buffer.get() & 0xff));
        // Each time is two bytes, hour then minute, turned into minutes: 0x02, 0x05 gives 2*60+5 =
        // "125". The left get runs first.
        config.setTimerPresetTime(String.valueOf((buffer.get() & 0xff) * 60 + (buffer.get() & 0xff)));
        config.setAppointmentBootTime(String.valueOf((buffer.get() & 0xff) * 60 + (buffer.get() & 0xff)));
        config.setAppointmentOffTime(String.valueOf((buffer.get() & 0xff) * 60 + (buffer.get() & 0xff)));
        byte[] reserves = new byte[4];
        buffer.get(reserves);
        config.setColor(String.valueOf(buffer.get() & 0xff));
        byte reserve1 = buffer.get();
        byte updateFlag = buffer.get();
    }

    private static void parseRun(HumidifierRunDataModel run, ByteBuffer buffer) {
        byte preview = buffer.get();
        byte hour = buffer.get();
        byte minute = buffer.get();
        byte second = buffer.get();
        // The switch byte is read but not stored for run data.
        byte switchStatus = buffer.get();
        byte reserve = buffer.get();
        run.setMist(String.valueOf(buffer.get() & 0xff));
        run.setLight(String.valueOf(buffer.get() & 0xff));
        run.setLevel(String.valueOf(buffer.get() & 0xff));
        // The six time bytes (9–14) are skipped, so the run model gets no times, and the warning
        // byte is byte 15.
        byte[] times = new byte[6];
        buffer.get(times);
        run.setWarningStatus(String.valueOf(buffer.get() & 0xff));
        byte[] reserves = new byte[3];
        buffer.get(reserves);
        // Color sits at byte 19, as in the config frame.
        run.setColor(String.valueOf(buffer.get() & 0xff));
        byte reserve1 = buffer.get();
        byte reserve2 = buffer.get();
    }
}
