package com.calnelor.phoenix.pim.repository.model;

import lombok.Data;

import java.io.Serializable;

/**
 * Table p_invoice_send_log (invoice send log).
 */
@Data
public class PInvoiceSendLogEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
}
