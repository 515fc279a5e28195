package com.calnelor.phoenix.pim.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.listener.api.RabbitListenerErrorHandler;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The error handler every RabbitListener names: a failed message is logged and acknowledged, so
 * it is not delivered again.
 */
@Configuration
public class RabbitMqConfig {

    private static final Logger log = LoggerFactory.getLogger(RabbitMqConfig.class);

    @Bean
    public RabbitListenerErrorHandler mqErrorHandler() {
        return (amqpMessage, message, exception) -> {
            log.error("rabbitmq message failed, queue:{}, body:{}", amqpMessage.getMessageProperties().getConsumerQueue(),
                    new String(amqpMessage.getBody()), exception);
            return null;
        };
    }
}
