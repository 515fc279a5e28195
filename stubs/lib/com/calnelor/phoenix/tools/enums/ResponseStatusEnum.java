/*
 * Stand-in for the company tools library's ResponseStatusEnum (com.calnelor.phoenix.tools.enums):
 * the result code of a response.
 */
package com.calnelor.phoenix.tools.enums;

public enum ResponseStatusEnum {

    SUCCESS(1, "成功"),
    FAIL(0, "失败");

    private final Integer code;

    private final String msg;

    ResponseStatusEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
