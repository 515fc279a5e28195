/*
 * One customs record by id, with its list of customs items.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsListCustomsMain {

    private Long id;

    private List<MsCustomsItem> invoiceCustomsItems;
}
