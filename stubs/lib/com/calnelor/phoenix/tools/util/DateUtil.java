/*
 * Stand-in for the company tools library's DateUtil (com.calnelor.phoenix.tools.util): the current
 * time as text and month arithmetic.
 */
package com.calnelor.phoenix.tools.util;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

public class DateUtil {

    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");

    private DateUtil() {
    }

    public static String getCurDateTime(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }

    /**
     * The month before a yyyyMM month, e.g. "202401" gives "202312".
     */
    public static String lastMonth(String month) {
        return YearMonth.parse(month, MONTH).minusMonths(1).format(MONTH);
    }
}
