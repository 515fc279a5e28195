/*
 * Stand-in for the company match client's MsResponse (com.calnelor.phoenix.match.client.model):
 * the result of a call to the match service.
 */
package com.calnelor.phoenix.match.client.model;

public class MsResponse {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
