/*
 * Decodes raw LED packets into models. Each public method copies the bytes into a ByteBuffer,
 * flips it and hands it to a private parser that reads fields in a fixed order. The config layout
 * spans 22 bytes and the run layout 23. A shorter array makes ByteBuffer.get throw
 * BufferUnderflowException, and extra trailing bytes are ignored. Only switch status, scene mode,
 * colour temperature and lightness reach the model, each as a decimal string.
 */
package com.calsalio.csleep.app.business.device.packet.in;

import com.calsalio.csleep.app.model.led.LedConfigModel;
import com.calsalio.csleep.app.model.led.LedRunDataModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * led packet in
 */
public class LedInPacket {
    public static LedConfigModel toConfigModel(byte[] bytes) {
        LedConfigModel configModel = null;
        ByteBuffer buffer = null;
        // A null array returns null without building a model.
        if (bytes != null) {
            buffer = ByteBuffer.allocate(bytes.length);
            configModel = new LedConfigModel();
            // After put and flip, the position is 0 and the limit is the array length, so parsing
            // starts at the first byte.
            buffer.put(bytes);
            ((Buffer) buffer).flip();
            parseConfig(configModel,buffer);
        }
        return configModel;
    }


    public static LedRunDataModel toRunModel(byte[] bytes) {
        LedRunDataModel runDataModel = null;
        ByteBuffer buffer = null;
        if (bytes != null) {
            buffer = ByteBuffer.allocate(bytes.length);
            runDataModel = new LedRunDataModel();
            buffer.put(bytes);
            ((Buffer) buffer).flip();
            parseRun(runDataModel,buffer);
        }
        return runDataModel;
    }

    private static void parseConfig(LedConfigModel config, ByteBuffer buffer) {
        // The four leading bytes and the timing, work-day, day and music bytes are read only to
        // advance the position; none reach the model.
        byte preview = buffer.get();
        byte reserve = buffer.get();
        byte reserve1 = buffer.get();
        byte reserve2 = buffer.get();
        // Masked to 0..255, so byte 0xC8 becomes "200"; sceneMode and colorTemp stay signed, and
        // 0xC8 there would give "-56".
        int switchStatus = buffer.get() & 0xff;
        String switchStatusStr = String.valueOf(switchStatus);
        config.setSwitchStatus(switchStatusStr);
        byte sceneMode = buffer.get();
        String sceneModeStr = String.valueOf(sceneMode);
        config.setSceneMode(sceneModeStr);
        byte reserve3 = buffer.get();
        byte colorTemp = buffer.get();
        String colorTempStr = String.valueOf(colorTemp);
        config.setColorTemp(colorTempStr);
        // Unlike in parseRun, lightness is not masked here: byte 0x96 yields "-106" in a config
        // packet but "150" in a run packet.
        byte lightness = buffer.get();
        String lightnessStr = String.valueOf(lightness);
        config.setLightness(lightnessStr);
        byte lightTime0 = buffer.get();
        byte lightTime1 = buffer.get();
        byte lightTime2 = buffer.get();
        byte closeTime0 = buffer.get();
        byte closeTime1 = buffer.get();
        byte closeTime2 = buffer.get();
        byte WordDays0 = buffer.get();
        byte WordsDays1 = buffer.get();
        byte days = buffer.get();
        byte openMusic = buffer.get();
        byte closeMusic0 = buffer.get();
        byte closeMusic1 = buffer.get();
        byte reserve4 = buffer.get();
    }

    private static void parseRun(LedRunDataModel config, ByteBuffer buffer) {
        int switchStatus = buffer.get() & 0xff;
        String switchStatusStr = String.valueOf(switchStatus);
        config.setSwitchStatus(switchStatusStr);
        byte sceneMode = buffer.get();
        String sceneModeStr = String.valueOf(sceneMode);
        config.setSceneMode(sceneModeStr);
        byte reserve3 = buffer.get();
        byte reserve4 = buffer.get();
        byte colorTemp = buffer.get();
        String colorTempStr = String.valueOf(colorTemp);
        config.setColorTemp(colorTempStr);
        int lightness = buffer.get() & 0xff;
        String lightnessStr = String.valueOf(lightness);
        config.setLightness(lightnessStr);
        // The 17 trailing bytes only move the position, so a run packet needs 23 bytes in total.
        byte[] reserves = new byte[17];
        for (int i = 0; i < 17; i++) {
            reserves[i] = buffer.get();
        }
    }
}
