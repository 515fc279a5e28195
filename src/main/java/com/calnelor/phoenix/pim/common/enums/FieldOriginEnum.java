/*
 * One field origin, RECOG with code 1 (识别, recognition), returned with its label through code()
 * and msg().
 */
package com.calnelor.phoenix.pim.common.enums;

public enum FieldOriginEnum {

    RECOG(1, "识别");

    private final Integer code;
    private final String msg;

    FieldOriginEnum(Integer code, String msg) {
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
