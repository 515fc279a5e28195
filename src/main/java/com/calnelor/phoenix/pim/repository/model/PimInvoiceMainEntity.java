/*
 * Row object for the invoice main table. It holds one invoice of a purchaser group, company and
 * org, with its seller, its links to related recognition, seller and tax records, and its number,
 * code, type and draw date. It also carries the status codes of each workflow step with the
 * numbers, periods and times those steps recorded. The rest are the amounts, the recognition image
 * urls, business and extension tags, and who created and last updated the row.
 */
package com.calnelor.phoenix.pim.repository.model;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Table pim_invoice_main (invoice main).
 */
@Data
public class PimInvoiceMainEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The group id is the tenant: the service's invoice lookups are scoped to the user's group
     * through it.
     */
    private Long purchaserGroupId;
    private Long purchaserCompanyId;
    private Long purchaserOrgId;
    private Long sellerGroupId;
    private Long bussinessId;
    /**
     * Ids of the related recognition, seller and tax records; queries can look an invoice up by
     * the seller or tax id.
     */
    private Long recogInvoiceId;
    private Long sellerInvoiceId;
    private Long taxInvoiceId;
    private String invoiceNo;
    private String invoiceCode;
    private String invoiceType;
    private String paperDrewDate;
    private String purchaserTaxNo;
    private String purchaserName;
    private String sellerTaxNo;
    private String sellerName;
    private String customerNo;
    private Integer status;
    private Integer redStatus;
    private Integer invoiceColor;
    private Integer invoiceOrig;
    private Integer taxReformFlag;
    private Integer authStatus;
    private Integer authUse;
    private Integer auditStatus;
    private Integer paymentStatus;
    private Integer saleConfirmStatus;
    private Integer chargeUpStatus;
    private Integer reportStatus;
    private Integer signForStatus;
    private Integer matchStatus;
    private Integer retreatStatus;
    private Integer retreatStyle;
    private Integer complianceStatus;
    private Integer reimbursementStatus;
    private Integer sendStatus;
    private Integer freezeStatus;
    /**
     * Codes of PimRecogStatusEnum and PimRecogImageStatusEnum. Rolling an image back sets them to
     * unrecognised and no image, and a null recogStatus is treated as not recognised.
     */
    private Integer recogStatus;
    private Integer recogImageStatus;
    private Integer specialInvoiceFlag;
    private BigDecimal amountWithTax;
    private BigDecimal amountWithoutTax;
    private BigDecimal taxAmount;
    private BigDecimal effectiveTaxAmount;
    private BigDecimal paymentAmount;
    private BigDecimal chargeUpAmount;
    private BigDecimal matchAmount;
    private String authBussiDate;
    private String authTaxPeriod;
    private String bdkReason;
    private String auditName;
    private String paymentNo;
    private String paymentDate;
    private String paymentUserName;
    private String saleConfirmNo;
    private String saleConfirmPeriod;
    private String chargeUpNo;
    private String chargeUpPeriod;
    private String chargeUpPerson;
    private String reportNo;
    private String bussinessNo;
    private String businessTag;
    private String retreatRemark;
    private String complianceContent;
    private String sendRemark;

    /**
     * 挂起状态 (HangStatusEnum) and reason; 验真状态 (PimVeriStatusEnum) and remark.
     */
    private Integer hangStatus;

    private String hangRemark;

    private Integer veriStatus;

    private String veriRemark;
    /**
     * Recognised invoice and deduction sheet urls. An image rollback copies both to the attached
     * images, then blanks them to empty strings.
     */
    private String recogInvoiceImageUrl;
    private String recogDeductionImageUrl;
    private String recogChargeImageUrl;
    private String recogUserName;
    private String cipherText;
    private String bizTag1;
    private String bizTag2;
    private String bizTag3;
    private Date auditTime;
    private Date paymentTime;
    private Date reportTime;
    private Date signForTime;
    private Date matchTime;
    private Date authRequestTime;
    private Date authResponseTime;
    private Date authSyncTime;
    private Date redTime;
    private Date recogResponseTime;
    private String extField1;
    private String extField2;
    private String extField3;
    private String extField4;
    private String extField5;
    private String extField6;
    private String extField7;
    private String extField8;
    private String extField9;
    private String extField10;
    private Long createUserId;
    private String createUserName;
    private Long updateUserId;
    private String updateUserName;
    private Date createTime;
    /**
     * Set when the row is updated, as the image rollback does. Queries can select rows changed
     * after a given time by this column.
     */
    private Date updateTime;
    private Date flushTime;
}
