/*
 * Stand-in for the company billing API's AuthDto (com.calnelor.billing.data.api.dto): one
 * authenticated invoice, billed to its tenant.
 */
package com.calnelor.billing.data.api.dto;

import java.util.Date;

public class AuthDto {

    private Long tenantId;

    private String taxNum;

    private String companyName;

    private String levyPeriod;

    private Date checkedTime;

    private Date authTime;

    private String invoiceCode;

    private String invoiceNo;

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public String getTaxNum() {
        return taxNum;
    }

    public void setTaxNum(String taxNum) {
        this.taxNum = taxNum;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLevyPeriod() {
        return levyPeriod;
    }

    public void setLevyPeriod(String levyPeriod) {
        this.levyPeriod = levyPeriod;
    }

    public Date getCheckedTime() {
        return checkedTime;
    }

    public void setCheckedTime(Date checkedTime) {
        this.checkedTime = checkedTime;
    }

    public Date getAuthTime() {
        return authTime;
    }

    public void setAuthTime(Date authTime) {
        this.authTime = authTime;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }
}
