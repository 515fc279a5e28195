package com.calnelor.phoenix.pim.bean;

import java.math.BigDecimal;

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

    /**
     * The item data, named and typed as on MsPimInvoiceSyncDetail.
     */
    private String cargoName;

    private BigDecimal quantity;

    private BigDecimal amountWithoutTax;

    private BigDecimal taxAmount;

    private BigDecimal amountWithTax;
}
