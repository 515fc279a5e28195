/*
 * Verification results, 1 for success and 2 for failure (验真成功, 验真失败), each with its label; no
 * constant is coded 0.
 */
package com.calnelor.phoenix.pim.common.enums;

public enum PimVeriStatusEnum {

    SUCCESS_VERIFY(1, "验真成功"),
    FAIL_VERIFY(2, "验真失败");

    private final Integer code;
    private final String msg;

    PimVeriStatusEnum(Integer code, String msg) {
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
