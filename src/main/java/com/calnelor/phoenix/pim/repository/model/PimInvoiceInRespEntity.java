package com.calnelor.phoenix.pim.repository.model;

import lombok.Data;

import java.io.Serializable;

/**
 * Table pim_invoice_in_resp (reply log).
 */
@Data
public class PimInvoiceInRespEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer respStatus;
}
