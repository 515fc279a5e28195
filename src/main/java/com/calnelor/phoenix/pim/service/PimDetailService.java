/*
 * Serves invoice line-item queries scoped to the caller's organisations: paged lists, counts,
 * asynchronous export, and item lists for one or more given invoices. When a request carries no
 * filter groups, the main-invoice DAO is queried directly over every non-deleted status. Otherwise
 * the invoice-level parameters (paramType 0) are pulled out, up to 10000 matching invoices are
 * fetched through the query controller, and an item query is built from those invoice ids plus the
 * item-level parameters (paramType 1) of the first group. The list and count paths share
 * getInvoicesByDetailRequest and dealDetailParam, so both apply the same filters.
 */
package com.calnelor.phoenix.pim.service;

import com.google.common.collect.Lists;
import com.calnelor.phoenix.pim.bean.PimDetailInvoiceBean;
import com.calnelor.phoenix.pim.client.model.MsDetailListInvoiceRequest;
import com.calnelor.phoenix.pim.client.model.MsDetailListRequest;
import com.calnelor.phoenix.pim.client.model.MsDetailListResponse;
import com.calnelor.phoenix.pim.client.model.MsDetailRow;
import com.calnelor.phoenix.pim.client.model.MsExportDetailRequest;
import com.calnelor.phoenix.pim.client.model.MsParamGroup;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParam;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParamGroup;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRow;
import com.calnelor.phoenix.pim.client.model.MsUserInfo;
import com.calnelor.phoenix.pim.common.PimConstants;
import com.calnelor.phoenix.pim.common.mapstuct.PimDetailMapper;
import com.calnelor.phoenix.pim.controller.PimQueryController;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceItemDao;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemExample;
import com.calnelor.phoenix.tools.enums.InvoiceStatusEnum;
import com.calnelor.phoenix.tools.enums.ResponseStatusEnum;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class PimDetailService extends BaseService {

    private static final Logger log = LoggerFactory.getLogger(PimDetailService.class);

    @Autowired
    PimInvoiceMainDaoExt pimInvoiceMainDaoExt;
    @Autowired
    PimDetailMapper pimDetailMapper;
    @Autowired
    PimQueryController pimQueryController;
    @Autowired
    PimQueryService pimQueryService;
    @Autowired
    PimInvoiceItemDao pimInvoiceItemDao;
    @Autowired
    PimAsyncService pimAsyncService;
    /**
     * 清单查询的发票状态列表
     * 除了已删除发票，其余发票状态均要查询
     */
    private final static List<Integer> status = Stream.of(InvoiceStatusEnum.values())
            .filter(r -> !r.code().equals(InvoiceStatusEnum.DELETED.code()))
            .map(r -> r.code()).collect(Collectors.toList());

    /**
     * Checks run in a fixed order: incomplete user info fails first, then a missing or empty group
     * list takes the unfiltered path, and only then are the groups split by parameter type.
     */
    public MsDetailListResponse getDetailList(MsDetailListRequest request) {
        if (isUserInfoIncomplete(request.getUserInfo())) {
            return new MsDetailListResponse().code(ResultCode.PARAM_IS_BLANK.code()).message("用户信息为空");
        }
        if (CollectionUtils.isEmpty(request.getParamGroups())) {
            return new MsDetailListResponse().code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message()).result(getDetailWithoutParam(request));
        }
        // Each group is rebuilt with only its paramType 0 entries, and groups that end up empty
        // are kept in place; for example [[A(type 0), B(type 1)], [C(type 1)]] becomes [[A], []].
        List<MsParamGroup> invoiceParamList = request.getParamGroups().stream().map(r -> new MsParamGroup().params(r.getParams().stream().filter(m -> 0 == m.getParamType()).collect(Collectors.toList())))
                .collect(Collectors.toList());
        // The request is rejected only when every group lost all its parameters, so item-level
        // filters alone are not accepted.
        if (invoiceParamList.stream().allMatch(r -> CollectionUtils.isEmpty(r.getParams()))) {
            return new MsDetailListResponse().code(Response.Fail).message("发票主信息筛选条件为空");
        }
        return new MsDetailListResponse().code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message()).result(getDetailWithParam(request, invoiceParamList));
    }

    /**
     * With no pageRowCount the page size is 20, and with no pageIndex the offset is 0; otherwise
     * the offset is (pageIndex - 1) * limit, so pageIndex 3 with 50 rows gives offset 100.
     */
    private List<MsDetailRow> getDetailWithoutParam(MsDetailListRequest request) {
        Integer limit = null == request.getPageRowCount() ? 20 : request.getPageRowCount();
        Integer offset = null == request.getPageIndex() ? 0 : (request.getPageIndex() - 1) * limit;
        List<PimDetailInvoiceBean> pimDetailInvoiceBeans = pimInvoiceMainDaoExt.selectDetailWithoutParam(request.getUserInfo().getOrgIds(), status, "i.create_time", "desc", offset, limit);
        return pimDetailMapper.beanToRow(pimDetailInvoiceBeans);
    }


    /**
     * Paging applies to the item rows, not to the invoices, and the StopWatch times the invoice
     * lookup, the item query and the mapping separately before printing all three.
     */
    private List<MsDetailRow> getDetailWithParam(MsDetailListRequest request, List<MsParamGroup> invoiceParamList) {
        StopWatch watch = new StopWatch("明细查询执行耗时");
        watch.start("主信息查询");
        List<MsPimInvoiceRow> invoiceRows = getInvoicesByDetailRequest(request, invoiceParamList);
        watch.stop();
        watch.start("明细信息查询");
        List<Long> invoiceIds = invoiceRows.stream().map(r -> r.getId()).collect(Collectors.toList());
        // When no invoice matches, the item query is skipped entirely and an empty list is
        // returned.
        if (CollectionUtils.isEmpty(invoiceIds)) {
            log.info("根据筛选条件没有查到发票数据，{}", request);
            return Lists.newArrayList();
        }
        // The original paramGroups are passed here rather than invoiceParamList, because the
        // filtered list no longer holds the paramType 1 entries that dealDetailParam needs.
        PimInvoiceItemExample itemExample = dealDetailParam(invoiceIds, request.getParamGroups());
        itemExample.setLimit(null == request.getPageRowCount() ? 20 : request.getPageRowCount());
        // Uses the same defaults as the unfiltered path, computed from the limit that was just set
        // on the example.
        itemExample.setOffset(null == request.getPageIndex() ? 0 : (request.getPageIndex() - 1) * itemExample.getLimit());
        itemExample.setOrderByClause("create_time desc");
        List<PimInvoiceItemEntity> pimInvoiceItemEntities = pimInvoiceItemDao.selectByExample(itemExample);
        watch.stop();
        watch.start("明细信息封装");
        // Only invoices that own at least one item on this page are kept for the mapper.
        // Collectors.toMap throws IllegalStateException if the same invoice id appears twice.
        List<Long> selectedIds = pimInvoiceItemEntities.stream().map(PimInvoiceItemEntity::getInvoiceId).distinct().collect(Collectors.toList());
        Map<Long, MsPimInvoiceRow> invoiceRowMap = invoiceRows.stream().filter(r -> selectedIds.contains(r.getId())).collect(Collectors.toMap(MsPimInvoiceRow::getId, r -> r));
        List<MsDetailRow> rows = pimDetailMapper.itemListAndInvoiceMapToRowList(pimInvoiceItemEntities, invoiceRowMap);
        watch.stop();
        logger.info(watch.prettyPrint());
        return rows;

    }

    /**
     * 根据明细筛选条件，调用主信息分页接口获取发票列表
     */
    private List<MsPimInvoiceRow> getInvoicesByDetailRequest(MsDetailListRequest request, List<MsParamGroup> invoiceParamList) {
        // Always asks for page 1 with 10000 rows, so only the first 10000 matching invoices can
        // contribute items. Only the ten listed columns are requested.
        MsPimInvoiceGetPageRequest pageRequest = new MsPimInvoiceGetPageRequest();
        pageRequest.setOrgIds(request.getUserInfo().getOrgIds());
        pageRequest.setFields(Arrays.asList("id", "purchaserName", "purchaserTaxNo", "sellerName", "sellerTaxNo", "invoiceType", "paperDrewDate",
                "authStatus", "chargeUpStatus", "chargeUpPeriod"));
        pageRequest.setPageIndex(1);
        pageRequest.setPageRowCount(10000);
        // The detail parameter groups are converted to the invoice query's own parameter type by
        // the mapper.
        pageRequest.setParamGroups(pimDetailMapper.detailParamToInvoiceParam(invoiceParamList));
        pageRequest.setUserGroupId(request.getUserInfo().getGroupId());
        MsPimInvoiceGetPageResponse response = pimQueryController.getPage(pageRequest);
        return response.getResult();
    }

    /**
     * Builds one group holding a single "eq" condition on id and calls listInvoice, with no
     * organisation ids or paging set. It returns the first row, or null when nothing is found.
     */
    private MsPimInvoiceRow getInvoiceById(Long invoiceId) {
        MsPimInvoiceGetPageRequest pageRequest = new MsPimInvoiceGetPageRequest();
        pageRequest.setFields(Arrays.asList("id", "purchaserName", "purchaserTaxNo", "sellerName", "sellerTaxNo", "invoiceType", "paperDrewDate",
                "authStatus", "chargeUpStatus", "chargeUpPeriod"));
        List<MsPimInvoiceParamGroup> paramGroups = Lists.newArrayList();
        MsPimInvoiceParamGroup paramsGroup = new MsPimInvoiceParamGroup();
        List<MsPimInvoiceParam> params = Lists.newArrayList();
        MsPimInvoiceParam param = new MsPimInvoiceParam();
        param.setParamCondition("eq");
        param.setParamKey("id");
        param.setParamValue(invoiceId.toString());
        params.add(param);
        paramsGroup.setParams(params);
        paramGroups.add(paramsGroup);
        pageRequest.setParamGroups(paramGroups);
        MsPimInvoiceGetPageResponse response = pimQueryController.listInvoice(pageRequest);
        return CollectionUtils.isEmpty(response.getResult()) ? null : response.getResult().get(0);
    }

    /**
     * 根据详情条件发送导出明细请求
     */
    public MsPimInvoiceResponse exportDetail(MsExportDetailRequest request) {
        // Same user-info check as the list and count entry points.
        if (isUserInfoIncomplete(request.getUserInfo())) {
            return new MsPimInvoiceResponse().code(ResultCode.PARAM_IS_BLANK.code()).message("用户信息为空");
        }
        // Only page id 3 is accepted here; any other value is rejected before anything is queued.
        if (request.getPageId() != 3) {
            return new MsPimInvoiceResponse().code(ResultCode.PARAM_IS_INVALID.code()).message("错误调用明细导出");
        }
        //异步导出
        pimAsyncService.exportDetail(request);

        // Success here only means the export was handed to the async service; the message tells
        // the user to check the message centre for the outcome.
        return new MsPimInvoiceResponse().code(ResultCode.SUCCESS.code()).message("文件正在导出......导出结果请通过消息中心查看！");
    }


    /**
     * Uses the same validation and parameter splitting as getDetailList, but returns the count as
     * a string in the result field.
     */
    public MsPimInvoiceResponse getDetailCount(MsDetailListRequest request) {
        if (isUserInfoIncomplete(request.getUserInfo())) {
            return new MsPimInvoiceResponse().code(ResultCode.PARAM_IS_BLANK.code()).message("用户信息为空");
        }
        if (CollectionUtils.isEmpty(request.getParamGroups())) {
            return new MsPimInvoiceResponse().code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message()).result(getDetailCountWithoutParam(request).toString());
        }
        List<MsParamGroup> invoiceParamList = request.getParamGroups().stream().map(r -> new MsParamGroup().params(r.getParams().stream().filter(m -> 0 == m.getParamType()).collect(Collectors.toList())))
                .collect(Collectors.toList());
        if (invoiceParamList.stream().allMatch(r -> CollectionUtils.isEmpty(r.getParams()))) {
            return new MsPimInvoiceResponse().code(Response.Fail).message("发票主信息筛选条件为空");
        }
        return new MsPimInvoiceResponse().code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message()).result(getDetailCountWithParam(request, invoiceParamList).toString());
    }

    private Long getDetailCountWithoutParam(MsDetailListRequest request) {
        // Counts over the same organisation ids and non-deleted statuses as the unfiltered list
        // query.
        return pimInvoiceMainDaoExt.countDetailWithoutParam(request.getUserInfo().getOrgIds(), status);
    }

    private Long getDetailCountWithParam(MsDetailListRequest request, List<MsParamGroup> invoiceParamList) {
        // Reuses the same capped invoice lookup as the list path, so counts and lists agree on
        // which invoices are considered. The count itself has no paging.
        List<MsPimInvoiceRow> invoiceRows = getInvoicesByDetailRequest(request, invoiceParamList);
        List<Long> invoiceIds = invoiceRows.stream().map(r -> r.getId()).collect(Collectors.toList());
        return CollectionUtils.isEmpty(invoiceIds) ? 0L : pimInvoiceItemDao.countByExample(dealDetailParam(invoiceIds, request.getParamGroups()));
    }

    /**
     * 根据发票ID及明细筛选条件，设置query条件
     */
    public PimInvoiceItemExample dealDetailParam(List<Long> invoiceIds, List<MsParamGroup> paramGroups) {
        PimInvoiceItemExample itemExample = new PimInvoiceItemExample();
        PimInvoiceItemExample.Criteria itemCriteria = itemExample.createCriteria();
        // Items are always restricted to the given invoice ids. Only the first group's paramType 1
        // entries are applied; each key picks a criteria setter from PimConstants.itemParamMap,
        // and unknown keys fall back to itemParamMapDummy.
        itemCriteria.andInvoiceIdIn(invoiceIds);
        //明细筛选条件只取第一组
        paramGroups.stream().findFirst().orElse(new MsParamGroup()).getParams().stream().filter(r -> r.getParamType() == 1)
                .forEach(r -> PimConstants.itemParamMap.getOrDefault(r.getParamKey(), PimConstants.itemParamMapDummy).accept(itemCriteria, r.getParamValue()));
        return itemExample;
    }

    private Boolean isUserInfoIncomplete(MsUserInfo msUserInfo) {
        // Incomplete means the object is null, any of groupId, sysUserId or sysUserName is null,
        // or orgIds is null or empty.
        return null == msUserInfo || null == msUserInfo.getGroupId() || null == msUserInfo.getSysUserId() || null == msUserInfo.getSysUserName() ||
                CollectionUtils.isEmpty(msUserInfo.getOrgIds());
    }


    /**
     * A null invoice id is answered with success, an empty result and total 0. itemMatchStatus "0"
     * selects items whose status is "0" or "1", "1" selects every other status, and any other
     * non-blank value adds no filter.
     */
    public MsDetailListResponse getDetailListInvoiceId(MsDetailListInvoiceRequest request){
        MsDetailListResponse response = new MsDetailListResponse();
        Long invoiceId = request.getInvoiceId();
        if(Objects.isNull(invoiceId)){
            response.setCode(ResponseStatusEnum.SUCCESS.getCode());
            response.setResult(Lists.newArrayList());
            response.setTotal(0);
            return response;
        }
        PimInvoiceItemExample example = new PimInvoiceItemExample();
        PimInvoiceItemExample.Criteria criteria = example.createCriteria();
        criteria.andInvoiceIdEqualTo(invoiceId);
        if(StringUtils.isNotBlank(request.getItemMatchStatus())){
            if("0".equals(request.getItemMatchStatus())){
                criteria.andItemMatchStatusIn(Arrays.asList("0", "1"));
            }else if("1".equals(request.getItemMatchStatus())){
                criteria.andItemMatchStatusNotIn(Arrays.asList("0", "1"));
            }
        }

        // A separate example is used so that the mismatch count ignores the match-status filter
        // the caller chose.
        PimInvoiceItemExample errMatchStatusTotalExample = new PimInvoiceItemExample();
        PimInvoiceItemExample.Criteria errMatchStatusTotalCriteria = errMatchStatusTotalExample.createCriteria();
        errMatchStatusTotalCriteria.andInvoiceIdEqualTo(invoiceId);
        errMatchStatusTotalCriteria.andItemMatchStatusNotIn(Arrays.asList("0", "1"));
        long errMatchStatusTotal = pimInvoiceItemDao.countByExample(errMatchStatusTotalExample);
        response.setMatchErrTotal((int)errMatchStatusTotal);

        // The total is taken before limit and offset are set on the example, so it covers all
        // pages.
        long total = pimInvoiceItemDao.countByExample(example);
        response.setTotal((int)total);
        example.setLimit(null == request.getPageRowCount() ? 20 : request.getPageRowCount());
        example.setOffset(null == request.getPageIndex() ? 0 : (request.getPageIndex() - 1) * example.getLimit());
        List<PimInvoiceItemEntity> pimInvoiceItemEntities = pimInvoiceItemDao.selectByExample(example);
        // The invoice row comes from getInvoiceById and may be null when the invoice is not found.
        response.setResult(pimDetailMapper.itemListAndInvoiceMapToRowList(pimInvoiceItemEntities, getInvoiceById(request.getInvoiceId())));
        response.setCode(ResponseStatusEnum.SUCCESS.getCode());
        return response;
    }

    /**
     * An empty or null list fails with a message. A single id uses an equality condition and
     * several use IN, and every item is returned with no paging.
     */
    public MsDetailListResponse getDetailListInvoiceId(List<Long> invoiceIds) {
        MsDetailListResponse response = new MsDetailListResponse();
        if (CollectionUtils.isEmpty(invoiceIds)) {
            response.setCode(ResponseStatusEnum.FAIL.getCode());
            response.setMessage("发票ID不能为空");
            return response;
        }

        PimInvoiceItemExample example = new PimInvoiceItemExample();
        PimInvoiceItemExample.Criteria criteria = example.createCriteria();
        if(invoiceIds.size()==1){
            criteria.andInvoiceIdEqualTo(invoiceIds.get(0));
        }else{
            criteria.andInvoiceIdIn(invoiceIds);
        }
        List<PimInvoiceItemEntity> details = pimInvoiceItemDao.selectByExample(example);
        response.setCode(ResponseStatusEnum.SUCCESS.getCode());
        response.setResult(pimDetailMapper.itemAndInvoiceToRow(details));
        return response;
    }
}
