/*
 * A Lombok @Data bean that holds only an id, so equality compares that id alone.
 */
package com.calnelor.phoenix.pim.repository.model;

import lombok.Data;

import java.io.Serializable;

/**
 * Table pim_invoice_covering_warrant_item (covering warrant items).
 */
@Data
public class PimInvoiceCoveringWarrantItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
}
