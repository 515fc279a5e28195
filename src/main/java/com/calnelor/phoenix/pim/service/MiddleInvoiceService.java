/*
 * Answers the invoice page query from the middle platform instead of the database. The request's
 * param groups are flattened into one list of conditions and sent as the advance query's or list,
 * together with the fields to include. Each returned row is converted into MsPimInvoiceRow through
 * a shared Jackson mapper. A failed call is thrown rather than returned as an empty page.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.bean.AdvanceQueryRequest;
import com.calnelor.phoenix.pim.bean.AdvanceQueryResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRow;
import com.calnelor.phoenix.pim.client.ucenter.constract.MiddleInvoiceClient;
import com.calnelor.xplatframework.model.Response;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The invoice page query of the tenants whose invoices the middle platform holds.
 */
@Service
public class MiddleInvoiceService {

    /**
     * Unknown properties of a returned row are ignored, so extra keys from the middle platform do
     * not fail the conversion.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    @Autowired
    MiddleInvoiceClient middleInvoiceClient;

    @Value("${spring.application.name}")
    String appId;

    /**
     * The first page of the tenant's (userGroupId) invoices that match the params of the request's
     * groups, sent as the advance query's conditions; total is the number of rows returned. With
     * idOnly only the ids are asked for, else the request's fields (all when none).
     */
    public MsPimInvoiceGetPageResponse queryMiddleInvoice(MsPimInvoiceGetPageRequest request, boolean idOnly) {
        // Every param of every group lands in the same or list, so the grouping is not kept. For
        // example, two params of one group become two ORed conditions. A null list of groups gives
        // no conditions, and null groups and null params are skipped.
        List<AdvanceQueryRequest.Param> conditions = Optional.ofNullable(request.getParamGroups()).orElse(Collections.emptyList()).stream()
                .filter(Objects::nonNull).flatMap(group -> group.getParams().stream()).filter(Objects::nonNull)
                .map(param -> AdvanceQueryRequest.Param.builder().fieldName(param.getParamKey()).fieldValue(param.getParamValue())
                        .operationType(param.getParamCondition()).build())
                .collect(Collectors.toList());
        AdvanceQueryRequest advanceQueryRequest = AdvanceQueryRequest.builder().or(conditions)
                .includes(idOnly ? Collections.singletonList("id") : request.getFields()).build();
        // The tenant's group id selects whose invoices the middle platform searches.
        AdvanceQueryResponse advanceQueryResponse = middleInvoiceClient.invoiceAdvanceQuery(request.getUserGroupId(), appId, advanceQueryRequest);
        // A non-OK code throws IllegalStateException carrying the platform's message, so callers
        // see the failure instead of an empty page.
        if (!Response.OK.equals(advanceQueryResponse.getCode())) {
            throw new IllegalStateException("中台发票查询失败:" + advanceQueryResponse.getMessage());
        }
        List<MsPimInvoiceRow> rows = Optional.ofNullable(advanceQueryResponse.getResult()).orElse(Collections.emptyList()).stream()
                .map(row -> MAPPER.convertValue(row, MsPimInvoiceRow.class)).collect(Collectors.toList());
        MsPimInvoiceGetPageResponse response = new MsPimInvoiceGetPageResponse();
        response.setResult(rows);
        // No paging is applied, so the total is just the number of rows returned; for example, 37
        // rows give total 37.
        response.setTotal((long) rows.size());
        return response;
    }
}
