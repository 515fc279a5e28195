package com.calnelor.phoenix.pim.client.model;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceDiffEntity;

/**
 * One change of a report invoice between two generations of a company's monthly report: the
 * field that changed (fieldName "invoice" when the invoice came into or left the report) with its
 * old and new value; the properties of PimInvoiceDiffEntity.
 */
public class PimInvoiceDiff extends PimInvoiceDiffEntity {
}
