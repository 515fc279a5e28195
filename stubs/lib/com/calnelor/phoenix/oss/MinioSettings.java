/*
 * Stand-in for the company OSS library's MinioSettings (com.calnelor.phoenix.oss): where the
 * objects are kept. Here that is a local folder (setting oss.local-dir).
 */
package com.calnelor.phoenix.oss;

import org.springframework.beans.factory.annotation.Value;

public class MinioSettings {

    @Value("${oss.local-dir:./work/oss}")
    private String localDir;

    public String getLocalDir() {
        return localDir;
    }
}
