/*
 * Stand-in for the company file library's DateUtils (com.calnelor.phoenix.file.utils).
 */
package com.calnelor.phoenix.file.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    private DateUtils() {
    }

    public static String toDateStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
