/*
 * Result of a batch operation: an untyped result list with fail, success and total counts, beside
 * a code and message.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsPimInvoiceMultiResponse {

    private Integer code;

    private String message;

    private List<Object> result;

    private Integer failNum;

    private Integer successNum;

    private Integer totalNum;

    /**
     * Returns this so code and message can be chained; the count fields use only plain setters.
     */
    public MsPimInvoiceMultiResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsPimInvoiceMultiResponse message(String message) {
        this.message = message;
        return this;
    }
}
