package com.calnelor.phoenix.pim.repository.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * Table pim_invoice_download (export downloads): one requested export and its file. status 0
 * exporting, 1 done (fileUrl set), 2 failed (remark).
 */
@Data
public class PimInvoiceDownloadEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long groupId;
    private Long userId;
    private String userName;
    private Long total;
    private Integer status;
    private String fileName;
    private String fileUrl;
    private String remark;
    private Date createTime;
    private Date updateTime;
}
