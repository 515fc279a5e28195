/*
 * Stand-in for the company purchaser-config client's UcenterResponse
 * (com.calnelor.purconfig.client.model): the result of a user-centre call.
 */
package com.calnelor.purconfig.client.model;

public class UcenterResponse<T> {

    private T result;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "UcenterResponse{result=" + result + "}";
    }
}
