/*
 * Adds nothing to MsPimInvoiceSyncSellerMain; it is a distinct type for the direct seller sync.
 */
package com.calnelor.phoenix.pim.client.model;

public class MsPimInvoiceSyncSellerDirectMain extends MsPimInvoiceSyncSellerMain {
}
