package com.calnelor.phoenix.pim.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SecuritySHA1Utils {

    /**
     * The SHA-1 digest of the UTF-8 text, as 40 lower-case hex digits.
     */
    public static String shaEncode(String source) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(source.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
