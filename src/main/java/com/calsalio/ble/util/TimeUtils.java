/*
 * Reads the current UTC time, either as a 7-byte packet or as formatted text; every call reads the
 * clock again.
 */
package com.calsalio.ble.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * 当前UTC时间，7字节：年(2字节，高位在前)、月、日、时、分、秒
     */
    public static byte[] getUtcTimeByte_seven() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int year = c.get(Calendar.YEAR);
        byte[] ret = new byte[7];
        // The year goes high byte first, and each cast keeps only the low 8 bits of its part.
        ret[0] = (byte) (year >> 8);
        ret[1] = (byte) year;
        // Calendar months count from 0, so January is stored as 1.
        ret[2] = (byte) (c.get(Calendar.MONTH) + 1);
        ret[3] = (byte) c.get(Calendar.DAY_OF_MONTH);
        ret[4] = (byte) c.get(Calendar.HOUR_OF_DAY);
        ret[5] = (byte) c.get(Calendar.MINUTE);
        ret[6] = (byte) c.get(Calendar.SECOND);
        return ret;
    }

    /**
     * 当前UTC日期时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurUtcDateTimeString() {
        return getCurUtcString("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 当前UTC日期，格式 yyyy-MM-dd
     */
    public static String getCurUtcDateString() {
        return getCurUtcString("yyyy-MM-dd");
    }

    private static String getCurUtcString(String fmt) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps the digits ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat(fmt, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new java.util.Date());
    }
}
