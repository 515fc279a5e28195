/*
 * Consumes invoice-authentication result messages from an SQS queue and writes each outcome into
 * the invoice pool table. The Dss-Progress-Status header picks the branch. SUCCESS_SIGN_52 marks
 * each matched invoice DEDUCTION_SUCCESS and refreshes its status, authentication use, tax amount
 * and business date. SUCCESS_CANCEL_42 changes invoices currently at DEDUCTION_SUCCESS to
 * SUCCESS_AUTH. In both branches a record is looked up among non-deleted rows by invoice number
 * and code, then updated by primary key with a partly filled entity. When a row is updated, the
 * invoice is reloaded and handed to pimSyncCommonService for distribution.
 */
package com.calnelor.phoenix.pim.sqs;

import com.alibaba.fastjson.JSON;
import com.calnelor.phoenix.pim.bean.PmAuthStatisticResult;
import com.calnelor.phoenix.pim.common.enums.DataTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimAuthUseEnum;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.common.enums.StatisticalStatusEnum;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.sqs.BaseSQSListener;
import com.calnelor.xplat.aws.spring.annotation.SQSListener;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@SQSListener(queueName = SQSQueues.PIM_AUTH_STATISTICS_RESULT, attributeAll = true)
public class PmAuthStatisticResultListener extends BaseSQSListener {

	private static final Logger logger = LoggerFactory.getLogger(PmAuthStatisticResultListener.class);

	@Autowired
	PimSyncCommonService pimSyncCommonService;
	
	@Autowired
	PimInvoiceMainDao pimInvoiceMainDao;

	@Override
	public boolean onMessage(String messageId, Map headers, String messageBody) {
		logger.info("接收到发票认证中台返回结果SQS消息Id:{},消息头:{},消息体:{}", messageId, headers, messageBody);
		try {
			int processStatus = 0;
			// When the header is absent, processStatus stays 0 and is compared like any other
			// value; a non-numeric header makes parseInt throw into the outer catch.
			if (Objects.nonNull(headers.get("Dss-Progress-Status"))) {
				processStatus = Integer.parseInt(headers.get("Dss-Progress-Status").toString());
			}
			if (StatisticalStatusEnum.SUCCESS_SIGN_52.code().intValue() == processStatus) {
				logger.info("接收到发票认证中台返回结果SQS,签名完成,消息Id:{}", messageId);
				List<PmAuthStatisticResult> pmAuthStatisticResults = JSON.parseArray(messageBody,
						PmAuthStatisticResult.class);
				try {
					// One try wraps the whole loop, so an exception on any record skips every
					// record after it, and the message is left on the queue to be delivered again.
					pmAuthStatisticResults.forEach(request -> {
						// A record with an empty invoice code and a 20-character invoice number
						// gets the fixed code literal below, so the equality lookup can match rows
						// stored with that code. A 12-character number with an empty code keeps
						// its empty code.
						if (StringUtils.isEmpty(request.getInvoiceCode()) && StringUtils.isNotEmpty(request.getInvoiceNo())
								&& request.getInvoiceNo().length() == 20) {
							request.setInvoiceCode("全电发票");
						}
						PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
						// Invoice number and code must both match, and rows whose status is
						// DELETED are ignored.
						invoiceExample.or().andInvoiceNoEqualTo(request.getInvoiceNo())
								.andInvoiceCodeEqualTo(request.getInvoiceCode()).andStatusNotEqualTo(PimStatusEnum.DELETED.code());
						PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectOneByExample(invoiceExample);
						
						// An unmatched record is only logged, and the loop moves on to the next
						// record.
						if (null == invoiceEntity) {
							logger.info("接收到发票认证中台返回结果SQS,发票池没有原数据，无法更新认证状态,消息Id:{}", messageId);
							
						} else {
							
							// updateByPrimaryKeySelective writes only the fields set on this fresh
							// entity, so columns left null keep their stored values.
							PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
							invoiceEntityU.setId(invoiceEntity.getId());
							invoiceEntityU.setAuthStatus(PimAuthStatusEnum.DEDUCTION_SUCCESS.code());
							
							// The record's text status is mapped to a code by comparing it with
							// each enum message. An unrecognised or null status leaves status
							// null, so the stored status is kept.
							String invoiceStatus = request.getInvoiceStatus();
							if (PimStatusEnum.NORMAL.msg().equals(invoiceStatus)) {
								invoiceEntityU.setStatus(PimStatusEnum.NORMAL.code());
							} else if (PimStatusEnum.CANCELED.msg().equals(invoiceStatus)) {
								invoiceEntityU.setStatus(PimStatusEnum.CANCELED.code());
							} else if (PimStatusEnum.BE_RED.msg().equals(invoiceStatus)) {
								invoiceEntityU.setStatus(PimStatusEnum.BE_RED.code());
							} else if (PimStatusEnum.LOSE_CONTROL.msg().equals(invoiceStatus)) {
								invoiceEntityU.setStatus(PimStatusEnum.LOSE_CONTROL.code());
							}
							
							// Without this header, authBussiDate stays unset. With it, only the
							// first eight characters are kept, and a value shorter than eight
							// characters throws, ending the loop with false.
							String processChangeTime = MapUtils.getString(headers, "Dss-Progress-Change-Time",null);
							Optional.ofNullable(processChangeTime).ifPresent(r -> invoiceEntityU.setAuthBussiDate(r.substring(0, 8)));
							
							invoiceEntityU.setAuthResponseTime(new Date());
							Date timeNow = new Date();
							invoiceEntityU.setUpdateTime(timeNow);
							invoiceEntityU.setFlushTime(timeNow);

							invoiceEntityU.setCustomerNo(invoiceEntity.getCustomerNo());
							// authUse is set only when authRoute equals one of these two enum
							// messages; otherwise the stored value is kept.
							if (PimAuthUseEnum.DEDUCTION.msg().equals(request.getAuthRoute())) {
								invoiceEntityU.setAuthUse(PimAuthUseEnum.DEDUCTION.code());
							} else if (PimAuthUseEnum.NOT_DEDUCTION.msg().equals(request.getAuthRoute())) {
								invoiceEntityU.setAuthUse(PimAuthUseEnum.NOT_DEDUCTION.code());
							}
							invoiceEntityU.setEffectiveTaxAmount(new BigDecimal(request.getEffectiveTaxAmount()));
							// After a successful update the invoice is reloaded by id, so the
							// distributed copy carries the new values. When no row is updated,
							// nothing is distributed.
							if (pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU) > 0) {
								PimInvoiceMainEntity invoiceEntityE = pimSyncCommonService.getInvoiceEntityById(invoiceEntity.getId());
								pimSyncCommonService.triggerInvoiceToDistribute(invoiceEntityE,
										PimOriginEnum.AUTH.code(), DataTypeEnum.AUTH_ORIG.code(), "", invoiceEntity.getCustomerNo());
							}
						}
					});
				} catch (Exception e) {
					logger.error("接收到发票认证中台返回结果SQS,签名完成处理异常:{},消息id:{}", e.getMessage(), messageId);
					return false;
				}

			} else if (StatisticalStatusEnum.SUCCESS_CANCEL_42.code().intValue() == processStatus) {
				logger.info("接收到发票认证中台返回结果SQS,取消申请统计完成.消息Id:{}", messageId);
				List<PmAuthStatisticResult> pmAuthStatisticResults = JSON.parseArray(messageBody,
						PmAuthStatisticResult.class);
				try {
					pmAuthStatisticResults.forEach(request -> {

						if (StringUtils.isEmpty(request.getInvoiceCode()) && StringUtils.isNotEmpty(request.getInvoiceNo())
								&& request.getInvoiceNo().length() == 20) {
							request.setInvoiceCode("全电发票");
						}
						PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
						invoiceExample.or().andInvoiceNoEqualTo(request.getInvoiceNo())
								.andInvoiceCodeEqualTo(request.getInvoiceCode()).andStatusNotEqualTo(PimStatusEnum.DELETED.code());
						PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectOneByExample(invoiceExample);

						if (null == invoiceEntity) {
							logger.info("接收到发票认证中台返回结果SQS,发票池没有原数据，无法更新认证状态.消息Id:{}", messageId);
						} else {
							PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
							// Only invoices already at DEDUCTION_SUCCESS change to SUCCESS_AUTH.
							// Any other auth status leaves the row untouched and triggers no
							// distribution. Unlike the sign branch, status, authBussiDate and
							// authResponseTime are not written here.
							if (PimAuthStatusEnum.DEDUCTION_SUCCESS.code().equals(invoiceEntity.getAuthStatus())) {

								invoiceEntityU.setId(invoiceEntity.getId());
								invoiceEntityU.setAuthStatus(PimAuthStatusEnum.SUCCESS_AUTH.code());
								Date timeNow = new Date();
								invoiceEntityU.setUpdateTime(timeNow);
								invoiceEntityU.setFlushTime(timeNow);

								invoiceEntityU.setCustomerNo(invoiceEntity.getCustomerNo());
								if (PimAuthUseEnum.DEDUCTION.msg().equals(request.getAuthRoute())) {
									invoiceEntityU.setAuthUse(PimAuthUseEnum.DEDUCTION.code());
								} else if (PimAuthUseEnum.NOT_DEDUCTION.msg().equals(request.getAuthRoute())) {
									invoiceEntityU.setAuthUse(PimAuthUseEnum.NOT_DEDUCTION.code());
								}
								invoiceEntityU.setEffectiveTaxAmount(new BigDecimal(request.getEffectiveTaxAmount()));

								if (pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU) > 0) {
									PimInvoiceMainEntity invoiceEntityE = pimSyncCommonService.getInvoiceEntityById(invoiceEntity.getId());
									pimSyncCommonService.triggerInvoiceToDistribute(invoiceEntityE,
											PimOriginEnum.AUTH.code(), DataTypeEnum.AUTH_ORIG.code(), "", invoiceEntity.getCustomerNo());
								}
							}
						}
					});
				} catch (Exception e) {
					logger.error("接收到发票认证中台返回结果SQS,撤销统计完成处理异常:{},消息id:{}", e, messageId);
					return false;
				}
			}
		} catch (Exception e) {
			// Exceptions from header parsing or body parsing land here and are only logged, so
			// execution falls through to return true.
			logger.error("接收到发票认证中台返回结果SQS,处理出现异常:{},消息id:{}", e, messageId);
		}
		logger.info("接收到发票认证中台返回结果SQS同步消息,处理结束.消息id:{}", messageId);
		return true;
	}
}
