package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * Sorted by BillOrderUtil: billDate is epoch milliseconds, billAmount a decimal.
 */
@Data
public class MsListBillsInfo {

    private String billDate;

    private String billAmount;
}
