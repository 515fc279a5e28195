/*
 * Shared by the per-origin sync services, the class keeps the request and reply rows, decides how
 * an incoming invoice meets the stored one, and sends invoices out to other systems.
 * commonDealReqReply and increaseInReqCurrentNum update the saved request row by key.
 * getSyncOpType, commonCopyProperties, updateInvoiceItems and getStatusForUpdate each use one
 * trust test, mayOverwrite, which is built on the order in ORIGIN_RANK. Each of the three direct
 * send methods ends in recordSend, which writes one send-log row with the outcome. The
 * recalculation triggers send only a small message and leave the work to the queue's consumer.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.FunctionPointClient;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.enums.DataTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimAuthUseEnum;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.common.util.PimCommonUtil;
import com.calnelor.phoenix.pim.rabbitmq.RabbitMqQueues;
import com.calnelor.phoenix.pim.repository.dao.PInvoiceSendLogDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceHistoryDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceInReqDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceInRespDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceItemDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PInvoiceSendLogEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceHistoryEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.sqs.SQSQueues;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;
import com.calnelor.phoenix.pim.threadpool.callable.PimToSellerDistributeCallable;
import com.calnelor.phoenix.tools.util.NullableUtil;
import com.calnelor.purconfig.client.model.MsGeneralResponse;
import com.calnelor.purconfig.client.model.MsOptionsRequest;
import com.calnelor.xplat.aws.common.AwsHelper;
import com.calnelor.xplat.aws.sqs.SqsService;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.wicp.tams.common.Result;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 发票同步公共处理: the request/reply records, the invoice lookups and the rules the sync
 * services share, and the distribution of an invoice to the seller side (RabbitMQ), the
 * integration side (Janus, SQS) and the cooperation side (SQS it-bus).
 */
@Service
public class PimSyncCommonService extends BaseService {

    /** opsAgainSendInvoiceInfo sendType, also p_invoice_send_log.send_type */
    public static final int SEND_TYPE_SELLER = 1;
    /**
     * These numbers go unchanged into the send log's send_type through recordSend, and
     * opsAgainSendInvoiceInfo dispatches on the same numbers.
     */
    public static final int SEND_TYPE_JANUS = 2;
    public static final int SEND_TYPE_COOPERATE = 3;

    /** 红字状态: 0 not red, 1 partly red, 2 all red (final) */
    private static final Integer RED_PART = 1;
    /**
     * Only RED_ALL makes a red status sticky in getRedStatusForUpdate; RED_PART only turns a
     * normal or missing status into BE_PART_RED in getStatusForUpdate.
     */
    private static final Integer RED_ALL = 2;

    /** The origins by trust, most trusted first: a sync overwrites data only from an origin ranked no higher. */
    private static final List<Integer> ORIGIN_RANK = Arrays.asList(PimOriginEnum.AUTH.code(), PimOriginEnum.VERIFY.code(),
            PimOriginEnum.SELLER_DIRECT.code(), PimOriginEnum.SELLER_EXTRACT.code(), PimOriginEnum.SELLER_MANUAL.code(),
            PimOriginEnum.RECOGNIZE.code());

    /**
     * saveItems stamps this match status on every item it writes. Any item with another status
     * counts as matched, and one such item is enough for updateInvoiceItems to leave the whole
     * item list alone.
     */
    private static final String ITEM_NOT_MATCH = "0";

    /**
     * Called twice per reply in commonDealReqReply: once for the reply message id and once for the
     * reply row's key.
     */
    @Autowired
    IDGenerator idGenerator;
    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;
    @Autowired
    PimInvoiceItemDao pimInvoiceItemDao;
    @Autowired
    PimInvoiceInReqDao pimInvoiceInReqDao;
    @Autowired
    PimInvoiceInRespDao pimInvoiceInRespDao;
    @Autowired
    PimInvoiceHistoryDao pimInvoiceHistoryDao;
    @Autowired
    PInvoiceSendLogDao pInvoiceSendLogDao;
    @Autowired
    FunctionPointClient functionPointClient;
    @Autowired
    RabbitmqService rabbitmqService;
    @Autowired
    SqsService sqsService;

    /**
     * Nothing here assigns an id, so the entity must already carry the key that the later
     * update-by-key calls in commonDealReqReply and increaseInReqCurrentNum rely on.
     */
    public int saveReqEntity(PimInvoiceInReqEntity reqEntity) {
        return pimInvoiceInReqDao.insertSelective(reqEntity);
    }

    /**
     * Records the outcome (status 1 ok, 2 failed) on the request and, unless it is a make-up,
     * records the reply, sends it through handler and lets handler mark it sent.
     */
    public void commonDealReqReply(int status, String remark, PimInvoiceInReqEntity reqEntity, PimSyncBaseService handler, boolean isMakeUp) {
        // Status, remark and time are written back even for make-ups, so a replayed request still
        // ends with its outcome on the row.
        reqEntity.setProcessStatus(status);
        reqEntity.setProcessRemark(remark);
        reqEntity.setProcessTime(new Date());
        pimInvoiceInReqDao.updateByPrimaryKeySelective(reqEntity);
        // A make-up stops here: no reply row is written and nothing is sent.
        if (isMakeUp) {
            return;
        }
        // Only status 1 maps to OK, so any other value, not just 2, is reported as Fail;
        // originalMsgId carries the request's message id.
        MsPimInvoiceSyncResponse syncResponse = new MsPimInvoiceSyncResponse();
        syncResponse.setMsgId(idGenerator.nextId());
        syncResponse.setOriginalMsgId(reqEntity.getReqMsgId());
        syncResponse.setInvoiceCode(reqEntity.getInvoiceCode());
        syncResponse.setInvoiceNo(reqEntity.getInvoiceNo());
        syncResponse.setCode(status == 1 ? Response.OK : Response.Fail);
        syncResponse.setMessage(remark);
        // The same JSON string is stored on the reply row and handed to handleReply, so both see
        // identical content.
        String replyJson = JSON.toJSONString(syncResponse);

        // The reply row is inserted with status 0 before the send. A send that throws therefore
        // still leaves a row, which the catch below marks 2.
        PimInvoiceInRespEntity respEntity = new PimInvoiceInRespEntity();
        respEntity.setId(idGenerator.nextId());
        respEntity.setReqId(reqEntity.getId());
        respEntity.setReqMsgId(reqEntity.getReqMsgId());
        respEntity.setRespMsgId(syncResponse.getMsgId());
        respEntity.setInvoiceCode(reqEntity.getInvoiceCode());
        respEntity.setInvoiceNo(reqEntity.getInvoiceNo());
        respEntity.setRespContent(replyJson);
        respEntity.setRespStatus(0);
        respEntity.setCreateTime(new Date());
        pimInvoiceInRespDao.insertSelective(respEntity);
        try {
            // Each origin's subclass overrides sendReplyMsg with its own reply queue.
            handler.sendReplyMsg(syncResponse);
        } catch (Exception e) {
            // A failed send is logged and marked 2 with a reply time, and handleReply is skipped,
            // so only a reply that went out reaches it.
            logger.error("发票同步回复消息发送失败,reqId:{}", reqEntity.getId(), e);
            respEntity.setRespStatus(2);
            updateRespEntity(respEntity);
            return;
        }
        // isMakeUp is always false at this point, since make-ups returned earlier.
        handler.handleReply(respEntity, replyJson, isMakeUp);
    }

    public int updateRespEntity(PimInvoiceInRespEntity respEntity) {
        // The reply time is stamped on every update, including the failure update in
        // commonDealReqReply.
        respEntity.setRespTime(new Date());
        return pimInvoiceInRespDao.updateByPrimaryKeySelective(respEntity);
    }

    /**
     * Counts one more processing of the request and saves the request as it stands.
     */
    public void increaseInReqCurrentNum(PimInvoiceInReqEntity reqEntity) {
        // The count is increased by one from the stored value, with a missing count taken as 0
        // through toIntValue's default, so the first call stores 1.
        reqEntity.setCurrentNum(NullableUtil.toIntValue(reqEntity.getCurrentNum(), 0) + 1);
        reqEntity.setProcessTime(new Date());
        pimInvoiceInReqDao.updateByPrimaryKeySelective(reqEntity);
    }

    public MsGeneralResponse getTenantOptions(Long groupId, String functionCode) {
        // Sends the group id as the tenant id and returns the function-point response without
        // inspecting it.
        MsOptionsRequest request = new MsOptionsRequest();
        request.setTenantId(groupId);
        request.setFunctionCode(functionCode);
        return functionPointClient.options(request);
    }

    /**
     * Against the live (not deleted) invoices with that code and number: 1 none (insert), 2 one
     * from an origin that reqFrom may overwrite, 3 one from a more trusted origin (update without
     * its invoice data), 4 several.
     */
    public PimSyncOpType getSyncOpType(Integer reqFrom, String invoiceCode, String invoiceNo) {
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        // Deleted invoices are left out, so an invoice whose only copy was deleted is treated as
        // new (op type 1).
        example.or().andInvoiceCodeEqualTo(invoiceCode).andInvoiceNoEqualTo(invoiceNo).andStatusNotEqualTo(PimStatusEnum.DELETED.code());
        List<PimInvoiceMainEntity> invoices = pimInvoiceMainDao.selectByExample(example);
        PimSyncOpType syncOpType = new PimSyncOpType();
        // An empty result maps to 1 and two or more rows to 4. In neither case is an id or entity
        // set on the result.
        if (invoices.size() != 1) {
            syncOpType.setOpType(invoices.isEmpty() ? 1 : 4);
            return syncOpType;
        }
        PimInvoiceMainEntity invoice = invoices.get(0);
        // With ORIGIN_RANK's order, a recognition request against an invoice from auth ranks 5
        // against 0 and fails mayOverwrite, giving 3. A request from the invoice's own origin
        // ranks equal, giving 2.
        syncOpType.setOpType(mayOverwrite(reqFrom, invoice) ? 2 : 3);
        syncOpType.setOpInvoiceId(invoice.getId());
        syncOpType.setInvoiceEntity(invoice);
        return syncOpType;
    }

    public PimInvoiceMainEntity getInvoiceEntityById(Long invoiceId) {
        // A null id returns null without touching the database.
        return invoiceId == null ? null : pimInvoiceMainDao.selectByPrimaryKey(invoiceId);
    }

    public List<PimInvoiceMainEntity> getInvoiceEntityByIds(List<Long> invoiceIds) {
        // A null or empty input returns a new, modifiable empty list and skips the query.
        if (CollectionUtils.isEmpty(invoiceIds)) {
            return new ArrayList<>();
        }
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.or().andIdIn(invoiceIds);
        return pimInvoiceMainDao.selectByExample(example);
    }

    /**
     * Hands the invoice to the seller, integration and cooperation sides on the L2 pool.
     */
    public void triggerInvoiceToDistribute(PimInvoiceMainEntity entity, Integer origin, String dataType, String taskId, String customerNo) {
        // A null invoice is ignored, so callers need no null check.
        if (entity == null) {
            return;
        }
        // The task runs on the L2 pool, so this returns before any send happens. The task gets the
        // invoice id rather than the entity, a null origin becomes 0, and the header map starts
        // empty.
        ThreadPoolManager.submitCustomL2(new PimToSellerDistributeCallable(Collections.singletonList(entity.getId()), this,
                NullableUtil.toIntValue(origin, 0), dataType, taskId, customerNo, new HashMap<>()));
    }

    public void triggerInvoiceToSeller(PimInvoiceMainEntity entity) {
        String queue = RabbitMqQueues.UPDATE_INVOICE_STATE_INFO_QUEUE;
        Result result;
        // Send failures are caught and turned into an error result, so the send log records them
        // and the caller sees no exception. String.valueOf turns a null exception message into the
        // text null.
        try {
            rabbitmqService.sendByTopicExchange(queue, JSON.toJSONString(entity));
            result = Result.getSuc();
        } catch (Exception e) {
            result = Result.getError(String.valueOf(e.getMessage()));
        }
        recordSend(entity, SEND_TYPE_SELLER, queue, result);
    }

    public void sendJanus(PimInvoiceMainEntity entity, int reqFrom, String dataType, String taskId, String customerNo, Map<String, Object> headers) {
        Map<String, String> properties = new HashMap<>();
        // A blank dataType falls back to the default data type and a blank customerNo to the
        // invoice's own. The headers are sent as JSON, or as a null property when the map is null
        // or empty.
        properties.put("dataType", StringUtils.defaultIfBlank(dataType, DataTypeEnum.DEFAULT.code()));
        properties.put("taskId", taskId);
        properties.put("customerNo", StringUtils.defaultIfBlank(customerNo, entity.getCustomerNo()));
        properties.put("reqFrom", String.valueOf(reqFrom));
        properties.put("headers", CollectionUtils.isEmpty(headers) ? null : JSON.toJSONString(headers));
        String queue = SQSQueues.PHOENIX_PIM_INVOICE_SEND_QUEUE;
        // The Result from sendStrMsg goes straight into recordSend; unlike triggerInvoiceToSeller,
        // no try block surrounds this send.
        recordSend(entity, SEND_TYPE_JANUS, queue, sqsService.sendStrMsg(AwsHelper.buildQueueName(queue), JSON.toJSONString(entity), properties));
    }

    public void triggerInvoiceToCooperate(PimInvoiceMainEntity entity) {
        Map<String, String> properties = new HashMap<>();
        properties.put("customerNo", entity.getCustomerNo());
        properties.put("originatorNo", "");
        properties.put("platformNo", "4");
        properties.put("businessNo", entity.getInvoiceNo());
        // The group ids go through String.valueOf, so a missing id is sent as the text null.
        properties.put("purchaserGroupId", String.valueOf(entity.getPurchaserGroupId()));
        properties.put("sellerGroupId", String.valueOf(entity.getSellerGroupId()));
        properties.put("eventType", "sendInvoiceToCooperation");
        String queue = SQSQueues.MEDIUM_SEND_COOPERATION_QUEUE;
        recordSend(entity, SEND_TYPE_COOPERATE, queue, sqsService.sendStrMsg(AwsHelper.buildQueueName(queue), JSON.toJSONString(entity), properties));
    }

    /**
     * Sends the invoice again to the side sendType names (SEND_TYPE_*), as stored when the
     * message carries its id.
     */
    public void opsAgainSendInvoiceInfo(PimInvoiceMainEntity entity, Integer sendType) {
        // With an id, the invoice is reloaded so the send uses the stored data. Without one, the
        // message's own entity is sent as it came.
        PimInvoiceMainEntity invoice = entity.getId() == null ? entity : getInvoiceEntityById(entity.getId());
        if (invoice == null) {
            logger.info("发票重发,发票不存在,invoiceId:{}", entity.getId());
            return;
        }
        // The code is blanked only on the object being sent; nothing here saves it back.
        if ("全电发票".equalsIgnoreCase(invoice.getInvoiceCode())) {
            invoice.setInvoiceCode("");
        }
        // Integer.valueOf(...).equals tolerates a null sendType, which falls through to the
        // unknown-type log.
        if (Integer.valueOf(SEND_TYPE_SELLER).equals(sendType)) {
            triggerInvoiceToSeller(invoice);
        } else if (Integer.valueOf(SEND_TYPE_JANUS).equals(sendType)) {
            // A resend to the integration side rebuilds its properties from the invoice. It uses
            // the stored origin (0 if missing) as reqFrom, the default data type, an empty task
            // id, the invoice's customer number and no headers.
            sendJanus(invoice, NullableUtil.toIntValue(invoice.getInvoiceOrig(), 0), DataTypeEnum.DEFAULT.code(), "", invoice.getCustomerNo(), null);
        } else if (Integer.valueOf(SEND_TYPE_COOPERATE).equals(sendType)) {
            triggerInvoiceToCooperate(invoice);
        } else {
            logger.info("发票重发,未知的发送类型:{},invoiceId:{}", sendType, invoice.getId());
        }
    }

    /**
     * 认证条件重算 after a business status changed; the result is kept by the consumer of
     * DEAL_INVOICE_AUTH_SATISFY_QUEUE.
     */
    public void triggerCalAuthSatisfyStatus(Long invoiceId) {
        // Sends calType 1; triggerCalAuthSatisfyStatus2 sends 2 to the same queue with the same
        // body shape.
        sendAuthSatisfy(invoiceId, 1);
    }

    /**
     * 认证条件重算, also of the effective tax amount (charge-up by invoice).
     */
    public void triggerCalAuthSatisfyStatus2(Long invoiceId) {
        sendAuthSatisfy(invoiceId, 2);
    }

    public void addInvoiceHistory(PimInvoiceMainEntity entity, Integer origin, int opFlag, Long userId, String userName, String remark) {
        // The snapshot is the entity's JSON at call time, so it records whatever has been set on
        // the entity before the call.
        PimInvoiceHistoryEntity history = new PimInvoiceHistoryEntity();
        history.setInvoiceId(entity.getId());
        history.setOrigin(origin);
        history.setOpFlag(opFlag);
        history.setOpUserId(userId);
        history.setOpUserName(userName);
        history.setOpRemark(remark);
        history.setContent(JSON.toJSONString(entity));
        history.setCreateTime(new Date());
        pimInvoiceHistoryDao.insertSelective(history);
    }

    public void insertInvoiceItems(List<MsPimInvoiceSyncDetail> details, Long invoiceId, String invoiceCode, String invoiceNo) {
        List<PimInvoiceItemEntity> items = new ArrayList<>();
        // details must not be null; each detail becomes an item through a property copy.
        for (MsPimInvoiceSyncDetail detail : details) {
            PimInvoiceItemEntity item = new PimInvoiceItemEntity();
            PimBeanUtil.copyProperties(detail, item);
            // The tax rate arrives as text. Blank becomes null, and text that BigDecimal cannot
            // parse throws NumberFormatException, which ends the whole batch before anything is
            // saved.
            item.setTaxRate(StringUtils.isBlank(detail.getTaxRate()) ? null : new BigDecimal(detail.getTaxRate()));
            items.add(item);
        }
        saveItems(items, invoiceId, invoiceCode, invoiceNo);
    }

    /**
     * Replaces the invoice's items, unless some are matched already or the origin is less trusted
     * than the invoice's.
     */
    public void updateInvoiceItems(List<PimInvoiceItemEntity> items, Integer origin, PimInvoiceMainEntity invoiceEntity) {
        PimInvoiceItemExample example = new PimInvoiceItemExample();
        // Counts this invoice's items whose match status is anything other than unmatched.
        example.createCriteria().andInvoiceIdEqualTo(invoiceEntity.getId()).andItemMatchStatusNotIn(Collections.singletonList(ITEM_NOT_MATCH));
        // mayOverwrite is tested first, so the count query runs only when the origin is trusted
        // enough.
        if (!mayOverwrite(origin, invoiceEntity) || pimInvoiceItemDao.countByExample(example) > 0) {
            logger.info("发票明细保持不变,invoiceId:{},origin:{}", invoiceEntity.getId(), origin);
            return;
        }
        example = new PimInvoiceItemExample();
        example.createCriteria().andInvoiceIdEqualTo(invoiceEntity.getId());
        // The items are deleted and then inserted. An empty new list leaves the invoice with no
        // items, since saveItems returns early on empty input.
        pimInvoiceItemDao.deleteByExample(example);
        saveItems(items, invoiceEntity.getId(), invoiceEntity.getInvoiceCode(), invoiceEntity.getInvoiceNo());
    }

    /**
     * Copies the auth fields and, when reqFrom may overwrite the stored invoice (op type 2), its
     * invoice data and origin; false when a field can't be copied.
     */
    public boolean commonCopyProperties(Integer reqFrom, MsPimInvoiceSyncAuthMain authMain, PimInvoiceMainEntity invoiceEntity, PimSyncOpType syncOpType) {
        try {
            // Auth fields are copied for op types 2 and 3 alike; only op type 2 also takes the
            // common invoice fields.
            PimBeanUtil.copyProperties(authMain, invoiceEntity, PimCommonUtil.SYNC_AUTH_FIELDS_MAIN);
            if (syncOpType.getOpType() == 2) {
                PimBeanUtil.copyProperties(authMain, invoiceEntity, PimCommonUtil.SYNC_COMM_FIELDS_MAIN);
                // Setting the origin to reqFrom means later trust checks on this entity compare
                // against this request's origin.
                invoiceEntity.setInvoiceOrig(reqFrom);
            }
            return true;
        } catch (BeansException e) {
            logger.error("发票同步拷贝信息异常,invoiceId:{}", syncOpType.getOpInvoiceId(), e);
            return false;
        }
    }

    /**
     * An all-red invoice stays all red; without a new red status the stored one stays.
     */
    public Integer getRedStatusForUpdate(Integer redStatus, PimInvoiceMainEntity invoiceEntity) {
        // A stored 2 with a new 1 gives 2, a stored 1 with a new null gives 1, and a stored 1 with
        // a new 0 gives 0. With no stored invoice, the new value is returned, even null.
        if (invoiceEntity != null && (redStatus == null || RED_ALL.equals(invoiceEntity.getRedStatus()))) {
            return invoiceEntity.getRedStatus();
        }
        return redStatus;
    }

    /**
     * Red first (all red: BE_RED; partly red and normal: BE_PART_RED); otherwise the new status,
     * unless there is none or the stored invoice comes from a more trusted origin.
     */
    public Integer getStatusForUpdate(Integer status, Integer redStatus, Integer origin, PimInvoiceMainEntity invoiceEntity) {
        // Red status wins over origin trust: a red status of 2 gives BE_RED whatever the request's
        // origin.
        if (RED_ALL.equals(redStatus)) {
            return PimStatusEnum.BE_RED.code();
        }
        // Partly red with a status other than normal falls through to the checks below.
        if (RED_PART.equals(redStatus) && (status == null || PimStatusEnum.NORMAL.code().equals(status))) {
            return PimStatusEnum.BE_PART_RED.code();
        }
        // With a stored invoice, a missing status or a less trusted origin keeps the stored
        // status. With none, the new status is returned, possibly null.
        if (invoiceEntity != null && (status == null || !mayOverwrite(origin, invoiceEntity))) {
            return invoiceEntity.getStatus();
        }
        return status;
    }

    /**
     * 不可抵扣原因: cleared when the invoice is deducted, else the request's, else the stored one.
     */
    public String getBdkReason(MsPimInvoiceSyncAuthRequest authRequest, PimInvoiceMainEntity invoiceEntity) {
        // authRequest and its invoice main must not be null.
        MsPimInvoiceSyncAuthMain authMain = authRequest.getInvoiceMain();
        if (PimAuthUseEnum.DEDUCTION.code().equals(authMain.getAuthUse())) {
            return "";
        }
        // An empty reason counts as given and replaces the stored one; only null falls back to the
        // stored reason.
        return authMain.getBdkReason() != null || invoiceEntity == null ? authMain.getBdkReason() : invoiceEntity.getBdkReason();
    }

    private boolean mayOverwrite(Integer origin, PimInvoiceMainEntity invoiceEntity) {
        // Equal rank may overwrite, so a repeat sync from the same origin updates the invoice.
        return rank(origin) <= rank(invoiceEntity.getInvoiceOrig());
    }

    private static int rank(Integer origin) {
        // Codes above 10 are ranked as the code minus 10, so 13 ranks as 3 would. Null and codes
        // not in the list rank last, at the list size 6, so an invoice with no known origin may be
        // overwritten by any origin.
        int index = origin == null ? -1 : ORIGIN_RANK.indexOf(origin > 10 ? origin - 10 : origin);
        return index < 0 ? ORIGIN_RANK.size() : index;
    }

    private void saveItems(List<PimInvoiceItemEntity> items, Long invoiceId, String invoiceCode, String invoiceNo) {
        // A null or empty list writes nothing.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        // Each item is stamped with the invoice's id, code and number, as unmatched and with a
        // fresh create time, replacing whatever these fields held after the copy.
        for (PimInvoiceItemEntity item : items) {
            item.setInvoiceId(invoiceId);
            item.setInvoiceCode(invoiceCode);
            item.setInvoiceNo(invoiceNo);
            item.setItemMatchStatus(ITEM_NOT_MATCH);
            item.setCreateTime(new Date());
        }
        pimInvoiceItemDao.batchInsert(items);
    }

    private void sendAuthSatisfy(Long invoiceId, int calType) {
        JSONObject body = new JSONObject();
        // The consumer reads invoiceId and calType from this JSON body.
        body.put("invoiceId", invoiceId);
        body.put("calType", calType);
        rabbitmqService.sendByTopicExchange(RabbitMqQueues.DEAL_INVOICE_AUTH_SATISFY_QUEUE, body.toJSONString());
    }

    private void recordSend(PimInvoiceMainEntity entity, int sendType, String queue, Result result) {
        // Status 1 means success and 2 failure. A failed send's remark is the queue name followed
        // by the error message.
        logger.info("发票下发,invoiceId:{},sendType:{},queue:{},成功:{}", entity.getId(), sendType, queue, result.isSuc());
        PInvoiceSendLogEntity sendLog = new PInvoiceSendLogEntity();
        sendLog.setInvoiceNo(entity.getInvoiceNo());
        sendLog.setInvoiceCode(entity.getInvoiceCode());
        sendLog.setSendStatus(result.isSuc() ? 1 : 2);
        // The invoice's origin becomes the data source and its purchaser group the tenant.
        sendLog.setDataSource(entity.getInvoiceOrig());
        sendLog.setTenantId(entity.getPurchaserGroupId());
        sendLog.setSendType(sendType);
        sendLog.setRemark(result.isSuc() ? queue : queue + ":" + result.getMessage());
        sendLog.setCreateTime(new Date());
        pInvoiceSendLogDao.insertSelective(sendLog);
    }
}
