/*
 * Holds SQS queue names as string constants so annotations such as @SQSListener can reference
 * them, since annotation values must be compile-time constants. PmAuthStatisticResultListener
 * subscribes through PIM_AUTH_STATISTICS_RESULT. Two constants share one Javadoc description but
 * name different queues.
 */
package com.calnelor.phoenix.pim.sqs;

public class SQSQueues {
	
	public static final String HIGH_SEND_COOPERATION_QUEUE = "it-bus-priority-high";

	public static final String LOW_SEND_COOPERATION_QUEUE = "it-bus-priority-low";

	public static final String MEDIUM_SEND_COOPERATION_QUEUE = "it-bus-priority-medium";

	public static final String PHX_ANT_INVOICE_STATUS_SYNC = "phx-ant-invoice-status-sync";
	
	public static final String PHOENIX_PIM_INVOICE_SEND_QUEUE = "phoenix-pim-invoice-send-queue";

	/**
	 * 发票认证 - 统计消息返回
	 */
	public static final String PHOENIX_PIM_AUTH_STATISTICS_RESULT = "phoenix-pm-auth-statistics-result";
	
	/**
	 * 发票认证 - 统计消息返回
	 */
	public static final String PIM_AUTH_STATISTICS_RESULT = "pm-auth-statistics-result";

}
