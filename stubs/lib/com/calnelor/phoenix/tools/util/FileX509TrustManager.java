/*
 * Stand-in for the company tools library's FileX509TrustManager (com.calnelor.phoenix.tools.util):
 * the trust manager used to download files over HTTPS from any server.
 */
package com.calnelor.phoenix.tools.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class FileX509TrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
