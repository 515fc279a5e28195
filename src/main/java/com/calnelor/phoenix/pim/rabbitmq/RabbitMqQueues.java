/*
 * Holds the queue-name constants shared by the RabbitMQ listeners. In the listeners shown, each
 * constant is both the queue name and the routing key bound on the topic exchange, so changing a
 * value renames the queue and changes which published messages reach it. Values must match what
 * producers send character for character.
 */
package com.calnelor.phoenix.pim.rabbitmq;

public class RabbitMqQueues {

	/**
	 * The pim.req. values pair with pim.resp. values further down for recognize, verify and auth.
	 */
	public static final String REQ_RECOGNIZE_QUEUE = "pim.req.recognize.queue";

	public static final String REQ_VERIFY_QUEUE = "pim.req.verify.queue";

	public static final String REQ_AUTH_QUEUE = "pim.req.auth.queue";

	public static final String REQ_SELLER_DIRECT_QUEUE = "pim.req.sellerDirect.queue";

	/**
	 * The capital C in Coordination is part of the value; queue names and routing keys compare
	 * case-sensitively, so senders must spell both coordination queues exactly this way.
	 */
	public static final String REQ_SELLER_DIRECT_COORDINATION_QUEUE = "pim.req.sellerDirect.Coordination.queue";

	public static final String REQ_SELLER_EXTRACT_QUEUE = "pim.req.sellerExtract.queue";
	//协调
	public static final String REQ_SELLER_EXTRACT_COORDINATION_QUEUE = "pim.req.sellerExtract.Coordination.queue";

	public static final String REQ_SELLER_MANUAL_QUEUE = "pim.req.sellerManual.queue";
	//协调
	public static final String REQ_SELLER_MANUAL_COORDINATION_QUEUE = "pim.req.sellerManual.Coordination.queue";

	public static final String RESP_RECOGNIZE_QUEUE = "pim.resp.recognize.queue";

	public static final String RESP_VERIFY_QUEUE = "pim.resp.verify.queue";

	public static final String RESP_AUTH_QUEUE = "pim.resp.auth.queue";

	/**
	 * This value has no dots, so as a topic routing key it counts as a single word.
	 */
	public static final String UPDATE_INVOICE_STATE_INFO_QUEUE = "updateInvoiceStateInfoQueue";

	public static final String EXPORT_INVOICE_QUEUE = "pim.export.invoice.queue";

	public static final String EXPORT_CUSTOMS_QUEUE= "pim.customs.export.invoice.queue";

	// 发票支付状态更新
	public static final String INVOICE_PAYSTATUS_UPDATE_REQ = "pim.invoice.paystatus.update.queue";

	public static final String INVOICE_AUTHLIST_EXPORT_REQ = "pim.invoice.authlist.export.queue";

	public static final String REQ_VERIFY_FAIL_QUEUE = "pim.req.verify.fail.queue";

	public static final String REQ_AUTH_FAIL_QUEUE = "pim.req.auth.fail.queue";

	// 发票重发
	public static final String RE_SEND_INVOICE_QUEUE = "pim.resend.invoice.queue";

	/**
	 * These two values drop the pim. prefix used elsewhere, so a binding pattern such as pim.#
	 * would not match them.
	 */
	public static final String MATCH_BILL_INVOICE_QUEUE = "match.bill.invoice.queue";

	public static final String SEND_MATCH_INVOICE_QUEUE = "send.match.invoice.queue";

	public static final String OPENAPI_INVOICE_BUSINES_STATUS_UPDATE_REQ_QUEUE = "openapi.pim.invoice.busines.status.update.req.queue";

	public static final String OPENAPI_CUSTOMFIELD_REQ_QUEUE = "openapi.pim.customField.req.queue";

	// 发票转出
	public static final String OPENAPI_TURNOUT_REQ_QUEUE = "openapi.pim.invoice.turnOut.req.queue";

	/**
	 * The three priority values use hyphens rather than dots, so a topic exchange treats each as
	 * one word.
	 */
	public static final String HIGH_SEND_COOPERATION_QUEUE="it-bus-priority-high";

	public static final String LOW_SEND_COOPERATION_QUEUE="it-bus-priority-low";

	public static final String MEDIUM_SEND_COOPERATION_QUEUE="it-bus-priority-medium";

	public static final String OPENAPI_PIM_BUSINESS_STATUS_CHANGE_QUEUE = "openapi.pim.business.status.change.queue";

	public static final String OPENAPI_PIM_ACCEPT_ACCOUNTANT_QUEUE = "openapi.pim.accept.accountant.queue";

	public static final String OPENAPI_PIM_ACCEPT_WARRANTBILL_QUEUE = "openapi.pim.accept.warrantBill.queue";

	public static final String OPENAPI_PIM_ACCEPT_COVERINGWARRANT_QUEUE = "openapi.pim.accept.coveringWarrant.queue";

	public static final String DEAL_INVOICE_AUTH_SATISFY_QUEUE = "pim.deal.auth.satisfy.queue";
	//账单导出监听
	public static final String PIM_BILLS_EXPORT_QUEUE = "pim.bills.export.queue";
}
