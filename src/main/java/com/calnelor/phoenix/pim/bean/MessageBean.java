package com.calnelor.phoenix.pim.bean;

import com.calnelor.phoenix.pim.client.model.UserInfo;
import com.calnelor.phoenix.pim.common.enums.MessageTypeEnum;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.util.List;

/**
 * @description: 消息载体实体
 */
@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class MessageBean<T> {

    /**
     * 标题
     */
    private String titleName;
    /**
     * 消息内容
     */
    private String messageContent;

    /**
     * 用户信息
     */
    private UserInfo userInfo;
    /**
     * 文件前缀
     */
    private String fileNamePrefix;
    /**
     * 文件后缀
     */
    private String fileNameSuffix;
    /**
     * 消息类型
     */
    private MessageTypeEnum messageTypeEnum;
    /**
     * 文件名称
     */
    private String fileName;
    /**
     * 文件地址
     */
    private String fileUrl;
    /**
     * 数据集
     */
    private List<T> dataList;
    /**
     * sheet名称
     */
    private String sheetName;
}
