package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * fieldKey names a PimInvoiceMainEntity field; fieldValue must have that field's type.
 */
@Data
public class MsFieldData {

    private String fieldKey;

    private Object fieldValue;
}
