/*
 * Tax-reform flag holding only PILOT, code 1 (试点, pilot), paired with its Chinese label through
 * code() and msg().
 */
package com.calnelor.phoenix.pim.common.enums;

public enum TaxReformFlagEnum {

    PILOT(1, "试点");

    private final Integer code;
    private final String msg;

    TaxReformFlagEnum(Integer code, String msg) {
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
