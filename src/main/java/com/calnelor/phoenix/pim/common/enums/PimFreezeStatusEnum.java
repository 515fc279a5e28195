/*
 * Freeze flag with 0 for not frozen and 1 for frozen, each paired with its Chinese label through
 * code() and msg().
 */
package com.calnelor.phoenix.pim.common.enums;

public enum PimFreezeStatusEnum {

    NOT_FREEZE(0, "未冻结"),
    FREEZE(1, "已冻结");

    private final Integer code;
    private final String msg;

    PimFreezeStatusEnum(Integer code, String msg) {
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
