package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * One condition of the invoice query. paramCondition is one of eq, noteq, gt, lt, gteq, lteq,
 * fulllike, leftlike, in, notIn; several values are joined by '#'.
 */
@Data
public class MsPimInvoiceParam {

    private String paramKey;

    private String paramCondition;

    private String paramValue;
}
