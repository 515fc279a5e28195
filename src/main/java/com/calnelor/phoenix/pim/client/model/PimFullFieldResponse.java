/*
 * Reply carrying every column of the requested invoices, plus a code and message.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

@Data
public class PimFullFieldResponse {

    private Integer code;

    private String message;

    private List<PimInvoiceMainFields> result;

    /**
     * Fluent setter: code, message and result each set one property and return this, so a reply is
     * built in one chained expression.
     */
    public PimFullFieldResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public PimFullFieldResponse message(String message) {
        this.message = message;
        return this;
    }

    public PimFullFieldResponse result(List<PimInvoiceMainFields> result) {
        this.result = result;
        return this;
    }
}
