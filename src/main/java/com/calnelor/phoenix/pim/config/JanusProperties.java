package com.calnelor.phoenix.pim.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * The Janus message-centre settings (xforce.janus.*). A bean whether or not Janus is enabled.
 */
@Data
@Component
@ConfigurationProperties("xforce.janus")
public class JanusProperties {

    private String customerNo;

    private String host;

    private int port;

    private String queueName;
}
