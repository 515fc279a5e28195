package com.calnelor.phoenix.pim.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * @description: 发送补充信息DTO
 */
@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class InvoiceSendRecordDTO {
    /**
     * 发票号码
     */
    private String invoiceNo;
    /**
     * 发票代码
     */
    private String invoiceCode;
    /**
     * 发送状态
     */
    private int sendStatus;
    /**
     * 数据源
     */
    private int dataSource;
    /**
     * 租户id
     */
    private Long tenantId;
    /**
     * 发送类型
     */
    private int sendType;
    /**
     * 文件地址
     */
    private String fileUrl;
    /**
     * 备注
     */
    private String remark;
}
