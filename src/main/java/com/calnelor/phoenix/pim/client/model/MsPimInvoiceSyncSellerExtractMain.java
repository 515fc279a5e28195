/*
 * Same properties as MsPimInvoiceSyncSellerMain, typed for the extract seller sync.
 */
package com.calnelor.phoenix.pim.client.model;

public class MsPimInvoiceSyncSellerExtractMain extends MsPimInvoiceSyncSellerMain {
}
