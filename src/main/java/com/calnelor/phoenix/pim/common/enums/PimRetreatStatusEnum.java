/*
 * Deduction flag where 0 means no deduction and 1 deduction: the same labels PimAuthUseEnum gives,
 * but coded from 0 rather than 1.
 */
package com.calnelor.phoenix.pim.common.enums;

public enum PimRetreatStatusEnum {

    NOT_RETREAT(0, "不抵扣"),
    RETREAT(1, "抵扣");

    private final Integer code;
    private final String msg;

    PimRetreatStatusEnum(Integer code, String msg) {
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
