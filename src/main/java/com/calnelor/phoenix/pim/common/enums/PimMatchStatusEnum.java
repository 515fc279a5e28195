/*
 * Holds only MATCHED, code 2 (已匹配, matched), read through code() with its label from msg().
 */
package com.calnelor.phoenix.pim.common.enums;

public enum PimMatchStatusEnum {

    MATCHED(2, "已匹配");

    private final Integer code;
    private final String msg;

    PimMatchStatusEnum(Integer code, String msg) {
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
