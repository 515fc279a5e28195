/*
 * Consumes invoice sync messages from RabbitMQ queues bound to the topic exchange "topicExchange",
 * with one listener per source queue, each running at concurrency 1. The intake listeners parse
 * the JSON body with fastjson, fold a "makeup" origin back into its normal origin and fill a
 * placeholder invoice code for 20-character invoice numbers. They then record a request row built
 * by initReqEntity and hand a source-specific Callable to ThreadPoolManager, returning without
 * waiting for it. The two failure listeners reshape the payload and forward it through
 * CooperationTools. The seller paths share coordination and attachment lookups.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.bean.AuthCooperateBean;
import com.calnelor.phoenix.pim.bean.MsPimInvoiceSyncSellerInfoRequest;
import com.calnelor.phoenix.pim.bean.MsPimInvoiceSyncSellerInvoiceMain;
import com.calnelor.phoenix.pim.bean.PimInvoiceBean;
import com.calnelor.phoenix.pim.client.UcenterClient;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSalesbill;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyRequest;
import com.calnelor.phoenix.pim.client.model.PimVerifyFailResult;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.CooperationTools;
import com.calnelor.phoenix.pim.common.JanusGateWayUtil;
import com.calnelor.phoenix.pim.common.enums.DataTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimVeriStatusEnum;
import com.calnelor.phoenix.pim.common.util.PimCommonTools;
import com.calnelor.phoenix.pim.common.util.PimLogDBUtil;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.config.JanusProperties;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.phoenix.pim.config.PubSubProperties;
import com.calnelor.phoenix.pim.rabbitmq.RabbitMqQueues;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceInReqDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqExample;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;
import com.calnelor.phoenix.pim.threadpool.callable.PimSyncAuthCallable;
import com.calnelor.phoenix.pim.threadpool.callable.PimSyncRecognizeCallable;
import com.calnelor.phoenix.pim.threadpool.callable.PimSyncSellerDirectCallable;
import com.calnelor.phoenix.pim.threadpool.callable.PimSyncSellerExtractCallable;
import com.calnelor.phoenix.pim.threadpool.callable.PimSyncSellerManualCallable;
import com.calnelor.phoenix.pim.threadpool.callable.PimSyncVerifyCallable;
import com.calnelor.phoenix.tools.enums.DataSourceEnum;
import com.calnelor.phoenix.tools.enums.HangStatusEnum;
import com.calnelor.phoenix.tools.enums.ReceiptStatusEnum;
import com.calnelor.phoenix.tools.enums.TenantFunctionCodeEnum;
import com.calnelor.phoenix.tools.util.NullableUtil;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.purchaser.common.utils.JsonUtils;
import com.calnelor.purconfig.client.model.CoordinationAttachmentRequest;
import com.calnelor.purconfig.client.model.CoordinationFileAttachmentModel;
import com.calnelor.purconfig.client.model.MsGeneralResponse;
import com.calnelor.purconfig.client.model.UcenterResponse;
import com.calnelor.xplat.aws.sqs.SqsService;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Callable;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.ExchangeTypes;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.annotation.Exchange;
import org.springframework.amqp.rabbit.annotation.Queue;
import org.springframework.amqp.rabbit.annotation.QueueBinding;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * Spring singleton whose listener methods are invoked by the AMQP container; all per-message state
 * lives in local variables, so the injected collaborators are the only shared state between
 * deliveries.
 */
@Service
public class PimSyncRabbitService extends BaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimSyncRabbitService.class);

    @Autowired
    IDGenerator idGenerator;

    @Autowired
    PimSyncValidateService pimSyncValidateService;

    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    PimCommonService pimCommonService;

    @Autowired
    PimSyncRecognizeService pimSyncRecognizeService;

    @Autowired
    PimSyncVerifyService pimSyncVerifyService;

    @Autowired
    PimSyncAuthService pimSyncAuthService;

    @Autowired
    PimSyncSellerDirectService pimSyncSellerDirectService;

    @Autowired
    PimSyncSellerExtractService pimSyncSellerExtractService;

    @Autowired
    PimSyncSellerManualService pimSyncSellerManualService;

    /**
     * Used directly only by the recognize listener, to look up an existing request row by message
     * id and origin before inserting a new one.
     */
    @Autowired
    PimInvoiceInReqDao pimInvoiceInReqDao;

    /**
     * Publishes the recognize acknowledgement to RESP_RECOGNIZE_QUEUE through the topic exchange;
     * the other replies go through the per-source services' sendReplyMsg.
     */
    @Autowired
    RabbitmqService rabbitmqService;

    @Autowired
    SqsService sqsService;

    @Autowired
    PimLogDBUtil pimLogDBUtil;

    @Autowired
    PimRedisUtil pimRedisUtil;

    /**
     * Forwards verify-failure and auth-failure results to the queue named by janusProperties,
     * together with a map of event properties.
     */
    @Autowired
    CooperationTools cooperationTools;

    @Autowired
    PimOperateService pimOperateService;

    @Autowired
    PimSettings pimSettings;

    @Autowired
    PimExternalService pimExternalService;

    @Autowired
    PimBusinessTagService pimBusinessTagService;

    @Autowired
    PimInvoiceInReqService pimInvoiceInReqService;

    @Autowired
    JanusProperties janusProperties;

    @Autowired
    PimVerifyService pimVerifyService;

    /**
     * Called only from getImageFromCoordination to fetch attachments uploaded on the coordination
     * side.
     */
    @Autowired
    UcenterClient ucenterClient;

    @Autowired
    JanusGateWayUtil janusGateWayUtil;

    /**
     * Its env value is copied into the "env" property of every cooperation event sent from the two
     * failure listeners.
     */
    @Autowired
    PubSubProperties pubSubProperties;

    /**
     * Image-recognition intake and the only intake path that deduplicates. A second delivery with
     * the same msgId and origin reuses the stored row instead of inserting another. Order matters:
     * the row is saved before validation, so a message that fails validation still leaves a record
     * for the failure reply. The sequence is parse, makeup fold, dedup save, validate, permission
     * check, optional acknowledgement, async handoff. The recogDataSource header decides which
     * replies are sent.
     */
    @RabbitListener(
            bindings = @QueueBinding(
                    exchange = @Exchange(type = ExchangeTypes.TOPIC,
                            value = "topicExchange"),
                    key = RabbitMqQueues.REQ_RECOGNIZE_QUEUE,
                    value = @Queue(value = RabbitMqQueues.REQ_RECOGNIZE_QUEUE)),
            concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleMessageRecognize(final Message message) {
        // The body is decoded with the platform default charset, since no charset is passed to the
        // String constructor.
        String msg = new String(message.getBody());
        Map<String, Object> headers = message.getMessageProperties().getHeaders();
        // A missing header becomes the empty string, which matches neither EXTERNAL_RECOG nor
        // INTERFACE_SCAN_UPLOAD, so such messages get every reply below.
        String recogDataSource = NullableUtil.toStringValue(headers.get("recogDataSource"), "");
        // Stays 0 in the log lines if parsing fails before the request's own id is read.
        Long msgId = 0L;
        long startTime = System.currentTimeMillis();
        try {
            // A body that is not valid JSON for this type throws here and ends in the catch below,
            // with only a log entry and no reply.
            MsPimInvoiceSyncRecognizeRequest recognizeRequest = JSON.parseObject(msg, MsPimInvoiceSyncRecognizeRequest.class);
            msgId = recognizeRequest.getMsgId();
            logger.info("消息队列mq接收影像来源的发票信息,消息id:{},消息内容:{},消息头:{}", msgId, msg, JSON.toJSONString(headers));

            boolean isMakeUp = false;
            //如果是补单(为了校验时方便放进来的,不是实际补单),需要置回原reqFrom
            if (recognizeRequest.getReqFrom().compareTo(PimOriginEnum.RECOGNIZE_MAKEUP.code()) == 0) {
                isMakeUp = true;
                recognizeRequest.setReqFrom(PimOriginEnum.RECOGNIZE.code());
            }

            MsPimInvoiceSyncRecognizeMain invoiceMain = recognizeRequest.getInvoiceMain();
            // Nothing has been stored yet, so a message without a main section leaves no row and
            // sends no reply.
            if (invoiceMain == null) {
                logger.info("消息队列mq接收影像来源的发票信息,消息id:{},未解析到发票主信息", msgId);
                return;
            }

            //判断是否是全电发票
            if (StringUtils.isEmpty(invoiceMain.getInvoiceCode())
                    && StringUtils.isNotEmpty(invoiceMain.getInvoiceNo()) && invoiceMain.getInvoiceNo().length() == 20) {
                // Example: invoiceCode "" and invoiceNo "12345678901234567890" (20 characters)
                // gets the code "全电发票". A 19-character number or any non-empty code is left
                // unchanged. The placeholder then flows into the stored row and every reply.
                invoiceMain.setInvoiceCode("全电发票");
            }


            // Holds either the newly built row or the existing one found by the dedup query; later
            // steps use it for replies and the callable.
            PimInvoiceInReqEntity reqEntity = null;

            // The match uses both the sender's message id and the already-folded origin.
            PimInvoiceInReqExample inReqExample = new PimInvoiceInReqExample();
            inReqExample.or()
                    .andReqMsgIdEqualTo(recognizeRequest.getMsgId())
                    .andReqFromEqualTo(recognizeRequest.getReqFrom());

            //校验消息是否存入
            if (pimInvoiceInReqDao.countByExample(inReqExample) < 1) {
                // 消息数据落库
                reqEntity = initReqEntity(recognizeRequest.getReqFrom(), recognizeRequest.getMsgId());
                // Code and number are set before saving so that the failure reply built from this
                // entity carries them.
                reqEntity.setInvoiceCode(invoiceMain.getInvoiceCode());
                reqEntity.setInvoiceNo(invoiceMain.getInvoiceNo());
                // saveReqEntity returning less than 1 is treated as "not stored"; processing stops
                // here.
                if (pimSyncCommonService.saveReqEntity(reqEntity) < 1) {
                    logger.info("消息队列mq接收影像来源的发票信息,消息id:{},保存消息失败", msgId);
                    //不是影像补单&&不是纸票上传,需要处理处理结果反馈
                    if ((!isMakeUp) && !DataSourceEnum.EXTERNAL_RECOG.value().equals(recogDataSource)) {
                        // Makeup messages and paper uploads (EXTERNAL_RECOG) get no failure reply;
                        // all other sources are told the save failed.
                        pimSyncRecognizeService.sendReplyMsg(initSyncResponse(Response.Fail, "消息保存失败！", reqEntity));
                    }
                    return;
                }
            } else {
                // On redelivery the stored row is reused, so its id, status and stored invoice
                // code/number drive the rest of the flow rather than a fresh entity.
                reqEntity = pimInvoiceInReqDao.selectOneByExample(inReqExample);
            }

            // Validation runs only after a row exists, so either branch below has a record to
            // update or reply about.
            Response validateResponse = pimSyncValidateService.validateRecognize(recognizeRequest);
            //判断校验结果
            if (Response.Fail.equals(validateResponse.getCode()) && DataSourceEnum.EXTERNAL_RECOG.value().equals(recogDataSource)) {
                logger.info("消息队列mq接收影像来源的发票信息,消息id:{},消息校验失败:{},dataSource:{}", msgId, validateResponse.getMessage(), recogDataSource);
                // For EXTERNAL_RECOG a validation failure only logs; the saved row is left as
                // initReqEntity created it.
                return;
            } else if (Response.Fail.equals(validateResponse.getCode()) && !DataSourceEnum.EXTERNAL_RECOG.value().equals(recogDataSource)) {
                logger.info("消息队列mq接收影像来源的发票信息,消息id:{},消息校验失败:{}", msgId, validateResponse.getMessage());
                // Other sources hand the failure to the shared reply helper with the row, the
                // recognize service and the makeup flag, so the helper can update the row and
                // decide on a reply.
                pimSyncCommonService.commonDealReqReply(2,
                        "消息校验失败:" + validateResponse.getMessage(), reqEntity, pimSyncRecognizeService, isMakeUp);
                return;
            }

            //购方companyId权限，成员id
            Boolean hasPermission = pimSyncValidateService.isPermissionByTaxNoScope(recognizeRequest.getInvoiceMain().getPurchaserGroupId(), recognizeRequest.getInvoiceMain().getPurchaserTaxNo());
            // A failed permission check on purchaser group and tax number returns silently: no
            // reply, and the row keeps its in-progress state.
            if (!hasPermission) {
                logger.info("消息队列mq接收影像来源的发票信息,消息id:{},权限校验失败", msgId);
                return;
            }

            //不是影像补单&&不是纸票上传&&不是接口影像上传,需要处理处理结果反馈
            if ((!isMakeUp) && !DataSourceEnum.EXTERNAL_RECOG.value().equals(recogDataSource)
                    && !DataSourceEnum.INTERFACE_SCAN_UPLOAD.value().equals(recogDataSource)) {
                // 消息接收成功反馈
                MsPimInvoiceSyncResponse syncResponse = new MsPimInvoiceSyncResponse();
                // The acknowledgement gets its own new id. originalMsgId links it back to the
                // sender's message, and code and number come from the row, which may be the stored
                // one on redelivery.
                syncResponse.setMsgId(idGenerator.nextId());
                syncResponse.setOriginalMsgId(reqEntity.getReqMsgId());
                syncResponse.setInvoiceCode(reqEntity.getInvoiceCode());
                syncResponse.setInvoiceNo(reqEntity.getInvoiceNo());
                syncResponse.setCode(ResultCode.SUCCESS.getCode());
                syncResponse.setMessage("影像识别信息接收成功");
                String replyJson = JSON.toJSONString(syncResponse);
                logger.info("消息队列mq接收影像来源的发票信息,消息id:{},影像识别信息接收成功反馈:{}", msgId, replyJson);
                // Sent before the async handoff, so the sender receives "received" before any
                // processing result.
                rabbitmqService.sendByTopicExchange(RabbitMqQueues.RESP_RECOGNIZE_QUEUE, replyJson);
            }

            // The callable receives the row, the folded request, the makeup flag and the raw
            // headers, so the worker thread does not depend on the Message object.
            Callable<Boolean> recognizeCallable = new PimSyncRecognizeCallable(isMakeUp, reqEntity, recognizeRequest,
                    pimSyncRecognizeService, pimRedisUtil, pimSyncCommonService, pimBusinessTagService, headers);
            // Submission returns at once; the listener never sees the callable's result or
            // exceptions.
            ThreadPoolManager.submitCustomL1(recognizeCallable);
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so they never reach mqErrorHandler, and the
            // delivery completes normally from the container's view.
            logger.error("消息队列mq接收影像来源的发票信息,消息id:{},影像识别信息接收处理异常:{}", msgId, e);
        }
        // The elapsed time covers only parsing, storing and submitting, not the asynchronous
        // recognition work.
        logger.info("消息队列mq接收影像来源的发票信息,消息id:{},影像识别信息接收处理结束耗时:{}", msgId, System.currentTimeMillis() - startTime);
    }

    /**
     * Auth-ledger intake. Unlike recognize, there is no dedup query: a new row with a new id is
     * stored on every delivery. No reply is sent on any failure here. dataType, taskId and
     * customerNo are taken from headers and passed to the worker.
     */
    @RabbitListener(
            bindings = @QueueBinding(
                    exchange = @Exchange(type = ExchangeTypes.TOPIC,
                            value = "topicExchange"),
                    key = RabbitMqQueues.REQ_AUTH_QUEUE,
                    value = @Queue(value = RabbitMqQueues.REQ_AUTH_QUEUE)),
            concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleMessageAuth(final Message message) {
        String msg = new String(message.getBody());
        Map<String, Object> headers = message.getMessageProperties().getHeaders();
        // A missing dataType header falls back to DataTypeEnum.DEFAULT's code rather than to an
        // empty string.
        String dataType = NullableUtil.toStringValue(message.getMessageProperties().getHeaders().get("dataType"),
                DataTypeEnum.DEFAULT.code());
        String customerNo = NullableUtil.toStringValue(message.getMessageProperties().getHeaders().get("customerNo"), "");
        // A missing taskId becomes an empty string.
        String taskId = NullableUtil.toStringValue(message.getMessageProperties().getHeaders().get("taskId"), "");

        Long msgId = 0L;
        long startTime = System.currentTimeMillis();
        try {
            MsPimInvoiceSyncAuthRequest authRequest = JSON.parseObject(msg, MsPimInvoiceSyncAuthRequest.class);
            msgId = authRequest.getMsgId();
            logger.info("消息队列mq接收底账来源的发票信息,消息id:{},消息内容:{},消息头:{}",
                    msgId, msg, JSON.toJSONString(headers));

            boolean isMakeUp = false;
            //如果是补单(为了校验时方便放进来的,不是实际补单),需要置回原reqFrom
            if (authRequest.getReqFrom().compareTo(PimOriginEnum.AUTH_MAKEUP.code()) == 0) {
                // The flag is set before initReqEntity so the row stores the normal AUTH origin
                // while the worker still knows it was a makeup.
                isMakeUp = true;
                authRequest.setReqFrom(PimOriginEnum.AUTH.code());
            }

            // 消息数据落库
            PimInvoiceInReqEntity reqEntity = initReqEntity(authRequest.getReqFrom(), authRequest.getMsgId());

            // The entity above is built, using up one generated id, but it is only saved after the
            // main section and invoice code are known.
            MsPimInvoiceSyncAuthMain invoiceMain = authRequest.getInvoiceMain();
            if (invoiceMain == null) {
                logger.info("消息队列mq接收底账来源的发票信息,消息id:{},未解析到发票主信息", msgId);
                return;
            }

            //判断是否是全电发票
            if (StringUtils.isEmpty(invoiceMain.getInvoiceCode())
                    && StringUtils.isNotEmpty(invoiceMain.getInvoiceNo()) && invoiceMain.getInvoiceNo().length() == 20) {
                // Same 20-character rule as recognize: an empty code with a 20-character number
                // gets the placeholder code.
                invoiceMain.setInvoiceCode("全电发票");
            }

            reqEntity.setInvoiceCode(invoiceMain.getInvoiceCode());
            reqEntity.setInvoiceNo(invoiceMain.getInvoiceNo());

            // On save failure this path only logs; no reply is sent, whether or not it is a
            // makeup.
            if (pimSyncCommonService.saveReqEntity(reqEntity) < 1) {
                logger.info("消息队列mq接收底账来源的发票信息,消息id:{},消息保存失败", msgId);
                return;
            }

            // Beyond the common arguments, the auth worker gets the header values dataType, taskId
            // and customerNo.
            Callable<Boolean> authCallable = new PimSyncAuthCallable(isMakeUp, reqEntity, authRequest,
                    pimSyncAuthService, pimRedisUtil, pimSyncCommonService, dataType, taskId, customerNo);
            ThreadPoolManager.submitCustomL1(authCallable);
        } catch (Exception e) {
            // The exception is logged as fastjson output rather than as a throwable, so no stack
            // trace is printed; there is no elapsed-time log on this path.
            logger.error("消息队列mq接收底账来源的发票信息,消息id:{},处理出现异常:{}", msgId, JSON.toJSONString(e));
        }
    }

    /**
     * Verify intake. It follows the auth shape: a new row per delivery, no dedup query. A failure
     * reply is sent when saving fails and the message is not a makeup. The verifyInvoiceId from
     * the message is added to the headers passed to the worker.
     */
    @RabbitListener(
            bindings = @QueueBinding(
                    exchange = @Exchange(type = ExchangeTypes.TOPIC,
                            value = "topicExchange"),
                    key = RabbitMqQueues.REQ_VERIFY_QUEUE,
                    value = @Queue(value = RabbitMqQueues.REQ_VERIFY_QUEUE)),
            concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleMessageVerify(final Message message) {
        String msg = new String(message.getBody());
        Map<String, Object> headers = message.getMessageProperties().getHeaders();
        String taskId = NullableUtil.toStringValue(message.getMessageProperties().getHeaders().get("taskId"), "");
        String customerNo = NullableUtil.toStringValue(message.getMessageProperties().getHeaders().get("customerNo"), "");
        // verifyOrig is read as an integer defaulting to 0, while the verify-fail listener reads
        // the same header as a string.
        Integer verifyOrig = NullableUtil.toIntValue(message.getMessageProperties().getHeaders().get("verifyOrig"), 0);
        Long msgId = 0L;
        long startTime = System.currentTimeMillis();
        try {
            MsPimInvoiceSyncVerifyRequest verifyRequest = JSON.parseObject(msg, MsPimInvoiceSyncVerifyRequest.class);
            msgId = verifyRequest.getMsgId();
            logger.info("消息队列mq接收验真来源的发票信息,消息id:{},消息内容:{},消息头:{}",
                    msgId, msg, JSON.toJSONString(headers));

            boolean isMakeUp = false;
            //如果是补单(为了校验时方便放进来的,不是实际补单),需要置回原reqFrom
            if (verifyRequest.getReqFrom().compareTo(PimOriginEnum.VERIFY_MAKEUP.code()) == 0) {
                isMakeUp = true;
                verifyRequest.setReqFrom(PimOriginEnum.VERIFY.code());
            }
            // 消息数据落库
            PimInvoiceInReqEntity reqEntity = initReqEntity(verifyRequest.getReqFrom(), verifyRequest.getMsgId());

            // A missing main section returns before anything is stored or replied.
            MsPimInvoiceSyncVerifyMain invoiceMain = verifyRequest.getInvoiceMain();
            if (invoiceMain == null) {
                logger.info("消息队列mq接收验真来源的发票信息,消息id:{},未解析到发票主信息", msgId);
                return;
            }

            //判断是否是全电发票
            if (StringUtils.isEmpty(invoiceMain.getInvoiceCode())
                    && StringUtils.isNotEmpty(invoiceMain.getInvoiceNo()) && invoiceMain.getInvoiceNo().length() == 20) {
                // Same 20-character placeholder rule as the other intake paths.
                invoiceMain.setInvoiceCode("全电发票");
            }

            reqEntity.setInvoiceCode(invoiceMain.getInvoiceCode());
            reqEntity.setInvoiceNo(invoiceMain.getInvoiceNo());

            if (pimSyncCommonService.saveReqEntity(reqEntity) < 1) {
                logger.info("消息队列mq接收验真来源的发票信息,消息id:{},消息保存失败", msgId);
                //不是验真补单,需要处理处理结果反馈
                if (!isMakeUp) {
                    // The failure reply is built from the unsaved entity, which already carries
                    // the code and number set just above.
                    pimSyncVerifyService.sendReplyMsg(initSyncResponse(Response.Fail, "消息保存失败！", reqEntity));
                }
                return;
            }


            // This writes into the message's own header map, which is then handed to the worker,
            // so the worker sees the invoice's veriInvoiceId as "verifyInvoiceId".
            headers.put("verifyInvoiceId", invoiceMain.getVeriInvoiceId());

            // The worker gets taskId, customerNo, verifyOrig and the modified headers alongside
            // the common arguments.
            Callable<Boolean> verifyCallable = new PimSyncVerifyCallable(isMakeUp, reqEntity, verifyRequest,
                    pimSyncVerifyService, pimRedisUtil, pimSyncCommonService, taskId, customerNo, verifyOrig, headers);
            ThreadPoolManager.submitCustomL1(verifyCallable);
        } catch (Exception e) {
            logger.error("消息队列mq接收验真来源的发票信息,消息id:{},处理出现异常:{}", msgId, e);
        }
        // Logged after the catch, so it also runs when processing threw.
        logger.info("消息队列mq接收验真来源的发票信息,消息id:{},处理结束耗时:{}", msgId, System.currentTimeMillis() - startTime);
    }

    /**
     * 清除全电发票代码
     */
    private void clearInvoiceCode(PimVerifyFailResult.ResultDTO verifyResult) {
        // Only the exact placeholder string is cleared; real codes and null codes return
        // unchanged, so verify-failure payloads never carry the placeholder outward. The argument
        // itself must not be null.
        if (!"全电发票".equalsIgnoreCase(verifyResult.getInvoiceCode())) {
            return;
        }
        // The log line after this prints the now-empty code.
        verifyResult.setInvoiceCode("");
        logger.info("verify fail ,clean invoiceCode,invoiceNo:{} invoiceCode:{}", verifyResult.getInvoiceNo(), verifyResult.getInvoiceCode());
    }

    /**
     * Forwards a verification-failure result to the cooperation queue as a "verifyResultBack"
     * event. It then, for verifyOrig "7", marks the local invoice as FAIL_VERIFY in finally. The
     * finally step runs even if sending failed. Its own exceptions are not caught here, so they
     * propagate to the container and mqErrorHandler.
     */
    @RabbitListener(
            bindings = @QueueBinding(
                    exchange = @Exchange(type = ExchangeTypes.TOPIC,
                            value = "topicExchange"),
                    key = RabbitMqQueues.REQ_VERIFY_FAIL_QUEUE,
                    value = @Queue(value = RabbitMqQueues.REQ_VERIFY_FAIL_QUEUE)),
            concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleMessageVerifyFail(final Message message) {
        // Declared outside the try so the finally block can read them. If parsing fails before the
        // headers are read, verifyOrig stays "" and the status update is skipped.
        String invoiceNo = "";
        String invoiceCode = "";
        String verifyOrig = "";
        String verifyRemark = "";
        try {
            String msg = new String(message.getBody());
            // The body is parsed before any header is read; a malformed body, or one whose result
            // is null when clearInvoiceCode runs, skips both the send and the status update.
            PimVerifyFailResult pimVerifyFailResult = JSON.parseObject(msg, PimVerifyFailResult.class);
            // 如果是全电发票，则设置发票代码为空
            clearInvoiceCode(pimVerifyFailResult.getResult());
            // Every header here is optional; a missing one becomes "" via Optional, so the event
            // never carries null values.
            String taskId = Optional.ofNullable(message.getMessageProperties().getHeaders().get("taskId")).map(Object::toString).orElse("");
            String purchaserGroupId = Optional.ofNullable(message.getMessageProperties().getHeaders().get("purchaserGroupId")).map(Object::toString).orElse("");
            String customerNo = Optional.ofNullable(message.getMessageProperties().getHeaders().get("customerNo")).map(Object::toString).orElse("");
            invoiceNo = Optional.ofNullable(message.getMessageProperties().getHeaders().get("invoiceNo")).map(Object::toString).orElse("");
            invoiceCode = Optional.ofNullable(message.getMessageProperties().getHeaders().get("invoiceCode")).map(Object::toString).orElse("");
            verifyOrig = Optional.ofNullable(message.getMessageProperties().getHeaders().get("verifyOrig")).map(Object::toString).orElse("");
            verifyRemark = Optional.ofNullable(message.getMessageProperties().getHeaders().get("verifyRemark")).map(Object::toString).orElse("");
            // verifyProperty is read with NullableUtil instead, also defaulting to an empty
            // string.
            String verifyProperty = NullableUtil.toStringValue(message.getMessageProperties().getHeaders().get("verifyProperty"), "");
            logger.info("Mq接收到验真服务推送的验真失败消息:{},业务号:{},invoiceNo:{},invoiceCode:{},customerNo:{},groupId:{},verifyOrig:{},verifyRemark:{}",
                    msg, taskId, invoiceNo, invoiceCode, customerNo, purchaserGroupId, verifyOrig, verifyRemark);
            Map<String, String> properties = new HashMap<>();
            properties.put("eventType", "verifyResultBack");  //协同事件类型
            properties.put("taskId", taskId); //业务号
            properties.put("customerNo", customerNo); //客户号
            properties.put("originatorNo", ""); //发起方编码
            properties.put("platformNo", "4"); //协同平台 1、ACCESS, 2、AIS, 3、CAS, 4、PIM
            // For this event the business number is the invoice number from the headers, whereas
            // the auth-failure event uses taskId.
            properties.put("businessNo", invoiceNo); //业务单号
            properties.put("purchaserGroupId", purchaserGroupId); //购方groupId
            properties.put("sellerGroupId", ""); //销方groupId
            properties.put("verifyProperty", verifyProperty);
            // The environment tag comes from configuration, not from the message.
            properties.put("env", pubSubProperties.getEnv());
            // The payload is the whole parsed failure result, re-serialised after the placeholder
            // code was cleared, not the raw body.
            boolean verifyResultBack = cooperationTools.sendCooperation(janusProperties.getQueueName(), JSONObject.toJSONString(pimVerifyFailResult), properties);
            logger.info("验真失败信息下发结果:{},taskId:{}", verifyResultBack, taskId);
        } catch (Exception e) {
            logger.error("Mq接收到验真服务推送的验真失败消息,处理出现异常", e);
        } finally {
            // Runs whether or not the send above succeeded, using the invoice number, code and
            // remark read from the headers.
            if ("7".equals(verifyOrig)) {
                pimVerifyService.updateInvoiceVerifyStatus(invoiceNo, invoiceCode, verifyRemark,PimVeriStatusEnum.FAIL_VERIFY.code());
            }
        }

        logger.info("Mq接收到验真服务推送的验真失败消息,处理结束");
    }

    /**
     * Forwards an auth-failure response as an "authResultBack" cooperation event. Before that it
     * may update the invoice's hang status and replaces the response's result with a compact map
     * or a full invoice copy, depending on the response code.
     */
    @RabbitListener(
            bindings = @QueueBinding(
                    exchange = @Exchange(type = ExchangeTypes.TOPIC,
                            value = "topicExchange"),
                    key = RabbitMqQueues.REQ_AUTH_FAIL_QUEUE,
                    value = @Queue(value = RabbitMqQueues.REQ_AUTH_FAIL_QUEUE)),
            concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleMessageAuthFail(final Message message) {
        try {
            String msg = new String(message.getBody());
            // invoiceNo, invoiceCode, purchaserGroupId and taskId are required; calling toString
            // on a missing header throws, and the message is then only logged by the catch.
            String invoiceNo = message.getMessageProperties().getHeaders().get("invoiceNo").toString();
            String invoiceCode = message.getMessageProperties().getHeaders().get("invoiceCode").toString();
            String purchaserGroupId = message.getMessageProperties().getHeaders().get("purchaserGroupId").toString();
            String taskId = message.getMessageProperties().getHeaders().get("taskId").toString();
            // customerNo alone is optional, and may go into the event properties as null.
            String customerNo = null == message.getMessageProperties().getHeaders().get("customerNo") ? null : message.getMessageProperties().getHeaders().get("customerNo").toString();
            logger.info("Mq接收到认证服务推送的认证失败消息:{},invoiceNo:{},invoiceCode:{}，taskId：{}", msg, invoiceNo, invoiceCode, taskId);
            // The body is expected to be a serialised Response, whose code and result drive
            // everything below.
            Response response = JsonUtils.writeJsonToObject(msg, Response.class);
            // 发票挂起状态，挂起原因设置
            Map invoiceInfo = Maps.newHashMap();
            invoiceInfo.put("invoiceNo", invoiceNo);
            invoiceInfo.put("invoiceCode", invoiceCode);
            // With no result, the forwarded response carries only invoiceNo and invoiceCode from
            // the headers.
            if (Objects.nonNull(response.getResult())) {
                // The untyped result is round-tripped through JSON to obtain a typed
                // PimInvoiceBean.
                String json = JsonUtils.writeObjectToJson(response.getResult());
                PimInvoiceBean invoiceBean = JsonUtils.writeJsonToObject(json, PimInvoiceBean.class);
                try {
                    // The hang info is only updated when the bean carries a hang status; failures
                    // are logged and do not stop the forward.
                    if (null != invoiceBean.getHangStatus()) {
                        // 挂起状态更新
                        pimOperateService.updateHangInfo(invoiceBean);
                    }
                } catch (Exception e) {
                    logger.info("Mq接收到认证服务推送的认证失败消息 更新发票信息失败", e);
                }
                // Any hang status other than HANG, including null, is reported as DEFAULT, so the
                // receiver sees only these two values.
                invoiceInfo.put("hangStatus", HangStatusEnum.HANG.value().equals(invoiceBean.getHangStatus()) ? HangStatusEnum.HANG.value() : HangStatusEnum.DEFAULT.value());
                invoiceInfo.put("hangRemark", StringUtils.isEmpty(invoiceBean.getHangRemark()) ? "" : invoiceBean.getHangRemark());
                //仅900012（已勾认状态，不允许删除），900026（完成待勾选确认，不允许操作） 返回发票信息给AIS
                if (response.getCode() == 900012 || response.getCode() == 900026) {
                    // For codes 900012 and 900026 the receiver gets the full invoice fields copied
                    // into an AuthCooperateBean. For every other code it gets the compact map.
                    AuthCooperateBean authCooperateBean = new AuthCooperateBean();
                    CommonUtils.copyProperties(invoiceBean, authCooperateBean);
                    response.setResult(authCooperateBean);
                } else {
                    response.setResult(invoiceInfo);
                }
            } else {
                // Without a result the compact map holds just the header values, with no hang
                // fields.
                response.setResult(invoiceInfo);
            }

            // The original body is replaced by the reshaped response before sending.
            msg = JsonUtils.writeObjectToJson(response);
            Map<String, String> properties = new HashMap<>();
            properties.put("eventType", "authResultBack");  //协同事件类型
            properties.put("taskId", taskId); //业务号
            properties.put("customerNo", customerNo); //客户号
            properties.put("originatorNo", ""); //发起方编码
            properties.put("platformNo", "4"); //协同平台 1、ACCESS, 2、AIS, 3、CAS, 4、PIM
            // Here the business number is the taskId, unlike the verify-failure event, which uses
            // the invoice number.
            properties.put("businessNo", taskId); //业务单号
            properties.put("purchaserGroupId", purchaserGroupId); //购方groupId
            properties.put("sellerGroupId", ""); //销方groupId
            properties.put("env", pubSubProperties.getEnv());
            // The boolean returned by sendCooperation is ignored on this path.
            cooperationTools.sendCooperation(janusProperties.getQueueName(), msg, properties);
        } catch (Exception e) {
            logger.error("Mq接收到认证服务推送的认证失败消息,处理出现异常", e);
        }

        logger.info("Mq接收到认证服务推送的认证失败消息,处理结束");
    }

    /**
     * Returns false without any remote call unless both purchaser and seller tax numbers are
     * non-empty. For a 15-character seller tax number containing "DK", it checks the relationship
     * against the issuing company's tax number found in the remark instead.
     */
    private boolean checkSellerHasCoordination(MsPimInvoiceSyncSellerInvoiceMain syncSellerInvoiceMain) {
        boolean hasCoordination = false;
        if (!StringUtils.isEmpty(syncSellerInvoiceMain.getPurchaserTaxNo()) && !StringUtils.isEmpty(syncSellerInvoiceMain.getSellerTaxNo())) {

            // 代开发票取备注中的代开企业税号
            if (syncSellerInvoiceMain.getSellerTaxNo().contains("DK") && syncSellerInvoiceMain.getSellerTaxNo().length() == 15) {
                // The regex looks for "代开企业税号:" followed by letters and digits in the remark.
                String issueTaxNo = PimCommonTools.substringByRegex("代开企业税号:[a-zA-Z0-9]+", syncSellerInvoiceMain.getRemark());
                // The label "代开企业税号:" is seven characters long, so substring(7) keeps only what
                // follows it. For a remark containing "代开企业税号:AB12", the result is "AB12". When
                // nothing matches, an empty tax number is passed on.
                issueTaxNo = StringUtils.isEmpty(issueTaxNo) ? "" : issueTaxNo.substring(7);
                // Group ids and company ids are passed unchanged; only the seller tax number
                // argument differs between the two branches.
                hasCoordination = pimExternalService.hasCoordination(syncSellerInvoiceMain.getPurchaserTaxNo(),
                        issueTaxNo, syncSellerInvoiceMain.getPurchaserGroupId(), syncSellerInvoiceMain.getSellerGroupId(),
                        syncSellerInvoiceMain.getPurchaserId(), syncSellerInvoiceMain.getSellerId());
            } else {
                hasCoordination = pimExternalService.hasCoordination(syncSellerInvoiceMain.getPurchaserTaxNo(),
                        syncSellerInvoiceMain.getSellerTaxNo(), syncSellerInvoiceMain.getPurchaserGroupId(), syncSellerInvoiceMain.getSellerGroupId(),
                        syncSellerInvoiceMain.getPurchaserId(), syncSellerInvoiceMain.getSellerId());
            }
        }

        // Callers drop the message, with a log line only, when this is false.
        return hasCoordination;
    }

    /**
     * Plain seller-direct queue; the channel label only appears in the log line.
     */
    @RabbitListener(
            bindings = @QueueBinding(
                    exchange = @Exchange(type = ExchangeTypes.TOPIC,
                            value = "topicExchange"),
                    key = RabbitMqQueues.REQ_SELLER_DIRECT_QUEUE,
                    value = @Queue(value = RabbitMqQueues.REQ_SELLER_DIRECT_QUEUE)),
            concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleMessageSellerDirect(final Message message) {

        receiveSellerDirectInvoice(message, "销项直连");

    }

    /**
     * Coordination twin of the seller-direct queue; same processing, different log label.
     */
    @RabbitListener(
            bindings = @QueueBinding(
                    exchange = @Exchange(type = ExchangeTypes.TOPIC,
                            value = "topicExchange"),
                    key = RabbitMqQueues.REQ_SELLER_DIRECT_COORDINATION_QUEUE,
                    value = @Queue(value = RabbitMqQueues.REQ_SELLER_DIRECT_COORDINATION_QUEUE)),
            concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleMessageSellerDirectCoordination(final Message message) {

        receiveSellerDirectInvoice(message, "协同直连");

    }

    /**
     * Converts a seller invoice message into a seller-direct request and stores a row, then queues
     * the worker. It drops non-coordinated pairs, optionally pushes the PDF to electronic image
     * storage, and copies the main section with renamed fields. Tax rates are scaled to whole
     * percentages, and attachment data is filled in when the imageUploadStatus header is "1". The
     * makeup fold happens only after the request is fully built.
     */
    private void receiveSellerDirectInvoice(final Message message, String channel) {
        // These header conversions run before the try, so they are outside the catch below.
        Map<String, Object> headers = message.getMessageProperties().getHeaders();
        // imageUploadStatus defaults to DataTypeEnum.DEFAULT's code, and it is compared against
        // "1" later in getImageFromCoordination.
        String imageUploadStatus = NullableUtil.toStringValue(headers.get("imageUploadStatus"), DataTypeEnum.DEFAULT.code());
        // imageUploadTime has no default and stays null when absent; it is used only if an
        // attachment is found.
        Long imageUploadTime = NullableUtil.toLongValue(headers.get("imageUploadTime"), null);
        // When the header is absent, receiptStatus equals RECEIPT_DEFAULT and the sign-for status
        // copied from the message is kept.
        int receiptStatus = NullableUtil.toIntValue(headers.get("receiptStatus"), ReceiptStatusEnum.RECEIPT_DEFAULT.value());
        String msg = new String(message.getBody());
        Long msgId = 0L;
        long startTime = System.currentTimeMillis();
        try {
            // 发票主信息
            MsPimInvoiceSyncSellerInfoRequest syncSellerInfoRequest = JSON.parseObject(msg, MsPimInvoiceSyncSellerInfoRequest.class);
            msgId = syncSellerInfoRequest.getMsgId();
            logger.info("消息队列mq接收销方直连来源的发票信息,消息id:{},消息内容:{},消息头:{},channel:{}",
                    msgId, msg, JSON.toJSONString(headers), channel);

            // A new request object is assembled field by field rather than parsing the body
            // straight into it.
            MsPimInvoiceSyncSellerDirectRequest sellerDirectRequest = new MsPimInvoiceSyncSellerDirectRequest();
            sellerDirectRequest.setMsgId(syncSellerInfoRequest.getMsgId());
            sellerDirectRequest.setReqFrom(syncSellerInfoRequest.getReqFrom());

            MsPimInvoiceSyncSellerInvoiceMain syncSellerInvoiceMain = syncSellerInfoRequest.getInvoiceMain();
            // Checked before the coordination call and before any field is read from the main
            // section.
            if (syncSellerInvoiceMain == null) {
                logger.info("消息队列mq接收销方直连来源的发票信息,消息id:{},未解析到发票主信息", msgId);
                return;
            }
            // Non-coordinated purchaser/seller pairs are dropped with no row and no reply.
            if (!checkSellerHasCoordination(syncSellerInvoiceMain)) {
                logger.info("消息队列mq接收销方直连来源的发票信息,消息id:{},发票号码:{},发票代码:{},购方:{},销方:{}非协同关系",
                        msgId, syncSellerInvoiceMain.getInvoiceNo(), syncSellerInvoiceMain.getInvoiceCode(),
                        syncSellerInvoiceMain.getPurchaserTaxNo(), syncSellerInvoiceMain.getSellerTaxNo());
                return;
            }
            //发送到电子影像
            if (StringUtils.isNotEmpty(syncSellerInvoiceMain.getPdfPath()) && CommonUtils.isEdit(syncSellerInvoiceMain.getPurchaserGroupId())) {
                // The push needs a PDF path, CommonUtils.isEdit on the purchaser group, and an OK
                // tenant option for SOURCE_FILE_PUSH. Any failure is printed and ignored, so
                // intake continues.
                try {
                    MsGeneralResponse options = pimSyncCommonService.getTenantOptions(syncSellerInvoiceMain.getPurchaserGroupId(), TenantFunctionCodeEnum.SOURCE_FILE_PUSH.value());
                    if (Response.OK.equals(options.getCode())) {
                        janusGateWayUtil.sendElectronicImage(syncSellerInfoRequest);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Matching properties are copied first; the explicit setters below override or fill
            // fields whose names differ.
            MsPimInvoiceSyncSellerDirectMain sellerInvoiceMain = new MsPimInvoiceSyncSellerDirectMain();
            PimBeanUtil.copyProperties(syncSellerInvoiceMain, sellerInvoiceMain);
            // Status must be non-null here, since equals on null throws. Only 0 is changed, to 2.
            if (syncSellerInvoiceMain.getStatus().equals(0)) {
                sellerInvoiceMain.setStatus(2);
            }
            // 签收状态
            if (!ReceiptStatusEnum.RECEIPT_DEFAULT.value().equals(receiptStatus)) {
                // A non-default receipt status header overrides the copied sign-for status.
                sellerInvoiceMain.setSignForStatus(receiptStatus);
            }

            //判断是否是全电发票
            if (StringUtils.isEmpty(syncSellerInvoiceMain.getInvoiceCode())
                    && StringUtils.isNotEmpty(syncSellerInvoiceMain.getInvoiceNo()) && syncSellerInvoiceMain.getInvoiceNo().length() == 20) {
                // The test reads the source main section but writes the placeholder into the copy,
                // so the incoming object keeps its empty code.
                sellerInvoiceMain.setInvoiceCode("全电发票");
            }

            // The seller invoice id is the id value just copied from the incoming main section.
            sellerInvoiceMain.setSellerInvoiceId(sellerInvoiceMain.getId());
            sellerInvoiceMain.setPurchaserCompanyId(syncSellerInvoiceMain.getPurchaserId());
            sellerInvoiceMain.setPdfUrl(syncSellerInvoiceMain.getPdfPath());
            sellerInvoiceMain.setOfdUrl(syncSellerInvoiceMain.getOfdPath());
            // Missing sale-list and red flags become 0.
            sellerInvoiceMain.setSaleListFlag(syncSellerInvoiceMain.getSaleListFileFlag() == null ? 0 : syncSellerInvoiceMain.getSaleListFileFlag());
            sellerInvoiceMain.setRedStatus(syncSellerInvoiceMain.getRedFlag() == null ? 0 : syncSellerInvoiceMain.getRedFlag());
            // The business id and number come from the incoming sales-bill fields.
            sellerInvoiceMain.setBussinessId(syncSellerInvoiceMain.getSalesbillId());
            sellerInvoiceMain.setBussinessNo(syncSellerInvoiceMain.getSalesbillNo());

            // The scan image URL from the message goes into the recognition image field.
            sellerInvoiceMain.setRecogInvoiceImageUrl(syncSellerInvoiceMain.getScanImageUrl());

            //协同影像处理
            syncSellerInvoiceMain.setImageUploadStatus(imageUploadStatus);
            // The header value is written into the incoming main section because
            // getImageFromCoordination reads it from there.
            CoordinationFileAttachmentModel attachmentModel = getImageFromCoordination(syncSellerInvoiceMain);
            // When an attachment is found, the recognition fields describe it: the header's upload
            // time, the user "协同系统", status 1, and the file path and ext1 from the attachment.
            if (attachmentModel != null) {
                sellerInvoiceMain.setRecogResponseTime(imageUploadTime);
                sellerInvoiceMain.setRecogUserName("协同系统");
                sellerInvoiceMain.setRecogStatus(1);
                sellerInvoiceMain.setRecogChargeImageUrl(attachmentModel.getFilePath());
                sellerInvoiceMain.setExt1(attachmentModel.getExt1());
            }
            sellerDirectRequest.setInvoiceMain(sellerInvoiceMain);

            // The single-element array exists only so the lambda can reassign the current detail;
            // each iteration puts a new object into it.
            MsPimInvoiceSyncDetail[] syncDetail = {null};
            List<MsPimInvoiceSyncDetail> invoiceDetails = Lists.newArrayList();
            // getInvoiceDetails must not be null here; an empty list simply yields no details.
            syncSellerInfoRequest.getInvoiceDetails().forEach(x -> {
                syncDetail[0] = new MsPimInvoiceSyncDetail();
                PimBeanUtil.copyProperties(x, syncDetail[0]);
                if (x.getTaxRate() != null) {
                    // The rate is scaled by 100 and truncated toward zero. For example, 0.13 gives
                    // 13.00 and then "13", while 0.065 gives 6.500 and then "6", not 7. A null
                    // rate keeps whatever copyProperties set.
                    syncDetail[0].setTaxRate(
                            new BigDecimal(x.getTaxRate()).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_DOWN).toPlainString());
                }
                // These five detail fields are always sent as empty strings on this path.
                syncDetail[0].setGoodsErpNo("");
                syncDetail[0].setPlateNumber("");
                syncDetail[0].setVehicleType("");
                syncDetail[0].setTollStartDate("");
                syncDetail[0].setTollEndDate("");
                // 开票系统没新增的不用传
                syncDetail[0].setTaxPreFlag(x.getTaxPre());
                syncDetail[0].setTaxPreContent(x.getTaxPreCon());

                // The mapping is: blank gives type 0, "0" gives 1, "1" gives 2, "2" gives 3, "3"
                // gives 4. For example, zeroTax "2" gives TaxRateType 3. Any other value leaves
                // the type as copied.
                String zeroTax = x.getZeroTax();
                if (StringUtils.isBlank(zeroTax)) {
                    syncDetail[0].setTaxRateType(0);
                } else if ("0".equals(zeroTax)) {
                    syncDetail[0].setTaxRateType(1);
                } else if ("1".equals(zeroTax)) {
                    syncDetail[0].setTaxRateType(2);
                } else if ("2".equals(zeroTax)) {
                    syncDetail[0].setTaxRateType(3);
                } else if ("3".equals(zeroTax)) {
                    syncDetail[0].setTaxRateType(4);
                }
                // Details keep their input order.
                invoiceDetails.add(syncDetail[0]);
            });
            sellerDirectRequest.setInvoiceDetails(invoiceDetails);


            List<MsPimInvoiceSyncSalesbill> salesBills = Lists.newArrayList();
            // Sales bills are copied one by one into the request's own type; getSalesBills must
            // not be null.
            syncSellerInfoRequest.getSalesBills().forEach(x -> {
                MsPimInvoiceSyncSalesbill syncSalesbill = new MsPimInvoiceSyncSalesbill();
                PimBeanUtil.copyProperties(x, syncSalesbill);
                salesBills.add(syncSalesbill);
            });

            sellerDirectRequest.setSalesBills(salesBills);

            boolean isMakeUp = false;
            //如果是补单(为了校验时方便放进来的,不是实际补单),需要置回原reqFrom
            if (sellerDirectRequest.getReqFrom().compareTo(PimOriginEnum.SELLER_DIRECT_MAKEUP.code()) == 0) {
                // The fold happens after building, and the folded SELLER_DIRECT origin is what the
                // row and worker see.
                isMakeUp = true;
                sellerDirectRequest.setReqFrom(PimOriginEnum.SELLER_DIRECT.code());
            }
            Integer reqFrom = sellerDirectRequest.getReqFrom();
            // msgId here is the value parsed from the body, the same one copied into the request.
            PimInvoiceInReqEntity reqEntity = initReqEntity(reqFrom, msgId);

            MsPimInvoiceSyncSellerDirectMain invoiceMain = sellerDirectRequest.getInvoiceMain();
            reqEntity.setInvoiceCode(invoiceMain.getInvoiceCode());
            reqEntity.setInvoiceNo(invoiceMain.getInvoiceNo());

            // A save failure sends a failure reply unless this is a makeup message.
            if (pimSyncCommonService.saveReqEntity(reqEntity) < 1) {
                logger.info("消息队列mq接收销方直连来源的发票信息,消息id:{},消息保存失败", msgId);
                //不是销方直连补单,需要处理处理结果反馈
                if (!isMakeUp) {
                    pimSyncSellerDirectService.sendReplyMsg(initSyncResponse(Response.Fail, "消息保存失败！", reqEntity));
                }
                return;
            }

            Callable<Boolean> sellerDirectCallable = new PimSyncSellerDirectCallable(isMakeUp, reqEntity,
                    sellerDirectRequest, pimSyncSellerDirectService, pimRedisUtil, pimSyncCommonService);
            // The listener returns once the worker is queued.
            ThreadPoolManager.submitCustomL1(sellerDirectCallable);
        } catch (Exception e) {
            logger.error("消息队列mq接收销方直连来源的发票信息,消息id:{},处理失败:{}", msgId, JSON.toJSONString(e));
        }

        logger.info("消息队列mq接收销方直连来源的发票信息,消息id:{},处理结束耗时:{}", msgId, System.currentTimeMillis() - startTime);
    }

    /**
     * Plain seller-extract queue; the channel only labels the log line.
     */
    @RabbitListener(
            bindings = @QueueBinding(
                    exchange = @Exchange(type = ExchangeTypes.TOPIC,
                            value = "topicExchange"),
                    key = RabbitMqQueues.REQ_SELLER_EXTRACT_QUEUE,
                    value = @Queue(value = RabbitMqQueues.REQ_SELLER_EXTRACT_QUEUE)),
            concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleMessageSellerExtract(final Message message) {

        receiveSellerExtractInvoice(message, "销项抽取");

    }

    /**
     * Coordination twin of seller-extract with the same processing.
     */
    @RabbitListener(
            bindings = @QueueBinding(
                    exchange = @Exchange(type = ExchangeTypes.TOPIC,
                            value = "topicExchange"),
                    key = RabbitMqQueues.REQ_SELLER_EXTRACT_COORDINATION_QUEUE,
                    value = @Queue(value = RabbitMqQueues.REQ_SELLER_EXTRACT_COORDINATION_QUEUE)),
            concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleMessageSellerExtractCoordination(final Message message) {

        receiveSellerExtractInvoice(message, "协同抽取");

    }

    /**
     * Same pipeline as receiveSellerDirectInvoice, producing an extract request, with two
     * differences. The flags default through NullableUtil, and an empty business number is filled
     * from the first sales bill. The finish log prints the current timestamp, not an elapsed time.
     */
    private void receiveSellerExtractInvoice(final Message message, String channel) {
        Map<String, Object> headers = message.getMessageProperties().getHeaders();
        String imageUploadStatus = NullableUtil.toStringValue(headers.get("imageUploadStatus"), DataTypeEnum.DEFAULT.code());
        Long imageUploadTime = NullableUtil.toLongValue(headers.get("imageUploadTime"), null);
        int receiptStatus = NullableUtil.toIntValue(headers.get("receiptStatus"), ReceiptStatusEnum.RECEIPT_DEFAULT.value());
        String msg = new String(message.getBody());
        Long msgId = 0L;
        // Any exception inside is logged with its stack trace by the catch below.
        try {
            // 发票主信息
            MsPimInvoiceSyncSellerInfoRequest syncSellerInfoRequest = JSON.parseObject(msg, MsPimInvoiceSyncSellerInfoRequest.class);
            msgId = syncSellerInfoRequest.getMsgId();
            logger.info("消息队列mq接收销方抽取来源的发票信息,消息id:{},消息内容:{},消息头:{},channel:{}",
                    msgId, msg, JSON.toJSONString(headers), channel);

            MsPimInvoiceSyncSellerExtractRequest sellerExtractRequest = new MsPimInvoiceSyncSellerExtractRequest();
            sellerExtractRequest.setMsgId(msgId);
            sellerExtractRequest.setReqFrom(syncSellerInfoRequest.getReqFrom());

            MsPimInvoiceSyncSellerInvoiceMain syncSellerInvoiceMain = syncSellerInfoRequest.getInvoiceMain();
            if (syncSellerInvoiceMain == null) {
                logger.info("接收到销方抽取MQ同步消息,msgId:{},未解析到发票主信息！", msgId);
                return;
            }
            if (!checkSellerHasCoordination(syncSellerInvoiceMain)) {
                logger.info("接收到销方抽取MQ同步消息,msgId:{},发票号码:{},发票代码:{},购方:{},销方:{}非协同关系",
                        msgId, syncSellerInvoiceMain.getInvoiceNo(), syncSellerInvoiceMain.getInvoiceCode(),
                        syncSellerInvoiceMain.getPurchaserTaxNo(), syncSellerInvoiceMain.getSellerTaxNo());
                return;
            }
            //发送到电子影像
            if (StringUtils.isNotEmpty(syncSellerInvoiceMain.getPdfPath()) && CommonUtils.isEdit(syncSellerInvoiceMain.getPurchaserGroupId())) {
                try {
                    MsGeneralResponse options = pimSyncCommonService.getTenantOptions(syncSellerInvoiceMain.getPurchaserGroupId(), TenantFunctionCodeEnum.SOURCE_FILE_PUSH.value());
                    if (Response.OK.equals(options.getCode())) {
                        janusGateWayUtil.sendElectronicImage(syncSellerInfoRequest);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            MsPimInvoiceSyncSellerExtractMain sellerInvoiceMain = new MsPimInvoiceSyncSellerExtractMain();
            PimBeanUtil.copyProperties(syncSellerInvoiceMain, sellerInvoiceMain);
            if (syncSellerInvoiceMain.getStatus().equals(0)) {
                sellerInvoiceMain.setStatus(2);
            }

            // 签收状态
            if (!ReceiptStatusEnum.RECEIPT_DEFAULT.value().equals(receiptStatus)) {
                sellerInvoiceMain.setSignForStatus(receiptStatus);
            }

            //判断是否是全电发票
            if (StringUtils.isEmpty(syncSellerInvoiceMain.getInvoiceCode())
                    && StringUtils.isNotEmpty(syncSellerInvoiceMain.getInvoiceNo()) && syncSellerInvoiceMain.getInvoiceNo().length() == 20) {
                sellerInvoiceMain.setInvoiceCode("全电发票");
            }

            sellerInvoiceMain.setSellerInvoiceId(sellerInvoiceMain.getId());
            sellerInvoiceMain.setPurchaserCompanyId(syncSellerInvoiceMain.getPurchaserId());
            sellerInvoiceMain.setPdfUrl(syncSellerInvoiceMain.getPdfPath());
            sellerInvoiceMain.setOfdUrl(syncSellerInvoiceMain.getOfdPath());
            // NullableUtil turns a null sale-list or red flag into 0, which gives the same result
            // as the null checks in the direct path.
            sellerInvoiceMain.setSaleListFlag(NullableUtil.toIntValue(syncSellerInvoiceMain.getSaleListFileFlag(), 0));
            sellerInvoiceMain.setRedStatus(NullableUtil.toIntValue(syncSellerInvoiceMain.getRedFlag(), 0));
            sellerInvoiceMain.setBussinessId(syncSellerInvoiceMain.getSalesbillId());
            sellerInvoiceMain.setBussinessNo(syncSellerInvoiceMain.getSalesbillNo());

            sellerInvoiceMain.setRecogInvoiceImageUrl(syncSellerInvoiceMain.getScanImageUrl());

            //协同影像处理
            syncSellerInvoiceMain.setImageUploadStatus(imageUploadStatus);
            CoordinationFileAttachmentModel attachmentModel = getImageFromCoordination(syncSellerInvoiceMain);
            if (attachmentModel != null) {
                sellerInvoiceMain.setRecogResponseTime(imageUploadTime);
                sellerInvoiceMain.setRecogUserName("协同系统");
                sellerInvoiceMain.setRecogStatus(1);
                sellerInvoiceMain.setRecogChargeImageUrl(attachmentModel.getFilePath());
                sellerInvoiceMain.setExt1(attachmentModel.getExt1());
            }
            sellerExtractRequest.setInvoiceMain(sellerInvoiceMain);

            MsPimInvoiceSyncDetail[] syncDetail = {null};
            List<MsPimInvoiceSyncDetail> invoiceDetails = Lists.newArrayList();
            syncSellerInfoRequest.getInvoiceDetails().forEach(x -> {
                syncDetail[0] = new MsPimInvoiceSyncDetail();
                PimBeanUtil.copyProperties(x, syncDetail[0]);
                if (x.getTaxRate() != null) {
                    syncDetail[0].setTaxRate(
                            new BigDecimal(x.getTaxRate()).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_DOWN).toPlainString());
                }
                syncDetail[0].setGoodsErpNo("");
                syncDetail[0].setPlateNumber("");
                syncDetail[0].setVehicleType("");
                syncDetail[0].setTollStartDate("");
                syncDetail[0].setTollEndDate("");
                // 开票系统没新增的不用传
                syncDetail[0].setTaxPreFlag(x.getTaxPre());
                syncDetail[0].setTaxPreContent(x.getTaxPreCon());

                String zeroTax = x.getZeroTax();
                if (StringUtils.isBlank(zeroTax)) {
                    syncDetail[0].setTaxRateType(0);
                } else if ("0".equals(zeroTax)) {
                    syncDetail[0].setTaxRateType(1);
                } else if ("1".equals(zeroTax)) {
                    syncDetail[0].setTaxRateType(2);
                } else if ("2".equals(zeroTax)) {
                    syncDetail[0].setTaxRateType(3);
                } else if ("3".equals(zeroTax)) {
                    syncDetail[0].setTaxRateType(4);
                }

                invoiceDetails.add(syncDetail[0]);
            });
            sellerExtractRequest.setInvoiceDetails(invoiceDetails);

            List<MsPimInvoiceSyncSalesbill> salesBills = Lists.newArrayList();
            syncSellerInfoRequest.getSalesBills().forEach(x -> {
                MsPimInvoiceSyncSalesbill syncSalesbill = new MsPimInvoiceSyncSalesbill();
                PimBeanUtil.copyProperties(x, syncSalesbill);
                salesBills.add(syncSalesbill);
            });
            sellerExtractRequest.setSalesBills(salesBills);

            //如果发票头表的BussinessNo为空，设置销售单单号为发票头BussinessNo
            if (CommonUtils.isEmpty(sellerInvoiceMain.getBussinessNo()) && !CommonUtils.isEmpty(salesBills)) {
                // The first sales bill wins. For example, bills [S1, S2] with an empty invoice
                // business number give S1's number and id. getSalesBillMain must be non-null on
                // that bill.
                String salesbillNo = salesBills.get(0).getSalesBillMain().getSalesbillNo();
                Long salesbillId = salesBills.get(0).getSalesBillMain().getSalesbillId();
                sellerInvoiceMain.setBussinessId(salesbillId);
                sellerInvoiceMain.setBussinessNo(salesbillNo);
                // This sets the same object again; the request already holds sellerInvoiceMain, so
                // the fill-in is visible either way.
                sellerExtractRequest.setInvoiceMain(sellerInvoiceMain);
            }

            boolean isMakeUp = false;
            //如果是补单(为了校验时方便放进来的,不是实际补单),需要置回原reqFrom
            if (sellerExtractRequest.getReqFrom().compareTo(PimOriginEnum.SELLER_EXTRACT_MAKEUP.code()) == 0) {
                isMakeUp = true;
                sellerExtractRequest.setReqFrom(PimOriginEnum.SELLER_EXTRACT.code());
            }

            // The row is built after the fold, so it stores SELLER_EXTRACT even for a makeup
            // message.
            PimInvoiceInReqEntity reqEntity = initReqEntity(sellerExtractRequest.getReqFrom(), sellerExtractRequest.getMsgId());

            MsPimInvoiceSyncSellerExtractMain invoiceMain = sellerExtractRequest.getInvoiceMain();
            reqEntity.setInvoiceCode(invoiceMain.getInvoiceCode());
            reqEntity.setInvoiceNo(invoiceMain.getInvoiceNo());

            // The error log includes the row's generated id, which is useful for tracing even
            // though the row was not stored.
            if (pimSyncCommonService.saveReqEntity(reqEntity) < 1) {
                logger.error("接收到销方抽取MQ同步消息保存失败！！！ msgId:[{}],inReqId:[{}]",
                        sellerExtractRequest.getMsgId(), reqEntity.getId());
                //不是销方抽取补单,需要处理处理结果反馈
                if (!isMakeUp) {
                    pimSyncSellerExtractService.sendReplyMsg(initSyncResponse(Response.Fail, "消息保存失败！", reqEntity));
                }
                return;
            }
            logger.info("接收到销方抽取MQ同步消息保存成功！！！ msgId:[{}],inReqId:[{}]",
                    sellerExtractRequest.getMsgId(), reqEntity.getId());
            Callable<Boolean> sellerExtractCallable = new PimSyncSellerExtractCallable(isMakeUp, reqEntity,
                    sellerExtractRequest, pimSyncSellerExtractService, pimRedisUtil, pimSyncCommonService);
            ThreadPoolManager.submitCustomL1(sellerExtractCallable);
        } catch (Exception e) {
            logger.error("接收到销方抽取MQ同步消息,处理出现异常", e);
        }
        // Runs after the catch too, and logs the finish time.
        logger.info("接收到销方抽取MQ同步消息,处理结束costTime:[{}]", LocalDateTime.now());
    }

    @RabbitListener(
            bindings = @QueueBinding(
                    exchange = @Exchange(type = ExchangeTypes.TOPIC,
                            value = "topicExchange"),
                    key = RabbitMqQueues.REQ_SELLER_MANUAL_QUEUE,
                    value = @Queue(value = RabbitMqQueues.REQ_SELLER_MANUAL_QUEUE)),
            concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleMessageSellerManual(final Message message) {
        // Seller manual backfill queue; the channel only labels the log line.
        receiveSellerManualInvoice(message, "销项回填");
    }

    @RabbitListener(
            bindings = @QueueBinding(
                    exchange = @Exchange(type = ExchangeTypes.TOPIC,
                            value = "topicExchange"),
                    key = RabbitMqQueues.REQ_SELLER_MANUAL_COORDINATION_QUEUE,
                    value = @Queue(value = RabbitMqQueues.REQ_SELLER_MANUAL_COORDINATION_QUEUE)),
            concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleMessageSellerManualCoordination(final Message message) {

        // Coordination twin of seller manual backfill with the same processing.
        receiveSellerManualInvoice(message, "协同回填");

    }

    /**
     * Same pipeline as receiveSellerDirectInvoice, producing a manual request with identical field
     * mapping, detail conversion and makeup fold. Its start log prints startTime as raw epoch
     * milliseconds.
     */
    private void receiveSellerManualInvoice(Message message, String channel) {
        Map<String, Object> headers = message.getMessageProperties().getHeaders();
        String imageUploadStatus = NullableUtil.toStringValue(headers.get("imageUploadStatus"), DataTypeEnum.DEFAULT.code());
        Long imageUploadTime = NullableUtil.toLongValue(headers.get("imageUploadTime"), null);
        int receiptStatus = NullableUtil.toIntValue(headers.get("receiptStatus"), ReceiptStatusEnum.RECEIPT_DEFAULT.value());
        String msg = new String(message.getBody());
        Long msgId = 0L;
        long startTime = System.currentTimeMillis();
        try {
            // 发票主信息
            MsPimInvoiceSyncSellerInfoRequest syncSellerInfoRequest = JSON.parseObject(msg, MsPimInvoiceSyncSellerInfoRequest.class);
            msgId = syncSellerInfoRequest.getMsgId();

            // Unlike the other seller paths, the headers are not included in this log line.
            logger.info("销方回填消息id:{},接收销方回填推送发票信息开始startTime:{},消息内容:{},channel:{}", msgId, startTime, msg, channel);

            MsPimInvoiceSyncSellerManualRequest sellerManualRequest = new MsPimInvoiceSyncSellerManualRequest();
            sellerManualRequest.setMsgId(syncSellerInfoRequest.getMsgId());
            sellerManualRequest.setReqFrom(syncSellerInfoRequest.getReqFrom());

            MsPimInvoiceSyncSellerInvoiceMain syncSellerInvoiceMain = syncSellerInfoRequest.getInvoiceMain();
            if (syncSellerInvoiceMain == null) {
                logger.info("接收到销方手工回填MQ同步消息,msgId:{},未解析到发票主信息！", msgId);
                return;
            }
            if (!checkSellerHasCoordination(syncSellerInvoiceMain)) {
                logger.info("接收到销方手工回填MQ同步消息,msgId:{},发票号码:{},发票代码:{},购方:{},销方:{}非协同关系",
                        msgId, syncSellerInvoiceMain.getInvoiceNo(), syncSellerInvoiceMain.getInvoiceCode(),
                        syncSellerInvoiceMain.getPurchaserTaxNo(), syncSellerInvoiceMain.getSellerTaxNo());
                return;
            }
            //发送到电子影像
            if (StringUtils.isNotEmpty(syncSellerInvoiceMain.getPdfPath()) && CommonUtils.isEdit(syncSellerInvoiceMain.getPurchaserGroupId())) {
                try {
                    MsGeneralResponse options = pimSyncCommonService.getTenantOptions(syncSellerInvoiceMain.getPurchaserGroupId(), TenantFunctionCodeEnum.SOURCE_FILE_PUSH.value());
                    if (Response.OK.equals(options.getCode())) {
                        janusGateWayUtil.sendElectronicImage(syncSellerInfoRequest);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            MsPimInvoiceSyncSellerManualMain sellerInvoiceMain = new MsPimInvoiceSyncSellerManualMain();
            PimBeanUtil.copyProperties(syncSellerInvoiceMain, sellerInvoiceMain);
            if (syncSellerInvoiceMain.getStatus().equals(0)) {
                sellerInvoiceMain.setStatus(2);
            }

            // 签收状态
            if (!ReceiptStatusEnum.RECEIPT_DEFAULT.value().equals(receiptStatus)) {
                sellerInvoiceMain.setSignForStatus(receiptStatus);
            }
            //判断是否是全电发票
            if (StringUtils.isEmpty(syncSellerInvoiceMain.getInvoiceCode())
                    && StringUtils.isNotEmpty(syncSellerInvoiceMain.getInvoiceNo()) && syncSellerInvoiceMain.getInvoiceNo().length() == 20) {
                sellerInvoiceMain.setInvoiceCode("全电发票");
            }
            sellerInvoiceMain.setSellerInvoiceId(sellerInvoiceMain.getId());
            sellerInvoiceMain.setPurchaserCompanyId(syncSellerInvoiceMain.getPurchaserId());
            sellerInvoiceMain.setPdfUrl(syncSellerInvoiceMain.getPdfPath());
            sellerInvoiceMain.setOfdUrl(syncSellerInvoiceMain.getOfdPath());
            sellerInvoiceMain.setSaleListFlag(syncSellerInvoiceMain.getSaleListFileFlag() == null ? 0 : syncSellerInvoiceMain.getSaleListFileFlag());
            sellerInvoiceMain.setRedStatus(syncSellerInvoiceMain.getRedFlag() == null ? 0 : syncSellerInvoiceMain.getRedFlag());
            sellerInvoiceMain.setBussinessId(syncSellerInvoiceMain.getSalesbillId());
            sellerInvoiceMain.setBussinessNo(syncSellerInvoiceMain.getSalesbillNo());

            sellerInvoiceMain.setRecogInvoiceImageUrl(syncSellerInvoiceMain.getScanImageUrl());

            //协同影像处理
            syncSellerInvoiceMain.setImageUploadStatus(imageUploadStatus);
            CoordinationFileAttachmentModel attachmentModel = getImageFromCoordination(syncSellerInvoiceMain);
            if (attachmentModel != null) {
                sellerInvoiceMain.setRecogResponseTime(imageUploadTime);
                sellerInvoiceMain.setRecogUserName("协同系统");
                sellerInvoiceMain.setRecogStatus(1);
                sellerInvoiceMain.setRecogChargeImageUrl(attachmentModel.getFilePath());
                sellerInvoiceMain.setExt1(attachmentModel.getExt1());
            }
            sellerManualRequest.setInvoiceMain(sellerInvoiceMain);

            MsPimInvoiceSyncDetail[] syncDetail = {null};
            List<MsPimInvoiceSyncDetail> invoiceDetails = Lists.newArrayList();
            syncSellerInfoRequest.getInvoiceDetails().forEach(x -> {
                syncDetail[0] = new MsPimInvoiceSyncDetail();
                PimBeanUtil.copyProperties(x, syncDetail[0]);
                if (x.getTaxRate() != null) {
                    syncDetail[0].setTaxRate(
                            new BigDecimal(x.getTaxRate()).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_DOWN).toPlainString());
                }
                syncDetail[0].setGoodsErpNo("");
                syncDetail[0].setPlateNumber("");
                syncDetail[0].setVehicleType("");
                syncDetail[0].setTollStartDate("");
                syncDetail[0].setTollEndDate("");
                // 开票系统没新增的不用传
                syncDetail[0].setTaxPreFlag(x.getTaxPre());
                syncDetail[0].setTaxPreContent(x.getTaxPreCon());

                String zeroTax = x.getZeroTax();
                if (StringUtils.isBlank(zeroTax)) {
                    syncDetail[0].setTaxRateType(0);
                } else if ("0".equals(zeroTax)) {
                    syncDetail[0].setTaxRateType(1);
                } else if ("1".equals(zeroTax)) {
                    syncDetail[0].setTaxRateType(2);
                } else if ("2".equals(zeroTax)) {
                    syncDetail[0].setTaxRateType(3);
                } else if ("3".equals(zeroTax)) {
                    syncDetail[0].setTaxRateType(4);
                }
                invoiceDetails.add(syncDetail[0]);
            });
            sellerManualRequest.setInvoiceDetails(invoiceDetails);

            List<MsPimInvoiceSyncSalesbill> salesBills = Lists.newArrayList();
            syncSellerInfoRequest.getSalesBills().forEach(x -> {
                MsPimInvoiceSyncSalesbill syncSalesbill = new MsPimInvoiceSyncSalesbill();
                PimBeanUtil.copyProperties(x, syncSalesbill);
                salesBills.add(syncSalesbill);
            });
            sellerManualRequest.setSalesBills(salesBills);

            boolean isMakeUp = false;
            //如果是补单(为了校验时方便放进来的,不是实际补单),需要置回原reqFrom
            if (sellerManualRequest.getReqFrom().compareTo(PimOriginEnum.SELLER_MANUAL_MAKEUP.code()) == 0) {
                isMakeUp = true;
                sellerManualRequest.setReqFrom(PimOriginEnum.SELLER_MANUAL.code());
            }

            PimInvoiceInReqEntity reqEntity = initReqEntity(sellerManualRequest.getReqFrom(), sellerManualRequest.getMsgId());

            MsPimInvoiceSyncSellerManualMain invoiceMain = sellerManualRequest.getInvoiceMain();
            // sellerManualRequest's main section was set above from a new object, so this check
            // only returns early if that assignment is removed.
            if (invoiceMain == null) {
                logger.warn("接收到销方手工回填MQ同步消息,未解析到发票主信息！");
                return;
            }
            reqEntity.setInvoiceCode(invoiceMain.getInvoiceCode());
            reqEntity.setInvoiceNo(invoiceMain.getInvoiceNo());

            if (pimSyncCommonService.saveReqEntity(reqEntity) < 1) {
                logger.error("接收到销方手工回填MQ同步消息保存失败！！！ msgId:[{}],inReqId:[{}]",
                        sellerManualRequest.getMsgId(), reqEntity.getId());
                //不是销方回填补单,需要处理处理结果反馈
                if (!isMakeUp) {
                    pimSyncSellerManualService.sendReplyMsg(initSyncResponse(Response.Fail, "消息保存失败！", reqEntity));
                }
                return;
            }
            logger.info("接收到销方手工回填MQ同步消息保存成功msgId:[{}],inReqId:[{}]",
                    sellerManualRequest.getMsgId(), reqEntity.getId());
            Callable<Boolean> sellerManualCallable = new PimSyncSellerManualCallable(isMakeUp, reqEntity,
                    sellerManualRequest, pimSyncSellerManualService, pimRedisUtil, pimSyncCommonService);
            ThreadPoolManager.submitCustomL1(sellerManualCallable);
        } catch (Exception e) {
            logger.error("接收到销方手工回填MQ同步消息,处理出现异常", e);
        }
        // Logs the finish time, not an elapsed duration, even though startTime is available.
        logger.info("接收到销方手工回填MQ同步消息,处理结束 costTime[{}]", LocalDateTime.now());
    }

    /**
     * Builds an unsaved request row in its initial state: a new id, the given origin and message
     * id, status 0 with the remark "处理中", creation and process time now, tryNum 3 and currentNum
     * 0. Callers fill in invoice code and number before saving.
     */
    private PimInvoiceInReqEntity initReqEntity(final Integer reqFrom, Long msgId) {
        PimInvoiceInReqEntity reqEntity = new PimInvoiceInReqEntity();
        // Every call takes a new id, so two deliveries of the same message produce two rows unless
        // the caller deduplicates, as the recognize path does.
        reqEntity.setId(idGenerator.nextId());
        reqEntity.setReqFrom(reqFrom);
        reqEntity.setReqMsgId(msgId);
        reqEntity.setProcessStatus(0);
        reqEntity.setProcessRemark("处理中");
        reqEntity.setCreateTime(new Date());
        // Separate Date objects are created, so the two times can differ by a millisecond.
        reqEntity.setProcessTime(new Date());
        reqEntity.setTryNum(3);
        reqEntity.setCurrentNum(0);
        return reqEntity;
    }

    /**
     * Builds a reply whose own id is new and whose originalMsgId points at the sender's message.
     * Invoice code and number are read from the entity, so callers set them on the entity first;
     * otherwise the reply carries nulls.
     */
    private MsPimInvoiceSyncResponse initSyncResponse(Integer code, String message, PimInvoiceInReqEntity reqEntity) {
        MsPimInvoiceSyncResponse syncResponse = new MsPimInvoiceSyncResponse();
        syncResponse.setMsgId(idGenerator.nextId());
        syncResponse.setOriginalMsgId(reqEntity.getReqMsgId());
        syncResponse.setInvoiceCode(reqEntity.getInvoiceCode());
        syncResponse.setInvoiceNo(reqEntity.getInvoiceNo());
        syncResponse.setCode(code);
        syncResponse.setMessage(message);
        return syncResponse;
    }

    //获取协同平台上的文件信息
    private CoordinationFileAttachmentModel getImageFromCoordination(MsPimInvoiceSyncSellerInvoiceMain syncSellerInvoiceMain) {
        // Returns the first attachment the coordination service reports for this invoice, or null
        // when the upload status is not "1" or the result list is empty. Callers only touch the
        // recognition fields when it is non-null.
        UcenterResponse<List<CoordinationFileAttachmentModel>> response = null;
        CoordinationFileAttachmentModel attachmentModel = null;
        // Only the exact string "1" triggers the remote call; the listeners' default header value
        // is DataTypeEnum.DEFAULT's code.
        if ("1".equals(syncSellerInvoiceMain.getImageUploadStatus())) {
            CoordinationAttachmentRequest request = new CoordinationAttachmentRequest();
            // The query is restricted to business type 2 and file type "A001", matched by invoice
            // number and code, where the code may be the placeholder.
            request.setBusinessType(2);
            request.setFileType(Lists.newArrayList("A001"));
            request.setInvoiceNo(syncSellerInvoiceMain.getInvoiceNo());
            request.setInvoiceCode(syncSellerInvoiceMain.getInvoiceCode());
            StopWatch stopWatch = new StopWatch("获取供应商上传影像附件");
            stopWatch.start("获取供应商上传影像附件");
            logger.info("getCoordinationAttachment协同产品线获取供应商上传影像附件入参:{}", request);
            // A synchronous remote call on the listener thread, so its latency adds to message
            // intake time; the StopWatch records it for the log.
            response = ucenterClient.getCoordinationAttachment(request);
            stopWatch.stop();
            logger.info("getCoordinationAttachment协同产品线获取供应商上传影像附件,耗时{}ms,返回:{}", stopWatch.getTotalTimeMillis(), response);
            List<CoordinationFileAttachmentModel> result = response.getResult();
            if (CollectionUtils.isNotEmpty(result)) {
                // When several attachments come back, only the first is used.
                attachmentModel = result.get(0);
            }
        }
        // Null is a normal outcome and means no attachment data is applied.
        return attachmentModel;
    }


}
