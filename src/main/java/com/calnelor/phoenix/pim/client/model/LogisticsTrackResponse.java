/*
 * Logistics track query result: a status code, a message and untyped track entries.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 物流轨迹查询结果
 */
@Data
public class LogisticsTrackResponse {

    private Integer code;

    private String message;

    private List<Object> result;
}
