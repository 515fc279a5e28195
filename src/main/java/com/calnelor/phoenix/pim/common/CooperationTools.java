package com.calnelor.phoenix.pim.common;

import com.calnelor.xplat.aws.common.AwsHelper;
import com.calnelor.xplat.aws.sqs.SqsService;
import com.calnelor.xplatframework.service.BaseService;

import java.util.Map;

import net.wicp.tams.common.Result;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 协同事件: sent over SQS as CooperationService sends them, the properties as message attributes
 * (null or empty ones left out).
 */
@Component
public class CooperationTools extends BaseService {

    @Autowired
    SqsService sqsService;

    public boolean sendCooperation(String queueName, String body, Map<String, String> properties) {
        Result result = sqsService.sendStrMsg(AwsHelper.buildQueueName(queueName), body, properties);
        if (!result.isSuc()) {
            logger.info("协同事件发送失败,queueName:{},eventType:{},failMessage:{}", queueName, properties.get("eventType"), result.getMessage());
        }
        return result.isSuc();
    }
}
