/*
 * Applies a tax-ledger ("国税底账") invoice sync message to the invoice tables and records the outcome
 * as a reply. handle validates the request, then asks PimSyncCommonService for an operation type
 * based on source, invoice code and number: 1 inserts a new invoice, 2 or 3 update the existing
 * one, and 4 is rejected as a duplicate. Every validated or typed outcome except an unknown type
 * is reported through commonDealReqReply, with 1 for success and 2 for failure; this service is
 * passed in as the handler. handleReply marks the stored response row as sent or failed.
 * sendReplyMsg publishes the reply JSON to the auth response queue. Inserts and updates write the
 * main row, a history record and, when present, the item rows, all inside the transaction opened
 * by handle.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.TaxReformFlagEnum;
import com.calnelor.phoenix.pim.common.mapstuct.PimInvoiceItemMapper;
import com.calnelor.phoenix.pim.common.util.PimCommonUtil;
import com.calnelor.phoenix.pim.rabbitmq.RabbitMqQueues;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.tools.enums.InvoiceStatusEnum;
import com.calnelor.phoenix.tools.util.NullableUtil;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.CollectionUtils;

/**
 * 国税底账发票同步处理
 */

@Service
public class PimSyncAuthService extends PimSyncBaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimSyncAuthService.class);

    @Autowired
    IDGenerator idGenerator;

    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    PimSyncValidateService pimSyncValidateService;

    @Autowired
    RabbitmqService rabbitmqService;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimInvoiceMainDaoExt pimInvoiceMainDaoExt;
    @Autowired
    PimInvoiceItemMapper pimInvoiceItemMapper;

    /**
     * A false return does not roll back, so rows written before the failure stay, unless the items
     * of a new invoice can't be copied: that rolls back every write, the failure reply's record too.
     * An exception that leaves this method undoes the writes.
     */
    @Transactional(rollbackFor = RuntimeException.class)
    public boolean handle(PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncAuthRequest authRequest, boolean isMakeUp) {
        logger.info("处理国税底账发票同步逻辑--开始，inReqId[{}],msgId[{}]", reqEntity.getId(), authRequest.getMsgId());
        // 数据校验
        Response validateResponse = pimSyncValidateService.validateAuth(authRequest);
        // Validation failure returns before any invoice row is touched. Only the failure reply is
        // recorded.
        if (Response.Fail.equals(validateResponse.getCode())) {
            logger.error("处理国税底账发票同步逻辑--MQ消息校验失败！！！ msgId[{}],inReqId[{}]，failMsg[{}]",
                    authRequest.getMsgId(), reqEntity.getId(), validateResponse.getMessage());

            pimSyncCommonService.commonDealReqReply(
                    2, "消息校验失败:" + validateResponse.getMessage(), reqEntity, this, isMakeUp);

            return false;
        }
        // 1、判断添加修改
        int reqFrom = reqEntity.getReqFrom();
        String invoiceCode = reqEntity.getInvoiceCode();
        String invoiceNo = reqEntity.getInvoiceNo();
        // The operation type decides the branch below. syncOpType also carries the existing
        // invoice entity and its id, which the update path reads.
        PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqFrom, invoiceCode, invoiceNo);

        // Code 4 means more than one main row matches the code and number, so neither insert nor
        // update is attempted.
        if (syncOpType.getOpType() == 4) {
            pimSyncCommonService.commonDealReqReply(
                    2, "发票主表存在多条记录!!!", reqEntity, this, isMakeUp);

            return false;
        }
        // Types 2 and 3 share the same update path. Any distinction between them is left to the
        // common service helpers that receive syncOpType.
        if (syncOpType.getOpType() == 3 || syncOpType.getOpType() == 2) {
            // 3、处理更新逻辑
            if (updateInvoiceInfo(authRequest, syncOpType)) {
                pimSyncCommonService.commonDealReqReply(
                        1, "国税底账信息更新成功", reqEntity, this, isMakeUp);

                return true;
            }

            pimSyncCommonService.commonDealReqReply(
                    2, "国税底账信息更新失败", reqEntity, this, isMakeUp);

            return false;
        }
        if (syncOpType.getOpType() == 1) {
            // 2、处理添加逻辑
            syncOpType.setOpInvoiceId(idGenerator.nextId());
            if (insertInvoiceInfo(authRequest, syncOpType)) {
                pimSyncCommonService.commonDealReqReply(
                        1, "国税底账信息新增成功", reqEntity, this, isMakeUp);

                return true;
            }

            pimSyncCommonService.commonDealReqReply(
                    2, "国税底账信息新增失败", reqEntity, this, isMakeUp);

            return false;
        }
        // Any other type only logs and returns false. No reply is recorded for it.
        logger.info("处理国税底账发票同步逻辑--未知权限，inReqId[{}],msgId[{}],opType[{}]", reqEntity.getId(), authRequest.getMsgId(),
                syncOpType.getOpType());
        return false;
    }

    @Override
    public boolean handleReply(PimInvoiceInRespEntity respEntity, String replyJson, boolean isMakeUp) {
        logger.info("处理国税底账发票同步逻辑--回复MQ消息：{}", replyJson);
        try {
            // The status is set to 1 before the write, so a successful update stores it as sent. A
            // zero row count returns false without changing the status back.
            respEntity.setRespStatus(1);
            if (pimSyncCommonService.updateRespEntity(respEntity) > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            logger.error("处理国税底账发票同步逻辑--回复MQ消息异常！！！", e);
            // After an exception the status is rewritten as 2. If this second update also throws,
            // the exception leaves the method.
            respEntity.setRespStatus(2);
            pimSyncCommonService.updateRespEntity(respEntity);
            return false;
        }
    }

    @Override
    public void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse){
        // fastjson serialises the whole response object, and the same string is logged and
        // published to RESP_AUTH_QUEUE.
        String replyJsonStr = JSON.toJSONString(syncResponse);
        logger.info("处理国税底账发票同步逻辑--回复MQ消息：{}", replyJsonStr);
        rabbitmqService.sendByTopicExchange(RabbitMqQueues.RESP_AUTH_QUEUE, replyJsonStr);
    }

    private boolean insertInvoiceInfo(MsPimInvoiceSyncAuthRequest authRequest, PimSyncOpType syncOpType) {
        Long invoiceId = syncOpType.getOpInvoiceId();
        MsPimInvoiceSyncAuthMain authMain = authRequest.getInvoiceMain();
        // The request's main object receives the new id as well, so the copied fields and the
        // later item insert refer to the same invoice id.
        authMain.setId(invoiceId);

        // A null requester name becomes "系统". That name is used for both the create user and the
        // update user.
        String userName = NullableUtil.toStringValue(authMain.getAuthRequestUserName(), "系统");
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(invoiceId);
        invoiceEntity.setInvoiceCode(authMain.getInvoiceCode());
        invoiceEntity.setInvoiceNo(authMain.getInvoiceNo());

        invoiceEntity.setCreateUserId(authMain.getAuthRequestUserId());
        invoiceEntity.setCreateUserName(userName);

        try {
            // The auth field list is copied first, then the common field list. Values set after
            // these copies, such as the tax reform flag, statuses, update user and flush time,
            // replace anything the lists copied.
            PimBeanUtil.copyProperties(authMain, invoiceEntity, PimCommonUtil.SYNC_AUTH_FIELDS_MAIN);
            PimBeanUtil.copyProperties(authMain, invoiceEntity, PimCommonUtil.SYNC_COMM_FIELDS_MAIN);
            invoiceEntity.setInvoiceOrig(authRequest.getReqFrom());
        } catch (BeansException e) {
            logger.error("处理国税底账发票同步逻辑--拷贝信息异常！", e);
            return false;
        }
        logger.info("处理国税底账发票同步逻辑--拷贝信息执行完毕--用户名 {}", userName);
        // 特殊字段处理
        invoiceEntity.setTaxReformFlag(TaxReformFlagEnum.PILOT.code());

        //设置红字状态和发票状态
        invoiceEntity.setRedStatus(authMain.getRedStatus());
        invoiceEntity.setStatus(authMain.getStatus());

        // 更新人
        invoiceEntity.setUpdateUserId(authMain.getAuthRequestUserId());
        invoiceEntity.setUpdateUserName(userName);

        // 刷新时间
        invoiceEntity.setFlushTime(new Date());

        //不可抵扣原因
        invoiceEntity.setBdkReason(authMain.getBdkReason());

        // 发票颜色
        String amountWithTax = authMain.getAmountWithTax();
        // 若发票金额小于0，则这张发票为负数发票
        if (!CommonUtils.isEmpty(amountWithTax) && BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax)) == 1) {
            invoiceEntity.setInvoiceColor(2);
        }

        // The main row and its history are written before the items. An item copy failure returns
        // false and marks the transaction for rollback, so these rows go too.
        pimInvoiceMainDao.insertSelective(invoiceEntity);

        // A blank remark from the request falls back to a fixed insert remark.
        String opRemark = StringUtils.isBlank(authRequest.getOpRemark()) ? "国税底账同步新增" : authRequest.getOpRemark();

        // The history record uses operation flag 0 here and 1 in the update path.
        pimSyncCommonService.addInvoiceHistory(
                invoiceEntity, PimOriginEnum.AUTH.code(), 0,
                invoiceEntity.getUpdateUserId(), invoiceEntity.getUpdateUserName(), opRemark);

        logger.info("处理国税底账发票同步逻辑--新增发票信息执行完毕");
        // 明细插入
        List<MsPimInvoiceSyncDetail> detailList = authRequest.getInvoiceDetails();

        // Spring's CollectionUtils treats null and empty alike, so an invoice without details gets
        // only the main row and the history.
        if (!CollectionUtils.isEmpty(detailList)) {
            try {
                pimSyncCommonService.insertInvoiceItems(detailList, invoiceId, authMain.getInvoiceCode(), authMain.getInvoiceNo());
            } catch (BeansException e) {
                logger.error("处理国税底账发票同步逻辑--拷贝发票明细信息异常！", e);
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return false;
            }
        }
        return true;
    }

    private boolean updateInvoiceInfo(MsPimInvoiceSyncAuthRequest authRequest, PimSyncOpType syncOpType) {
        MsPimInvoiceSyncAuthMain authMain = authRequest.getInvoiceMain();
        String userName = NullableUtil.toStringValue(authMain.getAuthRequestUserName(), "系统");
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        // If the shared copy reports failure, the method returns before any field is derived or
        // any row is written.
        if (!pimSyncCommonService.commonCopyProperties(authRequest.getReqFrom(), authMain, invoiceEntity, syncOpType)) {
            return false;
        }
        //设置红字状态（先判断是否全红）
        Integer redStatus = pimSyncCommonService.getRedStatusForUpdate(authMain.getRedStatus(), syncOpType.getInvoiceEntity());
        //设置发票状态(先判断红字状态、特殊权限)
        Integer status = pimSyncCommonService.getStatusForUpdate(authMain.getStatus(), redStatus, PimOriginEnum.AUTH.code(), syncOpType.getInvoiceEntity());

        //不可抵扣
        String bdkReason = pimSyncCommonService.getBdkReason(authRequest, syncOpType.getInvoiceEntity());

        // 特殊字段处理
        invoiceEntity.setTaxReformFlag(TaxReformFlagEnum.PILOT.code());
        invoiceEntity.setRedStatus(redStatus);
        invoiceEntity.setStatus(status);


        // 更新人
        invoiceEntity.setUpdateUserId(authMain.getAuthRequestUserId());
        invoiceEntity.setUpdateUserName(userName);

        // 不可抵扣
        invoiceEntity.setBdkReason(bdkReason);

        // 发票颜色
        String amountWithTax = authMain.getAmountWithTax();
        // 若发票金额小于0，则这张发票为负数发票
        if (!CommonUtils.isEmpty(amountWithTax) && BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax)) == 1) {
            // Same negative-amount rule as on insert: the color is only ever set to 2 here, never
            // reset.
            invoiceEntity.setInvoiceColor(2);
        }

        //先处理authSyncTime、redtime的处理
        doWithAuthSyncTimeOnAbnormalAuth(invoiceEntity, syncOpType.getInvoiceEntity());

        // The id of the existing invoice comes from syncOpType, so the update targets the row
        // found by getSyncOpType.
        invoiceEntity.setId(syncOpType.getOpInvoiceId());

        invoiceEntity.setFlushTime(new Date());

        logger.info("国税底账更新发票：{}", JSONObject.toJSONString(invoiceEntity));
        // authSyncTime and redTime are passed by name alongside the entity; these are the two
        // fields doWithAuthSyncTimeOnAbnormalAuth may set to null.
        pimInvoiceMainDaoExt.updateByPrimaryKeySelective(invoiceEntity, Lists.newArrayList("authSyncTime", "redTime"));

        String opRemark = StringUtils.isBlank(authRequest.getOpRemark()) ? "国税底账同步更新" : authRequest.getOpRemark();
        pimSyncCommonService.addInvoiceHistory(
                invoiceEntity, PimOriginEnum.AUTH.code(), 1,
                invoiceEntity.getUpdateUserId(), invoiceEntity.getUpdateUserName(), opRemark);

        logger.info("处理国税底账发票同步逻辑--更新发票信息执行完毕");
        // 明细更新
        List<MsPimInvoiceSyncDetail> detailList = authRequest.getInvoiceDetails();

        if (!CollectionUtils.isEmpty(detailList)) {
            // The details are mapped to item entities and handed over together with the stored
            // invoice; the common service decides how they replace the existing items.
            List<PimInvoiceItemEntity> itemEntityList = pimInvoiceItemMapper.map(detailList);

            pimSyncCommonService.updateInvoiceItems(itemEntityList, PimOriginEnum.AUTH.code(), syncOpType.getInvoiceEntity());
            logger.info("处理国税底账发票同步逻辑--更新发票明细信息执行完毕");
        }
        return true;
    }

    /**
     * 沿用已有的authSyncTime、redTime；
     * 异常认证且状态非正常时清空authSyncTime，状态正常时清空redTime
     */
    private void doWithAuthSyncTimeOnAbnormalAuth(PimInvoiceMainEntity entity, PimInvoiceMainEntity existEntity) {
        // 先将原始值赋值回去
        entity.setAuthSyncTime(existEntity.getAuthSyncTime());
        // The stored values are copied first, so the two checks below can only clear a timestamp,
        // never invent one.
        entity.setRedTime(existEntity.getRedTime());

        // For example, if the stored auth status is ABNORMAL_AUTH and the new status is not
        // NORMAL, authSyncTime becomes null and redTime keeps its stored value.
        if (PimAuthStatusEnum.ABNORMAL_AUTH.code().equals(existEntity.getAuthStatus())
                && !InvoiceStatusEnum.NORMAL.value().equals(entity.getStatus())) {
            entity.setAuthSyncTime(null);
        }

        //发票正常了设置红冲时间为空
        if(InvoiceStatusEnum.NORMAL.value().equals(entity.getStatus())){
            entity.setRedTime(null);
        }

    }


}
