/*
 * Stand-in for the company purchaser library's CommonUtils (com.calnelor.purchaser.common.utils).
 */
package com.calnelor.purchaser.common.utils;

public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * An id is set when it is non-null and positive.
     */
    public static boolean isEdit(Long id) {
        return id != null && id > 0;
    }
}
