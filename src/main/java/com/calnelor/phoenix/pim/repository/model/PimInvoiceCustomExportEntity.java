package com.calnelor.phoenix.pim.repository.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Table pim_invoice_custom_export (custom export columns): the export columns a user of a tenant
 * chose, in the order of their ids.
 */
@Data
public class PimInvoiceCustomExportEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long groupId;
    private Long userId;
    private String fieldKey;
}
