package com.calnelor.phoenix.pim.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * The Janus pub/sub settings (pubsub.*): env, the environment named in the cooperation events.
 */
@Data
@Component
@ConfigurationProperties("pubsub")
public class PubSubProperties {

    private String env;
}
