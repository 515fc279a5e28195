package com.calnelor.phoenix.pim.common;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * The middle-platform gateway settings (openapi.setting.*), registered by PimApplication through
 * EnableConfigurationProperties.
 */
@Data
@ConfigurationProperties("openapi.setting")
public class OpenapiSettings {

    private String middleUrl;

    private String middleClientId;

    private String middleSecret;
}
