/*
 * Stand-in for the company purchaser-config client's FieldConfigCommonDTO
 * (com.calnelor.purconfig.client.model.fieldConfig): one tenant ext field of the invoice.
 */
package com.calnelor.purconfig.client.model.fieldConfig;

public class FieldConfigCommonDTO {

    private String columnCamelName;

    private Integer fieldOrigin;

    public String getColumnCamelName() {
        return columnCamelName;
    }

    public void setColumnCamelName(String columnCamelName) {
        this.columnCamelName = columnCamelName;
    }

    public Integer getFieldOrigin() {
        return fieldOrigin;
    }

    public void setFieldOrigin(Integer fieldOrigin) {
        this.fieldOrigin = fieldOrigin;
    }
}
