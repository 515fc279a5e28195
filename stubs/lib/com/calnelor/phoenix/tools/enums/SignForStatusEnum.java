/*
 * Stand-in for the company tools library's SignForStatusEnum (com.calnelor.phoenix.tools.enums):
 * the invoice sign-for status.
 */
package com.calnelor.phoenix.tools.enums;

public enum SignForStatusEnum {

    /** 已签收 */
    SIGN_FOR(1);

    private final Integer value;

    SignForStatusEnum(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}
