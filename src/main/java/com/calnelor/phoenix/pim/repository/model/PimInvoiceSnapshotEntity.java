package com.calnelor.phoenix.pim.repository.model;

import lombok.Data;

import java.io.Serializable;

/**
 * Table pim_invoice_snapshot (report snapshots).
 */
@Data
public class PimInvoiceSnapshotEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
}
