/*
 * Stand-in for the company purchaser-config client's CustomExportDTO
 * (com.calnelor.purconfig.client.model.fieldConfig): one column of a custom export.
 */
package com.calnelor.purconfig.client.model.fieldConfig;

public class CustomExportDTO {
}
