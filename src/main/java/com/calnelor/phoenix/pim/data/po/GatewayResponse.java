/*
 * Holds a success flag, a message and a string payload, with Lombok accessors.
 */
package com.calnelor.phoenix.pim.data.po;

import lombok.Data;

@Data
public class GatewayResponse {

    private boolean success;

    private String message;

    /**
     * token
     */
    private String data;
}
