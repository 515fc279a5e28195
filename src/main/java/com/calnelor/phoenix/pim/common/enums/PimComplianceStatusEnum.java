/*
 * Compliance flag where 0 means compliant and 1 non-compliant, so 1, not 0, marks the problem
 * case; labels are in Chinese.
 */
package com.calnelor.phoenix.pim.common.enums;

public enum PimComplianceStatusEnum {

    COMPLIANCE(0, "合规"),
    NON_COMPLIANCE(1, "不合规");

    private final Integer code;
    private final String msg;

    PimComplianceStatusEnum(Integer code, String msg) {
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
