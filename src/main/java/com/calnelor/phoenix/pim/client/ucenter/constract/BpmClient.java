package com.calnelor.phoenix.pim.client.ucenter.constract;

import com.calnelor.phoenix.pim.common.feign.ApiClient;

/**
 * 审批流接口
 */
public interface BpmClient extends ApiClient.Api {
}
