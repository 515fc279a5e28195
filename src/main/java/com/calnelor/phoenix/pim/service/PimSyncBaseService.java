package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.client.model.PimFieldBean;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.common.mapstuct.PimInvoiceItemMapper;
import com.calnelor.phoenix.pim.common.util.PimCommonUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 发票同步处理基类: how a sync service sends its reply and records that it was sent
 * (PimSyncCommonService.commonDealReqReply calls both), and the insert-or-update of a synced invoice.
 */
public abstract class PimSyncBaseService {

    /** The invoice data a more trusted stored origin keeps (op type 3). */
    private static final String[] INVOICE_DATA = PimCommonUtil.SYNC_COMM_FIELDS_MAIN.stream().map(PimFieldBean::getFieldName).toArray(String[]::new);

    @Autowired
    protected PimSyncCommonService pimSyncCommonService;
    @Autowired
    IDGenerator idGenerator;
    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;
    @Autowired
    PimInvoiceItemMapper pimInvoiceItemMapper;
    @Autowired
    RabbitmqService rabbitmqService;

    /**
     * Marks the recorded reply as sent (status 1); false when the record is not updated.
     */
    public boolean handleReply(PimInvoiceInRespEntity respEntity, String replyJson, boolean isMakeUp) {
        respEntity.setRespStatus(1);
        return pimSyncCommonService.updateRespEntity(respEntity) > 0;
    }

    public abstract void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse);

    protected void sendReply(String queue, MsPimInvoiceSyncResponse syncResponse) {
        rabbitmqService.sendByTopicExchange(queue, JSON.toJSONString(syncResponse));
    }

    /**
     * Inserts the request's invoice (op type 1) or updates the stored one (2; 3 keeps the invoice data of
     * the more trusted stored origin): main's same-named properties and the amounts of
     * SYNC_COMM_FIELDS_MAIN, then originFields, then the status rules; the details replace the items as
     * PimSyncCommonService allows. Records the outcome and replies; false on several stored rows.
     */
    protected boolean syncInvoice(PimInvoiceInReqEntity reqEntity, Object main, List<MsPimInvoiceSyncDetail> details, String name,
                                  boolean isMakeUp, Consumer<PimInvoiceMainEntity> originFields) {
        Integer reqFrom = reqEntity.getReqFrom();
        PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqFrom, reqEntity.getInvoiceCode(), reqEntity.getInvoiceNo());
        if (syncOpType.getOpType() == 4) {
            pimSyncCommonService.commonDealReqReply(2, "发票主表存在多条记录!!!", reqEntity, this, isMakeUp);
            return false;
        }
        PimInvoiceMainEntity stored = syncOpType.getInvoiceEntity();
        PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
        if (syncOpType.getOpType() == 3) {
            BeanUtils.copyProperties(main, entity, INVOICE_DATA);
        } else {
            BeanUtils.copyProperties(main, entity);
            PimBeanUtil.copyProperties(main, entity, PimCommonUtil.SYNC_COMM_FIELDS_MAIN);
            entity.setInvoiceOrig(reqFrom);
        }
        originFields.accept(entity);
        entity.setId(stored == null ? idGenerator.nextId() : stored.getId());
        entity.setRedStatus(pimSyncCommonService.getRedStatusForUpdate(entity.getRedStatus(), stored));
        entity.setStatus(pimSyncCommonService.getStatusForUpdate(entity.getStatus(), entity.getRedStatus(), reqFrom, stored));
        if (entity.getAmountWithTax() != null && entity.getAmountWithTax().signum() < 0) {
            entity.setInvoiceColor(2);
        }
        entity.setUpdateUserName(StringUtils.defaultIfBlank(entity.getUpdateUserName(), "系统"));
        entity.setFlushTime(new Date());
        if (stored == null) {
            // a row without status would be invisible to getSyncOpType
            entity.setStatus(entity.getStatus() == null ? PimStatusEnum.NORMAL.code() : entity.getStatus());
            entity.setCreateUserId(entity.getUpdateUserId());
            entity.setCreateUserName(entity.getUpdateUserName());
            pimInvoiceMainDao.insertSelective(entity);
        } else {
            pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
        }
        pimSyncCommonService.addInvoiceHistory(entity, reqFrom, stored == null ? 0 : 1, entity.getUpdateUserId(), entity.getUpdateUserName(),
                name + (stored == null ? "同步新增" : "同步更新"));
        if (!CollectionUtils.isEmpty(details)) {
            if (stored == null) {
                pimSyncCommonService.insertInvoiceItems(details, entity.getId(), entity.getInvoiceCode(), entity.getInvoiceNo());
            } else {
                pimSyncCommonService.updateInvoiceItems(pimInvoiceItemMapper.map(details), reqFrom, stored);
            }
        }
        pimSyncCommonService.commonDealReqReply(1, name + (stored == null ? "信息新增成功" : "信息更新成功"), reqEntity, this, isMakeUp);
        return true;
    }
}
