/*
 * Converts between date strings, millisecond timestamps and yyyyMM month codes using
 * SimpleDateFormat with the default locale and time zone. Each method builds its own formatter, so
 * the methods share no state and need no calling order.
 */
package com.quamedex.dofunassistant.main.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
    private static final String TAG = "DateUtils";

    /**
     * 将指定时间转换成时间戳
     *
     * @param strTime 时间字符串，格式：yyyy-MM-dd HH:mm:ss
     * @throws ParseException
     */
    public static String toTimestamp(String strTime) throws ParseException {
        // Parsing uses the device's default time zone, so the same string gives different
        // millisecond values on devices in different zones.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return String.valueOf(dateformat.parse(strTime).getTime());
    }

    /**
     * 将字符串形式的时间戳按指定格式格式化
     *
     * @param strTime
     */
    public static String formatTimestamp(String strTime, String format) {
        // Throws NumberFormatException if strTime is not a decimal long.
        return formatMillis(Long.valueOf(strTime), format);
    }

    /**
     * 将long型的时间戳按指定格式格式化
     *
     * @param time
     */
    public static String formatMillis(long time, String format) {
        SimpleDateFormat dataFormater = new SimpleDateFormat(format);
        return dataFormater.format(new Date(time));
    }

    /**
     * 月份差，yyyyMM的格式
     *
     * @param timeBefore
     * @param timeAfter
     */
    public static int monthsBetween(String timeBefore, String timeAfter) {
        // Both inputs must start with yyyyMM. Example: from 201712 to 201802 gives
        // (2018*12+2)-(2017*12+12) = 24218-24216 = 2, and a later first argument gives a negative
        // result.
        int yearBefore = Integer.parseInt(timeBefore.substring(0, 4));
        int yearAfter = Integer.parseInt(timeAfter.substring(0, 4));
        int monthBefore = Integer.parseInt(timeBefore.substring(4, 6));
        int monthAfter = Integer.parseInt(timeAfter.substring(4, 6));
        return (yearAfter * 12 + monthAfter) - (yearBefore * 12 + monthBefore);
    }

    public static String formatDate(Long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    public static Calendar parseCalendar(String date) {
        Calendar cal = new GregorianCalendar();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.setTime(d);
        return cal;
    }

    public static String currentYearMonth() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMM");
        String date = sf.format(new Date(System.currentTimeMillis()));
        String year = date.substring(0, 4);
        String month = date.substring(4, 6);
        // Years before 2017 are raised to 2017 while the month is kept.
        if (Integer.parseInt(year) < 2017) {
            year = "2017";
        }
        return year + month;

    }

    public static String formatDayOffset(long dayOffset) {
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            Long timeLong = Long.valueOf(System.currentTimeMillis());
            // Starts from exactly 24 hours ago, and dayOffset is in milliseconds. Example:
            // dayOffset 0 formats yesterday's date, any dayOffset above 86,400,000 lands after now
            // and returns "0", and a negative offset moves further back.
            timeLong -= (24 * 60 * 60 * 1000);
            if (timeLong + dayOffset > System.currentTimeMillis()) {
                return "0";
            }

            return sf.format(new Date(timeLong + dayOffset));

        } catch (Exception e) {
            return "0";
        }
    }
}
