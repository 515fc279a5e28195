/*
 * Middle-platform invoice detail result: a status code, a message and the detail as a map of
 * fields.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.Map;

import lombok.Data;

/**
 * 中台发票详情
 */
@Data
public class MiddleInvoiceDetailResponse {

    private Integer code;

    private String message;

    private Map<String, Object> result;
}
