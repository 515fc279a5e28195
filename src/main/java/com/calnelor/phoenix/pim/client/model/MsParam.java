package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * One condition of the detail query: paramType 0 filters the invoice, 1 the line item.
 */
@Data
public class MsParam {

    private Integer paramType;

    private String paramKey;

    private String paramCondition;

    private String paramValue;
}
