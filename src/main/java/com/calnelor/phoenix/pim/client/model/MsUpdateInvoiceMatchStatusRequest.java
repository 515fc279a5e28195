/*
 * Carries a target match status, invoice ids and a list of original match status values.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsUpdateInvoiceMatchStatusRequest {

    private Integer toMatchStatus;

    private List<Long> invoiceIds;

    private List<Integer> originalMatchStatus;
}
