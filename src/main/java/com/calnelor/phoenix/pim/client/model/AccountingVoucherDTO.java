/*
 * Carries an accounting voucher's id, number and status.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

@Data
public class AccountingVoucherDTO {

    private Long id;

    private String accountantNo;

    private Integer status;
}
