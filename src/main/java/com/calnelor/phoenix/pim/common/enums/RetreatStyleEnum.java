/*
 * Deduction style, 0 for none and 1 for through an interface (接口), each returned with its Chinese
 * label by code() and msg().
 */
package com.calnelor.phoenix.pim.common.enums;

public enum RetreatStyleEnum {

    EMPTY(0, "无"),
    INTERFACE(1, "接口");

    private final Integer code;
    private final String msg;

    RetreatStyleEnum(Integer code, String msg) {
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
