package com.calnelor.phoenix.pim.client.model;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceSnapshotEntity;

/**
 * One invoice of a company's monthly report, as it stood when the report was generated: the
 * properties of PimInvoiceSnapshotEntity.
 */
public class PimInvoiceSnapshot extends PimInvoiceSnapshotEntity {
}
