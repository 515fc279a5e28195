/*
 * Stand-in for the company match client's MsTransform (com.calnelor.phoenix.match.client.model):
 * an invoice's stored (origin*) and new amounts and status.
 */
package com.calnelor.phoenix.match.client.model;

public class MsTransform {

    private Long invoiceId;

    private String originAmountWithoutTax;

    private String originAmountWithTax;

    private String originTaxAmount;

    private String originStatus;

    private String amountWithoutTax;

    private String amountWithTax;

    private String taxAmount;

    private String status;

    public Long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(Long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getOriginAmountWithoutTax() {
        return originAmountWithoutTax;
    }

    public void setOriginAmountWithoutTax(String originAmountWithoutTax) {
        this.originAmountWithoutTax = originAmountWithoutTax;
    }

    public String getOriginAmountWithTax() {
        return originAmountWithTax;
    }

    public void setOriginAmountWithTax(String originAmountWithTax) {
        this.originAmountWithTax = originAmountWithTax;
    }

    public String getOriginTaxAmount() {
        return originTaxAmount;
    }

    public void setOriginTaxAmount(String originTaxAmount) {
        this.originTaxAmount = originTaxAmount;
    }

    public String getOriginStatus() {
        return originStatus;
    }

    public void setOriginStatus(String originStatus) {
        this.originStatus = originStatus;
    }

    public String getAmountWithoutTax() {
        return amountWithoutTax;
    }

    public void setAmountWithoutTax(String amountWithoutTax) {
        this.amountWithoutTax = amountWithoutTax;
    }

    public String getAmountWithTax() {
        return amountWithTax;
    }

    public void setAmountWithTax(String amountWithTax) {
        this.amountWithTax = amountWithTax;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
