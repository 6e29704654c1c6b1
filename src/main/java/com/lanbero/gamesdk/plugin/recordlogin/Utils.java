/*
 * Static helpers for identity-card strings and dates. They cover a digit-pattern check for ID
 * numbers, pulling the birth-date digits out of an ID, and parsing with SimpleDateFormat. They
 * also compute a full-year age against the current clock and format today's date and a millisecond
 * span.
 */
package com.lanbero.gamesdk.plugin.recordlogin;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {
    /**
     * Accepts 15 or 18 digits, or 17 digits followed by x or X. Throws on null.
     */
    public static boolean checkIdCardValidation(String data) {
        return data.matches("[0-9]{17}[xX]") || data.matches("[0-9]{15}") || data.matches("[0-9]{18}");
    }

    /**
     * 根据出生日期获取年龄
     *
     * @param date 出生日期
     * @return 周岁年龄
     */
    public static int getAgeByBirth(Date date) {
        // The current time is read once and the same Calendar is then reused for the birth date,
        // so today's fields must be copied out before setTime overwrites them.
        Calendar cal = Calendar.getInstance();

        // A birth date after now throws.
        if (cal.getTime().before(date)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(date);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        // A year is subtracted unless this year's birthday has been reached. Example: born in
        // month 5 on day 20, checked in month 5 on day 10 thirty years later, gives 30 - 1 = 29.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }

        return age;
    }

    /**
     * Any Error or Exception returns 0, such as an unparseable string, a null input or a birth
     * date in the future, so callers cannot tell a failure from a true age of 0.
     */
    public static int getAgeByFormat(String str, String format) {
        try {
            Date date = str2Date(str, format);
            return getAgeByBirth(date);
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A new formatter is made on each call, so no SimpleDateFormat instance is shared between
     * threads. A null format falls back to yyyy-MM-dd, the same pattern getNowDayStr produces.
     */
    public static Date str2Date(final String time, final String format) throws ParseException {
        String pattern = format;
        if (format == null) {
            pattern = "yyyy-MM-dd";
        }
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.parse(time);
    }

    /**
     * Returns eight yyyyMMdd digits, or "" for null, empty or shorter input. A 15-character ID
     * holds a two-digit year at characters 6-11, so "900101" there becomes "19900101". Longer IDs
     * take characters 6-13 as they stand.
     */
    public static String getBirthDay(String idcard) {
        if (TextUtils.isEmpty(idcard) || idcard.length() < 15) {
            return "";
        }
        if (idcard.length() == 15) {
            return "19" + idcard.substring(6, 6 + 6);
        }
        return idcard.substring(6, 6 + 8);
    }

    public static String getNowDayStr() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(nowDate);
    }

    /**
     * Drops sub-second remainders, and shows the day field only when it is non-zero. Example:
     * 90061000 ms is 90061 s, giving "1:01:01:01", while 3723000 ms gives "01:02:03".
     */
    public static String millis2Str(final long millis) {
        final long day = millis / 1000 / 86400;
        final long hour = (millis / 1000 % 86400) / 3600;
        final long min = (millis / 1000 % 3600) / 60;
        final long sec = millis / 1000 % 60;
        if (0 < day) {
            return String.format("%d:%02d:%02d:%02d", day, hour, min, sec);
        }
        return String.format("%02d:%02d:%02d", hour, min, sec);
    }
}
