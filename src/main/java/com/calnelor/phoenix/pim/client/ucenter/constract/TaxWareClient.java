package com.calnelor.phoenix.pim.client.ucenter.constract;

import com.calnelor.phoenix.pim.client.ucenter.model.TaxWareCustomsPaymentForm;
import com.calnelor.phoenix.pim.common.feign.ApiClient;
import com.calnelor.xplatframework.model.Response;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

/**
 * 税件接口
 */
public interface TaxWareClient extends ApiClient.Api {

    /**
     * 推送海关缴款书 (the form goes as query parameters: ParamsBodyToQueryInterceptor)
     */
    @RequestLine("POST /api/{tenantId}/taxware/v1/customs-payments?appId={appId}")
    @Headers({"Content-type: application/json","Accept: application/json"})
    Response pushCustomsPayment(@Param("tenantId") String tenantId, @Param("appId") String appId, TaxWareCustomsPaymentForm form);
}
