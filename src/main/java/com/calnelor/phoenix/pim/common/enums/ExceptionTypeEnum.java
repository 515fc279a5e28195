/*
 * A single exception type, code 5, labelled as a flow error in the invoice deduction status;
 * code() and msg() return the pair.
 */
package com.calnelor.phoenix.pim.common.enums;

public enum ExceptionTypeEnum {

    RETREAT_STATUS_EXCEPTION(5, "发票抵扣状态流程异常");

    private final Integer code;
    private final String msg;

    ExceptionTypeEnum(Integer code, String msg) {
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
