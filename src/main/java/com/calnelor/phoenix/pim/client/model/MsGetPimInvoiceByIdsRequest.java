/*
 * Looks up invoices by id; fields lists which properties to return.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsGetPimInvoiceByIdsRequest {

    private List<Long> invoiceIds;

    private List<String> fields;
}
