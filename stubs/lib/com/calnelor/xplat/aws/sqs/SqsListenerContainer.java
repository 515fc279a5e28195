/*
 * Stand-in for the company AWS library's listener container (com.calnelor.xplat.aws.sqs): polls
 * the queue of every SQSListener bean in the EnableAwsClient packages, hands each message to
 * onMessage(messageId, attributes, body) and deletes it when onMessage returns true.
 */
package com.calnelor.xplat.aws.sqs;

import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.MessageAttributeValue;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;
import com.calnelor.phoenix.sqs.BaseSQSListener;
import com.calnelor.xplat.aws.common.AwsHelper;
import com.calnelor.xplat.aws.spring.annotation.EnableAwsClient;
import com.calnelor.xplat.aws.spring.annotation.SQSListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.SmartLifecycle;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportAware;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.util.ClassUtils;

// a configuration class, so that Spring 5.1 hands it the EnableAwsClient metadata (ImportAware)
@Configuration
public class SqsListenerContainer implements SmartLifecycle, ImportAware, ApplicationContextAware {

    private static final Logger log = LoggerFactory.getLogger(SqsListenerContainer.class);

    private final List<Thread> pollers = new ArrayList<>();

    private volatile boolean running;

    private String[] packages = new String[0];

    private ApplicationContext applicationContext;

    public SqsListenerContainer(@Value("${xplat.aws.sqs.queue-prefix:}") String queuePrefix) {
        AwsHelper.setQueuePrefix(queuePrefix);
    }

    @Override
    public void setImportMetadata(AnnotationMetadata importMetadata) {
        AnnotationAttributes attributes = AnnotationAttributes.fromMap(
                importMetadata.getAnnotationAttributes(EnableAwsClient.class.getName()));
        if (attributes != null) {
            packages = attributes.getStringArray("packages");
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public void start() {
        running = true;
        SqsService sqsService = applicationContext.getBean(SqsService.class);
        applicationContext.getBeansWithAnnotation(SQSListener.class).values().forEach(bean -> {
            Class<?> type = ClassUtils.getUserClass(bean);
            String packageName = type.getPackage().getName();
            if (bean instanceof BaseSQSListener && Arrays.stream(packages).anyMatch(packageName::startsWith)) {
                SQSListener listener = type.getAnnotation(SQSListener.class);
                Thread poller = new Thread(() -> poll(sqsService, (BaseSQSListener) bean, listener), "sqs-" + listener.queueName());
                poller.setDaemon(true);
                poller.start();
                pollers.add(poller);
            }
        });
    }

    private void poll(SqsService sqsService, BaseSQSListener listener, SQSListener annotation) {
        String queueName = AwsHelper.buildQueueName(annotation.queueName());
        while (running) {
            try {
                String queueUrl = sqsService.queueUrl(queueName);
                ReceiveMessageRequest request = new ReceiveMessageRequest(queueUrl).withMaxNumberOfMessages(10).withWaitTimeSeconds(2);
                if (annotation.attributeAll()) {
                    request.withMessageAttributeNames("All").withAttributeNames("All");
                }
                for (Message message : sqsService.client().receiveMessage(request).getMessages()) {
                    Map<String, String> attributes = new HashMap<>(message.getAttributes());
                    for (Map.Entry<String, MessageAttributeValue> entry : message.getMessageAttributes().entrySet()) {
                        attributes.put(entry.getKey(), entry.getValue().getStringValue());
                    }
                    if (listener.onMessage(message.getMessageId(), attributes, message.getBody())) {
                        sqsService.client().deleteMessage(queueUrl, message.getReceiptHandle());
                    }
                }
            } catch (Exception e) {
                log.warn("sqs queue {} poll failed: {}", queueName, e.getMessage());
                sleep();
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
