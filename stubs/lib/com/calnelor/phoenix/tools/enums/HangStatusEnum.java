/*
 * Stand-in for the company tools library's HangStatusEnum (com.calnelor.phoenix.tools.enums):
 * the invoice hang status.
 */
package com.calnelor.phoenix.tools.enums;

public enum HangStatusEnum {

    /** 未挂起 */
    DEFAULT(0),
    /** 挂起 */
    HANG(1);

    private final Integer value;

    HangStatusEnum(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}
