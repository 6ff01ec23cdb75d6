/*
 * Fixes the earliest pickup time when constructed, as the current time rounded up to the next
 * quarter hour. Static helpers format dates, give the weekday and parse times in the default time
 * zone with Locale.CHINA.
 */
package com.dordarix.bycar.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具；实例给出创建时最早的取件时间（向后取整到 15 分钟）
 */
public class DateUtil {

    private final int currentHour;
    private final int pickupHour;
    private final int minuteQuarter;

    public DateUtil() {
        Calendar now = Calendar.getInstance();
        currentHour = now.get(Calendar.HOUR_OF_DAY);
        // Rounds minutes up to quarters: 10:47 gives (47 + 14) / 15 = 4, so pickupHour becomes 11
        // and minuteQuarter 0; 23:50 wraps to hour 0; 10:00 stays as is.
        int quarters = (now.get(Calendar.MINUTE) + 14) / 15;
        pickupHour = (currentHour + quarters / 4) % 24;
        minuteQuarter = quarters % 4;
    }

    public int getCurrentHour() {
        return currentHour;
    }

    /** 最早取件时间的小时 */
    public String getPickupHour() {
        return String.valueOf(pickupHour);
    }

    /** 最早取件时间的分钟 / 15（0-3） */
    public int getMinuteQuarter() {
        return minuteQuarter;
    }

    private static String format(String pattern, long millis) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String formatDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String formatRecordTime(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    public static String formatTime(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    public static String getTomorrowDate() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        return formatDate(tomorrow.getTimeInMillis());
    }

    /** 星期几：周一为 1 ... 周日为 7 */
    public static int getWeekday() {
        // Sunday (1) gives (1 + 5) % 7 + 1 = 7, and Monday (2) gives 1.
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    /**
     * 年、月、日合成日期，返回其秒数（与 user.age 相同）
     */
    public static String joinDateParts(String year, String month, String date) {
        // The default lenient parse rolls out-of-range parts over, and an unparsable date gives
        // the string 0.
        return parseTime(new SimpleDateFormat("yyyy-M-d", Locale.CHINA), year + "-" + month + "-" + date) / 1000 + "";
    }

    /**
     * @return 毫秒数，无法解析时为 0
     */
    public static long parseTime(SimpleDateFormat format, String time) {
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
