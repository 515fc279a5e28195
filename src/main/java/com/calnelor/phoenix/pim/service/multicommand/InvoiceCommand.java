package com.calnelor.phoenix.pim.service.multicommand;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsUserInfo;

import java.util.List;

/**
 * An operation on several invoices of the user's group; the implementations are beans looked up
 * by name.
 */
public interface InvoiceCommand {

    MsPimInvoiceResponse operate(List<Long> invoiceIdList, MsUserInfo userInfo);
}
