package com.calnelor.phoenix.pim.bean;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

import lombok.Data;

/**
 * How a synced invoice is applied: opType 1 insert, 2 or 3 update (invoiceEntity is the stored row),
 * 4 the invoice has several rows.
 */
@Data
public class PimSyncOpType {

    private Integer opType;

    private Long opInvoiceId;

    private PimInvoiceMainEntity invoiceEntity;
}
