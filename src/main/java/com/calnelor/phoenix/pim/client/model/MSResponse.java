/*
 * Builds the common response through static factories: ok sets code 1 with data, and failed sets
 * code 0 with a message and leaves data null.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * The common result of the pim endpoints: code 1 ok, 0 failed.
 */
@Data
public class MSResponse<T> {

    /**
     * The constants are private, so callers compare getCode() against 1 or 0 directly.
     */
    private static final Integer OK = 1;

    private static final Integer FAILED = 0;

    private Integer code;

    private String message;

    private T data;

    public static <T> MSResponse<T> ok(T data) {
        // Defaults the message to 成功 (success).
        return ok("成功", data);
    }

    public static <T> MSResponse<T> ok(String message, T data) {
        MSResponse<T> response = new MSResponse<>();
        response.setCode(OK);
        response.setMessage(message);
        response.setData(data);
        return response;
    }

    public static <T> MSResponse<T> failed(String message) {
        MSResponse<T> response = new MSResponse<>();
        response.setCode(FAILED);
        response.setMessage(message);
        return response;
    }
}
