/*
 * Drives the invoice page endpoint over HTTP through its database, Elasticsearch and
 * middle-platform branches, and checks the purchaser-info exception endpoint. Each test builds a
 * JSON body with group, posts it through page and reduces the reply to its ids with ids. json
 * turns single-quoted bodies into real JSON, both for the endpoint and for the Elasticsearch REST
 * calls. The Elasticsearch test flips the controller's isOpenEs field and must restore it in its
 * finally block, because the controller bean is shared with every other test in the context.
 */
package com.calnelor.phoenix.pim.query;

import static org.junit.Assert.assertEquals;

import com.calnelor.phoenix.pim.PimTestBase;
import com.calnelor.phoenix.pim.controller.InvoiceQueryController;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.StreamUtils;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * The invoice page query over HTTP on its three branches, and the purchaser-info exception.
 */
public class InvoiceQueryApiTest extends PimTestBase {

    @Autowired
    private TestRestTemplate http;
    @Autowired
    private Environment environment;
    /**
     * Injected so the Elasticsearch test can switch its isOpenEs field by reflection.
     */
    @Autowired
    private InvoiceQueryController controller;

    private final ObjectMapper json = new ObjectMapper();
    /**
     * Purchaser group id of this test's rows, fresh for each test.
     */
    private long tenant;

    @Before
    public void setUp() {
        // Picks a group from 7,000,000,000 up to below 8,000,000,000, far from the fixed groups
        // 880001 and 880002, so rows left by earlier runs rarely fall into the same tenant.
        tenant = 7_000_000_000L + new Random().nextInt(1_000_000_000);
    }

    @Test
    public void databasePageHoldsTheTenantsLiveInvoicesWithoutElectricTypesWhenTheSwitchIsOff() throws Exception {
        // Of the six rows only a, e and f are expected back: the qc row is an electric type hidden
        // while the switch is off, status 9 is not live, and tenant + 1 is another group.
        Long a = rows.invoice("purchaser_group_id", tenant, "invoice_type", "s", "status", 1, "seller_name", "甲");
        rows.invoice("purchaser_group_id", tenant, "invoice_type", "qc", "status", 1);
        rows.invoice("purchaser_group_id", tenant, "invoice_type", "s", "status", 9);
        rows.invoice("purchaser_group_id", tenant + 1, "invoice_type", "s", "status", 1);
        Long e = rows.invoice("purchaser_group_id", tenant, "invoice_type", "s", "status", 1, "seller_name", "乙", "paper_drew_date", "20240301");
        Long f = rows.invoice("purchaser_group_id", tenant, "invoice_type", "s", "status", 1, "seller_name", "乙", "paper_drew_date", "20240101");

        // no paramGroups at all: the electric filter makes the only group
        JsonNode all = page("{\"userGroupId\":" + tenant + "}");
        // The page lists the matches in reverse order of insertion, f before e before a.
        assertEquals(Arrays.asList(f, e, a), ids(all));
        assertEquals(3, all.path("total").asInt());
        // An explicit null paramGroups behaves like an absent one.
        assertEquals(Arrays.asList(f, e, a), ids(page("{\"userGroupId\":" + tenant + ",\"paramGroups\":null}")));

        // groups are ORed and their params ANDed; leftlike matches the end of the value only
        JsonNode some = page("{\"userGroupId\":" + tenant + ",\"pageIndex\":1,\"pageRowCount\":1,\"paramGroups\":["
                + group("invoiceNo", "leftlike", rows.key()) + "," + group("sellerName", "eq", "乙", "paperDrewDate", "gteq", "20240201") + "]}");
        // The first group is expected to match nothing in this tenant, and the second keeps e but
        // not f, whose paper drew date is before the gteq bound. With one row per page, index 1
        // holds e and total counts just that match.
        assertEquals(Arrays.asList(e), ids(some));
        assertEquals(1, some.path("total").asInt());

        // 880002 has the all-electric switch on
        Long electric = rows.invoice("purchaser_group_id", 880002L, "invoice_type", "qc", "status", 1);
        // The in condition takes '#'-separated values. a belongs to another group, so only the
        // electric row comes back, which shows the group filter still holds while qc types are
        // allowed.
        JsonNode on = page("{\"userGroupId\":880002,\"paramGroups\":[" + group("id", "in", electric + "#" + a) + "]}");
        assertEquals(Arrays.asList(electric), ids(on));
    }

    @Test
    public void elasticsearchPageSearchesTheIndex() throws Exception {
        RestTemplate es = new RestTemplate();
        String index = "http://" + environment.getProperty("pim.elasticsearch.host") + ":" + environment.getProperty("pim.elasticsearch.port")
                + "/" + environment.getProperty("pim.elasticsearch.index");
        try {
            // Dropping the index first gives each run a fresh mapping and no documents from
            // earlier runs; a 4xx on a missing index is swallowed.
            es.delete(index);
        } catch (HttpClientErrorException notThere) {
            // no index yet
        }
        // the index as the README makes it
        es.put(index, json(StreamUtils.copyToString(new ClassPathResource("es/pim_invoice.json").getInputStream(), StandardCharsets.UTF_8)));
        String key = rows.key();
        // Columns are id, purchaser group, invoice number, invoice type, status and create time.
        // Four numbers end in key and two start with it, so the leftlike query below can tell the
        // two apart.
        Object[][] docs = {{1, tenant, "A" + key, "s", 1, "2024-02-01 00:00:00"}, {2, tenant, "B" + key, "qs", 1, "2024-02-02 00:00:00"},
                {3, tenant, "C" + key, "s", 9, "2024-02-03 00:00:00"}, {4, tenant + 1, "D" + key, "s", 1, "2024-02-04 00:00:00"},
                {5, tenant, key + "E", "s", 1, "2024-03-05 00:00:00"}, {6, tenant, key + "F", "s", 1, "2024-01-05 00:00:00"}};
        for (Object[] doc : docs) {
            // refresh=true makes each document searchable at once. %1$s reuses the id, so document
            // 6 gets the seller tax number queried at the end.
            es.put(index + "/_doc/" + doc[0] + "?refresh=true", json(String.format("{'id':%s,'purchaser_group_id':%s,'invoice_no':'%s',"
                    + "'invoice_type':'%s','status':%s,'create_time':'%s','amount_with_tax':113.5,'seller_tax_no':'91310000MA%1$sY'}", doc)));
        }
        // Routes the page query to Elasticsearch for this test only.
        ReflectionTestUtils.setField(controller, "isOpenEs", "true");
        try {
            JsonNode all = page("{\"userGroupId\":" + tenant + "}");
            // Documents 2 (type qs), 3 (status 9) and 4 (other group) drop out, and the rest come
            // newest create_time first: 5, 1, 6.
            assertEquals(Arrays.asList(5L, 1L, 6L), ids(all));
            assertEquals("A" + key, all.path("result").get(1).path("invoiceNo").asText());
            assertEquals(113.5, all.path("result").get(1).path("amountWithTax").asDouble(), 0);
            JsonNode some = page("{\"userGroupId\":" + tenant + ",\"paramGroups\":[" + group("invoiceNo", "leftlike", key) + ","
                    + group("createTime", "gteq", "2024-03-01 00:00:00") + "]}");
            // Group one matches 1, since its number ends in key while those of 5 and 6 only start
            // with it. Group two matches 5 by create time, and the groups are ORed, so total is 2.
            assertEquals(Arrays.asList(5L, 1L), ids(some));
            assertEquals(2, some.path("total").asInt());
            assertEquals(Arrays.asList(6L), ids(page("{\"userGroupId\":" + tenant + ",\"paramGroups\":[" + group("sellerTaxNo", "eq", "91310000MA6Y") + "]}")));
        } finally {
            // Restores the configured value so later tests in the same context take their usual
            // branch.
            ReflectionTestUtils.setField(controller, "isOpenEs", environment.getProperty("pim.elasticsearch.isOpenEs"));
            es.delete(index);
        }
    }

    @Test
    public void middlePlatformPageAsksTheMiddlePlatformForTheTenantsInvoices() throws Exception {
        // 880001's invoices are on the middle platform (the stand-in's data/middle-invoice.json)
        JsonNode page = page("{\"userGroupId\":880001,\"paramGroups\":[" + group("invoiceNo", "in", "M0000001#24110000000000000003") + "]}");
        // Of the two '#'-separated numbers, the reply is expected to hold just the invoice with id
        // 8800011.
        assertEquals(Arrays.asList(8800011L), ids(page));
        assertEquals("中台测试采购有限公司", page.path("result").get(0).path("purchaserName").asText());
    }

    @Test
    public void purchaserInfoExceptionNamesThePurchaserFieldsTheMiddlePlatformHasOtherwise() throws Exception {
        Long id = rows.invoice("purchaser_group_id", 880001L, "invoice_code", "1100231130", "purchaser_name", "别的公司",
                "purchaser_tax_no", "91110000MA0000001X");
        // The number is set with a direct update after insert, giving the row invoice number
        // M0000002.
        rows.jdbc().update("update pim_invoice_main set invoice_no = 'M0000002' where id = ?", id);
        JsonNode answer = json.readTree(http.getForObject("/ms/api/v1/pim/invoice/" + id + "/purchaser-info-exception", String.class));
        assertEquals(1, answer.path("code").asInt());
        // Only purchaserName is in data, carrying the middle platform's value; the tax number
        // stored here is not listed.
        assertEquals("{\"purchaserName\":\"中台测试采购有限公司\"}", answer.path("data").toString());
    }

    /**
     * Sends body with a JSON content type after turning every single quote into a double quote, so
     * a body must not hold a literal apostrophe.
     */
    private static HttpEntity<String> json(String body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        return new HttpEntity<>(body.replace('\'', '"'), headers);
    }

    /**
     * Builds one param group from key, condition, value triples. An argument count that isn't a
     * multiple of three runs past the array, and values go in unescaped, so they must not contain
     * double quotes.
     */
    private static String group(String... keyConditionValue) {
        StringBuilder params = new StringBuilder();
        for (int i = 0; i < keyConditionValue.length; i += 3) {
            params.append(i == 0 ? "" : ",").append(String.format("{\"paramKey\":\"%s\",\"paramCondition\":\"%s\",\"paramValue\":\"%s\"}",
                    keyConditionValue[i], keyConditionValue[i + 1], keyConditionValue[i + 2]));
        }
        return "{\"params\":[" + params + "]}";
    }

    private JsonNode page(String body) throws Exception {
        // Posts the body to the page endpoint and parses the reply text as a tree.
        return json.readTree(http.exchange("/ms/api/v1/pim/invoice/query/page", HttpMethod.POST, json(body), String.class).getBody());
    }

    /**
     * Reads result[*].id in reply order. A reply without result gives an empty list, and a row
     * without id gives 0.
     */
    private static List<Long> ids(JsonNode page) {
        List<Long> ids = new ArrayList<>();
        page.path("result").forEach(row -> ids.add(row.path("id").asLong()));
        return ids;
    }
}
