package com.calnelor.phoenix.pim.client.model;

import java.math.BigDecimal;

import lombok.Data;

/**
 * One tag / tax rate pair and its disposition (MsAddTagTaxDispositionRequest).
 */
@Data
public class MsTagTaxDisposition {

    private String tag;

    private BigDecimal taxRate;

    private String disposition;
}
