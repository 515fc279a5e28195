/*
 * Stand-in for the Janus message-centre client's SealedMessage (com.calnelor.apollo.msg): one
 * event as the message centre delivers it, a header naming the event and a JSON payload.
 */
package com.calnelor.apollo.msg;

import java.util.HashMap;
import java.util.Map;

public class SealedMessage {

    private Header header;

    private Payload payload;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public static class Header {

        private Object userId;

        /**
         * The event type.
         */
        private String requestName;

        private Map<String, Object> others = new HashMap<>();

        public Object getUserId() {
            return userId;
        }

        public void setUserId(Object userId) {
            this.userId = userId;
        }

        public String getRequestName() {
            return requestName;
        }

        public void setRequestName(String requestName) {
            this.requestName = requestName;
        }

        public Map<String, Object> getOthers() {
            return others;
        }

        public void setOthers(Map<String, Object> others) {
            this.others = others;
        }
    }

    public static class Payload {

        /**
         * The event body, JSON text.
         */
        private Object obj;

        public Object getObj() {
            return obj;
        }

        public void setObj(Object obj) {
            this.obj = obj;
        }
    }
}
