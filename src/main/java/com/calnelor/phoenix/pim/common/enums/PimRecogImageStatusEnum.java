/*
 * Which invoice copies get images: 0 none, 1 the deduction copy, 2 the invoice copy and 3 both,
 * which is the sum of 1 and 2.
 */
package com.calnelor.phoenix.pim.common.enums;

public enum PimRecogImageStatusEnum {

    NO_IMAGE(0, "不生成"),
    ONLY_DEDUCT(1, "发票抵扣联"),
    ONLY_INVOICE(2, "发票联"),
    BOTH(3, "发票抵扣联和发票联");

    private final Integer code;
    private final String msg;

    PimRecogImageStatusEnum(Integer code, String msg) {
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
