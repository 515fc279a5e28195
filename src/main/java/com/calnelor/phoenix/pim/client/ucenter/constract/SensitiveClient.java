package com.calnelor.phoenix.pim.client.ucenter.constract;

import com.calnelor.phoenix.pim.common.feign.ApiClient;

/**
 * 敏感词接口
 */
public interface SensitiveClient extends ApiClient.Api {
}
