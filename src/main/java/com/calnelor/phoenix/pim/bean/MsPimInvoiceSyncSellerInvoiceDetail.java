package com.calnelor.phoenix.pim.bean;

import lombok.Data;

/**
 * taxRate is a fraction ("0.13"); zeroTax is "0".."3" or blank.
 */
@Data
public class MsPimInvoiceSyncSellerInvoiceDetail {

    private String taxRate;

    private String taxPre;

    private String taxPreCon;

    private String zeroTax;
}
