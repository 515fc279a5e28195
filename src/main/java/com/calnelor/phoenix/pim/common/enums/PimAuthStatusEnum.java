/*
 * Invoice check (勾选) statuses coded 1 to 7: pending, in progress, success, failure, abnormal,
 * deduction confirmed and not checkable. Each code is unique, and msg() gives the Chinese label.
 */
package com.calnelor.phoenix.pim.common.enums;

public enum PimAuthStatusEnum {

    PRE_AUTH(1, "待勾选"),
    IN_AUTH(2, "勾选中"),
    SUCCESS_AUTH(3, "勾选成功"),
    FAIL_AUTH(4, "勾选失败"),
    ABNORMAL_AUTH(5, "勾选异常"),
    DEDUCTION_SUCCESS(6, "确认抵扣"),
    NOT_ALLOW(7, "不可勾选");

    private final Integer code;
    private final String msg;

    PimAuthStatusEnum(Integer code, String msg) {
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
