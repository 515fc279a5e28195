/*
 * Consumes authentication statistics results from an SQS queue and updates the matching invoice
 * pool records. The Dss-Progress-Status header picks the path: the SUCCESS_SIGN_52 code goes to
 * dealSuccessSign and the SUCCESS_CANCEL_42 code goes to dealCancelSuccessSign. Each body is a
 * JSON array of PmAuthStatisticResult, and each element is matched to a non-deleted invoice by
 * number and code. After a successful update, both paths redistribute the invoice, and the success
 * path also pushes a billing event.
 */
package com.calnelor.phoenix.pim.sqs;

import com.alibaba.fastjson.JSON;
import com.calnelor.phoenix.pim.bean.PmAuthStatisticResult;
import com.calnelor.phoenix.pim.billing.BillingService;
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
import com.calnelor.phoenix.tools.enums.InvoiceStatusEnum;
import com.calnelor.xplat.aws.spring.annotation.SQSListener;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@SQSListener(queueName = SQSQueues.PHOENIX_PIM_AUTH_STATISTICS_RESULT, attributeAll = true)
public class PhoenixPmAuthStatisticResultListener extends BaseSQSListener {
    private static final Logger logger = LoggerFactory.getLogger(PhoenixPmAuthStatisticResultListener.class);

    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    BillingService billingService;

    @Override
    public boolean onMessage(String messageId, Map headers, String messageBody) {
        logger.info("接收到发票认证中台返回结果SQS消息Id:{},消息头:{},消息体:{}", messageId, headers, messageBody);
        try {
            // A missing header leaves 0. A non-numeric value throws NumberFormatException, which
            // the catch below turns into false.
            int processStatus = 0;
            if (headers.get("Dss-Progress-Status") != null) {
                processStatus = Integer.parseInt(headers.get("Dss-Progress-Status").toString());
            }
            if (StatisticalStatusEnum.SUCCESS_SIGN_52.code() == processStatus) {
                dealSuccessSign(messageId, headers, messageBody);
            } else if (StatisticalStatusEnum.SUCCESS_CANCEL_42.code() == processStatus) {
                dealCancelSuccessSign(messageId, headers, messageBody);
            }
        } catch (Exception e) {
            // The message is left on the queue to be delivered again. Elements already processed
            // before the failure stay updated.
            logger.error("接收到发票认证中台返回结果SQS,处理出现异常:{},消息id:{}", e, messageId);
            return false;
        }

        logger.info("接收到发票认证中台返回结果SQS同步消息,处理结束.消息id:{}", messageId);
        // Also returned when the status matched neither branch, so such messages end without any
        // invoice change.
        return true;
    }

    public void dealSuccessSign(String messageId, Map headers, String messageBody) {
        // The body must be a JSON array; an empty array updates nothing.
        List<PmAuthStatisticResult> pmAuthStatisticResults = JSON.parseArray(messageBody, PmAuthStatisticResult.class);
        pmAuthStatisticResults.forEach(request -> {
            //新增类型发票（全电专票），发票代码做了强制处理为 全电发票
            if (StringUtils.isEmpty(request.getInvoiceCode()) && StringUtils.isNotEmpty(request.getInvoiceNo()) && request.getInvoiceNo().length() == 20) {
                request.setInvoiceCode("全电发票");
            }
            PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
            invoiceExample.or().andInvoiceNoEqualTo(request.getInvoiceNo()).andInvoiceCodeEqualTo(request.getInvoiceCode())
                .andStatusNotEqualTo(PimStatusEnum.DELETED.code());
            PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectOneByExample(invoiceExample);

            // The return only leaves the lambda, so later elements of the same message are still
            // processed.
            if (null == invoiceEntity) {
                logger.info("接收到发票认证中台返回结果SQS,发票池没有原数据，无法更新认证状态,消息Id:{}", messageId);
                return;
            }
            //1.更新状态
            invoiceEntity.setAuthStatus(PimAuthStatusEnum.DEDUCTION_SUCCESS.code());
            // The status is matched by the enum's message text; a null or unrecognised value falls
            // back to NORMAL.
            InvoiceStatusEnum statusEnum = Arrays.stream(InvoiceStatusEnum.values()).filter(x -> x.msg().equals(request.getInvoiceStatus())).findFirst().orElse(InvoiceStatusEnum.NORMAL);
            invoiceEntity.setStatus(statusEnum.code());
            //更新账期
            String processChangeTime = MapUtils.getString(headers, "Dss-Progress-Change-Time", null);
            // The first 8 characters of the change time become the business date. A value shorter
            // than 8 characters throws and fails the whole message.
            Optional.ofNullable(processChangeTime).ifPresent(r -> invoiceEntity.setAuthBussiDate(r.substring(0, 8)));
            invoiceEntity.setAuthResponseTime(new Date());
            Date timeNow = new Date();
            invoiceEntity.setUpdateTime(timeNow);
            invoiceEntity.setFlushTime(timeNow);
            invoiceEntity.setCustomerNo(invoiceEntity.getCustomerNo());
            // When the route matches neither text, authUse keeps its stored value.
            if (PimAuthUseEnum.DEDUCTION.msg().equals(request.getAuthRoute())) {//抵扣
                invoiceEntity.setAuthUse(PimAuthUseEnum.DEDUCTION.code());
            } else if (PimAuthUseEnum.NOT_DEDUCTION.msg().equals(request.getAuthRoute())) {//不抵扣
                invoiceEntity.setAuthUse(PimAuthUseEnum.NOT_DEDUCTION.code());
            }
            // A null or non-numeric amount throws here, failing the message after earlier elements
            // were already saved.
            invoiceEntity.setEffectiveTaxAmount(new BigDecimal(request.getEffectiveTaxAmount()));

            // The selective update writes only non-null fields. Redistribution and billing run
            // only when at least one row was updated.
            if (pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity) > 0) {
                //3. 触发发票数据流转
                PimInvoiceMainEntity invoiceEntityE = pimSyncCommonService.getInvoiceEntityById(invoiceEntity.getId());
                pimSyncCommonService.triggerInvoiceToDistribute(invoiceEntityE, PimOriginEnum.AUTH.code(), DataTypeEnum.AUTH_ORIG.code(),
                    "", invoiceEntity.getCustomerNo());

                //3.2 更新计费实体
                billingService.pushDataEvent(invoiceEntityE, messageId);
            }
        });

    }

    /**
     * Reverses a deduction: only invoices currently in DEDUCTION_SUCCESS move back to
     * SUCCESS_AUTH, and all others are left untouched. Unlike the success path, it leaves status
     * and business date unchanged and sends no billing event.
     */
    public void dealCancelSuccessSign(String messageId, Map headers, String messageBody) {

        List<PmAuthStatisticResult> pmAuthStatisticResults = JSON.parseArray(messageBody, PmAuthStatisticResult.class);
        pmAuthStatisticResults.forEach(request -> {
            //新增类型发票（全电专票），发票代码做了强制处理为 全电发票
            if (StringUtils.isEmpty(request.getInvoiceCode()) && StringUtils.isNotEmpty(request.getInvoiceNo()) && request.getInvoiceNo().length() == 20) {
                request.setInvoiceCode("全电发票");
            }
            PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
            invoiceExample.or().andInvoiceNoEqualTo(request.getInvoiceNo()).andInvoiceCodeEqualTo(request.getInvoiceCode()).andStatusNotEqualTo(PimStatusEnum.DELETED.code());
            PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectOneByExample(invoiceExample);

            if (null == invoiceEntity) {
                logger.info("接收到发票认证中台返回结果SQS,发票池没有原数据，无法更新认证状态.消息Id:{}", messageId);
                return;
            }
            // This guard makes a repeated cancel message harmless, because after the first run the
            // status no longer matches.
            if (PimAuthStatusEnum.DEDUCTION_SUCCESS.code().equals(invoiceEntity.getAuthStatus())) {
                //1.更新状态
                invoiceEntity.setAuthStatus(PimAuthStatusEnum.SUCCESS_AUTH.code());
                Date timeNow = new Date();
                invoiceEntity.setUpdateTime(timeNow);
                invoiceEntity.setFlushTime(timeNow);
                invoiceEntity.setCustomerNo(invoiceEntity.getCustomerNo());

                if (PimAuthUseEnum.DEDUCTION.msg().equals(request.getAuthRoute())) {//抵扣
                    invoiceEntity.setAuthUse(PimAuthUseEnum.DEDUCTION.code());
                } else if (PimAuthUseEnum.NOT_DEDUCTION.msg().equals(request.getAuthRoute())) {//不抵扣
                    invoiceEntity.setAuthUse(PimAuthUseEnum.NOT_DEDUCTION.code());
                }
                // The same conversion rule as the success path applies: a null or non-numeric
                // amount fails the message at this element.
                invoiceEntity.setEffectiveTaxAmount(new BigDecimal(request.getEffectiveTaxAmount()));

                // Only redistribution follows a successful update here; no billing event is
                // pushed.
                if (pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity) > 0) {
                    //3. 触发发票数据流转
                    PimInvoiceMainEntity invoiceEntityE = pimSyncCommonService.getInvoiceEntityById(invoiceEntity.getId());
                    pimSyncCommonService.triggerInvoiceToDistribute(invoiceEntityE, PimOriginEnum.AUTH.code(), DataTypeEnum.AUTH_ORIG.code(),
                        "", invoiceEntity.getCustomerNo());
                }
            }
        });

    }
}
