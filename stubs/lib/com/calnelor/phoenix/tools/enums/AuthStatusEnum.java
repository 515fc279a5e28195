/*
 * Stand-in for the company tools library's AuthStatusEnum (com.calnelor.phoenix.tools.enums):
 * the invoice auth (勾选) status; the values equal PimAuthStatusEnum's codes for the same states.
 */
package com.calnelor.phoenix.tools.enums;

public enum AuthStatusEnum {

    /** 未勾选 */
    NO_AUTH(1),
    /** 勾选成功 */
    SUCCCESS_AUTH(3),
    /** 勾选异常 */
    EXCE_AUTH(5),
    /** 确认抵扣 */
    DEDUCTION_SUCCESS(6);

    private final Integer value;

    AuthStatusEnum(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}
