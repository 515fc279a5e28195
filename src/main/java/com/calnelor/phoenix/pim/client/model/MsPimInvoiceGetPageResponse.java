/*
 * One page of invoice rows together with a Long total.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsPimInvoiceGetPageResponse {

    private List<MsPimInvoiceRow> result;

    private Long total;
}
