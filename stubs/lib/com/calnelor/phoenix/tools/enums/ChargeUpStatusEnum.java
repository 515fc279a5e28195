/*
 * Stand-in for the company tools library's ChargeUpStatusEnum (com.calnelor.phoenix.tools.enums):
 * the invoice charge-up status.
 */
package com.calnelor.phoenix.tools.enums;

public enum ChargeUpStatusEnum {

    /** 未记账 */
    NOT_CHARGE(0),
    /** 已记账 */
    CHARGE(1),
    /** 反记账 */
    FAIL_CHARGE(2);

    private final Integer value;

    ChargeUpStatusEnum(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}
