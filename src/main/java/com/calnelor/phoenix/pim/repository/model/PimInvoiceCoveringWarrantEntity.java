/*
 * A Lombok @Data bean for one covering warrant row: tax bill number, issuing date, deduction month
 * as text, tax amount, group and audit fields.
 */
package com.calnelor.phoenix.pim.repository.model;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Table pim_invoice_covering_warrant (covering warrants).
 */
@Data
public class PimInvoiceCoveringWarrantEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String taxBillNo;
    private Date issuingDate;
    private String deductionMonth;
    /**
     * BigDecimal keeps the amount exact; compare amounts with compareTo, because equals also
     * compares scale.
     */
    private BigDecimal taxAmount;
    private Long groupId;
    private Date createTime;
    private Date updateTime;
    private Long createUserId;
    private Long updateUserId;
    private String createUserName;
    private String updateUserName;
}
