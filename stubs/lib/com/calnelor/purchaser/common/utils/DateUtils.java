/*
 * Stand-in for the company purchaser library's DateUtils (com.calnelor.purchaser.common.utils).
 */
package com.calnelor.purchaser.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    private DateUtils() {
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss"; null for null.
     */
    public static Date toDateTime19(String value) {
        return toDate(value, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Parses a date of the given pattern; null for null.
     *
     * @throws IllegalArgumentException when the text doesn't fit the pattern
     */
    public static Date toDate(String value, String pattern) {
        if (value == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.parse(value);
        } catch (ParseException e) {
            throw new IllegalArgumentException("日期格式不正确:" + value + ",应为" + pattern, e);
        }
    }

    /**
     * The current month as a charge-up period, yyyyMM.
     */
    public static String getCurrentDay() {
        return new SimpleDateFormat("yyyyMM").format(new Date());
    }
}
