/*
 * One match type, CANCEL_MATCH coded 2 (取消匹配, cancel match); its code is read with getValue()
 * rather than code().
 */
package com.calnelor.phoenix.pim.common.enums;

public enum MatchTypeEnum {

    CANCEL_MATCH(2, "取消匹配");

    private final Integer code;
    private final String msg;

    MatchTypeEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getValue() {
        return code;
    }

    public String msg() {
        return msg;
    }
}
