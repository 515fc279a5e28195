package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

/**
 * Request of the cargo quantity sums: the purchaser's invoices drawn between two dates.
 */
@Data
public class InvoiceItemRequestDTO {
    private String purchaserTaxNo;

    /**
     * yyyyMMdd, inclusive.
     */
    @NotBlank(message = "开票日期起不能为空")
    private String paperDrewDateStart;

    /**
     * yyyyMMdd, inclusive.
     */
    @NotBlank(message = "开票日期止不能为空")
    private String paperDrewDateEnd;

    @NotEmpty(message = "商品名称不能为空")
    private List<String> cargoNames;
}
