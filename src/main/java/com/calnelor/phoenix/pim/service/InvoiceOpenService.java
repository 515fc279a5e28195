/*
 * Takes open-API requests that write purchase-invoice data: accounting vouchers, tax payment
 * warrants and their bills, single status columns on an invoice, whitelisted custom fields and tag
 * tax dispositions. It also answers one query that sums cargo quantities. Each per-invoice method
 * first looks up the invoice by number and code with queryInvoiceByInvoiceNo. If that finds
 * nothing, it falls back to multiTenantCheckPlugIn, which checks permission by tax number. It then
 * writes only the changed columns with a selective update keyed by id. Most of these methods
 * register triggerInvoiceToDistribute to run after commit, and that callback re-reads the row by
 * id so it sees committed values. The voucher and warrant methods upsert rows and register a
 * report rebuild for the previous month after commit.
 */
package com.calnelor.phoenix.pim.service;

import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.match.client.model.MsResponse;
import com.calnelor.phoenix.match.client.model.MsUpdateSalesbillChargeUpStatusRequest;
import com.calnelor.phoenix.match.client.model.MsUpdateSalesbillItemRequest;
import com.calnelor.phoenix.pim.bean.AccountantInfo;
import com.calnelor.phoenix.pim.bean.CoveringWarrant;
import com.calnelor.phoenix.pim.bean.CoveringWarrantBean;
import com.calnelor.phoenix.pim.bean.ExportMessageBean;
import com.calnelor.phoenix.pim.bean.InvoiceItemSumEntity;
import com.calnelor.phoenix.pim.bean.WarrantBill;
import com.calnelor.phoenix.pim.bean.WarrantBillBean;
import com.calnelor.phoenix.pim.client.MatchClient;
import com.calnelor.phoenix.pim.client.SalesbillClient;
import com.calnelor.phoenix.pim.client.model.InvoiceItemRequestDTO;
import com.calnelor.phoenix.pim.client.model.InvoiceItemSumResponse;
import com.calnelor.phoenix.pim.client.model.InvoiceOperateDTO;
import com.calnelor.phoenix.pim.client.model.MsAddTagTaxDispositionRequest;
import com.calnelor.phoenix.pim.client.model.MsBatchUpdateFieldRequest;
import com.calnelor.phoenix.pim.client.model.MsBusinessStatusChangeRequest;
import com.calnelor.phoenix.pim.client.model.MsFieldData;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParam;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParamGroup;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRow;
import com.calnelor.phoenix.pim.client.model.MsReportCreateRequest;
import com.calnelor.phoenix.pim.client.model.MsUserInfo;
import com.calnelor.phoenix.pim.common.enums.BusinessTypeEnum;
import com.calnelor.phoenix.pim.common.enums.ExceptionTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimComplianceStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimFreezeStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimInvoiceTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimMatchStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimRetreatStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimSpecialInvoiceFlagEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.common.enums.RetreatStyleEnum;
import com.calnelor.phoenix.pim.common.exception.PimException;
import com.calnelor.phoenix.pim.repository.dao.PimBillsInfoDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCoveringWarrantDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceItemDaoExt;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.daoext.PimTagTaxDispositionDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimBillsInfoEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillsInfoExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.repository.model.PimTagTaxDispositionEntity;
import com.calnelor.phoenix.tools.enums.AuthStatusEnum;
import com.calnelor.phoenix.tools.enums.ChargeUpStatusEnum;
import com.calnelor.phoenix.tools.enums.MatchStatusEnum;
import com.calnelor.phoenix.tools.enums.ResponseStatusEnum;
import com.calnelor.phoenix.tools.enums.SignForStatusEnum;
import com.calnelor.phoenix.tools.transaction.TransactionalEventService;
import com.calnelor.phoenix.tools.util.DateUtil;
import com.calnelor.phoenix.tools.util.NumberUtil;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.purchaser.common.utils.DateUtils;
import com.calnelor.purchaser.common.utils.JsonUtils;
import com.calnelor.purconfig.client.model.config.ConfigItemCodeEnum;
import com.calnelor.purconfig.client.model.config.ConfigItemResponse;
import com.calnelor.purconfig.client.model.config.item.ComplianceSelectBean;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;

import io.vavr.Tuple3;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * OPEN API业务处理类
 */
@Service
public class InvoiceOpenService extends BaseService {

    private static final Logger logger = LoggerFactory.getLogger(InvoiceOpenService.class);

    @Autowired
    PimQueryService pimQueryService;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimInvoiceMainDaoExt pimInvoiceMainDaoExt;

    /**
     * Spring injects a lazy-resolution proxy here, so the real PimSyncCommonService bean is looked
     * up on the first method call rather than when this service is created.
     */
    @Autowired
    @Lazy
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    BillsService billsService;

    @Autowired
    IDGenerator idGenerator;

    @Autowired
    private TransactionalEventService transactionalEventService;

    @Autowired
    SalesbillClient salesbillClient;

    @Autowired
    MatchClient matchClient;

    @Autowired
    CooperationService cooperationService;

    @Autowired
    RuleService ruleService;
    @Resource
    private PimInvoiceCoveringWarrantDao pimInvoiceCoveringWarrantDao;
    @Resource
    private PimBillsInfoDao pimBillsInfoDao;

    @Autowired
    private PimOperateService pimOperateService;
    /**
     * 抵扣特殊处理的集团ID(逗号分隔)
     */
    @Value("${pim.retreat.specialOperTag.groupIds}")
    private String retreatSepcialOperGroupIds;

    @Autowired
    private PimTagTaxDispositionDaoExt pimTagTaxDispositionDaoExt;

    /**
     * When the property is absent this defaults to the single entry "1".
     * batchUpsertTagTaxDisposition splits it on commas and compares each entry as an exact string
     * with String.valueOf(groupId), without trimming.
     */
    @Value("${pim.tagTaxDisposition.groupIds:1}")
    private String tagTaxDispositionGroupIds;

    @Autowired
    PimCommonService pimCommonService;

    /**
     * This SpEL yields null when field.list is missing or empty, and batchUpdateCustomField then
     * rejects every request. Otherwise it yields the comma-split names, so "a,b" gives [a, b]. The
     * names are matched against MsFieldData field keys as given, and against entity field names by
     * reflection.
     */
    @Value("#{'${field.list:}'.empty ? null : '${field.list:}'.split(',')}")
    private List<String> fields;

    @Autowired
    private InvoiceOperateService invoiceOperateService;

    @Autowired
    private EsQueryService esQueryService;

    @Autowired
    private PimInvoiceItemDaoExt pimInvoiceItemDaoExt;

    /**
     * 是否使用ES实现关联查询(使用配置开关控制)
     */
    @Value("${pim.itemCargoSumQuantity.queryES:false}")
    private boolean itemSumQueryES;

    /**
     * 查询ES页大小
     */
    @Value("${pim.itemCargoSumQuantity.queryES.pageSize:1000}")
    private Integer itemSumQueryESPageSize;

    /**
     * 会计信息接口
     */
    @Transactional
    public MsPimInvoiceResponse accountantInfo(Long groupId, int accountantType, List<AccountantInfo> request) {
        // Replaces the current month's vouchers for this group and accountant type, then rebuilds
        // the report. The delete and the insert run in this transaction. The report rebuild runs
        // only after commit, in a new asynchronous transaction.
        logger.info("InvoiceOpenService.accountantInfo,groupId:{},accountantType:{},执行开始时间:{}",
                groupId, accountantType, System.currentTimeMillis());
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        // An empty or null voucher list returns a FAIL response before anything is deleted. This
        // keeps an empty push from wiping the month's existing data.
        if (CollectionUtils.isEmpty(request)) {
            return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未解析到记账凭证信息");
        }
        try {
            // The delete must come before the insert, because both use the same group, type and
            // current yyyyMM month. Reversing them would remove the rows that were just inserted.
            billsService.deleteAccouontantInfo(groupId, DateUtil.getCurDateTime("yyyyMM"), accountantType);
            billsService.batchInsertAccountantInfo(request, groupId, accountantType);
            // 事后触发会计汇总任务
            transactionalEventService.callNewAsyncTxAfterCommit(() -> {
                // The report rebuild targets the month before the current one, even though the
                // delete above used the current month. It runs as a system caller with user id 0
                // and the name "接口".
                MsReportCreateRequest msReportCreateRequest = new MsReportCreateRequest();
                MsUserInfo msUserInfo = new MsUserInfo();
                msUserInfo.setGroupId(groupId);
                msUserInfo.setSysUserName("接口");
                msUserInfo.setSysUserId(0L);
                msReportCreateRequest.setGenerateMonth(DateUtil.lastMonth(DateUtil.getCurDateTime("yyyyMM")));
                msReportCreateRequest.setUserInfo(msUserInfo);
                msReportCreateRequest.setAccountantType(accountantType);
                billsService.reportCreate(msReportCreateRequest);
            });
        } catch (Exception e) {
            logger.error("接收openapi推送的记账凭证异常", e);
            // Every failure in the delete, insert or callback registration is logged and rethrown
            // as a PimException whose message carries the original exception message.
            throw new PimException("接收openapi推送的记账凭证异常:{}" + e.getMessage());
        }
        logger.info("InvoiceOpenService.accountantInfo,groupId:{},accountantType:{},执行结束时间:{}",
                groupId, accountantType, System.currentTimeMillis());
        return response.code(ResponseStatusEnum.SUCCESS.getCode()).message(ResponseStatusEnum.SUCCESS.getMsg());
    }

    /**
     * 接收openapi推送的缴款书并处理
     *
     * @param warrantBean
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse acceptWarrant(CoveringWarrantBean warrantBean) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();

        // A null warrant list is treated as empty. Entries with a blank tax bill number are
        // dropped, so a request with only blank numbers returns FAIL and writes nothing.
        List<CoveringWarrant> coveringWarrants = Optional.ofNullable(warrantBean.getCoveringWarrant()).orElse(Lists.newArrayList())
                .stream().filter(warrant -> StringUtils.isNotBlank(warrant.getTaxBillNo()))
                .collect(Collectors.toList());
        logger.info("缴款书有效数据:{}条", coveringWarrants.size());
        if (CollectionUtils.isEmpty(coveringWarrants)) {
            return response.code(ResponseStatusEnum.FAIL.getCode()).message(ResponseStatusEnum.FAIL.getMsg());
        }
        Long groupId = warrantBean.getGroupId();

        // The numbers are collected into a Set so the IN query below lists each tax bill number
        // once. The query is also limited to the request's group.
        Set<String> taxBillNos = coveringWarrants.stream().map(CoveringWarrant::getTaxBillNo).collect(Collectors.toSet());
        PimInvoiceCoveringWarrantExample coveringWarrantExample = new PimInvoiceCoveringWarrantExample();
        coveringWarrantExample.createCriteria().andTaxBillNoIn(Lists.newArrayList(taxBillNos))
                .andGroupIdEqualTo(groupId);
        // The query result becomes a map from tax bill number to existing row id. If the table
        // holds several rows with the same number in the group, the merge function keeps the first
        // id returned.
        List<PimInvoiceCoveringWarrantEntity> coveringWarrantEntities = pimInvoiceCoveringWarrantDao.selectByExample(coveringWarrantExample);
        //查看明细是否有同税收缴款书号
        Map<String, Long> billNoExistMap = coveringWarrantEntities.stream().
                collect(Collectors.toMap(k -> k.getTaxBillNo(), v -> v.getId(), (k1, k2) -> k1));

        PimInvoiceCoveringWarrantEntity coveringWarrantEntity = null;
        for (CoveringWarrant coveringWarrant : coveringWarrants) {
            coveringWarrantEntity = new PimInvoiceCoveringWarrantEntity();
            // Every entity starts with a freshly generated id. The update branch below replaces it
            // with the existing row's id, so the generated value is used only for inserts.
            coveringWarrantEntity.setId(idGenerator.nextId());
            coveringWarrantEntity.setTaxBillNo(coveringWarrant.getTaxBillNo());
            coveringWarrantEntity.setIssuingDate(coveringWarrant.getIssuingDate());
            coveringWarrantEntity.setDeductionMonth(coveringWarrant.getDeductionMonth());
            coveringWarrantEntity.setTaxAmount(coveringWarrant.getEffectiveAmount());//要求使用有效金额
            coveringWarrantEntity.setGroupId(groupId);
            // The existence map is built once, before the loop. Two incoming warrants that share a
            // number not yet stored both take the insert branch. A number already stored is
            // updated once for each occurrence, and the last occurrence's values win.
            Long id = billNoExistMap.get(coveringWarrant.getTaxBillNo());
            if (null != id) {
                //更新
                coveringWarrantEntity.setId(id);
                coveringWarrantEntity.setUpdateTime(new Date());
                coveringWarrantEntity.setUpdateUserId(warrantBean.getSysUserId());
                coveringWarrantEntity.setUpdateUserName(warrantBean.getSysUserName());
                pimInvoiceCoveringWarrantDao.updateByPrimaryKeySelective(coveringWarrantEntity);
            } else {
                //插入
                coveringWarrantEntity.setCreateTime(new Date());
                coveringWarrantEntity.setCreateUserId(warrantBean.getSysUserId());
                coveringWarrantEntity.setCreateUserName(warrantBean.getSysUserName());
                pimInvoiceCoveringWarrantDao.insertSelective(coveringWarrantEntity);
            }
        }
        //事后触发会计汇总任务
        transactionalEventService.callNewAsyncTxAfterCommit(() -> {
            // The warrant path rebuilds the previous month's report with the fixed accountant type
            // 2, after commit and as the system caller with user id 0.
            MsReportCreateRequest msReportCreateRequest = new MsReportCreateRequest();

            MsUserInfo msUserInfo = new MsUserInfo();
            msUserInfo.setGroupId(groupId);
            msUserInfo.setSysUserName("接口");
            msUserInfo.setSysUserId(0L);
            msReportCreateRequest.setGenerateMonth(DateUtil.lastMonth(DateUtil.getCurDateTime("yyyyMM")));
            msReportCreateRequest.setUserInfo(msUserInfo);
            msReportCreateRequest.setAccountantType(2);
            billsService.reportCreate(msReportCreateRequest);
        });
        return response.code(ResponseStatusEnum.SUCCESS.getCode()).message(ResponseStatusEnum.SUCCESS.getMsg());
    }

    /**
     * 接收openapi推送的缴款书并处理(PI单据)
     *
     * @param warrantBillBean
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse acceptWarrantBill(WarrantBillBean warrantBillBean) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        // A bill is kept only if its accountant number, accountant year and company code are all
        // non-blank, since those three fields form its identity key below.
        List<WarrantBill> warrantBills = Optional.ofNullable(warrantBillBean.getWarrantBill()).orElse(Lists.newArrayList())
                .stream().filter(bill -> StringUtils.isNotBlank(bill.getAccountantNo()) &&
                        StringUtils.isNotBlank(bill.getAccountantYear()) && StringUtils.isNotBlank(bill.getCompanyCode()))
                .collect(Collectors.toList());

        logger.info("PI单据原数据:{} 有效数据:{}条",
                warrantBillBean.getWarrantBill() == null ? 0 : warrantBillBean.getWarrantBill().size(), warrantBills.size());
        if (CollectionUtils.isEmpty(warrantBills)) {
            return response.code(ResponseStatusEnum.FAIL.getCode()).message(ResponseStatusEnum.FAIL.getMsg());
        }

        //查询数据库中已经存在的该分组下的 会计信息
        PimBillsInfoExample billsInfoExample = new PimBillsInfoExample();
        // Each or() call adds another OR'ed criteria group to the example. The first group filters
        // on the group id alone, and each later group matches one bill's number, year and company
        // code within that group.
        billsInfoExample.or().andGroupIdEqualTo(warrantBillBean.getGroupId());
        for (WarrantBill warrantBill : warrantBills) {
            billsInfoExample.or().andAccountantNoEqualTo(warrantBill.getAccountantNo())
                    .andAccountantYearEqualTo(warrantBill.getAccountantYear())
                    .andCompanyCodeEqualTo(warrantBill.getCompanyCode())
                    .andGroupIdEqualTo(warrantBillBean.getGroupId());
        }
        String splitChar = "_";
        List<PimBillsInfoEntity> billsInfoEntities = pimBillsInfoDao.selectByExample(billsInfoExample);
        // Existing rows are keyed by accountantNo_accountantYear_companyCode. For example, number
        // V1, year Y and code C01 give the key V1_Y_C01. When two rows share a key, the first id
        // is kept.
        Map<String, Long> billExistMap = billsInfoEntities.stream()
                .collect(Collectors.toMap(k -> k.getAccountantNo() + splitChar + k.getAccountantYear() + splitChar + k.getCompanyCode(),
                        v -> v.getId(), (k1, k2) -> k1));

        for (WarrantBill bill : warrantBills) {
            PimBillsInfoEntity billsInfoEntity = new PimBillsInfoEntity();
            billsInfoEntity.setId(idGenerator.nextId());
            // Every bill written here gets business type 2 on both insert and update, whatever the
            // stored row held before.
            billsInfoEntity.setBussinessType(2);
            billsInfoEntity.setAccountantNo(bill.getAccountantNo());
            billsInfoEntity.setAccountantYear(bill.getAccountantYear());
            billsInfoEntity.setCompanyCode(bill.getCompanyCode());
            billsInfoEntity.setTaxBillNo(bill.getTaxBillNo());
            billsInfoEntity.setSection(bill.getSection());
            billsInfoEntity.setSupplierCode(bill.getSupplierCode());
            billsInfoEntity.setGroupId(warrantBillBean.getGroupId());
            String key = bill.getAccountantNo() + splitChar + bill.getAccountantYear() + splitChar + bill.getCompanyCode();
            // The key is built the same way as the map key above, so a bill matches an existing
            // row only when all three parts are equal. A match updates that row. A miss inserts a
            // new row under the generated id.
            Long id = billExistMap.get(key);
            if (null != id) { //更新
                billsInfoEntity.setId(id);
                billsInfoEntity.setUpdateTime(new Date());
                billsInfoEntity.setUpdateUserId(warrantBillBean.getSysUserId());
                billsInfoEntity.setUpdateUserName(warrantBillBean.getSysUserName());
                pimBillsInfoDao.updateByPrimaryKeySelective(billsInfoEntity);
            } else { //插入
                billsInfoEntity.setCreateTime(new Date());
                billsInfoEntity.setCreateUserId(warrantBillBean.getSysUserId());
                billsInfoEntity.setCreateUserName(warrantBillBean.getSysUserName());
                pimBillsInfoDao.insertSelective(billsInfoEntity);
            }
        }
        //事后触发会计汇总任务
        transactionalEventService.callNewAsyncTxAfterCommit(() -> {
            // This is the same deferred previous-month rebuild as acceptWarrant, with accountant
            // type 2 and the group taken from the request bean.
            MsReportCreateRequest msReportCreateRequest = new MsReportCreateRequest();
            MsUserInfo msUserInfo = new MsUserInfo();
            msUserInfo.setGroupId(warrantBillBean.getGroupId());
            msUserInfo.setSysUserName("接口");
            msUserInfo.setSysUserId(0L);
            msReportCreateRequest.setGenerateMonth(DateUtil.lastMonth(DateUtil.getCurDateTime("yyyyMM")));
            msReportCreateRequest.setUserInfo(msUserInfo);
            msReportCreateRequest.setAccountantType(2);
            billsService.reportCreate(msReportCreateRequest);
        });
        return response.code(ResponseStatusEnum.SUCCESS.getCode()).message(ResponseStatusEnum.SUCCESS.getMsg());
    }

    /**
     * 根据业务类型修改发票业务状态
     *
     * @param businessStatusChangeBean
     * @return
     */
    public MsPimInvoiceResponse businessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
        logger.info("businessStatusChange更改业务状态入参:{}", JSONUtil.toJsonStr(businessStatusChangeBean));
        // The business type value selects a BusinessTypeEnum constant, and that constant performs
        // the status change, so the work is decided by the enum rather than by this class.
        return BusinessTypeEnum.fromValue(businessStatusChangeBean.getBusinessType()).doBusinessStatusChange(businessStatusChangeBean);
    }

    /**
     * 根据单据号变更记账 回调配单
     *
     * @param bean
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public MsPimInvoiceResponse chargeUpStatusChangeBySalesbillNo(MsBusinessStatusChangeRequest bean) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();

        // 通过配单单据号获取业务匹配成功的发票主体信息
        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        // This selects every non-deleted invoice of the purchaser group that is in the MATCHED
        // state and whose business number equals the sales bill number exactly.
        PimInvoiceMainExample.Criteria criteria = invoiceExample.or();
        criteria.andBussinessNoEqualTo(bean.getSalesbillNo());
        criteria.andMatchStatusEqualTo(PimMatchStatusEnum.MATCHED.code());
        criteria.andPurchaserGroupIdEqualTo(bean.getGroupId());
        criteria.andStatusNotEqualTo(PimStatusEnum.DELETED.code());
        List<PimInvoiceMainEntity> pimInvoiceEntities = pimInvoiceMainDao.selectByExample(invoiceExample);

        // Each matched invoice gets the same charge-up status, voucher number, period, person and
        // amount. An empty result still goes on to notify the sales bill service.
        for (int i = 0; i < pimInvoiceEntities.size(); i++) {
            PimInvoiceMainEntity pimInvoiceEntity = pimInvoiceEntities.get(i);
            Long id = pimInvoiceEntity.getId();
            // A fresh entity that holds only the id and the changed columns is used, so the
            // selective update leaves every other column of the invoice untouched.
            PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
            invoiceEntity.setId(id);
            // 发票记账状态变更
            invoiceEntity.setChargeUpStatus(bean.getBusinessStatus());
            invoiceEntity.setChargeUpNo(bean.getBusinessNo()); // 为每次匹配成功的配单发票关系记录下【凭证号】
            invoiceEntity.setChargeUpPeriod(bean.getBusinessDate()); // 为每次匹配成功的配单发票关系记录下【记账所属期】
            invoiceEntity.setChargeUpPerson(bean.getBusinessOperateUserName());
            invoiceEntity.setChargeUpAmount(NumberUtil.getBigDecimal(bean.getBusinessAmount()));
            invoiceEntity.setUpdateTime(new Date());
            invoiceEntity.setFlushTime(new Date());
            invoiceEntity.setUpdateUserName(bean.getSysUserName());
            pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
            // 立即触发认证条件重算(事务提交前)
            try {
                // The authentication-condition recompute runs inside the transaction, before
                // commit. Its exceptions are caught and logged, so a recompute failure does not
                // stop the update or the loop.
                pimSyncCommonService.triggerCalAuthSatisfyStatus(id);
            } catch (Exception e) {
                logger.warn("接口更新单据记账连带更新发票记账状态触发认证条件重算异常", e);
            }
            // 事务提交后触发数据协同
            transactionalEventService.callNewAsyncTxAfterCommit(
                    () -> pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(id), 0, StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY)
            );
        }


        try {
            // The sales bill service is called after all invoice rows are updated. Only an
            // exception from this call causes a rollback. A response it returns normally is just
            // logged.
            MsUpdateSalesbillChargeUpStatusRequest request = new MsUpdateSalesbillChargeUpStatusRequest();
            request.setSalesBillNo(bean.getSalesbillNo());
            request.setChargeUpStatus(bean.getBusinessStatus());
            request.setGroupId(bean.getGroupId());
            request.setChargeUpNo(bean.getBusinessNo());
            request.setChargeUpRemark(bean.getBusinessRemark());
            logger.info("根据单据号更改记账状态,开始调用配单服务更改配单记账状态,入参:{}", JSONUtil.toJsonStr(request));
            MsResponse msResponse = salesbillClient.updateSalesbillChargeUpStatus(request);
            logger.info("根据单据号更改记账状态,开始调用配单服务更改配单记账状态,结果:{}", JSONUtil.toJsonStr(msResponse));
        } catch (Exception e) {
            logger.info("根据单据号更改记账状态,调用配单服务更改配单记账状态,异常", e);
            // Marking the transaction rollback-only undoes the invoice updates above while still
            // returning a normal FAIL response instead of throwing. The after-commit distribution
            // callbacks are registered for commit, so they do not run after this rollback.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return response.code(ResponseStatusEnum.FAIL.getCode()).message("记账状态更新失败");
        }

        return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("记账状态更新成功");
    }


    /**
     * 根据发票号码代码 更新审核状态
     */
    @Transactional(rollbackFor = Exception.class)
    public MsPimInvoiceResponse auditStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest bean) {

        // The first lookup is scoped by the caller's org ids and group. If nothing is found, the
        // fallback searches by number and code alone and accepts the invoice only when the group
        // may access its purchaser tax number.
        PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (pimInvoiceMainEntity == null) {
            Tuple3<PimInvoiceMainEntity, String, Boolean> tuple3 = multiTenantCheckPlugIn(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getGroupId());
            // Both fallback failures, not found and no permission, reach the caller as the same
            // "not found" message here. Only batchUpdateCustomField passes the tuple's own message
            // through.
            logger.info("tuple3到底是什么值:{}", JSONObject.toJSONString(tuple3));
            if(!tuple3._3) {
                return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
            }
            pimInvoiceMainEntity = tuple3._1;
        }
        // A non-empty audit date must be exactly 19 characters, the length DateUtils.toDateTime19
        // parses. An empty string passes this check and clears the audit time below.
        if (StringUtils.isNotEmpty(bean.getBusinessDate()) && bean.getBusinessDate().length() != 19) {
            return response.code(ResponseStatusEnum.FAIL.getCode()).message("审核时间格式不正确");
        }

        Long id = pimInvoiceMainEntity.getId();

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(id);
        invoiceEntity.setAuditStatus(bean.getBusinessStatus()); // 发票审核状态变更
        invoiceEntity.setAuditName(bean.getBusinessOperateUserName());
        // An empty business date maps to a null audit time. Any other value is parsed as a
        // 19-character date-time.
        invoiceEntity.setAuditTime("".equals(bean.getBusinessDate()) ? null : DateUtils.toDateTime19(bean.getBusinessDate()));
        invoiceEntity.setUpdateTime(new Date());
        invoiceEntity.setUpdateUserName(bean.getSysUserName());
        // The Ext update is given "auditTime" so that column is written even when it is null. A
        // plain selective update skips null columns and could not clear it.
        invoiceEntity.setFlushTime(new Date());
        // 单更新一个null值字段
        pimInvoiceMainDaoExt.updateByPrimaryKeySelective(invoiceEntity, Lists.newArrayList( "auditTime" ));

        // 立即触发认证条件重算(事务提交前)
        try {
            // The recompute runs before commit so it works on the audit status just written. A
            // failure is only logged and does not undo the audit update.
            pimSyncCommonService.triggerCalAuthSatisfyStatus(id);
        } catch (Exception e) {
            logger.warn("接口更新发票审核状态触发认证条件重算异常", e);
        }

        // 事务提交后触发数据协同
        transactionalEventService.callNewAsyncTxAfterCommit(
                () -> pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(id), 0, StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY)
        );

        return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("审核状态更新成功,且已经下发数据协同");

    }


    /**
     * 根据发票号码代码 更新付款状态
     */
    @Transactional(rollbackFor = Exception.class)
    public MsPimInvoiceResponse paymentStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest bean) {

        PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (pimInvoiceMainEntity == null) {
            Tuple3<PimInvoiceMainEntity, String, Boolean> tuple3 = multiTenantCheckPlugIn(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getGroupId());
            if(!tuple3._3) {
                return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
            }
            pimInvoiceMainEntity = tuple3._1;
        }

        Long id = pimInvoiceMainEntity.getId();

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(id);

        // paymentDate stores the caller's business date as given. paymentTime is always the server
        // time of this call, so the two columns can differ.
        invoiceEntity.setPaymentAmount(NumberUtil.getBigDecimal(bean.getBusinessAmount()));
        invoiceEntity.setPaymentStatus(bean.getBusinessStatus());//付款状态
        invoiceEntity.setPaymentNo(bean.getBusinessNo());//付款号
        invoiceEntity.setPaymentDate(bean.getBusinessDate());
        invoiceEntity.setPaymentTime(new Date());
        invoiceEntity.setPaymentUserName(bean.getBusinessOperateUserName());
        invoiceEntity.setUpdateTime(new Date());
        invoiceEntity.setFlushTime(new Date());
        invoiceEntity.setUpdateUserName(bean.getSysUserName());
        pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);


        // 立即触发认证条件重算(事务提交前)
        try {
            pimSyncCommonService.triggerCalAuthSatisfyStatus(id);
        } catch (Exception e) {
            logger.warn("接口更新发票付款状态触发认证条件重算异常", e);
        }

        // 事务提交后触发数据协同
        transactionalEventService.callNewAsyncTxAfterCommit(
                () -> pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(id), 0, StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY)
        );

        return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("付款状态更新成功,且已经下发数据协同");

    }

    /**
     * 根据发票号码代码 更新销方确认状态
     */
    @Transactional(rollbackFor = Exception.class)
    public MsPimInvoiceResponse saleConfirmStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest bean) {

        PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (pimInvoiceMainEntity == null) {
            Tuple3<PimInvoiceMainEntity, String, Boolean> tuple3 = multiTenantCheckPlugIn(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getGroupId());

            if(!tuple3._3) {
                return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
            }
            pimInvoiceMainEntity = tuple3._1;
        }

        Long id = pimInvoiceMainEntity.getId();

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(id);

        // The seller-confirmation status, number and period come straight from the request. None
        // of them is validated here.
        invoiceEntity.setSaleConfirmStatus(bean.getBusinessStatus());//销方确认状态
        invoiceEntity.setSaleConfirmNo(bean.getBusinessNo());//销方确认单号
        invoiceEntity.setSaleConfirmPeriod(bean.getBusinessDate());//销方确认时间
        invoiceEntity.setUpdateTime(new Date());
        invoiceEntity.setFlushTime(new Date());
        invoiceEntity.setUpdateUserName(bean.getSysUserName());
        pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
        // 立即触发认证条件重算(事务提交前)

        try {
            pimSyncCommonService.triggerCalAuthSatisfyStatus(id);
        } catch (Exception e) {
            logger.warn("接口更新发票核销状态触发认证条件重算异常，{}", e.toString());
        }

        // 事务提交后触发数据协同
        transactionalEventService.callNewAsyncTxAfterCommit(
                () -> pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(id), 0, StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY)
        );

        return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("核销状态更新成功,且已经下发数据协同");

    }

    /**
     * 根据发票号码代码 更新记账状态
     */
    @Transactional(rollbackFor = Exception.class)
    public MsPimInvoiceResponse chargeUpStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest bean) {

        PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (pimInvoiceMainEntity == null) {
            Tuple3<PimInvoiceMainEntity, String, Boolean> tuple3 = multiTenantCheckPlugIn(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getGroupId());

            if(!tuple3._3) {
                return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
            }
            pimInvoiceMainEntity = tuple3._1;
        }
        // A request that would move a charged-up invoice back to not charged is refused before any
        // write when the invoice's auth status is one of the three states checked in
        // checkReverseCharge.
        if (checkReverseCharge(bean.getBusinessStatus(), pimInvoiceMainEntity.getChargeUpStatus(), pimInvoiceMainEntity.getAuthStatus())) {
            return response.code(ResponseStatusEnum.FAIL.getCode()).message("已勾选或已确认抵扣的发票不能触发反记账流程");
        }

        Long id = pimInvoiceMainEntity.getId();

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(id);

        invoiceEntity.setChargeUpStatus(bean.getBusinessStatus());
        invoiceEntity.setChargeUpNo(bean.getBusinessNo());
        invoiceEntity.setChargeUpPeriod(bean.getBusinessDate());
        invoiceEntity.setChargeUpPerson(bean.getBusinessOperateUserName());
        invoiceEntity.setChargeUpAmount(NumberUtil.getBigDecimal(bean.getBusinessAmount()));
        invoiceEntity.setUpdateTime(new Date());
        invoiceEntity.setFlushTime(new Date());
        invoiceEntity.setUpdateUserName(bean.getSysUserName());
        // 仅当业务方传入的有效税额校验通过之后更新有效税额
        if (Objects.nonNull(bean.getEffectiveTaxAmount()) && (PimAuthStatusEnum.FAIL_AUTH.code().equals(pimInvoiceMainEntity.getAuthStatus()) || PimAuthStatusEnum.PRE_AUTH.code().equals(pimInvoiceMainEntity.getAuthStatus()))) {
            // This check runs only when an effective tax amount is supplied and the invoice is in
            // FAIL_AUTH or PRE_AUTH. For an invoice tax of 100, an amount of 0 or -1 fails here,
            // 120 fails on the next check, and 80 is stored. A failure returns before any write.
            if (Objects.compare(bean.getEffectiveTaxAmount(), BigDecimal.ZERO, BigDecimal::compareTo) <= 0) {
                return response.code(ResponseStatusEnum.FAIL.getCode()).message("有效税额不能小于等于0");
            }
            if (Objects.compare(bean.getEffectiveTaxAmount(), pimInvoiceMainEntity.getTaxAmount(), BigDecimal::compareTo) > 0) {
                return response.code(ResponseStatusEnum.FAIL.getCode()).message("有效税额不能大于发票税额");
            }
            invoiceEntity.setEffectiveTaxAmount(bean.getEffectiveTaxAmount());
        }
        // In other auth states a supplied effective tax amount is ignored without an error, and
        // only the charge-up columns are written.
        pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);

        // 立即触发认证条件重算(事务提交前)
        try {
            // Charge-up changes use the triggerCalAuthSatisfyStatus2 variant of the recompute,
            // unlike the other status methods here. As elsewhere, its failure is only logged.
            pimSyncCommonService.triggerCalAuthSatisfyStatus2(id);
        } catch (Exception e) {
            logger.warn("接口更新发票记账状态触发认证条件重算异常", e);
        }

        // 事务提交后触发数据协同
        transactionalEventService.callNewAsyncTxAfterCommit(
                () -> pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(id), 0, StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY)
        );

        return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("记账状态更新成功,且已经下发数据协同");

    }

    /**
     * Returns TRUE only when all three hold: the new status is FAIL_CHARGE, the stored status is
     * CHARGE, and the auth status is SUCCCESS_AUTH, EXCE_AUTH or DEDUCTION_SUCCESS. Every other
     * combination, including null values, returns FALSE.
     */
    public Boolean checkReverseCharge(Integer newChargeUpStatus, Integer oldChargeUpStatus, Integer authStatus) {
        if (ChargeUpStatusEnum.FAIL_CHARGE.value().equals(newChargeUpStatus) && ChargeUpStatusEnum.CHARGE.value().equals(oldChargeUpStatus)
                && (AuthStatusEnum.SUCCCESS_AUTH.value().equals(authStatus) || AuthStatusEnum.EXCE_AUTH.value().equals(authStatus) || AuthStatusEnum.DEDUCTION_SUCCESS.value().equals(authStatus))) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * 根据发票号码代码 更新报账状态
     */
    @Transactional(rollbackFor = Exception.class)
    public MsPimInvoiceResponse reportStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest bean) {

        PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (pimInvoiceMainEntity == null) {
            Tuple3<PimInvoiceMainEntity, String, Boolean> tuple3 = multiTenantCheckPlugIn(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getGroupId());
            if(!tuple3._3) {
                return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
            }
            pimInvoiceMainEntity = tuple3._1;
        }

        Long id = pimInvoiceMainEntity.getId();

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(id);

        // Report status changes run no auth recompute. reportTime is set to the server time rather
        // than taken from the request.
        invoiceEntity.setReportStatus(bean.getBusinessStatus());
        invoiceEntity.setReportNo(bean.getBusinessNo());
        invoiceEntity.setReportTime(new Date());
        invoiceEntity.setUpdateTime(new Date());
        invoiceEntity.setFlushTime(new Date());
        invoiceEntity.setUpdateUserName(bean.getSysUserName());
        pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);

        // 事务提交后触发数据协同
        transactionalEventService.callNewAsyncTxAfterCommit(
                () -> pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(id), 0, StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY)
        );

        return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("报账状态更新成功,且已经下发数据协同");

    }

    /**
     * 根据业务单据号 更新付款状态 回调配单
     */
    @Transactional(rollbackFor = Exception.class)
    public MsPimInvoiceResponse paymentStatusChangeBySalesbillNo(MsBusinessStatusChangeRequest bean) {

        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        // Nothing in the local database changes here. The payment status and date are forwarded to
        // the sales bill service for the sales bill in the purchaser group.
        MsUpdateSalesbillItemRequest request = new MsUpdateSalesbillItemRequest();
        request.setPaymentStatus(bean.getBusinessStatus());
        request.setPaymentDate(bean.getBusinessDate());
        request.setSalesbillNo(bean.getSalesbillNo());
        request.setPurchaserGroupId(bean.getGroupId());
        try {
            // Only an exception counts as failure. A response returned by the sales bill service
            // is logged by its message and the method still reports success.
            MsResponse msResponse = salesbillClient.updateSalesbillItem(request);
            logger.info("paymentStatusChangeBySalesbillNo 调用结束:{}", msResponse.getMessage());
        } catch(Exception e) {
            logger.info("paymentStatusChangeBySalesbillNo 调用异常", e);
            return response.code(ResponseStatusEnum.FAIL.getCode())
                    .message("单据付款状态更新失败");
        }
        return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("单据付款状态更新成功");

    }

    /**
     * 根据发票号码代码 更新签收信息
     */
    @Transactional(rollbackFor = Exception.class)
    public MsPimInvoiceResponse signForStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest bean) {

        PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (pimInvoiceMainEntity == null) {
            Tuple3<PimInvoiceMainEntity, String, Boolean> tuple3 = multiTenantCheckPlugIn(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getGroupId());
            if(!tuple3._3) {
                return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
            }
            pimInvoiceMainEntity = tuple3._1;
        }
        // A non-empty sign-for date must be 8 characters (yyyyMMdd) or 19 characters (a full
        // date-time). Any other length returns FAIL before any write.
        String businessDate = bean.getBusinessDate();
        if(StringUtils.isNotEmpty(bean.getBusinessDate())) {
            if (businessDate.length() != 8 && businessDate.length() != 19) {
                return response.code(ResponseStatusEnum.FAIL.getCode()).message("签收时间格式不正确");
            }
        }

        Long id = pimInvoiceMainEntity.getId();

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(id);
        invoiceEntity.setSignForStatus(bean.getBusinessStatus()); // 发票签收状态变更
        // For any status other than SIGN_FOR the sign time is set to null, and the Ext update
        // below writes that null, clearing an earlier sign time.
        if (!SignForStatusEnum.SIGN_FOR.value().equals(bean.getBusinessStatus())) {
            invoiceEntity.setSignForTime(null);
        } else {
            // For SIGN_FOR, a blank date gives a null time, an 8-character date is parsed with
            // yyyyMMdd, and a 19-character value goes through DateUtils.toDateTime19.
            invoiceEntity.setSignForTime(StringUtils.isBlank(businessDate) ? null : (businessDate.length() == 8 ?
                    DateUtils.toDate(businessDate, "yyyyMMdd") : DateUtils.toDateTime19(businessDate))); //业务时间
        }

        invoiceEntity.setUpdateTime(new Date());
        invoiceEntity.setFlushTime(new Date());
        invoiceEntity.setUpdateUserName(bean.getSysUserName());
        // 置空字段只会影响signForTime,这里单条更新
        pimInvoiceMainDaoExt.updateByPrimaryKeySelective(invoiceEntity, Lists.newArrayList( "signForTime" ));

        // 立即触发认证条件重算(事务提交前)
        try {
            pimSyncCommonService.triggerCalAuthSatisfyStatus(id);
        } catch (Exception e) {
            logger.warn("接口更新发票签收状态触发认证条件重算异常", e);
        }

        // 事务提交后触发数据协同
        transactionalEventService.callNewAsyncTxAfterCommit(
                () -> pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(id), 0, StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY)
        );

        return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("签收状态更新成功,且已经下发数据协同");

    }

    /**
     * 根据发票号码代码 更新匹配状态
     *
     * @param bean
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public MsPimInvoiceResponse matchStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest bean) {

        PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (pimInvoiceMainEntity == null) {
            Tuple3<PimInvoiceMainEntity, String, Boolean> tuple3 = multiTenantCheckPlugIn(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getGroupId());
            if(!tuple3._3) {
                return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
            }
            pimInvoiceMainEntity = tuple3._1;
        }

        Long invoiceId = pimInvoiceMainEntity.getId();

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(invoiceId);

        invoiceEntity.setUpdateTime(new Date());
        invoiceEntity.setFlushTime(new Date());
        invoiceEntity.setMatchStatus(bean.getBusinessStatus());
        BigDecimal amountWithTax = pimInvoiceMainEntity.getAmountWithTax();
        // A missing invoice amount including tax is treated as zero, so the comparison below
        // cannot fail on null.
        amountWithTax = amountWithTax == null ? BigDecimal.ZERO : amountWithTax; // 空值以0替换


        // This check applies only when the new status is COMPLETE_MATCH. With an amount including
        // tax of 100, a match amount of 150 is refused and 100 is accepted. Partial or other
        // statuses store any amount.
        if (MatchStatusEnum.COMPLETE_MATCH.value().equals(bean.getBusinessStatus()) && (amountWithTax.compareTo(NumberUtil.getBigDecimal(bean.getBusinessAmount())) < 0)) {
            return response.code(ResponseStatusEnum.FAIL.getCode()).message("匹配金额不能大于含税金额");
        }
        invoiceEntity.setMatchAmount(NumberUtil.getBigDecimal(bean.getBusinessAmount()));
        pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);

        // 立即触发认证条件重算(事务提交前)
        try {
            // The recompute runs on the stored invoice id before commit. Its failure is logged and
            // the match update stays.
            pimSyncCommonService.triggerCalAuthSatisfyStatus(pimInvoiceMainEntity.getId());
        } catch (Exception e) {
            logger.warn("接口更新发票签收状态触发认证条件重算异常", e);
        }

        // 事务提交后触发数据协同
        transactionalEventService.callNewAsyncTxAfterCommit(
                () -> pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(invoiceId), 0, StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY)
        );

        return response.code(Response.OK).message("该发票配单状态更新成功");
    }

    /**
     * 根据发票号码代码 更新抵扣状态
     *
     * @param bean
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public MsPimInvoiceResponse retreatStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest bean) {
        PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (pimInvoiceMainEntity == null) {
            Tuple3<PimInvoiceMainEntity, String, Boolean> tuple3 = multiTenantCheckPlugIn(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getGroupId());

            if(!tuple3._3) {
                return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
            }
            pimInvoiceMainEntity = tuple3._1;
        }
        Long id = pimInvoiceMainEntity.getId();
        // 触发抵扣状态变更
        boolean flag = false;
        // Invoices in DEDUCTION_SUCCESS, IN_AUTH or SUCCESS_AUTH are refused. So is a request
        // whose status equals the stored retreat status. Both checks return before any write.
        if (PimAuthStatusEnum.DEDUCTION_SUCCESS.code().equals(pimInvoiceMainEntity.getAuthStatus())
                || PimAuthStatusEnum.IN_AUTH.code().equals(pimInvoiceMainEntity.getAuthStatus())
                || PimAuthStatusEnum.SUCCESS_AUTH.code().equals(pimInvoiceMainEntity.getAuthStatus())) {
            return response.code(ResponseStatusEnum.FAIL.getCode()).message("处于勾选中,勾选成功,确认抵扣的发票不允许操作");
        } else if (pimInvoiceMainEntity.getRetreatStatus().equals(bean.getBusinessStatus())) {
            return response.code(ResponseStatusEnum.FAIL.getCode()).message("状态一致无需操作");
        }
        // 根据配置判断是否加入1单抵扣校验
        if (checkRetreatConfig(pimInvoiceMainEntity.getPurchaserGroupId(), pimInvoiceMainEntity.getPurchaserCompanyId())) {
            // When the compliance config for the purchaser group and company has condition C10
            // switched on, variant 1 runs and also edits compliance fields. Otherwise variant 2
            // changes only status-related columns.
            flag = doUpdateInvoiceRetreatStatus1(pimInvoiceMainEntity, bean.getBusinessStatus(), bean.getBusinessRemark());
        } else {
            flag = doUpdateInvoiceRetreatStatus2(pimInvoiceMainEntity, bean.getBusinessStatus(), bean.getBusinessRemark());
        }


        // 事务提交后触发数据协同
        transactionalEventService.callNewAsyncTxAfterCommit(
                () -> pimSyncCommonService.triggerInvoiceToDistribute(pimSyncCommonService.getInvoiceEntityById(id), 0, StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY)
        );

        // The distribution callback above is registered whether or not the update changed a row.
        // flag only decides between the success and failure responses.
        if (flag) {
            response.setCode(ResponseStatusEnum.SUCCESS.getCode());
            response.setMessage("操作成功");
        } else {
            response.setCode(ResponseStatusEnum.FAIL.getCode());
            response.setMessage("操作失败");
        }
        return response;

    }

    /**
     * 根据发票号码代码 更新报销状态
     *
     * @param bean
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public MsPimInvoiceResponse reimbursementStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest bean) {

        PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (pimInvoiceMainEntity == null) {
            Tuple3<PimInvoiceMainEntity, String, Boolean> tuple3 = multiTenantCheckPlugIn(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getGroupId());
            if(!tuple3._3) {
                return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
            }
            pimInvoiceMainEntity = tuple3._1;
        }
        Long id = pimInvoiceMainEntity.getId();
        // 只更新报销
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(id);
        // Only the reimbursement status and the audit columns are written. No auth recompute is
        // run for this status.
        invoiceEntity.setReimbursementStatus(bean.getBusinessStatus());
        invoiceEntity.setUpdateTime(new Date());
        invoiceEntity.setFlushTime(new Date());
        invoiceEntity.setUpdateUserName(bean.getSysUserName());
        pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);

        // 事务提交后触发数据协同
        transactionalEventService.callNewAsyncTxAfterCommit(
                () -> pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(id), 0, StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY)
        );

        return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("报销状态更新成功,且已经下发数据协同");

    }

    /**
     * 根据发票号码代码 更新发票发送状态
     *
     * @param bean
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public MsPimInvoiceResponse invoiceSendStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest bean) {

        PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (pimInvoiceMainEntity == null) {
            Tuple3<PimInvoiceMainEntity, String, Boolean> tuple3 = multiTenantCheckPlugIn(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getGroupId());
            if(!tuple3._3) {
                return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
            }
            pimInvoiceMainEntity = tuple3._1;
        }
        Long id = pimInvoiceMainEntity.getId();
        // 只更新发送
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(id);
        // The send status and remark are written as given. No auth recompute is run, and the
        // distribution is registered after commit.
        invoiceEntity.setSendStatus(bean.getBusinessStatus());
        invoiceEntity.setSendRemark(bean.getBusinessRemark());
        invoiceEntity.setUpdateTime(new Date());
        invoiceEntity.setFlushTime(new Date());
        invoiceEntity.setUpdateUserName(bean.getSysUserName());
        pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);

        // 事务提交后触发数据协同
        transactionalEventService.callNewAsyncTxAfterCommit(
                () -> pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(id), 0, StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY)
        );

        return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("数据协同状态更新成功");

    }

    /**
     * Builds a single criteria set that matches invoice code and number exactly, skips DELETED
     * invoices, and filters on purchaser org ids only when the list is non-empty.
     */
    public PimInvoiceMainEntity queryInvoiceByInvoiceNo(String invoiceNo, String invoiceCode, List<Long> orgIds, Long groupId) {
        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        PimInvoiceMainExample.Criteria criteria = invoiceExample.or();

        criteria.andInvoiceCodeEqualTo(invoiceCode);
        criteria.andInvoiceNoEqualTo(invoiceNo);
        if (CollectionUtils.isNotEmpty(orgIds)) {
            criteria.andPurchaserOrgIdIn(orgIds);
        }
        // The group filter is added only when CommonUtils.isEdit accepts the group id.
        // multiTenantCheckPlugIn passes null org ids and a null group to search by number and code
        // alone.
        if (CommonUtils.isEdit(groupId)) {
            criteria.andPurchaserGroupIdEqualTo(groupId);
        }
        criteria.andStatusNotEqualTo(PimStatusEnum.DELETED.code());
        // selectOneByExample expects at most one matching invoice. No row gives null, and callers
        // treat null as a trigger for the multi-tenant fallback.
        return pimInvoiceMainDao.selectOneByExample(invoiceExample);
    }

    /**
     * Returns true only when the COMPLIANCE_SELECT config lookup reports success and its
     * select-condition list holds a C10 entry whose checked flag is YES. Any other code, a missing
     * C10 or another flag value gives false.
     */
    private boolean checkRetreatConfig(Long purchaserGroupId, Long purchaserCompanyId) {
        boolean flag = false;
        ConfigItemResponse configItem = ruleService.getConfigItem(purchaserGroupId, purchaserCompanyId, ConfigItemCodeEnum.COMPLIANCE_SELECT);
        logger.info("checkRetreatConfig.response:{}", JsonUtils.writeObjectToJson(configItem));
        if (ResultCode.SUCCESS.code().equals(configItem.getCode())) {
            ComplianceSelectBean itemBean = (ComplianceSelectBean) com.calnelor.xplatframework.utils.json.JsonUtils.writeJsonToObject(configItem.getResult().getConfigContent(), ComplianceSelectBean.class);
            List<ComplianceSelectBean.SelectConditionInfo> selectConditionList = itemBean.getSelectConditionList();
            // The first C10 entry is used, so later duplicates in the config are ignored.
            ComplianceSelectBean.SelectConditionInfo conditionInfo = selectConditionList.stream().filter(x -> ComplianceSelectBean.ConditionEnum.C10.equals(x.getCondition())).findFirst().orElse(null);
            if (conditionInfo != null && ComplianceSelectBean.CheckedFlagEnum.YES.equals(conditionInfo.getCheckedFlag())) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 更新发票抵扣状态1(加入1单抵扣校验)
     *
     * @param invoiceRow
     * @param businessStatus
     * @param businessRemark
     * @return
     */
    public boolean doUpdateInvoiceRetreatStatus1(PimInvoiceMainEntity invoiceRow, int businessStatus, String businessRemark) {
        // Writes the retreat status and remark. For NORMAL invoices it also sets the auth status,
        // and it adjusts the compliance status and content to match the new retreat status.
        boolean flag = false;
        String complianceContent = invoiceRow.getComplianceContent();

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(invoiceRow.getId());
        invoiceEntity.setUpdateTime(new Date());
        invoiceEntity.setFlushTime(new Date());
        invoiceEntity.setRetreatStatus(businessStatus); // 发票抵扣状态变更
        invoiceEntity.setRetreatRemark(businessRemark);
        // This branch applies only when the new status is NOT_RETREAT and the invoice is type S,
        // type V, or type CT with the TOLL special flag. Every other combination takes the else
        // branch, including NOT_RETREAT on other invoice types.
        if (PimRetreatStatusEnum.NOT_RETREAT.code().equals(businessStatus)
                && (PimInvoiceTypeEnum.S.code().equals(invoiceRow.getInvoiceType()) || PimInvoiceTypeEnum.V.code().equals(invoiceRow.getInvoiceType())
                || (PimInvoiceTypeEnum.CT.code().equals(invoiceRow.getInvoiceType()) && PimSpecialInvoiceFlagEnum.TOLL.code().equals(invoiceRow.getSpecialInvoiceFlag())))) {
            /*
             * 抵扣状态变更为否,将实时认证状态置为待认证
             */
            if (PimStatusEnum.NORMAL.code().equals(invoiceRow.getStatus())) {
                // The auth status changes only for NORMAL invoices. Invoices in other states keep
                // their auth status and still receive the retreat and compliance changes.
                invoiceEntity.setAuthStatus(PimAuthStatusEnum.PRE_AUTH.code());
            }

            // Split drops trailing empty strings, so "5,7," gives [5, 7] and the code "5," is
            // removed, leaving "7,". A content of "5," gives [5], which clears the content and
            // marks the invoice compliant.
            List<String> result = Arrays.asList(complianceContent.split(","));
            if (CollectionUtils.isNotEmpty(result) && result.contains("5")) {
                // 只有5一个合规原因时，移除后，单据变为合规的
                if (result.size() == 1) {
                    invoiceEntity.setComplianceContent("");
                    invoiceEntity.setComplianceStatus(PimComplianceStatusEnum.COMPLIANCE.code());
                } else {
                    invoiceEntity.setComplianceContent(complianceContent.replace("5,", ""));
                }
            }

        } else {
            /*
             * 实时认证状态置为不可操作
             */
            if (PimStatusEnum.NORMAL.code().equals(invoiceRow.getStatus())) {
                invoiceEntity.setAuthStatus(PimAuthStatusEnum.NOT_ALLOW.code());
            }
            // 记录不合规原因:发票抵扣状态流程异常
            invoiceEntity.setComplianceStatus(PimComplianceStatusEnum.NON_COMPLIANCE.code());
            // The exception code is appended with a trailing comma. A content of "7," becomes "7,"
            // followed by the RETREAT_STATUS_EXCEPTION code and ",", and the invoice is marked
            // non-compliant.
            invoiceEntity.setComplianceContent(complianceContent + ExceptionTypeEnum.RETREAT_STATUS_EXCEPTION.code() + ",");
        }
        // 如果是组ID包含在内
        retreatHandlerAddtionalProperties(retreatSepcialOperGroupIds, invoiceRow.getPurchaserGroupId().toString(), invoiceEntity);
        // The special-group adjustments are applied to the entity before updateRetreatStyle
        // receives it. INTERFACE is passed only when the new status is RETREAT, and EMPTY in every
        // other case.
        pimOperateService.updateRetreatStyle(invoiceEntity, invoiceRow.getPurchaserGroupId(), PimRetreatStatusEnum.RETREAT.code().equals(businessStatus) ? RetreatStyleEnum.INTERFACE : RetreatStyleEnum.EMPTY);
        // flag becomes true only when the selective update changes at least one row. An id that no
        // longer matches any row gives false.
        if (pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity) > 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * 更新发票抵扣状态2(不加1单抵扣校验)
     *
     * @param invoiceRow
     * @param businessStatus
     * @param businessRemark
     * @return
     */
    public boolean doUpdateInvoiceRetreatStatus2(PimInvoiceMainEntity invoiceRow, int businessStatus, String businessRemark) {
        // Unlike variant 1, this writes no compliance fields. Only NORMAL invoices get a new auth
        // status, using the same invoice-type rule as variant 1.
        boolean flag = false;
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(invoiceRow.getId());
        invoiceEntity.setUpdateTime(new Date());
        invoiceEntity.setFlushTime(new Date());
        invoiceEntity.setRetreatStatus(businessStatus); // 发票抵扣状态变更
        invoiceEntity.setRetreatRemark(businessRemark);
        /*
         * 1)不需要有前置条件限定,可以直接勾选否或是
         * 2)发票抵扣状态变更为否,将实时认证状态置为待认证
         */
        if (PimStatusEnum.NORMAL.code().equals(invoiceRow.getStatus())) {
            // NOT_RETREAT on type S, type V, or type CT with the TOLL flag gives PRE_AUTH. Every
            // other status or type gives NOT_ALLOW.
            invoiceEntity.setAuthStatus(
                    (PimRetreatStatusEnum.NOT_RETREAT.code().equals(businessStatus) && (PimInvoiceTypeEnum.S.code().equals(invoiceRow.getInvoiceType())
                            || PimInvoiceTypeEnum.V.code().equals(invoiceRow.getInvoiceType())
                            || (PimInvoiceTypeEnum.CT.code().equals(invoiceRow.getInvoiceType()) && PimSpecialInvoiceFlagEnum.TOLL.code().equals(invoiceRow.getSpecialInvoiceFlag())))) ?
                            PimAuthStatusEnum.PRE_AUTH.code() : PimAuthStatusEnum.NOT_ALLOW.code());
        }
        // 如果是组ID包含在内
        retreatHandlerAddtionalProperties(retreatSepcialOperGroupIds, invoiceRow.getPurchaserGroupId().toString(), invoiceEntity);
        pimOperateService.updateRetreatStyle(invoiceEntity, invoiceRow.getPurchaserGroupId(), PimRetreatStatusEnum.RETREAT.code().equals(businessStatus) ? RetreatStyleEnum.INTERFACE : RetreatStyleEnum.EMPTY);
        if (pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity) > 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * 根据发票号码代码关联或者删除单据号 (发票配单状态更新)
     */
    @Transactional(rollbackFor = Exception.class)
    public MsPimInvoiceResponse matchBillJointByInvoiceNo(MsBusinessStatusChangeRequest bean) {
        // Attaches a business number to, or detaches one from, the invoice's comma-separated
        // business number list, and stores the new match status in the same update.
        PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (pimInvoiceMainEntity == null) {
            Tuple3<PimInvoiceMainEntity, String, Boolean> tuple3 = multiTenantCheckPlugIn(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getGroupId());
            if(!tuple3._3) {
                return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
            }
            pimInvoiceMainEntity = tuple3._1;
        }
        Long id = pimInvoiceMainEntity.getId();
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(id);
        invoiceEntity.setUpdateTime(new Date());
        invoiceEntity.setFlushTime(new Date());
        invoiceEntity.setMatchStatus(bean.getBusinessStatus());
        //单据号删除
        if (bean.getBusinessOperateType().equals(1)) {
            // Operate type 1 removes the number. For a stored list "A,B", removing "B" stores "A",
            // and removing "C" returns FAIL before any write.
            List<String> businessNos = Arrays.asList(pimInvoiceMainEntity.getBussinessNo().split(","));
            if (!businessNos.contains(bean.getBusinessNo())) {
                return response.code(ResponseStatusEnum.FAIL.getCode()).message("取消失败，发票没有挂接此业务单号");
            }
            // Every occurrence equal to the given number is filtered out and the rest are rejoined
            // with commas. Removing the only number stores an empty string.
            invoiceEntity.setBussinessNo(businessNos.stream().filter(r -> !r.equals(bean.getBusinessNo())).collect(Collectors.joining(",")));
            //单据号拼接
        } else if (!Arrays.asList(StringUtils.defaultString(pimInvoiceMainEntity.getBussinessNo()).split(",")).contains(bean.getBusinessNo())) {
            // Any other operate type appends the number when it is not already present. An empty
            // list becomes "C", and "A,B" becomes "A,B,C".
            invoiceEntity.setBussinessNo(
                    StringUtils.isEmpty(pimInvoiceMainEntity.getBussinessNo()) ?
                            bean.getBusinessNo() :
                            pimInvoiceMainEntity.getBussinessNo() + "," + bean.getBusinessNo()
            );
        }
        // If the number was already present, the business number column is not set on the entity,
        // so the selective update changes only the match status and timestamps.
        pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);

        // 立即触发认证条件重算(事务提交前)
        try {
            pimSyncCommonService.triggerCalAuthSatisfyStatus(pimInvoiceMainEntity.getId());
        } catch (Exception e) {
            logger.warn("接口更新发票配单状态(拼接单据)触发认证条件重算异常", e);
        }

        // 事务提交后触发数据协同
        transactionalEventService.callNewAsyncTxAfterCommit(
                () -> pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(id), 0, "", "", "")
        );
        return response.code(Response.OK).message("该发票配单状态更新成功");
    }


    /**
     * 配置的集团抵扣时的附加处理
     *
     * @param configGroupIds
     * @param groupId
     * @param invoiceEntityU
     */
    private void retreatHandlerAddtionalProperties(String configGroupIds, String groupId, PimInvoiceMainEntity invoiceEntityU) {
        // An empty property disables these adjustments. Otherwise the purchaser group id string
        // must equal one comma-separated entry exactly, so an entry with surrounding spaces never
        // matches.
        if (!StringUtils.isEmpty(configGroupIds)) {
            String[] groupids = configGroupIds.split(",");
            // 在配置的组ID内，记账状态置0，业务标签置为"-"
            if (ArrayUtils.contains(groupids, groupId)) {
                // Members of a listed group have the charge-up status reset to NOT_CHARGE and the
                // business tag set to "-", in the same update as the retreat change.
                invoiceEntityU.setChargeUpStatus(ChargeUpStatusEnum.NOT_CHARGE.value());
                invoiceEntityU.setBusinessTag("-");
            }
        }
    }

    /**
     * 批量修改发票自定义字段(仅限配置允许修改的字段)
     *
     * @param request
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public MsPimInvoiceResponse batchUpdateCustomField(MsBatchUpdateFieldRequest request) {
        // Each requested field must be in the configured whitelist. The update is all or nothing
        // within the transaction, because an exception for one field rolls back the fields already
        // written.
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();

        List<MsFieldData> requestFields = request.getFields();
        if (CollectionUtils.isEmpty(requestFields)) {
            return response.code(ResponseStatusEnum.FAIL.getCode()).message("请传入需要修改的字段");
        }
        if (CollectionUtils.isEmpty(fields)) {
            return response.code(ResponseStatusEnum.FAIL.getCode()).message("请联系开发人员配置允许修改的字段");
        }

        // The whitelist is checked for every key before the invoice is looked up. One unknown key
        // rejects the whole request without any write.
        boolean check = request.getFields().stream().anyMatch(x -> !fields.contains(x.getFieldKey()));
        if (check) {
            return response.code(ResponseStatusEnum.FAIL.getCode()).message("该字段不在允许修改的字段范围内");
        }

        // Org ids and the group come from the request's user info. A null user info would fail
        // here, before any write.
        PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(request.getInvoiceNo(), request.getInvoiceCode(), request.getUserInfo().getOrgIds(), request.getUserInfo().getGroupId());
        if (pimInvoiceMainEntity == null) {
            Tuple3<PimInvoiceMainEntity, String, Boolean> tuple3 = multiTenantCheckPlugIn(request.getInvoiceNo(), request.getInvoiceCode(), request.getUserInfo().getGroupId());
            if(!tuple3._3) {
                // Unlike the status methods, the caller sees the fallback's own message, which
                // distinguishes not found from no permission.
                return response.code(ResponseStatusEnum.FAIL.getCode()).message(tuple3._2);
            }
            pimInvoiceMainEntity = tuple3._1;
        }

        Long invoiceId = pimInvoiceMainEntity.getId();
        //修改
        request.getFields().forEach(x -> {
            try {
                updateCustomField(x, invoiceId, request.getUserInfo().getSysUserName(), request.getUserInfo().getSysUserId());
            } catch (Exception e) {
                logger.error("batchUpdateCustomField,出现异常", e);
                // Checked exceptions from reflection are wrapped as unchecked, because the lambda
                // cannot throw them. This also aborts the loop, and the transaction rolls them
                // back.
                throw new IllegalStateException(e);
            }
        });

        // 事务提交后触发数据协同
        transactionalEventService.callNewAsyncTxAfterCommit(() -> pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(invoiceId), 0, "", "", "")
        );

        return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("修改成功");
    }

    /**
     * Writes one field of PimInvoiceMainEntity by reflection and issues a separate selective
     * update for it, so a request with n fields runs n updates on the same id.
     */
    public void updateCustomField(MsFieldData msField, Long invoiceId, String userName, Long userId) throws Exception {

        PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
        //自定义
        Class invoiceClass = entity.getClass();
        // getDeclaredField finds only fields declared on the entity class itself, not inherited
        // ones. An unknown name throws NoSuchFieldException.
        Field field = invoiceClass.getDeclaredField(msField.getFieldKey());
        field.setAccessible(true);
        // The value is assigned as given, with no conversion. Field.set throws
        // IllegalArgumentException if its type does not fit the field. A null value sets nothing,
        // because the selective update skips nulls.
        field.set(entity, msField.getFieldValue());

        //跟新
        entity.setUpdateTime(new Date());
        entity.setFlushTime(new Date());
        entity.setUpdateUserName(userName);
        entity.setUpdateUserId(userId);
        entity.setId(invoiceId);
        // The id is set after the reflective write, so even a whitelisted field named id cannot
        // redirect the update to another row.
        pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
    }

    /**
     * 新增/更新 税码处置办法
     *
     * @param request 前端入参
     * @return 更新结果
     */
    public MsPimInvoiceResponse batchUpsertTagTaxDisposition(MsAddTagTaxDispositionRequest request) {
        // Only groups listed in tagTaxDispositionGroupIds may call this. Other groups get a Fail
        // response before the list is read.
        if (!ArrayUtils.contains(this.tagTaxDispositionGroupIds.split(","), String.valueOf(request.getGroupId()))) {
            return new MsPimInvoiceResponse().code(Response.Fail).message("该账号没有权限");
        }
        List<PimTagTaxDispositionEntity> list = request.getTagTaxDispositionList().stream().map(r -> {
            PimTagTaxDispositionEntity entity = new PimTagTaxDispositionEntity();
            entity.setTag(r.getTag());
            entity.setTaxRate(r.getTaxRate());
            entity.setDisposition(r.getDisposition());
            entity.setCreateTime(new Date());
            return entity;
        }).collect(Collectors.toList());
        // Rows are written in chunks of 300, so 650 entries give batches of 300, 300 and 50. No
        // transaction is declared on this method.
        Lists.partition(list, 300).forEach(r -> pimTagTaxDispositionDaoExt.batchUpsert(r));
        return new MsPimInvoiceResponse().code(Response.OK).message("成功");
    }


    /**
     * 多租户下分组权限 插件校验
     *
     * @param invoiceNo
     * @param invoiceCode
     * @param groupId
     */
    private Tuple3<PimInvoiceMainEntity,String,Boolean> multiTenantCheckPlugIn(String invoiceNo, String invoiceCode, Long groupId) {

        // 查询到发票信息,并获取纳税人识别号验证权限
        PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(invoiceNo, invoiceCode, null, null);
        // Searches by number and code alone, ignoring org and group. The result is a tuple of
        // (invoice, message, ok), and the invoice is non-null only when ok is true.
        logger.info("根据发票号码代码获取记录:{}", JSON.toJSONString(pimInvoiceMainEntity));

        if (pimInvoiceMainEntity == null) {
            return new Tuple3<>(null, "未查询到该发票", false);
        }
        String taxNo = pimInvoiceMainEntity.getPurchaserTaxNo();
        // Access is granted when the group's tax number scope covers the invoice's purchaser tax
        // number. Otherwise the invoice is withheld with the message "无权限".
        if(!pimCommonService.isPermissionByTaxNoScope(groupId, taxNo)) {
            return new Tuple3<>(null, "无权限", false);
        }
        return new Tuple3<>(pimInvoiceMainEntity, "查询成功", true);
    }

    /**
     * invoiceDelete外部接口请求
     * @param request 请求
     * @return 响应
     */
    public MsPimInvoiceResponse invoiceDelete(InvoiceOperateDTO request){

        logger.info("invoiceDelete外部接口请求入参:{}",request);

        // Deletion is delegated to invoiceOperateService. Its first tuple element decides success,
        // and on failure its second element becomes the response message.
        Tuple3<Boolean, String,List<ExportMessageBean>> tuple=invoiceOperateService.invoiceImageDelete(request);

        if(!tuple._1){
            return new MsPimInvoiceResponse().code(Response.Fail).message(tuple._2);
        }
        logger.info("invoiceDelete外部接口请求反馈:{}",tuple);
        return new MsPimInvoiceResponse().code(Response.OK).message("成功");

    }

    /**
     * 更新冻结状态
     * @param bean
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public MsPimInvoiceResponse freezeStatusByInvoiceNo(MsBusinessStatusChangeRequest bean) {
        PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (pimInvoiceMainEntity == null) {
            Tuple3<PimInvoiceMainEntity, String, Boolean> tuple3 = multiTenantCheckPlugIn(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getGroupId());
            if(!tuple3._3) {
                return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
            }
            pimInvoiceMainEntity = tuple3._1;
        }
        // Unfreezing an invoice that is already NOT_FREEZE is refused. Freezing requires the auth
        // status to be NO_AUTH and the freeze status to be NOT_FREEZE, and any other state is
        // refused.
        Long id = pimInvoiceMainEntity.getId();
        // 触发冻结状态变更
        if (PimFreezeStatusEnum.NOT_FREEZE.code().equals(bean.getBusinessStatus())
                && PimFreezeStatusEnum.NOT_FREEZE.code().equals(pimInvoiceMainEntity.getFreezeStatus())) {
            return response.code(ResponseStatusEnum.FAIL.getCode()).message("未冻结，无需解冻");
        }

        if (PimFreezeStatusEnum.FREEZE.code().equals(bean.getBusinessStatus())
                && (!AuthStatusEnum.NO_AUTH.value().equals(pimInvoiceMainEntity.getAuthStatus())
                || !PimFreezeStatusEnum.NOT_FREEZE.code().equals(pimInvoiceMainEntity.getFreezeStatus()))) {
            return response.code(ResponseStatusEnum.FAIL.getCode()).message("发票勾选状态不是未勾选或已经冻结，无法冻结");
        }
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(id);
        invoiceEntity.setFreezeStatus(bean.getBusinessStatus());
        invoiceEntity.setUpdateTime(new Date());
        invoiceEntity.setFlushTime(new Date());
        invoiceEntity.setUpdateUserName(bean.getSysUserName());
        // Freeze changes run no auth recompute and register no distribution, unlike most other
        // status methods here.
        pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);

        return response.code(ResponseStatusEnum.SUCCESS.getCode())
                .message("冻结状态更新成功");

    }

    /**
     * 统计商品名称明细数量
     *
     * @param request 商品名称信息
     * @return 商品名称数量
     */
    public InvoiceItemSumResponse itemCargoSumQuantity(InvoiceItemRequestDTO request) {
        // A config flag selects the source for the sums: paged ES results, or a SQL relation query
        // over the NORMAL, BE_RED, BE_PART_RED and CONFIRM_RED statuses.
        logger.info("itemCargoSumQuantity.request:{}", JSON.toJSONString(request));
        long start = System.currentTimeMillis();

        Map<String, BigDecimal> sumEntityMap = new HashMap<>();
        if (itemSumQueryES) {
            sumEntityMap = this.itemCargoSumQuantityByES(request);
        } else {
            //状态
            List<InvoiceItemSumEntity> sumEntityList = pimInvoiceItemDaoExt.sumCargoQuantityRelationQuery(request,
                    Arrays.asList(PimStatusEnum.NORMAL.code(), PimStatusEnum.BE_RED.code(), PimStatusEnum.BE_PART_RED.code(), PimStatusEnum.CONFIRM_RED.code()),
                    request.getCargoNames());
            // When the SQL returns the same cargo name twice, the later quantity replaces the
            // earlier one. It is not added.
            sumEntityMap = sumEntityList.stream().collect(Collectors.toMap(InvoiceItemSumEntity::getCargoName, InvoiceItemSumEntity::getQuantity,
                    (key1, key2) -> key2));
        }
        logger.info("税号[{}]统计商品明细数量结果[{}]总耗时：{}ms,itemSumQueryES:{}", request.getPurchaserTaxNo(), sumEntityMap, System.currentTimeMillis() - start, itemSumQueryES);
        Map<String, BigDecimal> finalSumEntityMap = sumEntityMap;

        // The output follows the request's cargo names in order, with one entry per name,
        // duplicates included. A name with no sum gets an empty quantity string.
        List<InvoiceItemSumResponse.CargoSum> resultList = request.getCargoNames().stream().map(item -> {
            BigDecimal quantity = MapUtils.getObject(finalSumEntityMap, item);
            // Quantities are rounded half up to two decimals and printed without an exponent. For
            // example, 12.345 becomes "12.35" and 3 becomes "3.00".
            String quantitySum = Optional.ofNullable(quantity).map(r -> r.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()).orElse("");
            InvoiceItemSumResponse.CargoSum cargoSum = new InvoiceItemSumResponse.CargoSum();
            cargoSum.setCargoName(item);
            cargoSum.setQuantity(quantitySum);
            return cargoSum;
        }).collect(Collectors.toList());

        return InvoiceItemSumResponse.builder().code(ResponseStatusEnum.SUCCESS.getCode())
                .message(ResponseStatusEnum.SUCCESS.getMsg())
                .result(resultList)
                .build();
    }

    /**
     * ES方式统计商品名称明细数量
     *
     * @param request
     * @return
     */
    private Map<String, BigDecimal> itemCargoSumQuantityByES(InvoiceItemRequestDTO request) {
        // Pages through the ES invoices for the purchaser tax number within the drawn-date range
        // and status filter. It then sums item quantities per cargo name from the database, one
        // page of invoice ids at a time.
        MsPimInvoiceGetPageRequest invoiceRequest = new MsPimInvoiceGetPageRequest();
        MsPimInvoiceParamGroup paramGroup = new MsPimInvoiceParamGroup();
        List<MsPimInvoiceParam> paramList = new ArrayList<>();
        paramList.add(setMsPimInvoiceParam("purchaserTaxNo", "eq", request.getPurchaserTaxNo()));
        paramList.add(setMsPimInvoiceParam("paperDrewDate", "gteq", request.getPaperDrewDateStart()));
        paramList.add(setMsPimInvoiceParam("paperDrewDate", "lteq", request.getPaperDrewDateEnd()));
        paramList.add(setMsPimInvoiceParam("status", "in", "1#3#4#6"));
        paramGroup.params(paramList);
        invoiceRequest.setParamGroups(Lists.newArrayList(paramGroup));
        //查询设置
        invoiceRequest.setPageRowCount(itemSumQueryESPageSize);
        // page always holds the next page to request, because it is incremented as soon as it is
        // read.
        int page = 1;
        Map<String, BigDecimal> sumEntityMap = new HashMap<>();
        MsPimInvoiceGetPageResponse invoiceResponse;
        // With a page size of 1000 and a total of 2500, pages 1, 2 and 3 are fetched. After page
        // 3, page is 4 and (4-1)*1000 = 3000 is not below 2500, so the loop ends.
        do {
            invoiceRequest.setPageIndex(page++);
            invoiceResponse = esQueryService.getPage(invoiceRequest, true);
            List<MsPimInvoiceRow> result = invoiceResponse.getResult();
            // An empty page ends the loop early and returns the sums collected so far. This also
            // covers a total that shrinks while paging.
            if (CollectionUtils.isEmpty(result)) {
                return sumEntityMap;
            }
            // The logged page number is one past the page just fetched, because of the increment
            // above.
            logger.info("itemCargoSumQuantity.total:{},page:{}", invoiceResponse.getTotal(), page);
            List<Long> invoiceIds = result.stream().map(MsPimInvoiceRow::getId).collect(Collectors.toList());
            List<InvoiceItemSumEntity> sumList = pimInvoiceItemDaoExt.sumCargoQuantity(invoiceIds, request.getCargoNames());
            sumList.forEach(r -> {
                // A cargo name's quantities from different pages are added together, starting from
                // zero the first time the name appears.
                BigDecimal sum = MapUtils.getObject(sumEntityMap, r.getCargoName(), BigDecimal.ZERO);
                sumEntityMap.put(r.getCargoName(), sum.add(r.getQuantity()));
            });
        } while ((page - 1) * itemSumQueryESPageSize.intValue() < invoiceResponse.getTotal().intValue());

        return sumEntityMap;
    }

    /**
     * Builds one ES filter of key, condition and value. Conditions used here are eq, gteq, lteq,
     * and in with a '#'-separated list.
     */
    private MsPimInvoiceParam setMsPimInvoiceParam(String paramKey, String paramCondition, String paramValue) {
        MsPimInvoiceParam param = new MsPimInvoiceParam();
        param.setParamKey(paramKey);
        param.setParamCondition(paramCondition);
        param.setParamValue(paramValue);
        return param;
    }


}
