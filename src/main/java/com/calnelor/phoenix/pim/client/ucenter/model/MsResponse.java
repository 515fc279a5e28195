package com.calnelor.phoenix.pim.client.ucenter.model;

import lombok.Data;

/**
 * 网关登录结果: code 1 为成功, data 为token
 */
@Data
public class MsResponse {

    private Integer code;

    private String message;

    private String data;
}
