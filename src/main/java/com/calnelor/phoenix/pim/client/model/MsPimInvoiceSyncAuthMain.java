package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

@Data
public class MsPimInvoiceSyncAuthMain {

    private Long id;

    private String invoiceCode;

    private String invoiceNo;

    private String amountWithTax;

    private String authRequestUserName;

    private Long authRequestUserId;

    private Integer redStatus;

    private Integer status;

    private String bdkReason;
}
