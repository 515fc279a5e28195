package com.calnelor.phoenix.pim.common.util;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Date values of the Elasticsearch 6 range queries.
 */
public class DateFormat {

    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private DateFormat() {
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" becomes its epoch milliseconds, which the index's date fields take;
     * any other value is passed on unchanged.
     */
    public static Object format(String value) {
        try {
            return LocalDateTime.parse(value, TIME_FORMAT).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            return value;
        }
    }
}
