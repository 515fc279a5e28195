/*
 * Enumerates invoice states, each pairing a numeric code with a Chinese label readable through
 * code() and msg(); no lookup from code back to constant is provided.
 */
package com.calnelor.phoenix.pim.common.enums;

public enum PimStatusEnum {

    DEFAULT(0, "默认"),
    NORMAL(1, "正常"),
    CANCELED(2, "作废"),
    BE_RED(3, "已红冲"),
    BE_PART_RED(4, "已部分红冲"),
    /**
     * Codes jump from 4 to 6; no constant uses 5.
     */
    CONFIRM_RED(6, "红字发票待确认"),
    ABNORMAL(7, "异常"),
    LOSE_CONTROL(8, "失控"),
    DELETED(9, "删除");


    private final Integer code;
    private final String msg;

    PimStatusEnum(Integer code, String msg) {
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
