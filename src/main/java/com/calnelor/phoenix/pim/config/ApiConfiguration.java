/*
 * Registers Spring beans for HTTP client interfaces, all built through ApiClient against one base
 * URL. AccessClient is built bare. Every other client gets an AccessTokenInterceptor, which is
 * given that AccessClient, the client id, the secret, the URL and the RedisUtil. TaxWareClient
 * also gets a ParamsBodyToQueryInterceptor.
 */
package com.calnelor.phoenix.pim.config;

import com.calnelor.phoenix.cache.util.RedisUtil;
import com.calnelor.phoenix.pim.client.ucenter.constract.AccessClient;
import com.calnelor.phoenix.pim.client.ucenter.constract.BlackClient;
import com.calnelor.phoenix.pim.client.ucenter.constract.BpmClient;
import com.calnelor.phoenix.pim.client.ucenter.constract.LogisticsClient;
import com.calnelor.phoenix.pim.client.ucenter.constract.MessageMiddleClient;
import com.calnelor.phoenix.pim.client.ucenter.constract.MiddleInvoiceClient;
import com.calnelor.phoenix.pim.client.ucenter.constract.SensitiveClient;
import com.calnelor.phoenix.pim.client.ucenter.constract.SmsEmailClient;
import com.calnelor.phoenix.pim.client.ucenter.constract.TaxWareClient;
import com.calnelor.phoenix.pim.common.feign.AccessTokenInterceptor;
import com.calnelor.phoenix.pim.common.feign.ApiClient;
import com.calnelor.phoenix.pim.common.feign.ParamsBodyToQueryInterceptor;

import feign.Request;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ApiConfiguration {

    private static final Logger log = LoggerFactory.getLogger(ApiConfiguration.class);

    /**
     * The defaults after the colon apply when the openapi.setting properties are not configured.
     */
    @Value("${openapi.setting.middleUrl:http://gateway.example}")
    private String userCenterUrl;

    @Value("${openapi.setting.middleClientId:your-client-id}")
    private String clientId;

    @Value("${openapi.setting.middleSecret:your-client-secret}")
    private String secret;

    @Autowired
    RedisUtil redisUtil;

    /**
     * AccessClient has no token interceptor; it is the client handed to every
     * AccessTokenInterceptor.
     */
    @Bean
    public AccessClient accessClient() {
        return new ApiClient(new Request.Options()).basePath(userCenterUrl)
                .buildClient(AccessClient.class);
    }


    private <T extends ApiClient.Api> T getClient(Class<T> clazz) {
        return new ApiClient(new Request.Options()).basePath(userCenterUrl)
                .requestInterceptor(new AccessTokenInterceptor(accessClient(), clientId, secret, userCenterUrl, redisUtil))
                .buildClient(clazz);
    }

    /**
     * Same as getClient, except that ParamsBodyToQueryInterceptor is registered after the token
     * interceptor.
     */
    private <T extends ApiClient.Api> T getBodyInterceptClient(Class<T> clazz) {
        return new ApiClient(new Request.Options()).basePath(userCenterUrl)
                .requestInterceptor(new AccessTokenInterceptor(accessClient(), clientId, secret, userCenterUrl, redisUtil))
                .requestInterceptor(new ParamsBodyToQueryInterceptor())
                .buildClient(clazz);
    }


    @Bean
    public SmsEmailClient smsEmailClient() {
        return getClient(SmsEmailClient.class);
    }

    @Bean
    public TaxWareClient taxWareClient() {
        return getBodyInterceptClient(TaxWareClient.class);
    }

    @Bean
    public MessageMiddleClient messageMiddleClient() {
        return getClient(MessageMiddleClient.class);
    }

    @Bean
    public BlackClient blackClient() {
        return getClient(BlackClient.class);
    }

    @Bean
    public SensitiveClient sensitiveClient() {
        return getClient(SensitiveClient.class);
    }

    @Bean
    public BpmClient bpmClient() {
        return getClient(BpmClient.class);
    }

    @Bean
    public LogisticsClient logisticsClient() {
        return getClient(LogisticsClient.class);
    }

    @Bean
    public MiddleInvoiceClient middleInvoiceClient() {
        return getClient(MiddleInvoiceClient.class);
    }


}
