/*
 * Handles Janus invoice_notify_eventv4 events by forwarding the invoice request to one of two
 * RabbitMQ coordination queues, but only while the new receive-invoice channel setting is on. The
 * payload is parsed as JSON and invoiceMain.invoiceOrigin picks the queue. The header's extra
 * entries become AMQP message headers, and the request is tagged under reqFrom with the chosen
 * origin's code. A failed send is logged and not rethrown, so the event still ends normally; with
 * the setting off, the event is only logged.
 */
package com.calnelor.phoenix.pim.sqs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.phoenix.pim.rabbitmq.RabbitMqQueues;
import com.calnelor.phoenix.pim.sqs.janus.JanusListener;
import com.calnelor.phoenix.pim.sqs.janus.annotation.JanusEventType;
import com.calnelor.phoenix.tools.util.NullableUtil;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import io.vavr.Tuple;
import io.vavr.Tuple2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.stereotype.Component;

@Component
@JanusEventType(eventType = "invoice_notify_eventv4")
public class JanusReceiveCoordinationListener implements JanusListener {
    private static final Logger log = LoggerFactory.getLogger(JanusReceiveCoordinationListener.class);

    private final PimSettings pimSettings;

    private final RabbitmqService rabbitmqService;

    @Override
    public void listener(SealedMessage sealedMessage) {
        // The setting is read again for every message rather than once at startup.
        boolean newChannel = pimSettings.isEnableReceiveInvoiceNewChannel();

        SealedMessage.Header header = sealedMessage.getHeader();
        SealedMessage.Payload payload = sealedMessage.getPayload();
        log.info("janus event:invoice_notify_eventv4,newChannel:{},header:{},message:{}", newChannel, JSON.toJSONString(header), JSON.toJSONString(payload));

        // With the channel off, the event is logged above and then dropped.
        if (!newChannel) {
            return;
        }

        String body = NullableUtil.toStringValue(payload.getObj(), null);
        JSONObject request = JSON.parseObject(body);

        // invoiceMain is read as a string and parsed a second time; when it is absent the result
        // is null and nothing is sent.
        JSONObject invoiceMain = JSON.parseObject(request.getString("invoiceMain"));
        if (null != invoiceMain) {
            String reqFrom = "reqFrom";
            String invoiceOrigin = invoiceMain.getString("invoiceOrigin");
            MessageProperties properties = new MessageProperties();
            // Every entry of the header's others map becomes an AMQP header, so the downstream
            // consumer sees the same metadata.
            header.getOthers().forEach(properties::setHeader);
            Tuple2<String, PimOriginEnum> tuple2;
            // Only origin "0" goes to the seller-direct queue. Any other value, including a
            // missing one, goes to the seller-manual queue.
            if ("0".equals(invoiceOrigin)) {
                tuple2 = Tuple.of(RabbitMqQueues.REQ_SELLER_DIRECT_COORDINATION_QUEUE, PimOriginEnum.SELLER_DIRECT);
            } else {
                tuple2 = Tuple.of(RabbitMqQueues.REQ_SELLER_MANUAL_COORDINATION_QUEUE, PimOriginEnum.SELLER_MANUAL);
            }
            // reqFrom is added to the body before it is serialised, so the consumer can tell a
            // direct origin from a manual one without reading invoiceOrigin again.
            request.put(reqFrom, tuple2._2().code());
            Message message = new Message(request.toJSONString().getBytes(), properties);
            try {
                rabbitmqService.sendByTopicExchange(tuple2._1(), message);
                log.info("janus receive invoiceOrigin:{} {} success", invoiceOrigin, request.get(reqFrom));
            } catch (Exception e) {
                log.error("janus receive invoiceOrigin:{} {} failed", invoiceOrigin, request.get(reqFrom), e);
            }
        }
    }

    /**
     * Both collaborators come in through the constructor, so the fields are final and set once.
     */
    public JanusReceiveCoordinationListener(PimSettings pimSettings, RabbitmqService rabbitmqService) {
        this.pimSettings = pimSettings;
        this.rabbitmqService = rabbitmqService;
    }
}
