package com.calnelor.phoenix.pim.client.model;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

/**
 * All the columns of an invoice: the properties of PimInvoiceMainEntity, which is copied into it
 * by name.
 */
public class PimInvoiceMainFields extends PimInvoiceMainEntity {
}
