/*
 * Stand-in for the company match client's MsUpdateSalesbillChargeUpStatusRequest
 * (com.calnelor.phoenix.match.client.model): sets the charge-up status of a sales bill.
 */
package com.calnelor.phoenix.match.client.model;

public class MsUpdateSalesbillChargeUpStatusRequest {

    private String salesBillNo;

    private Integer chargeUpStatus;

    private Long groupId;

    private String chargeUpNo;

    private String chargeUpRemark;

    public String getSalesBillNo() {
        return salesBillNo;
    }

    public void setSalesBillNo(String salesBillNo) {
        this.salesBillNo = salesBillNo;
    }

    public Integer getChargeUpStatus() {
        return chargeUpStatus;
    }

    public void setChargeUpStatus(Integer chargeUpStatus) {
        this.chargeUpStatus = chargeUpStatus;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getChargeUpNo() {
        return chargeUpNo;
    }

    public void setChargeUpNo(String chargeUpNo) {
        this.chargeUpNo = chargeUpNo;
    }

    public String getChargeUpRemark() {
        return chargeUpRemark;
    }

    public void setChargeUpRemark(String chargeUpRemark) {
        this.chargeUpRemark = chargeUpRemark;
    }
}
