/*
 * Stand-in for the company framework's MSResponse (com.calnelor.xplatframework.model): only its
 * success code is used here.
 */
package com.calnelor.xplatframework.model;

public class MSResponse {

    public static final Integer OK = 1;

    private MSResponse() {
    }
}
