/*
 * Stand-in for the company tools library's NumberUtil (com.calnelor.phoenix.tools.util).
 */
package com.calnelor.phoenix.tools.util;

import java.math.BigDecimal;

public class NumberUtil {

    private NumberUtil() {
    }

    /**
     * A number or numeric text as a BigDecimal; ZERO for null or blank text.
     */
    public static BigDecimal getBigDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        String text = value == null ? "" : String.valueOf(value).trim();
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }
}
