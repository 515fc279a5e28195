/*
 * Stand-in for the company framework's Response (com.calnelor.xplatframework.model): the common
 * result of a call, code OK (1) or Fail (0) with a message and a result.
 */
package com.calnelor.xplatframework.model;

public class Response {

    public static final Integer OK = 1;

    public static final Integer Fail = 0;

    private Integer code;

    private String message;

    private Object result;

    public static Response failed(String message) {
        Response response = new Response();
        response.setCode(Fail);
        response.setMessage(message);
        return response;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
