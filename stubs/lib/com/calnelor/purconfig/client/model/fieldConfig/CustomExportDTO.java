/*
 * Stand-in for the company purchaser-config client's CustomExportDTO
 * (com.calnelor.purconfig.client.model.fieldConfig): one column of a custom export.
 */
package com.calnelor.purconfig.client.model.fieldConfig;

public class CustomExportDTO {

    /**
     * The column: an invoice row property name, such as "invoiceNo".
     */
    private String fieldKey;

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }
}
