package com.calnelor.phoenix.pim.client.ucenter.constract;

import com.calnelor.phoenix.pim.client.model.LogisticsTrackResponse;
import com.calnelor.phoenix.pim.common.feign.ApiClient;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

/**
 * 物流平台接口
 */
public interface LogisticsClient extends ApiClient.Api {

    /**
     * 查询物流信息接口
     */
    @RequestLine("GET /api/{tenantId}/enterprise/v1/logistics/orders/track?appId={appId}&goodsCode={goodsCode}")
    @Headers({"Content-type: application/json","Accept: application/json"})
    LogisticsTrackResponse invoiceTrack(@Param("tenantId") String tenantId , @Param("appId") String appId , @Param("goodsCode") String goodsCode);

}
