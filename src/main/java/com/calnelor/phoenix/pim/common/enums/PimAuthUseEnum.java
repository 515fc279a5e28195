/*
 * Purpose of an invoice check: 1 for deduction (抵扣) and 2 for no deduction, each paired with its
 * Chinese label.
 */
package com.calnelor.phoenix.pim.common.enums;

public enum PimAuthUseEnum {

    DEDUCTION(1, "抵扣"),
    NOT_DEDUCTION(2, "不抵扣");

    private final Integer code;
    private final String msg;

    PimAuthUseEnum(Integer code, String msg) {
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
