/*
 * Holds the data for one seller invoice sync request: a message id, a request-source code, one
 * main invoice record, its detail lines and related sales bills. Plain getters and setters expose
 * each field, and callers fill it before sending it on.
 */
package com.calnelor.phoenix.pim.bean;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSalesbill;

import java.util.ArrayList;
import java.util.List;

public class MsPimInvoiceSyncSellerInfoRequest {
    private Long msgId;

    private Integer reqFrom;

    private MsPimInvoiceSyncSellerInvoiceMain invoiceMain;

    private List<MsPimInvoiceSyncSellerInvoiceDetail> invoiceDetails;

    private List<MsPimInvoiceSyncSalesbill> salesBills;

    /**
     * Both lists start empty, so getters return a list that can be added to until a setter
     * replaces it.
     */
    public MsPimInvoiceSyncSellerInfoRequest(){
        this.invoiceDetails = new ArrayList<>();
        this.salesBills = new ArrayList<>();
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public Integer getReqFrom() {
        return reqFrom;
    }

    public void setReqFrom(Integer reqFrom) {
        this.reqFrom = reqFrom;
    }

    public MsPimInvoiceSyncSellerInvoiceMain getInvoiceMain() {
        return invoiceMain;
    }

    public void setInvoiceMain(MsPimInvoiceSyncSellerInvoiceMain invoiceMain) {
        this.invoiceMain = invoiceMain;
    }

    public List<MsPimInvoiceSyncSellerInvoiceDetail> getInvoiceDetails() {
        return invoiceDetails;
    }

    /**
     * The given list is stored as passed, with no copy; null is accepted and would then be
     * returned by the getter.
     */
    public void setInvoiceDetails(List<MsPimInvoiceSyncSellerInvoiceDetail> invoiceDetails) {
        this.invoiceDetails = invoiceDetails;
    }

    public List<MsPimInvoiceSyncSalesbill> getSalesBills() {
        return salesBills;
    }

    public void setSalesBills(List<MsPimInvoiceSyncSalesbill> salesBills) {
        this.salesBills = salesBills;
    }
}
