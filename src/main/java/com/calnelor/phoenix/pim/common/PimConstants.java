package com.calnelor.phoenix.pim.common;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemExample;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class PimConstants {

    private PimConstants() {
    }

    /**
     * The all-electric invoice types (全电专票, 全电普票), '#'-joined for an invoiceType notIn condition.
     */
    public static final String electricInvoiceType = "qs#qc";

    /**
     * The item-level params of the detail query (paramType 1): cargoName matches a part of the
     * name, taxRate one rate, itemMatchStatus one of '#'-joined statuses.
     */
    public static final Map<String, BiConsumer<PimInvoiceItemExample.Criteria, String>> itemParamMap = new HashMap<>();

    /**
     * The filler of an unknown item param: adds nothing.
     */
    public static final BiConsumer<PimInvoiceItemExample.Criteria, String> itemParamMapDummy = (criteria, value) -> {
    };

    static {
        itemParamMap.put("cargoName", (criteria, value) -> criteria.andCargoNameLike("%" + value + "%"));
        itemParamMap.put("taxRate", (criteria, value) -> criteria.andTaxRateEqualTo(new BigDecimal(value)));
        itemParamMap.put("itemMatchStatus", (criteria, value) -> criteria.andItemMatchStatusIn(Arrays.asList(value.split("#"))));
    }
}
