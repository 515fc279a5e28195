/*
 * Row object for the customs declaration table, holding only the row id with Lombok-generated
 * accessors.
 */
package com.calnelor.phoenix.pim.repository.model;

import lombok.Data;

import java.io.Serializable;

/**
 * Table pim_invoice_customs (customs declarations).
 */
@Data
public class PimInvoiceCustomsEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
}
