package com.calnelor.phoenix.pim.client.model;

import java.util.Date;

import lombok.Data;

/**
 * One change of a report invoice between two generations of a company's monthly report: the
 * field that changed (fieldName "invoice" when the invoice came into or left the report) with its
 * old and new value.
 */
@Data
public class PimInvoiceDiff {

    private Long id;

    private String generateMonth;

    private String companyTaxNo;

    private Long invoiceId;

    private String invoiceNo;

    private String invoiceCode;

    private String fieldName;

    private String oldValue;

    private String newValue;

    private Date createTime;
}
