/*
 * Carries a batch of field key/value pairs to write onto the invoice named by invoiceNo and
 * invoiceCode, together with the acting user.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsBatchUpdateFieldRequest {

    private List<MsFieldData> fields;

    private String invoiceNo;

    private String invoiceCode;

    private MsUserInfo userInfo;
}
