/*
 * Holds a middle-platform invoice list result: a status code, a message and one map per invoice
 * row.
 */
package com.calnelor.phoenix.pim.bean;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 中台发票列表查询结果
 */
@Data
public class AdvanceQueryResponse {

    private Integer code;

    private String message;

    private List<Map<String, Object>> result;
}
