/*
 * Stand-in for the company AWS library's SqsService (com.calnelor.xplat.aws.sqs): sends and
 * receives SQS messages with the AWS SDK at xplat.aws.sqs.endpoint (the ElasticMQ stand-in here).
 * A queue that does not exist yet is created on first use.
 */
package com.calnelor.xplat.aws.sqs;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClientBuilder;
import com.amazonaws.services.sqs.model.MessageAttributeValue;
import com.amazonaws.services.sqs.model.QueueDoesNotExistException;
import com.amazonaws.services.sqs.model.SendMessageRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.wicp.tams.common.Result;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SqsService {

    private final AmazonSQS amazonSQS;

    private final Map<String, String> queueUrls = new ConcurrentHashMap<>();

    public SqsService(@Value("${xplat.aws.sqs.endpoint}") String endpoint,
                      @Value("${xplat.aws.sqs.region:elasticmq}") String region,
                      @Value("${xplat.aws.sqs.access-key:x}") String accessKey,
                      @Value("${xplat.aws.sqs.secret-key:x}") String secretKey) {
        this.amazonSQS = AmazonSQSClientBuilder.standard()
                .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(endpoint, region))
                .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey)))
                .build();
    }

    public Result sendStrMsg(String queueName, String body, Map<String, String> attributes) {
        try {
            SendMessageRequest request = new SendMessageRequest(queueUrl(queueName), body);
            attributes.forEach((key, value) -> {
                if (value != null && !value.isEmpty()) {
                    request.addMessageAttributesEntry(key, new MessageAttributeValue().withDataType("String").withStringValue(value));
                }
            });
            amazonSQS.sendMessage(request);
            return Result.getSuc();
        } catch (Exception e) {
            return Result.getError(String.valueOf(e.getMessage()));
        }
    }

    AmazonSQS client() {
        return amazonSQS;
    }

    String queueUrl(String queueName) {
        return queueUrls.computeIfAbsent(queueName, name -> {
            try {
                return amazonSQS.getQueueUrl(name).getQueueUrl();
            } catch (QueueDoesNotExistException e) {
                return amazonSQS.createQueue(name).getQueueUrl();
            }
        });
    }
}
