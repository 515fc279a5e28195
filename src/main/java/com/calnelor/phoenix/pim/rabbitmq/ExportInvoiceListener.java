/*
 * Listens on the invoice-export queue, turns each JSON body into an InvoiceExportBean and runs
 * PimQueryService.handleDownloadCustomExportNew on it, logging the boolean outcome.
 */
package com.calnelor.phoenix.pim.rabbitmq;

import com.calnelor.phoenix.pim.bean.InvoiceExportBean;
import com.calnelor.phoenix.pim.service.PimQueryService;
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

/**
 * 发票池自维护自定义导出服务
 *
 */
@Component
public class ExportInvoiceListener {

    private static final Logger logger = LoggerFactory.getLogger(ExportInvoiceListener.class);

    @Autowired
    PimQueryService pimQueryService;


    /**
     * 发票池自定义导出监听
     *
     * @param message
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = "topic")
            , key = RabbitMqQueues.EXPORT_INVOICE_QUEUE
            , value = @Queue(RabbitMqQueues.EXPORT_INVOICE_QUEUE)
    ),
            concurrency = "1",
            autoStartup = "true",
            errorHandler = "mqErrorHandler")
    public void handle(Message message) {

        // The body is decoded with the default charset, and the raw text is logged before parsing
        // so a body that fails to parse is still visible in the log.
        String msg = new String(message.getBody());
        logger.info("发票池自定义导出监听到的消息内容:{}", msg);
        // Nothing here catches exceptions, so a parse or service failure leaves handle and goes to
        // the mqErrorHandler named on the listener.
        InvoiceExportBean invoiceExportBean = JsonUtils.writeJsonToObject(msg, InvoiceExportBean.class);
        //处理业务
        boolean flag = pimQueryService.handleDownloadCustomExportNew(invoiceExportBean);
        // A false result is only logged: no exception is raised, so the listener returns normally
        // just as it does on success.
        logger.info("发票池自定义导出结果:{}", flag);
    }


}
