/*
 * Formats the current local date-time and shifts a formatted date by whole days, using java.time
 * patterns supplied by the caller.
 */
package com.calnelor.phoenix.pim.common.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class DateUtil {

    /**
     * Pattern with Chinese unit characters after year, month, day, hour, minute and second, for
     * use with getLocalDateTime.
     */
    public static final String TIME_FORMAT_CHINA = "yyyy年MM月dd日HH时mm分ss秒";
    public static final String DATE_FORMAT_8 = "yyyyMMdd";

    /**
     * 获取当前时间
     * @param format 输出格式
     */
    public static String getLocalDateTime(String format){
        // 当前日期
        LocalDateTime date = LocalDateTime.now();
        // 创建一个格式化器
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format);
        // The time comes from LocalDateTime.now(), so it uses the system default time zone.
        return date.format(formatter);
    }

    /**
     * 根据日期与间隔天数获取新日期
     * @param str 日期
     * @param format 输入日期的格式
     * @param days 间隔天数
     */
    public static String getPlusDayDate(String str,String format,int days){
         DateTimeFormatter df = DateTimeFormatter.ofPattern(format);
        // str must match format exactly, or DateTimeParseException is thrown.
        LocalDate parse = LocalDate.parse(str, df);
        // A negative days value moves backwards; LocalDate carries any month or year rollover.
        LocalDate newDate = parse.plusDays(days);
         // The output reuses the input pattern, so with DATE_FORMAT_8 the result is again an
         // eight-digit yyyyMMdd string.
         return DateTimeFormatter.ofPattern(format).format(newDate);
    }
}
