/*
 * Stand-in for the Janus pubsub SDK's SealedMessage (com.calnelor.janus.pubsub.sdk.msg): one event,
 * a header naming it and its payload.
 */
package com.calnelor.janus.pubsub.sdk.msg;

import java.util.Map;

public class SealedMessage {

    private final Header header;

    private final Payload payload;

    public SealedMessage(Header header, Payload payload) {
        this.header = header;
        this.payload = payload;
    }

    public Header getHeader() {
        return header;
    }

    public Payload getPayload() {
        return payload;
    }

    public static class Header {

        private final Object userId;

        /**
         * The event type.
         */
        private final String requestName;

        private final Map<String, Object> others;

        public Header(Object userId, String requestName, Map<String, Object> others) {
            this.userId = userId;
            this.requestName = requestName;
            this.others = others;
        }

        public Object getUserId() {
            return userId;
        }

        public String getRequestName() {
            return requestName;
        }

        public Map<String, Object> getOthers() {
            return others;
        }
    }

    public static class Payload {

        /**
         * The event body, JSON text.
         */
        private final Object obj;

        public Payload(Object obj) {
            this.obj = obj;
        }

        public Object getObj() {
            return obj;
        }
    }
}
