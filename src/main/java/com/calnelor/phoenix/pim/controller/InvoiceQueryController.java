/*
 * Serves invoice queries. The paged query may first add a filter that leaves out electric invoice
 * types, then sends the request to one of three backends. The middle layer is chosen first if its
 * switch is on for the user group, then Elasticsearch if enabled, and otherwise the database query
 * service. The purchaser exception endpoint returns only the map part of the service's result.
 */
package com.calnelor.phoenix.pim.controller;

import cn.hutool.json.JSONUtil;

import com.calnelor.general.core.switchs.SwitchService;
import com.calnelor.general.core.switchs.SwitchTypeEnum;
import com.calnelor.phoenix.pim.client.annotation.MSApiV1Pim;
import com.calnelor.phoenix.pim.client.api.InvoiceQueryApi;
import com.calnelor.phoenix.pim.client.model.InvoiceQueryDTO;
import com.calnelor.phoenix.pim.client.model.InvoiceQueryParamDTO;
import com.calnelor.phoenix.pim.client.model.InvoiceQueryParamGroupDTO;
import com.calnelor.phoenix.pim.client.model.MSResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageResponse;
import com.calnelor.phoenix.pim.common.PimConstants;
import com.calnelor.phoenix.pim.common.mapstuct.InvoiceQueryMapper;
import com.calnelor.phoenix.pim.config.MiddleSwitchConfig;
import com.calnelor.phoenix.pim.service.EsQueryService;
import com.calnelor.phoenix.pim.service.InvoiceQueryService;
import com.calnelor.phoenix.pim.service.MiddleInvoiceService;

import io.swagger.annotations.ApiParam;
import io.vavr.Tuple2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;

@MSApiV1Pim
public class InvoiceQueryController implements InvoiceQueryApi {

    private static final Logger log = LoggerFactory.getLogger(InvoiceQueryController.class);

    @Autowired
    InvoiceQueryService invoiceQueryService;

    @Autowired
    EsQueryService esQueryService;

    /**
     * There is no default in the placeholder, so startup fails if the property is missing; only
     * the exact lowercase string "true" turns on the Elasticsearch path.
     */
    @Value("${pim.elasticsearch.isOpenEs}")
    String isOpenEs;

    @Autowired
    MiddleSwitchConfig middleSwitchConfig;

    @Autowired
    MiddleInvoiceService middleInvoiceService;

    @Autowired
    InvoiceQueryMapper invoiceQueryMapper;

    @Autowired
    SwitchService switchService;

    /**
     * 描述：发票分页查询
     */
    @Override
    public MsPimInvoiceGetPageResponse getInvoiceByPage(@ApiParam(value = "parameter", required = true) @RequestBody final InvoiceQueryDTO request) {
        // Logs the whole request as JSON before the electric filter is added.
        log.info("getInvoiceByPage入参:{}", JSONUtil.toJsonStr(request));

        //默认将纸票条件加进去
        boolean open = switchService.open(SwitchTypeEnum.ALL_ELECTRIC, request.getUserGroupId());
        if(!open){
            // A single filter object is built and the same instance is appended to every group.
            InvoiceQueryParamDTO invoiceTypeParam = InvoiceQueryParamDTO.builder().paramKey("invoiceType").paramCondition("notIn").paramValue(PimConstants.electricInvoiceType).build();
            List<InvoiceQueryParamGroupDTO> paramGroups = request.getParamGroups();
            // A null or empty group list is replaced by one new group that holds only the filter,
            // and it is written back to the request.
            if(CollectionUtils.isEmpty(paramGroups)){
                List<InvoiceQueryParamDTO> paramList = new ArrayList<>();
                paramList.add(invoiceTypeParam);
                paramGroups = new ArrayList<>();
                paramGroups.add(InvoiceQueryParamGroupDTO.builder().params(paramList).build());
                request.setParamGroups(paramGroups);
            }else {
                // Appends to each existing group's own params list, changing the caller's request
                // in place. Each group's list must be non-null and allow add, or this throws.
                paramGroups.forEach(item->item.getParams().add(invoiceTypeParam));
            }
        }

        // Mapping happens after the filter is added, so the middle-layer and Elasticsearch paths
        // also receive it; mapping earlier would drop it for them.
        MsPimInvoiceGetPageRequest msRequest = invoiceQueryMapper.toMsGetPageRequest(request);
        //判断中间层开关
        if (middleSwitchConfig.isMiddle(request.getUserGroupId())) {
            return middleInvoiceService.queryMiddleInvoice(msRequest, false);
        } else {
            if (StringUtils.equals(isOpenEs, "true")) {
                return esQueryService.getPage(msRequest, false);
            } else {
                // The database path takes the original DTO rather than msRequest, and the filter
                // still applies because it was added to that DTO.
                return invoiceQueryService.getInvoiceByPage(request);
            }
        }
    }

    /**
     * 描述：查询购方信息匹配异常
     *
     * @param invoiceId 发票主键
     */
    @Override
    public MSResponse getInvoicePurchaserInfoException(@ApiParam(value = "invoiceId发票主键", required = true) @PathVariable("invoiceId") final Long invoiceId) {
        log.info("getInvoicePurchaserInfoException入参:{}", invoiceId);
        // The String in the tuple's first slot is ignored; only the map is returned.
        Tuple2<String, Map<String, String>> tuple2 = invoiceQueryService.getInvoicePurchaserInfoException(invoiceId);
        // The message means the data was fetched successfully.
        return MSResponse.ok("获取成功", tuple2._2());
    }

}
