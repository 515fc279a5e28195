/*
 * Consumes business-status-change messages, decodes each JSON body into an
 * MsBusinessStatusChangeRequest and passes it to InvoiceOpenService.businessStatusChange; any
 * exception is logged and rethrown.
 */
package com.calnelor.phoenix.pim.rabbitmq;

import com.calnelor.phoenix.pim.client.model.MsBusinessStatusChangeRequest;
import com.calnelor.phoenix.pim.service.InvoiceOpenService;
import com.calnelor.purchaser.common.utils.JsonUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.annotation.Exchange;
import org.springframework.amqp.rabbit.annotation.Queue;
import org.springframework.amqp.rabbit.annotation.QueueBinding;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BusinessStatusChangeListener {

    private static final Logger logger = LoggerFactory.getLogger(BusinessStatusChangeListener.class);

    @Autowired
    InvoiceOpenService invoiceOpenService;

    /**
     * Queue name and routing key share one constant and the binding key has no wildcards, so only
     * messages sent to topicExchange with exactly that key arrive here; concurrency 1 gives a
     * single consumer that handles them one after another.
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = "topic")
            , key = RabbitMqQueues.OPENAPI_PIM_BUSINESS_STATUS_CHANGE_QUEUE
            , value = @Queue(RabbitMqQueues.OPENAPI_PIM_BUSINESS_STATUS_CHANGE_QUEUE)
    ),
            concurrency = "1",
            autoStartup = "true",
            errorHandler = "mqErrorHandler")
    public void businessStatusChangeHandle(Message message) {
        // The bytes are decoded with the JVM default charset, so non-ASCII text in the body must
        // be encoded in that charset to come through intact.
        String msg = new String(message.getBody());
        logger.info("businessStatusChangeHandle监听消息体:{}", msg);
        try {
            MsBusinessStatusChangeRequest businessStatusChangeBean = JsonUtils.writeJsonToObject(msg, MsBusinessStatusChangeRequest.class);
            //处理业务逻辑
            invoiceOpenService.businessStatusChange(businessStatusChangeBean);
        }catch (Exception e){
            // The failure goes on to mqErrorHandler.
            logger.info("businessStatusChangeHandle处理异常",e);
            throw e;
        }
    }
}
