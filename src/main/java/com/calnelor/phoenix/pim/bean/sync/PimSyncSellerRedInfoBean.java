/*
 * Holds a synced seller invoice's red-letter data: the original invoice, notification number,
 * issuing user, remark and amount.
 */
package com.calnelor.phoenix.pim.bean.sync;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class PimSyncSellerRedInfoBean {

    private String originInvoiceNo;

    private String originInvoiceCode;

    private String redNotificationNo;

    private Long redUserId;

    private String redUserName;

    private String redRemark;

    private BigDecimal amountWithTax;
}
