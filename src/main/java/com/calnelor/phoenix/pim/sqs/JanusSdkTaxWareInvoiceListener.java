/*
 * Receives Janus taxwareInvoiceDeElementPush events and logs them to a dedicated logger. It then
 * rebuilds the message as the Janus pubsub SDK's SealedMessage type, because
 * PubSubTaxWareCustoms.solve takes that type.
 */
package com.calnelor.phoenix.pim.sqs;

import com.alibaba.fastjson.JSON;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.phoenix.pim.sqs.janus.JanusListener;
import com.calnelor.phoenix.pim.sqs.janus.annotation.JanusEventType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@JanusEventType(eventType = "taxwareInvoiceDeElementPush")
public class JanusSdkTaxWareInvoiceListener implements JanusListener {
    /**
     * Uses a logger fetched by name rather than by class, so received data can be routed apart
     * from ordinary application logs.
     */
    private static final Logger log = LoggerFactory.getLogger("RECEIVE_DATA_LOGGER");

    private final PubSubTaxWareCustoms pubSubTaxWareCustoms;

    @Override
    public void listener(SealedMessage sealedMessage) {
        SealedMessage.Header header = sealedMessage.getHeader();
        SealedMessage.Payload payload = sealedMessage.getPayload();
        log.info("税件通过集成SDK推送的数据,header:{},message:{}", JSON.toJSONString(header), JSON.toJSONString(payload));

        // The user id, request name and others map are copied field by field from the incoming
        // header.
        com.calnelor.janus.pubsub.sdk.msg.SealedMessage.Header sdkHeader = new com.calnelor.janus.pubsub.sdk.msg.SealedMessage.Header(header.getUserId(), header.getRequestName(), header.getOthers());
        // The payload object is passed through as is, not re-parsed.
        com.calnelor.janus.pubsub.sdk.msg.SealedMessage.Payload sdkPayload = new com.calnelor.janus.pubsub.sdk.msg.SealedMessage.Payload(sealedMessage.getPayload().getObj());
        com.calnelor.janus.pubsub.sdk.msg.SealedMessage sdkMessage = new com.calnelor.janus.pubsub.sdk.msg.SealedMessage(sdkHeader, sdkPayload);
        // Exceptions thrown by solve are not caught here and reach the caller.
        pubSubTaxWareCustoms.solve(sdkMessage);
    }

    public JanusSdkTaxWareInvoiceListener(PubSubTaxWareCustoms pubSubTaxWareCustoms) {
        this.pubSubTaxWareCustoms = pubSubTaxWareCustoms;
    }
}
