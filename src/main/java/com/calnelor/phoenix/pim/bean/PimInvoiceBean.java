package com.calnelor.phoenix.pim.bean;

import lombok.Data;

/**
 * The invoice carried by an auth failure message. hangStatus is a HangStatusEnum value.
 */
@Data
public class PimInvoiceBean {

    private String invoiceNo;

    private String invoiceCode;

    private Integer hangStatus;

    private String hangRemark;
}
