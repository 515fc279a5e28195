/*
 * Two business-tag sources, DEFAULT coded 0 and DIRECT coded 1 (配单), each with a Chinese label;
 * read the code through getCode(), not code().
 */
package com.calnelor.phoenix.pim.common.enums;

public enum BusinessTagFromEnum {

    DEFAULT(0, "默认"),
    DIRECT(1, "配单");

    private final Integer code;
    private final String msg;

    BusinessTagFromEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public String msg() {
        return msg;
    }
}
