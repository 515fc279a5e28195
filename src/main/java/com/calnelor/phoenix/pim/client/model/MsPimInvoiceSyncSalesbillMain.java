/*
 * Identifies a sales bill by its number and id.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

@Data
public class MsPimInvoiceSyncSalesbillMain {

    private String salesbillNo;

    private Long salesbillId;
}
