/*
 * Row object for one report difference: for one invoice of a company tax number in a generation
 * month, the field that changed with its old and new values as strings.
 */
package com.calnelor.phoenix.pim.repository.model;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Table pim_invoice_diff (report differences).
 */
@Data
public class PimInvoiceDiffEntity implements Serializable {
    private static final long serialVersionUID = 1L;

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
