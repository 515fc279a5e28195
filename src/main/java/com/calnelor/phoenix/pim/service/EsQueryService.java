/*
 * Pages through the invoices held in an Elasticsearch index. getPage builds a bool query from the
 * request's param groups and org ids, optionally scoped to a tenant, and sorts it newest first. It
 * narrows the source fields fetched, runs the search, and maps each hit's snake_case fields back
 * to camelCase in a response row. The shared ObjectMapper, the injected client and the index name
 * are the class's state.
 */
package com.calnelor.phoenix.pim.service;

import cn.hutool.core.util.StrUtil;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRow;
import com.calnelor.phoenix.pim.common.util.PimCommonTools;
import com.calnelor.phoenix.pim.es.EsTools;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.elasticsearch.search.sort.SortBuilders;
import org.elasticsearch.search.sort.SortOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The invoice page query on the Elasticsearch invoice index, whose fields are the snake_case names
 * of the invoice columns.
 */
@Service
public class EsQueryService {

    /**
     * Unknown properties are ignored, so index fields with no matching property on the row class
     * are dropped instead of failing the conversion.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    @Autowired
    RestHighLevelClient restHighLevelClient;

    @Value("${pim.elasticsearch.index}")
    String index;

    /**
     * One page (pageIndex from 1, pageRowCount rows, 20 by default) of the invoices of the request's
     * orgs and tenant (userGroupId) matching one of its param groups, newest first, with the total
     * count. With idOnly only the ids are read, else the request's fields (all when none).
     */
    public MsPimInvoiceGetPageResponse getPage(MsPimInvoiceGetPageRequest request, boolean idOnly) {
        BoolQueryBuilder query = QueryBuilders.boolQuery().must(EsTools.getQueryBuilderByGroups(request.getParamGroups(), request.getOrgIds()));
        if (request.getUserGroupId() != null) {
            query.must(QueryBuilders.termQuery("purchaser_group_id", request.getUserGroupId()));
        }
        // Example: pageIndex 3 with pageRowCount 50 gives from 100 and size 50; a null pageIndex
        // starts at row 0.
        int size = request.getPageRowCount() == null ? 20 : request.getPageRowCount();
        int from = request.getPageIndex() == null ? 0 : (request.getPageIndex() - 1) * size;
        // Sorting by id breaks ties between equal create times, which keeps the page order stable.
        // unmappedType lets the sort run even where the field is missing from the mapping.
        SearchSourceBuilder source = new SearchSourceBuilder().query(query).from(from).size(size)
                .sort(SortBuilders.fieldSort("create_time").order(SortOrder.DESC).unmappedType("date"))
                .sort(SortBuilders.fieldSort("id").order(SortOrder.DESC).unmappedType("long"));
        // The && binds tighter than ||, so the source is narrowed for idOnly or for a non-empty
        // field list; otherwise whole documents come back. Request fields are camelCase and are
        // turned into the index's names, for example invoiceNo into invoice_no.
        if (idOnly || request.getFields() != null && !request.getFields().isEmpty()) {
            String[] includes = idOnly ? new String[]{"id"} : request.getFields().stream().map(PimCommonTools::humpToUnderline).toArray(String[]::new);
            source.fetchSource(includes, null);
        }
        SearchResponse searchResponse;
        try {
            searchResponse = restHighLevelClient.search(new SearchRequest(index).source(source), RequestOptions.DEFAULT);
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked, so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
        MsPimInvoiceGetPageResponse response = new MsPimInvoiceGetPageResponse();
        // The total counts every hit of the query, not only this page.
        response.setTotal(searchResponse.getHits().getTotalHits());
        response.setResult(Arrays.stream(searchResponse.getHits().getHits()).map(this::toRow).collect(Collectors.toList()));
        return response;
    }

    private MsPimInvoiceRow toRow(SearchHit hit) {
        Map<String, Object> row = new HashMap<>();
        // Keys go back from snake_case to camelCase so Jackson can bind them to the row's
        // properties, for example purchaser_group_id to purchaserGroupId.
        hit.getSourceAsMap().forEach((field, value) -> row.put(StrUtil.toCamelCase(field), value));
        return MAPPER.convertValue(row, MsPimInvoiceRow.class);
    }
}
