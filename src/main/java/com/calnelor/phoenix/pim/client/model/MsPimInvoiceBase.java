/*
 * Match state of one invoice: status, type, business number and amount as text.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

@Data
public class MsPimInvoiceBase {

    private Long invoiceId;

    private Integer matchStatus;

    private Integer matchType;

    private String bussinessNo;

    private String matchAmount;
}
