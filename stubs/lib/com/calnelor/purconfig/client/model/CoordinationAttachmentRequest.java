/*
 * Stand-in for the company purchaser-config client's CoordinationAttachmentRequest
 * (com.calnelor.purconfig.client.model): asks for the files a supplier uploaded for an invoice.
 */
package com.calnelor.purconfig.client.model;

import java.util.List;

public class CoordinationAttachmentRequest {

    private Integer businessType;

    private List<String> fileType;

    private String invoiceNo;

    private String invoiceCode;

    public Integer getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public List<String> getFileType() {
        return fileType;
    }

    public void setFileType(List<String> fileType) {
        this.fileType = fileType;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    @Override
    public String toString() {
        return "CoordinationAttachmentRequest{businessType=" + businessType + ", fileType=" + fileType + ", invoiceNo=" + invoiceNo + ", invoiceCode=" + invoiceCode + "}";
    }
}
