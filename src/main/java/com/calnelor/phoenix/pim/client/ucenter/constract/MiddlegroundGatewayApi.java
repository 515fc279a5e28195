/*
 * Feign contract for a gateway token. It does not extend ApiClient.Api like the other clients
 * here; getToken posts the request as JSON to /api/gateway/token and maps the JSON reply to
 * GatewayResponse.
 */
package com.calnelor.phoenix.pim.client.ucenter.constract;

import com.calnelor.phoenix.pim.data.po.GatewayRequest;
import com.calnelor.phoenix.pim.data.po.GatewayResponse;

import feign.Headers;
import feign.RequestLine;

/**
 * 中台网关token接口
 */
public interface MiddlegroundGatewayApi {

    @RequestLine("POST /api/gateway/token")
    @Headers({"Content-type: application/json","Accept: application/json"})
    GatewayResponse getToken(GatewayRequest request);
}
