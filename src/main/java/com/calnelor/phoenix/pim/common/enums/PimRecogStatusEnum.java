/*
 * Holds only the unrecognized status, code 0 (未识别), with code() and msg() returning the code and
 * its Chinese label.
 */
package com.calnelor.phoenix.pim.common.enums;

public enum PimRecogStatusEnum {

    UNRECOGNIZED(0, "未识别");

    private final Integer code;
    private final String msg;

    PimRecogStatusEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer code() {
        return code;
    }

    public String msg() {
        return msg;
    }
}
