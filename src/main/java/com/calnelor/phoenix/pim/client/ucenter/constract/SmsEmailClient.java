package com.calnelor.phoenix.pim.client.ucenter.constract;

import com.calnelor.phoenix.pim.common.feign.ApiClient;

/**
 * 短信邮件接口
 */
public interface SmsEmailClient extends ApiClient.Api {
}
