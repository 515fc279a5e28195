/*
 * Receives each message from the messaging client, logs its header and payload as JSON, and hands
 * it to the listener registered for the header's request name, skipping messages whose type has no
 * listener.
 */
package com.calnelor.phoenix.pim.sqs.janus;

import com.alibaba.fastjson.JSON;
import com.calnelor.apollo.client.netty.IMessageListener;
import com.calnelor.apollo.msg.SealedMessage;

import java.util.Objects;

import org.apache.skywalking.apm.toolkit.trace.Trace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class JanusMessageListener implements IMessageListener {

  private final static Logger log = LoggerFactory.getLogger("RECEIVE_DATA_LOGGER");

  private final JanusMessageHandle janusMessageHandle;

  JanusMessageListener(JanusMessageHandle janusMessageHandle){
    this.janusMessageHandle = janusMessageHandle;
  }

  @Override
  @Trace
  public boolean onMessage(SealedMessage sealedMessage) {
    log.info("recieve janus message,header:{},message:{}", JSON.toJSONString(sealedMessage.getHeader()), JSON.toJSONString(sealedMessage.getPayload()));
    String eventType = sealedMessage.getHeader().getRequestName();
    JanusListener janusListener = janusMessageHandle.getListener(eventType);
    if (Objects.nonNull(janusListener)) {
      janusListener.listener(sealedMessage);
    }
    // True comes back whether or not a listener was found; an exception thrown by the listener is
    // not caught here and leaves this method.
    return true;
  }

}
