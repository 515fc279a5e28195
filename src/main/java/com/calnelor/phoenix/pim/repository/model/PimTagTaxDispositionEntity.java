package com.calnelor.phoenix.pim.repository.model;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Table pim_tag_tax_disposition (tax code disposition by tag and tax rate).
 */
@Data
public class PimTagTaxDispositionEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String tag;
    private BigDecimal taxRate;
    private String disposition;
    private Date createTime;
}
