/*
 * Stand-in for the company tools library's NullableUtil (com.calnelor.phoenix.tools.util):
 * conversions that fall back to a default for null or unconvertible values.
 */
package com.calnelor.phoenix.tools.util;

public class NullableUtil {

    private NullableUtil() {
    }

    public static String toStringValue(Object value, String defaultValue) {
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static Integer toIntValue(Object value, Integer defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.valueOf(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static Long toLongValue(Object value, Long defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? defaultValue : Long.valueOf(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
