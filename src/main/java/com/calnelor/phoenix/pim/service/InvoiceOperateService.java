/*
 * Serves invoice operations scoped to the caller's group: checking and performing an image
 * rollback, reading the logistics track, and dispatching an operation type to a command bean. The
 * rollback and track paths first find the invoice by number, code and group. The rollback check
 * then needs a recognised image and an empty logistics track. The rollback itself moves the
 * recognised urls to attached images before blanking them on the invoice. A logistics lookup that
 * throws is logged and treated as a failed query.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.bean.ExportMessageBean;
import com.calnelor.phoenix.pim.bean.ImageBackDTO;
import com.calnelor.phoenix.pim.client.model.InvoiceOperateDTO;
import com.calnelor.phoenix.pim.client.model.LogisticsTrackResponse;
import com.calnelor.phoenix.pim.client.model.MSResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsUserInfo;
import com.calnelor.phoenix.pim.common.enums.ImageFromEnum;
import com.calnelor.phoenix.pim.common.enums.PimRecogImageStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimRecogStatusEnum;
import com.calnelor.phoenix.pim.common.mapstuct.UserInfoMapper;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.service.multicommand.InvoiceCommand;
import com.calnelor.xplatframework.exception.ResultCode;

import io.vavr.Tuple;
import io.vavr.Tuple3;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The operations on the invoices of the user's group. An invoice's image may be rolled back to
 * the stage before recognition while the image is recognised and no sheet of it is with logistics
 * yet.
 */
@Service
public class InvoiceOperateService {

    private static final Logger log = LoggerFactory.getLogger(InvoiceOperateService.class);

    /**
     * ImageBackDTO.commitStatus: the recognised image stands (1) or was rolled back (0).
     */
    private static final String COMMITTED = "1";
    private static final String ROLLED_BACK = "0";

    @Autowired
    private PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    private PimInvoiceAttachImageService pimInvoiceAttachImageService;

    @Autowired
    private PimPushLogisticsService pimPushLogisticsService;

    @Autowired
    private UserInfoMapper userInfoMapper;

    /**
     * The invoice commands by bean name.
     */
    @Autowired
    private Map<String, InvoiceCommand> invoiceCommands;

    /**
     * A dry run of the rollback with the same refusals as invoiceImageBack. On success it returns
     * the image-back data with commit status 1, since nothing was changed.
     */
    public MSResponse invoiceImageBackCheck(InvoiceOperateDTO request) {
        log.info("invoiceImageBackCheck入参:{}", request);
        PimInvoiceMainEntity invoice = queryInvoice(request);
        String refused = imageBackRefused(request, invoice);
        return refused != null ? MSResponse.failed(refused) : MSResponse.ok("可回退", imageBack(request, COMMITTED));
    }

    /**
     * The recognised sheet images are kept as the invoice's attached images from recognition, and
     * the invoice goes back to unrecognised with no image.
     */
    @Transactional(rollbackFor = Exception.class)
    public MSResponse invoiceImageBack(InvoiceOperateDTO request) {
        log.info("invoiceImageBack入参:{}", request);
        PimInvoiceMainEntity invoice = queryInvoice(request);
        String refused = imageBackRefused(request, invoice);
        if (refused != null) {
            return MSResponse.failed(refused);
        }
        // Maps each image status code to a url, the deduction sheet under ONLY_DEDUCT and the
        // invoice sheet under ONLY_INVOICE. Both urls are read from the invoice before they are
        // blanked below.
        Map<Integer, String> urls = new HashMap<>();
        urls.put(PimRecogImageStatusEnum.ONLY_DEDUCT.code(), invoice.getRecogDeductionImageUrl());
        urls.put(PimRecogImageStatusEnum.ONLY_INVOICE.code(), invoice.getRecogInvoiceImageUrl());
        // This runs before the update that blanks the urls. With rollbackFor Exception, an
        // exception from either step rolls the transaction back.
        pimInvoiceAttachImageService.handleInvoiceUrl(ImageFromEnum._0.code(), invoice.getId(), urls);

        // Only the fields set here are written by the selective update. The urls are set to empty
        // strings rather than null so that they are written.
        PimInvoiceMainEntity update = new PimInvoiceMainEntity();
        update.setId(invoice.getId());
        update.setRecogStatus(PimRecogStatusEnum.UNRECOGNIZED.code());
        update.setRecogImageStatus(PimRecogImageStatusEnum.NO_IMAGE.code());
        update.setRecogInvoiceImageUrl("");
        update.setRecogDeductionImageUrl("");
        update.setUpdateUserId(request.getUserInfo().getSysUserId());
        update.setUpdateUserName(request.getUserInfo().getSysUserName());
        update.setUpdateTime(new Date());
        pimInvoiceMainDao.updateByPrimaryKeySelective(update);
        return MSResponse.ok("回退成功", imageBack(request, ROLLED_BACK));
    }

    /**
     * The logistics track of the invoice's sheets, the stages it went through after its image.
     */
    public MSResponse invoiceTrack(InvoiceOperateDTO request) {
        log.info("invoiceTrack入参:{}", request);
        PimInvoiceMainEntity invoice = queryInvoice(request);
        if (invoice == null) {
            return MSResponse.failed("未查询到该发票");
        }
        LogisticsTrackResponse track = logisticsTrack(request, invoice);
        // A null track means the lookup threw. An empty result is still a success, returned as an
        // empty list.
        return track == null ? MSResponse.failed("物流轨迹查询失败") : MSResponse.ok(track.getResult());
    }

    /**
     * Returns the refusal message, or null when the rollback may go ahead. It checks in order that
     * the invoice was found, that its image is recognised (a null status counts as not), that the
     * track was read, and that the track is empty. Any logistics entry blocks the rollback.
     */
    private String imageBackRefused(InvoiceOperateDTO request, PimInvoiceMainEntity invoice) {
        if (invoice == null) {
            return "未查询到该发票";
        }
        if (invoice.getRecogStatus() == null || PimRecogStatusEnum.UNRECOGNIZED.code().equals(invoice.getRecogStatus())) {
            return "发票影像未识别，无需回退";
        }
        LogisticsTrackResponse track = logisticsTrack(request, invoice);
        if (track == null) {
            return "物流轨迹查询失败，暂不能回退";
        }
        return CollectionUtils.isEmpty(track.getResult()) ? null : "发票已推送物流，不能回退";
    }

    /**
     * Any exception from the logistics service is logged with the invoice number and turned into
     * null, which callers read as a failed query.
     */
    private LogisticsTrackResponse logisticsTrack(InvoiceOperateDTO request, PimInvoiceMainEntity invoice) {
        try {
            return pimPushLogisticsService.invoiceTrack(invoice.getInvoiceCode(), invoice.getInvoiceNo(),
                    invoice.getRecogImageStatus(), userInfoMapper.toUserInfo(request.getUserInfo()));
        } catch (Exception e) {
            log.error("发票物流轨迹查询异常invoiceNo:{}", invoice.getInvoiceNo(), e);
            return null;
        }
    }

    /**
     * Returns null without a user, a group or a non-blank invoice number, so no lookup runs
     * outside a group. A null code is matched as an empty string.
     */
    private PimInvoiceMainEntity queryInvoice(InvoiceOperateDTO request) {
        MsUserInfo userInfo = request.getUserInfo();
        if (userInfo == null || userInfo.getGroupId() == null || StringUtils.isBlank(request.getInvoiceNo())) {
            return null;
        }
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.or().andInvoiceNoEqualTo(request.getInvoiceNo())
                .andInvoiceCodeEqualTo(StringUtils.defaultString(request.getInvoiceCode()))
                .andPurchaserGroupIdEqualTo(userInfo.getGroupId());
        return pimInvoiceMainDao.selectOneByExample(example);
    }

    /**
     * Echoes the request's number, code and operation type with the given commit status.
     */
    private ImageBackDTO imageBack(InvoiceOperateDTO request, String commitStatus) {
        return ImageBackDTO.builder().invoiceNo(request.getInvoiceNo()).invoiceCode(request.getInvoiceCode())
                .operateType(request.getOperateType()).commitStatus(commitStatus).build();
    }

    /**
     * Runs the command bean operateType + "Command" on the invoice ids: its success and message
     * (no row messages).
     */
    public Tuple3<Boolean, String, List<ExportMessageBean>> invoiceImageDelete(InvoiceOperateDTO request) {
        log.info("invoiceImageDelete入参:{}", request);
        // Example: the operateType imageDelete looks up the bean named imageDeleteCommand.
        InvoiceCommand command = invoiceCommands.get(request.getOperateType() + "Command");
        // An unknown type or a missing user yields a failure tuple without calling any command.
        if (command == null || request.getUserInfo() == null) {
            return Tuple.of(false, "不支持的操作类型或用户信息为空", Collections.emptyList());
        }
        MsPimInvoiceResponse response = command.operate(request.getInvoiceIds(), request.getUserInfo());
        // Success means the command's response code equals the code of ResultCode.SUCCESS; the row
        // message list is always empty here.
        return Tuple.of(ResultCode.SUCCESS.getCode().equals(response.getCode()), response.getMessage(), Collections.emptyList());
    }
}
