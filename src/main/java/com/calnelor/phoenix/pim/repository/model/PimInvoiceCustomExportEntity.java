package com.calnelor.phoenix.pim.repository.model;

import lombok.Data;

import java.io.Serializable;

/**
 * Table pim_invoice_custom_export (custom export columns).
 */
@Data
public class PimInvoiceCustomExportEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String fieldKey;
}
