/*
 * Turns timestamps into the start of their local day using only the zone's raw offset, so daylight
 * saving is ignored, and counts whole days between two such starts.
 */
package com.melteno.common.util;

import java.util.TimeZone;

/**
 * 日期/时间辅助类
 *
 */
public final class DateUtil {

    /**
     * 获取当天（按本地时区标准偏移）0时0分0秒0毫秒的时间戳
     */
    public static long getStandardZeroTime() {
        return getStandardZeroTime(System.currentTimeMillis());
    }

    /**
     * 获取指定时间戳当天（按本地时区标准偏移）0时0分0秒0毫秒的时间戳
     */
    public static long getStandardZeroTime(long currentTime) {
        TimeZone tz = TimeZone.getDefault();
        int offset = tz.getRawOffset();
        long time = currentTime + offset;
        long dayMs = 24 * 3600 * 1000;
        // With an offset of +8h, 20:00 UTC shifts to 04:00 next day, the remainder is 4h, and the
        // result is 16:00 UTC, which is local midnight.
        long subDayZero = time % dayMs;
        return time - subDayZero - offset;
    }

    /**
     * 获取两个时间戳之间的天数，已按本地时区标准偏移规整到当天0点
     */
    public static int getDurationDays(long oldTime, long curTime) {
        return (int) ((getStandardZeroTime(curTime) - getStandardZeroTime(oldTime)) / (1000 * 3600 * 24));
    }

    private DateUtil() {
    }
}
