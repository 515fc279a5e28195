/*
 * Generic reply with a code, a message and an untyped result.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

@Data
public class MsPimInvoiceResponse {

    private Integer code;

    private String message;

    private Object result;

    /**
     * Each of the three same-named methods sets one property and returns this, so a reply is built
     * in one chained expression.
     */
    public MsPimInvoiceResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsPimInvoiceResponse message(String message) {
        this.message = message;
        return this;
    }

    public MsPimInvoiceResponse result(Object result) {
        this.result = result;
        return this;
    }
}
