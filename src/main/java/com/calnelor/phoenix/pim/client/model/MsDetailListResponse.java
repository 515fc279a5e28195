/*
 * Paged result of the detail query: rows, a total, a matchErrTotal count, and a code and message.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsDetailListResponse {

    private Integer code;

    private String message;

    private List<MsDetailRow> result;

    private Integer total;

    private Integer matchErrTotal;

    /**
     * Fluent setter: it returns this, so code(...).message(...).result(...) builds a response in
     * one expression, while total and matchErrTotal have only plain setters.
     */
    public MsDetailListResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsDetailListResponse message(String message) {
        this.message = message;
        return this;
    }

    public MsDetailListResponse result(List<MsDetailRow> result) {
        this.result = result;
        return this;
    }
}
