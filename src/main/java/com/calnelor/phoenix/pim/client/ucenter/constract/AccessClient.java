package com.calnelor.phoenix.pim.client.ucenter.constract;

import com.calnelor.phoenix.pim.client.ucenter.model.MsLoginRequest;
import com.calnelor.phoenix.pim.client.ucenter.model.MsResponse;
import com.calnelor.phoenix.pim.common.feign.ApiClient;

import feign.Headers;
import feign.RequestLine;

/**
 * 中台网关登录接口
 */
public interface AccessClient extends ApiClient.Api {

    /**
     * 获取访问token
     */
    @RequestLine("POST /api/access/login")
    @Headers({"Content-type: application/json","Accept: application/json"})
    MsResponse login(MsLoginRequest request);
}
