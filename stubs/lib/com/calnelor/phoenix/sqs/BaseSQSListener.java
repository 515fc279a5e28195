/*
 * Stand-in for the company SQS library's BaseSQSListener (com.calnelor.phoenix.sqs): the base of
 * an SQS queue listener.
 */
package com.calnelor.phoenix.sqs;

import java.util.Map;

public abstract class BaseSQSListener {

    /**
     * @param headers the message attributes
     * @return true to take the message off the queue
     */
    public abstract boolean onMessage(String messageId, Map headers, String body);
}
