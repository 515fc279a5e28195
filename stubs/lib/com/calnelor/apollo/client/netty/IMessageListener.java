/*
 * Stand-in for the Janus message-centre client's IMessageListener (com.calnelor.apollo.client.netty).
 */
package com.calnelor.apollo.client.netty;

import com.calnelor.apollo.msg.SealedMessage;

public interface IMessageListener {

    /**
     * @return true when the message was taken
     */
    boolean onMessage(SealedMessage sealedMessage);
}
