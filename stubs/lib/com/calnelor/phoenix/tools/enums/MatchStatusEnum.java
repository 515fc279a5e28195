/*
 * Stand-in for the company tools library's MatchStatusEnum (com.calnelor.phoenix.tools.enums):
 * the invoice match status.
 */
package com.calnelor.phoenix.tools.enums;

public enum MatchStatusEnum {

    /** 未匹配 */
    NOT_MATCH(0),
    /** 部分匹配 */
    IN_MATCH(1),
    /** 完全匹配 */
    COMPLETE_MATCH(2),
    /** 待确认 */
    NEED_CONFIRM(3);

    private final Integer value;

    MatchStatusEnum(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}
