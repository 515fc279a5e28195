/*
 * Same properties as MsPimInvoiceSyncSellerMain, typed for the manual seller sync.
 */
package com.calnelor.phoenix.pim.client.model;

public class MsPimInvoiceSyncSellerManualMain extends MsPimInvoiceSyncSellerMain {
}
