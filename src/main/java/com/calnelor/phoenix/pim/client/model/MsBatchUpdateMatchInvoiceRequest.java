/*
 * Wraps a list of invoice match records to update in one call.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsBatchUpdateMatchInvoiceRequest {

    private List<MsPimInvoiceBase> matchList;
}
