package com.calnelor.phoenix.pim.sqs.janus;

import com.calnelor.apollo.msg.SealedMessage;

/**
 * A handler of one or more Janus event types, named by its JanusEventType annotation.
 */
public interface JanusListener {

    void listener(SealedMessage sealedMessage);
}
