/*
 * Publishes one invoice to an SQS queue for the fund-plan side. sendInvoiceToFundplan loads the
 * invoice through PimSyncCommonService, sends the whole entity as a JSON message body, and puts
 * routing data in the message properties. A missing invoice, a failed send or any exception all
 * return false rather than propagating, so callers see only a boolean.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.sqs.SQSQueues;
import com.calnelor.xplat.aws.common.AwsHelper;
import com.calnelor.xplat.aws.sqs.SqsService;
import com.calnelor.xplatframework.service.BaseService;

import java.util.HashMap;
import java.util.Map;

import net.wicp.tams.common.Result;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * @description: 协同功能统一接口入口类
 */
@Service
public class CooperationService extends BaseService {

    @Autowired
    SqsService sqsService;

    @Autowired
    @Lazy
    PimSyncCommonService pimSyncCommonService;

    /**
     * 协同给资金计划发送发票信息
     **/
    public boolean sendInvoiceToFundplan(Long invoiceId, String salesbillCreateTime) {

        try {
            // SQS发送queueName
            String queueName = SQSQueues.HIGH_SEND_COOPERATION_QUEUE;
            //构建SQS的发送内容
            PimInvoiceMainEntity pimInvoiceEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);

            // No message is sent when the invoice cannot be found.
            if (pimInvoiceEntity == null) {
                logger.info("协同给资金计划,尚未查询单到发票,SQS发送queueName:{}", queueName);
                return false;
            }
            Map<String, String> properties = new HashMap<>();

            properties.put("customerNo", pimInvoiceEntity.getCustomerNo());
            // These two properties hold fixed values and are not read from the invoice.
            properties.put("originatorNo", "");
            properties.put("platformNo", "4");
            // 此次业务对象的唯一标识,可以使用发票号
            properties.put("businessNo", pimInvoiceEntity.getInvoiceNo());
            // If either group id is null, String.valueOf gives the text "null", not an exception.
            properties.put("purchaserGroupId", String.valueOf(pimInvoiceEntity.getPurchaserGroupId()));
            properties.put("sellerGroupId", String.valueOf(pimInvoiceEntity.getSellerGroupId()));
            properties.put("salesbillCreateTime",salesbillCreateTime);
            properties.put("eventType", "sendInvoiceToFundplan");

            String sendMsg = JSON.toJSONString(pimInvoiceEntity);

            logger.info("协同给资金计划,SQS发送 queueName:{}，sendMsg:{}", queueName, sendMsg);
            // The plain queue name is passed through AwsHelper.buildQueueName before the send.
            Result result = sqsService.sendStrMsg(AwsHelper.buildQueueName(queueName), sendMsg, properties);

            if (result.isSuc()) {
                logger.info("协同给资金计划,发送SQS成功！queueName:{}", queueName);
                return true;
            } else {
                logger.info("协同给资金计划,发送SQS失败！queueName:{} failMessage:{}", queueName, result.getMessage());
                return false;
            }
        }  catch (Exception e) {
            // Catching here means a lookup or serialization error also ends in false.
            logger.error("协同给资金计划的发票信息异常", e);
            return false;
        }
    }

}
