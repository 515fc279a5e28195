/*
 * Stand-in for the company framework's DateUtil (com.calnelor.xplatframework.utils.date).
 */
package com.calnelor.xplatframework.utils.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    private DateUtil() {
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
