package com.calnelor.phoenix.pim.repository.model;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Table p_invoice_send_log (invoice send log).
 */
@Data
public class PInvoiceSendLogEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String invoiceNo;
    private String invoiceCode;
    /**
     * 1 sent, 2 failed.
     */
    private Integer sendStatus;
    /**
     * The invoice's origin (PimOriginEnum code).
     */
    private Integer dataSource;
    private Long tenantId;
    /**
     * PimSyncCommonService.SEND_TYPE_*: 1 seller, 2 integration (Janus), 3 cooperation.
     */
    private Integer sendType;
    private String fileUrl;
    private String remark;
    private Date createTime;
}
