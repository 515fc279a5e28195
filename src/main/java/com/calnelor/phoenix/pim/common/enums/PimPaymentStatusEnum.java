/*
 * Payment statuses, 1 for partly paid and 2 for fully paid, each with a Chinese label; no constant
 * has code 0.
 */
package com.calnelor.phoenix.pim.common.enums;

public enum PimPaymentStatusEnum {

    PART_PAYMENT(1, "部分付款"),
    PAYMENT(2, "已付款");

    private final Integer code;
    private final String msg;

    PimPaymentStatusEnum(Integer code, String msg) {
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
