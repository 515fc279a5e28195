/*
 * Checks the query builders of EsCondition against a real index. Three documents are indexed
 * before each test, each builder's query is searched, and the matching ids are compared as sorted
 * sets. The index is deleted after each test, so the next one starts from the same three
 * documents.
 */
package com.calnelor.phoenix.pim.es;

import static org.junit.Assert.assertEquals;

import com.calnelor.phoenix.pim.PimTestBase;
import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.elasticsearch.action.admin.indices.delete.DeleteIndexRequest;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.support.WriteRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The EsCondition builders run against the Elasticsearch stand-in.
 */
public class EsConditionTest extends PimTestBase {

    private static final String INDEX = "es_condition_test";

    @Autowired
    private RestHighLevelClient client;

    @Before
    public void setUp() throws Exception {
        put("1", ImmutableMap.of("status", 1, "seller_name", "甲", "amount", 100));
        put("2", ImmutableMap.of("status", 2, "seller_name", "乙", "amount", 200));
        // Document 3 has no seller_name, which the null and exists checks rely on.
        put("3", ImmutableMap.of("status", 1, "amount", 300));
    }

    @After
    public void tearDown() throws Exception {
        client.indices().delete(new DeleteIndexRequest(INDEX), RequestOptions.DEFAULT);
    }

    @Test
    public void buildersSelectTheDocumentsTheyName() throws Exception {
        assertEquals(ids("1", "3"), search(EsCondition.and(ImmutableMap.of("status", 1))));
        assertEquals(ids("2"), search(EsCondition.not(ImmutableMap.of("status", 1))));
        assertEquals(ids("1", "2"), search(EsCondition.or(ImmutableMap.of("status", 2, "amount", 100))));
        // An empty upper bound leaves the range open above, so amounts 200 and 300 match.
        assertEquals(ids("2", "3"), search(EsCondition.between("amount", 150, "")));
        // A null lower bound leaves it open below; 200 matches, so the upper bound is inclusive.
        assertEquals(ids("1", "2"), search(EsCondition.between("amount", null, 200)));
        // A missing field counts as null.
        assertEquals(ids("3"), search(EsCondition.isNull("seller_name")));
        assertEquals(ids("1", "3"), search(EsCondition.notIn("amount", Arrays.asList(200))));
        // Every listed field must exist, so document 3 drops out.
        assertEquals(ids("1", "2"), search(EsCondition.andExists(Arrays.asList("seller_name", "amount"))));
    }

    private void put(String id, ImmutableMap<String, Object> source) throws Exception {
        // Immediate refresh makes the document searchable before the test queries it.
        client.index(new IndexRequest(INDEX, "_doc", id).source(source).setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE),
                RequestOptions.DEFAULT);
    }

    private Set<String> search(QueryBuilder query) throws Exception {
        // A TreeSet, so the comparison ignores hit order.
        Set<String> found = new TreeSet<>();
        for (SearchHit hit : client.search(new SearchRequest(INDEX).source(new SearchSourceBuilder().query(query)),
                RequestOptions.DEFAULT).getHits().getHits()) {
            found.add(hit.getId());
        }
        return found;
    }

    private static Set<String> ids(String... ids) {
        return new TreeSet<>(Arrays.asList(ids));
    }
}
