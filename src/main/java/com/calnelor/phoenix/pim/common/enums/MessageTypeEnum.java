package com.calnelor.phoenix.pim.common.enums;

/**
 * 消息类型
 */
public enum MessageTypeEnum {
}
