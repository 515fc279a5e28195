/*
 * Two statistics statuses whose constant names end in their codes: 42 once cancel statistics
 * finish and 52 once signing finishes.
 */
package com.calnelor.phoenix.pim.common.enums;

public enum StatisticalStatusEnum {

    SUCCESS_CANCEL_42(42, "撤销统计完成"),
    SUCCESS_SIGN_52(52, "签名完成");

    private final Integer code;
    private final String msg;

    StatisticalStatusEnum(Integer code, String msg) {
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
