/*
 * Special-invoice flag with a single value, TOLL coded 1 for toll invoices (通行费发票), returned
 * through code() and msg().
 */
package com.calnelor.phoenix.pim.common.enums;

public enum PimSpecialInvoiceFlagEnum {

    TOLL(1, "通行费发票");

    private final Integer code;
    private final String msg;

    PimSpecialInvoiceFlagEnum(Integer code, String msg) {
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
