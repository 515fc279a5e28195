/*
 * Only when xforce.janus.enable is true (default false), registers the injected IMessageListener
 * with the MCFactory instance obtained for the configured customer number, host and port. This
 * happens once, after the constructor has received JanusProperties and the listener.
 */
package com.calnelor.phoenix.pim.config;

import com.calnelor.apollo.client.netty.IMessageListener;
import com.calnelor.apollo.client.netty.MCFactory;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnExpression("${xforce.janus.enable:false}")
public class JanusConfiguration {
    private static final Logger log = LoggerFactory.getLogger(JanusConfiguration.class);
    private final JanusProperties janusProperties;
    private final IMessageListener iMessageListener;

    public JanusConfiguration(JanusProperties janusProperties,
                              IMessageListener iMessageListener) {
        this.janusProperties = janusProperties;
        this.iMessageListener = iMessageListener;
    }

    /**
     * Runs after injection. Any exception, from either getInstance or registerListener, is logged
     * and not rethrown, so the application context still starts without a registered listener.
     */
    @PostConstruct
    public void mcFactory() {
        try {
            MCFactory mcFactory = MCFactory.getInstance(
                    janusProperties.getCustomerNo(),
                    janusProperties.getHost(),
                    janusProperties.getPort());
            mcFactory.registerListener(iMessageListener);
        } catch (Exception e) {
            log.error("janus factory init error", e);
        }
    }
}
