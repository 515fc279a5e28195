/*
 * A Lombok @Data bean that links an image to an invoice by invoiceId; PimInvoiceAttachImageExample
 * filters on invoiceId, imageFrom and imageStatus.
 */
package com.calnelor.phoenix.pim.repository.model;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Table pim_invoice_attach_image (attached invoice images).
 */
@Data
public class PimInvoiceAttachImageEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long invoiceId;
    private Long imageId;
    private Integer imageFrom;
    private String imageUrl;
    private Integer imageStatus;
    private Integer fileType;
    private Date createTime;
    private Date updateTime;
    private Long createUserId;
    private Long updateUserId;
}
