/*
 * Serializable pair of cargoName and BigDecimal quantity, with Lombok-generated accessors.
 */
package com.calnelor.phoenix.pim.bean;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class InvoiceItemSumEntity implements Serializable {
    private String cargoName;

    private BigDecimal quantity;
}
