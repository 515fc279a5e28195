/*
 * Applies matching results from business documents to invoice main and item records.
 * batchUpdateMatchStatus loads the referenced invoices once and walks the request beans in order.
 * For each bean it adjusts the stored match amount and business number list, derives a match
 * status from the confirm flag and a rule tolerance, sets charge-up fields and business tags, and
 * writes a selective update. It then recalculates the authentication condition for that invoice,
 * and after the loop it queues one distribution task for all ids. batchUpdateMatchInvoice takes
 * the amount and status from the request as they stand, and the other two methods overwrite status
 * columns by id without reading the rows first.
 */
package com.calnelor.phoenix.pim.service;

import com.google.common.collect.Maps;
import com.calnelor.phoenix.pim.client.MatchClient;
import com.calnelor.phoenix.pim.client.model.MsBatchUpdateInvoiceItemMatchStatusRequest;
import com.calnelor.phoenix.pim.client.model.MsBatchUpdateMatchInvoiceRequest;
import com.calnelor.phoenix.pim.client.model.MsBatchUpdateMatchStatusRequest;
import com.calnelor.phoenix.pim.client.model.MsMatchBean;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceBase;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsUpdateInvoiceMatchStatusRequest;
import com.calnelor.phoenix.pim.common.enums.BusinessTagFromEnum;
import com.calnelor.phoenix.pim.common.enums.MatchTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.common.util.PimCommonTools;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceItemDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;
import com.calnelor.phoenix.pim.threadpool.callable.PimToSellerDistributeCallable;
import com.calnelor.phoenix.tools.enums.ChargeUpStatusEnum;
import com.calnelor.phoenix.tools.enums.MatchStatusEnum;
import com.calnelor.purchaser.common.utils.DateUtils;
import com.calnelor.purconfig.client.model.config.item.TagOriginBean;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.service.BaseService;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;


@Service
public class PimInvoiceMatchService extends BaseService {

    private static final Logger log = LoggerFactory.getLogger(PimInvoiceMatchService.class);

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    RuleService ruleService;

    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    PimBusinessTagService pimBusinessTagService;

    @Autowired
    MatchClient matchClient;

    @Autowired
    PimInvoiceItemDao pimInvoiceItemDao;

    /**
     * 关联匹配状态更新
     */
    public MsPimInvoiceResponse batchUpdateMatchStatus(MsBatchUpdateMatchStatusRequest request) {
        List<MsMatchBean> matchBeans = request.getMatchList();
        // 找到匹配的发票
        List<Long> invoiceIds = matchBeans.stream().map(MsMatchBean::getInvoiceId).distinct().collect(Collectors.toList());
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.createCriteria().andIdIn(invoiceIds);
        List<PimInvoiceMainEntity> entityList = pimInvoiceMainDao.selectByExample(example);
        Map<Long, PimInvoiceMainEntity> entityMap = entityList.stream().collect(Collectors.toMap(PimInvoiceMainEntity::getId, r -> r));
        // 组装待更新的发票
        for (MsMatchBean bean : matchBeans) {
            // entity is a sparse update object: only the fields set on it are written by the
            // selective update, while entityU supplies the current stored values.
            PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
            entity.setId(bean.getInvoiceId());
            entity.setBussinessId(bean.getBussinessId());
            entity.setMatchTime(new Date());
            entity.setFlushTime(new Date());
            PimInvoiceMainEntity entityU = entityMap.get(bean.getInvoiceId());
            Integer matchType = bean.getMatchType();
            // A cancel subtracts the bean's amount from the running total and any other match type
            // adds it; the bean amount is converted to BigDecimal first.
            BigDecimal totalMatchAmount = matchType.equals(MatchTypeEnum.CANCEL_MATCH.getValue()) ? entityU.getMatchAmount().subtract(new BigDecimal(bean.getMatchAmount()))
                    : entityU.getMatchAmount().add(new BigDecimal(bean.getMatchAmount()));
            // A cancel passes the stored and bean business numbers to checkStrRemove, and any
            // other type passes them to checkStrJoin.
            String billNo = MatchTypeEnum.CANCEL_MATCH.getValue().equals(matchType) ? PimCommonTools.checkStrRemove(entityU.getBussinessNo(), bean.getBussinessNo())
                    : PimCommonTools.checkStrJoin(entityU.getBussinessNo(), bean.getBussinessNo());
            // Writing the new totals back onto entityU is what carries them forward to later beans
            // for the same invoice.
            entityU.setMatchAmount(totalMatchAmount);
            entity.setMatchAmount(totalMatchAmount);
            entityU.setBussinessNo(billNo);
            entity.setBussinessNo(billNo);
            // The match status must be set on every path here, because the charge-up step below
            // reads it from entity. Beans that need confirmation get NEED_CONFIRM and skip the
            // tolerance check.
            if (bean.getAbleConfirm().equals(true)) {
                entity.setMatchStatus(MatchStatusEnum.NEED_CONFIRM.value());
            } else {
                // gap is the allowed difference that the rule service returns for this invoice's
                // group and company.
                BigDecimal gap = ruleService.matchCalRules(entityU.getId(), entityU.getPurchaserGroupId(), entityU.getPurchaserCompanyId());
                BigDecimal diff = entityU.getAmountWithTax().subtract(totalMatchAmount);
                // A total counts as matched only if its absolute value exceeds 0.001, so a total
                // of 0.0005 falls through to the not-matched branch.
                if (0 != totalMatchAmount.compareTo(BigDecimal.ZERO) && (totalMatchAmount.abs().compareTo(new BigDecimal("0.001")) > 0)) {
                    // Complete when the gap is at least |amountWithTax − total|. With a
                    // tax-inclusive amount of 1000 and a total of 995, a gap of 10 gives
                    // COMPLETE_MATCH, while a gap of 1 gives IN_MATCH.
                    if (gap.compareTo(diff.abs()) >= 0) {
                        entity.setMatchStatus(MatchStatusEnum.COMPLETE_MATCH.value());
                    } else {
                        entity.setMatchStatus(MatchStatusEnum.IN_MATCH.value());
                    }
                } else {
                    // Only the update object is reset to zero and a blank business number; entityU
                    // keeps the computed values, so a later bean for the same invoice starts from
                    // those values, not from zero.
                    entity.setMatchAmount(BigDecimal.ZERO);
                    entity.setMatchStatus(MatchStatusEnum.NOT_MATCH.value());
                    entity.setBussinessNo("");
                }
            }

            //匹配配单处理是否计划.待回传
            dealMatchChargeUpStatus(entityU, entity, matchType, bean.getSalesbillChargeUpNo(), bean.getSalesbillChargeUpStatus());
            dealMatchBusinessTag(entity, entityU, bean, matchType);
            // The row is written once per bean, so an invoice named by several beans is updated
            // several times, each time with the latest running total.
            pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
            //触发认证条件重算
            recalculateAuthSatisfy(entity.getId());
        }
        //触发发票信息分发
        PimToSellerDistributeCallable callable = new PimToSellerDistributeCallable(invoiceIds, pimSyncCommonService, -1, "", "", "", Maps.newHashMap());
        // Distribution is submitted once for all deduplicated ids and runs on the pool, so the
        // response returns without waiting for it.
        ThreadPoolManager.submitCustomL1(callable);

        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        return response.code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message());
    }

    /**
     * Exceptions are logged and swallowed so that one failed recalculation does not stop the batch
     * loop; the row update for that bean has already been issued.
     */
    private void recalculateAuthSatisfy(Long invoiceId) {
        try {
            pimSyncCommonService.triggerCalAuthSatisfyStatus(invoiceId);
        } catch (Exception e) {
            log.warn("配单完成触发认证条件重算异常，{}", e.toString());
        }
    }

    /**
     * 处理匹配业务标签
     */
    private void dealMatchBusinessTag(PimInvoiceMainEntity entity, PimInvoiceMainEntity entityU, MsMatchBean bean, Integer matchType) {
        // Tags are handled only when the rule service enables the C01 tag origin for the invoice's
        // group and company; otherwise entity's business tag stays unset and is not written.
        if (ruleService.checkBusinessTagOrigin(entityU.getPurchaserGroupId(), entityU.getPurchaserCompanyId(), TagOriginBean.TagOriginEnum.C01)) {
            // A cancel removes every DIRECT-origin tag for the invoice.
            if (MatchTypeEnum.CANCEL_MATCH.getValue().equals(matchType)) {
                pimBusinessTagService.deleteBusinessTag(entityU.getId(), BusinessTagFromEnum.DIRECT.getCode());
            } else {
                Set<String> businessTagSet = new HashSet<>();
                // The wanted DIRECT set holds just the bean's sales bill type, and the stored tags
                // are replaced only when they differ from it.
                businessTagSet.add(bean.getSalesbillType());
                if (!pimBusinessTagService.queryBusinessTag(entityU.getId(), BusinessTagFromEnum.DIRECT.getCode()).equals(businessTagSet)) {
                    pimBusinessTagService.deleteBusinessTag(entityU.getId(), BusinessTagFromEnum.DIRECT.getCode());
                    if (CollectionUtils.isNotEmpty(businessTagSet))
                        pimBusinessTagService.batchInsertBusinessTag(entityU.getId(), businessTagSet, BusinessTagFromEnum.DIRECT.getCode());
                }
            }
            // After the DIRECT changes, the DEFAULT-origin tags are read back, joined with commas,
            // and written as the invoice's business tag.
            String businessTag = pimBusinessTagService.queryBusinessTag(entityU.getId(), BusinessTagFromEnum.DEFAULT.getCode()).stream().collect(Collectors.joining(","));
            entity.setBusinessTag(businessTag);
        }


    }

    /**
     * 匹配配单处理是否计划.待回传
     */
    private void dealMatchChargeUpStatus(PimInvoiceMainEntity entityU, PimInvoiceMainEntity entity, Integer matchType, String chargeUpNo, Integer chargeUpStatus) {
        // Cancelling the match on a canceled or red-flushed invoice resets charge-up to NOT_CHARGE
        // with blank number and period. A NORMAL invoice that reached COMPLETE_MATCH is marked
        // CHARGE, with the bean's number and the current day, only when the bean's status is
        // CHARGE. Any other case leaves the charge-up fields unset and so unchanged.
        if ((PimStatusEnum.CANCELED.code().equals(entityU.getStatus()) || PimStatusEnum.BE_RED.code().equals(entityU.getStatus())) && matchType.equals(MatchTypeEnum.CANCEL_MATCH.getValue()))
            updateCharge(entity, ChargeUpStatusEnum.NOT_CHARGE.value(), "", "");
        else if (PimStatusEnum.NORMAL.code().equals(entityU.getStatus()) && entity.getMatchStatus().equals(MatchStatusEnum.COMPLETE_MATCH.value())) {
            if (ChargeUpStatusEnum.CHARGE.value().equals(chargeUpStatus))
                updateCharge(entity, ChargeUpStatusEnum.CHARGE.value(), chargeUpNo, DateUtils.getCurrentDay());
        }
    }

    /**
     * Both callers reset the charge-up amount to zero whatever status they set.
     */
    private void updateCharge(PimInvoiceMainEntity entity, Integer chargeUpStatus, String chargeUpNo, String chargeUpPeriod) {
        entity.setChargeUpStatus(chargeUpStatus);
        entity.setChargeUpAmount(BigDecimal.ZERO);
        entity.setChargeUpNo(chargeUpNo);
        entity.setChargeUpPeriod(chargeUpPeriod);
    }

    public MsPimInvoiceResponse batchUpdateInvoiceItemMatchStatus(MsBatchUpdateInvoiceItemMatchStatusRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        // A null or empty id list, or an empty status, returns PARAM_IS_BLANK. Otherwise each item
        // gets its own selective primary-key update rather than a single batch statement.
        if (CollectionUtils.isEmpty(request.getInvoiceItemIds()) || StringUtils.isEmpty(request.getItemMatchStatus())) {
            return response.code(ResultCode.PARAM_IS_BLANK.code()).message(ResultCode.PARAM_IS_BLANK.message());
        }
        request.getInvoiceItemIds().forEach(x -> {
            PimInvoiceItemEntity invoiceItemEntity = new PimInvoiceItemEntity();
            invoiceItemEntity.setId(x);
            invoiceItemEntity.setItemMatchStatus(request.getItemMatchStatus());
            pimInvoiceItemDao.updateByPrimaryKeySelective(invoiceItemEntity);
        });
        return response.code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message());
    }

    public MsPimInvoiceResponse updateMatchStatusByInvoiceIds(MsUpdateInvoiceMatchStatusRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        // Both the target status and at least one invoice id are required.
        if (request.getToMatchStatus() == null || CollectionUtils.isEmpty(request.getInvoiceIds())) {
            return response.code(ResultCode.PARAM_IS_BLANK.code()).message(ResultCode.PARAM_IS_BLANK.message());
        }

        PimInvoiceMainExample updateExample = new PimInvoiceMainExample();
        PimInvoiceMainExample.Criteria criteria = updateExample.createCriteria().andIdIn(request.getInvoiceIds());
        // An original-status list makes this a conditional move: with ids [1,2] and originals
        // [IN_MATCH], only those of 1 and 2 currently IN_MATCH change. Without the list, every
        // listed id is overwritten.
        if (CollectionUtils.isNotEmpty(request.getOriginalMatchStatus())) {
            criteria.andMatchStatusIn(request.getOriginalMatchStatus());
        }
        PimInvoiceMainEntity updateInvoice = new PimInvoiceMainEntity();
        updateInvoice.setMatchStatus(request.getToMatchStatus());
        updateInvoice.setFlushTime(new Date());
        // One statement updates only the status and flush time on every matching row.
        pimInvoiceMainDao.updateByExampleSelective(updateInvoice, updateExample);
        return response.code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message());
    }

    /**
     * 批量更新匹配发票信息【以回传数据为主】
     */
    public MsPimInvoiceResponse batchUpdateMatchInvoice(MsBatchUpdateMatchInvoiceRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        // 找到待匹配的发票
        List<MsPimInvoiceBase> matchBeans = request.getMatchList();
        // An empty or null match list returns PARAM_IS_BLANK before any query.
        if (CollectionUtils.isEmpty(matchBeans)) {
            return response.code(ResultCode.PARAM_IS_BLANK.code()).message(ResultCode.PARAM_IS_BLANK.message());
        }
        List<Long> invoiceIds = matchBeans.stream().map(MsPimInvoiceBase::getInvoiceId).distinct().collect(Collectors.toList());
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.createCriteria().andIdIn(invoiceIds);
        List<PimInvoiceMainEntity> entityList = pimInvoiceMainDao.selectByExample(example);
        Map<Long, PimInvoiceMainEntity> entityMap = entityList.stream().collect(Collectors.toMap(PimInvoiceMainEntity::getId, r -> r));
        // 组装待更新的发票
        for (MsPimInvoiceBase bean : matchBeans) {
            PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
            entity.setId(bean.getInvoiceId());
            entity.setMatchTime(new Date());
            entity.setFlushTime(new Date());
            // The status comes straight from the request, with no tolerance or confirm evaluation
            // here.
            entity.setMatchStatus(bean.getMatchStatus());
            Integer matchType = bean.getMatchType();
            PimInvoiceMainEntity entityU = entityMap.get(bean.getInvoiceId());
            String billNo;
            if (MatchTypeEnum.CANCEL_MATCH.getValue().equals(matchType)) {
                billNo = PimCommonTools.checkStrRemove(entityU.getBussinessNo(), bean.getBussinessNo());
            } else {
                billNo = PimCommonTools.checkStrJoin(entityU.getBussinessNo(), bean.getBussinessNo());
            }
            // The request amount replaces the stored match amount instead of adding to it, while
            // the business number is still joined or removed against the stored value.
            entity.setMatchAmount(new BigDecimal(bean.getMatchAmount()));
            entity.setBussinessNo(billNo);
            // Unlike batchUpdateMatchStatus, no charge-up, tag, recalculation or distribution step
            // follows this update.
            pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
        }
        return response.code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message());
    }

}
