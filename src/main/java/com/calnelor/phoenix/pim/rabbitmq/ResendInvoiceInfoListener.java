/*
 * Handles invoice resend messages: reads the sendType header and the JSON body as a
 * PimInvoiceMainEntity, then calls PimSyncCommonService.opsAgainSendInvoiceInfo with the entity
 * and the header as an Integer.
 */
package com.calnelor.phoenix.pim.rabbitmq;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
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
public class ResendInvoiceInfoListener {
	private static final Logger log = LoggerFactory.getLogger(ResendInvoiceInfoListener.class);

	@Autowired
	PimSyncCommonService pimSyncCommonService;

	@RabbitListener(bindings = @QueueBinding(
			exchange = @Exchange(value = "topicExchange", type = "topic")
			, key = RabbitMqQueues.RE_SEND_INVOICE_QUEUE
			, value = @Queue(RabbitMqQueues.RE_SEND_INVOICE_QUEUE)
	),
			concurrency = "1",
			autoStartup = "true",
			errorHandler = "mqErrorHandler")
	public void handle(Message message) {
		String msg = new String(message.getBody());
		// Every message needs a sendType header whose text is a decimal integer: a missing header
		// makes toString throw NullPointerException, and later text such as "2" becomes 2 while
		// "x" fails in Integer.valueOf.
		String sendType = message.getMessageProperties().getHeaders().get("sendType").toString();
		log.info("重发监听到的消息:{},头信息:{}", msg, sendType);
		// The header is read before the body is parsed, so a missing header stops the message even
		// when its JSON is valid.
		PimInvoiceMainEntity pimInvoiceMainEntity = JsonUtils.writeJsonToObject(msg, PimInvoiceMainEntity.class);
		//处理业务
		pimSyncCommonService.opsAgainSendInvoiceInfo(pimInvoiceMainEntity, Integer.valueOf(sendType));
	}
}
