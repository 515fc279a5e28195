/*
 * Stand-in for the company AWS library's AwsHelper (com.calnelor.xplat.aws.common): queue names
 * carry the environment's prefix (setting xplat.aws.sqs.queue-prefix, empty here), which the SQS
 * listener container sets when the application starts.
 */
package com.calnelor.xplat.aws.common;

public class AwsHelper {

    private static volatile String queuePrefix = "";

    private AwsHelper() {
    }

    public static void setQueuePrefix(String prefix) {
        queuePrefix = prefix == null ? "" : prefix;
    }

    public static String buildQueueName(String queueName) {
        return queuePrefix + queueName;
    }
}
