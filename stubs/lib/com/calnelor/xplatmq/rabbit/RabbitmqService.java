/*
 * Stand-in for the company MQ library's RabbitmqService (com.calnelor.xplatmq.rabbit): publishes
 * on the topic exchange "topicExchange" (declared here), the routing key being the queue name.
 */
package com.calnelor.xplatmq.rabbit;

import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.TopicExchange;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.stereotype.Component;

@Component
public class RabbitmqService {

    private static final String TOPIC_EXCHANGE = "topicExchange";

    private final RabbitTemplate rabbitTemplate;

    public RabbitmqService(RabbitTemplate rabbitTemplate, AmqpAdmin amqpAdmin) {
        this.rabbitTemplate = rabbitTemplate;
        amqpAdmin.declareExchange(new TopicExchange(TOPIC_EXCHANGE));
    }

    public void sendByTopicExchange(String routingKey, String body) {
        rabbitTemplate.convertAndSend(TOPIC_EXCHANGE, routingKey, body);
    }

    public void sendByTopicExchange(String routingKey, Message message) {
        rabbitTemplate.send(TOPIC_EXCHANGE, routingKey, message);
    }
}
