package com.calnelor.phoenix.pim;

import static org.junit.Assert.fail;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClientBuilder;
import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * What the sync tests share: waiting for an asynchronous effect, reading SQS back from the
 * stand-in, and the sends recorded for an invoice.
 */
public final class SyncTestSupport {

    private SyncTestSupport() {
    }

    /**
     * The probe's first answer that is neither null nor false, within 30 seconds.
     */
    public static <T> T poll(Callable<T> probe) throws Exception {
        for (long deadline = System.currentTimeMillis() + 30000; System.currentTimeMillis() < deadline; Thread.sleep(200)) {
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
        }
        fail("not within 30s");
        return null;
    }

    public static AmazonSQS sqs(Environment env) {
        return AmazonSQSClientBuilder.standard()
                .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(env.getProperty("xplat.aws.sqs.endpoint"), "elasticmq"))
                .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials("x", "x"))).build();
    }

    /**
     * Takes the first message of the queue that matches (others are left visible).
     */
    public static Message receive(AmazonSQS sqs, String queue, Predicate<Message> mine) throws Exception {
        String url = sqs.createQueue(queue).getQueueUrl();
        return poll(() -> {
            for (Message message : sqs.receiveMessage(new ReceiveMessageRequest(url).withMaxNumberOfMessages(10)
                    .withVisibilityTimeout(0).withMessageAttributeNames("All")).getMessages()) {
                if (mine.test(message)) {
                    sqs.deleteMessage(url, message.getReceiptHandle());
                    return message;
                }
            }
            return null;
        });
    }

    /**
     * "sendType:sendStatus" of the sends recorded for the invoice number, by type, once there are
     * at least count.
     */
    public static List<String> sends(JdbcTemplate jdbc, String invoiceNo, int count) throws Exception {
        return poll(() -> {
            List<String> sends = jdbc.queryForList("select concat(send_type, ':', send_status) from p_invoice_send_log"
                    + " where invoice_no = ? order by send_type, id", String.class, invoiceNo);
            return sends.size() >= count ? sends : null;
        });
    }
}
