/*
 * Stand-in for the company match client's MsUpdateSalesbillItemRequest
 * (com.calnelor.phoenix.match.client.model): sets the payment status of a sales bill.
 */
package com.calnelor.phoenix.match.client.model;

public class MsUpdateSalesbillItemRequest {

    private String salesbillNo;

    private Long purchaserGroupId;

    private Integer paymentStatus;

    private String paymentDate;

    public String getSalesbillNo() {
        return salesbillNo;
    }

    public void setSalesbillNo(String salesbillNo) {
        this.salesbillNo = salesbillNo;
    }

    public Long getPurchaserGroupId() {
        return purchaserGroupId;
    }

    public void setPurchaserGroupId(Long purchaserGroupId) {
        this.purchaserGroupId = purchaserGroupId;
    }

    public Integer getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(Integer paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }
}
