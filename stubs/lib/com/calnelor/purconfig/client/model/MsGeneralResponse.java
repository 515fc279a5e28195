/*
 * Stand-in for the company purchaser-config client's MsGeneralResponse
 * (com.calnelor.purconfig.client.model): the answer to a tenant option query.
 */
package com.calnelor.purconfig.client.model;

public class MsGeneralResponse {

    private Integer code;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }
}
