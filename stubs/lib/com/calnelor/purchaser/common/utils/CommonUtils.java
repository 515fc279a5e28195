/*
 * Stand-in for the company purchaser library's CommonUtils (com.calnelor.purchaser.common.utils).
 */
package com.calnelor.purchaser.common.utils;

import java.util.Collection;

import org.springframework.beans.BeanUtils;

public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * An id is set when it is non-null and positive.
     */
    public static boolean isEdit(Long id) {
        return id != null && id > 0;
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isEmpty(Collection<?> values) {
        return values == null || values.isEmpty();
    }

    /**
     * Copies the properties of the same name and a compatible type.
     */
    public static void copyProperties(Object source, Object target) {
        BeanUtils.copyProperties(source, target);
    }
}
