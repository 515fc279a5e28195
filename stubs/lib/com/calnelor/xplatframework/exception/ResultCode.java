/*
 * Stand-in for the company framework's ResultCode (com.calnelor.xplatframework.exception): the result
 * codes of a call; SUCCESS is the same as Response.OK (1).
 */
package com.calnelor.xplatframework.exception;

public enum ResultCode {

    SUCCESS(1, "成功"),
    PARAM_IS_INVALID(10001, "参数无效"),
    PARAM_IS_BLANK(10002, "参数为空");

    private final Integer code;

    private final String message;

    ResultCode(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer code() {
        return code;
    }

    /**
     * The same as code().
     */
    public Integer getCode() {
        return code;
    }

    public String message() {
        return message;
    }
}
