/*
 * Stand-in for the company framework's ErrorCodeEnum (com.calnelor.xplatframework.enums): the
 * result codes of a call, the same as Response.OK (1) and Response.Fail (0).
 */
package com.calnelor.xplatframework.enums;

public enum ErrorCodeEnum {

    SUCCESS(1, "成功"),
    FAIL(0, "失败");

    private final Integer code;

    private final String message;

    ErrorCodeEnum(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer code() {
        return code;
    }

    public String message() {
        return message;
    }
}
