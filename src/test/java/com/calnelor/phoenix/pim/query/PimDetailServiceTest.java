/*
 * Exercises PimDetailService's line-item queries against rows inserted for a fresh tenant. It
 * covers the filtered list and count, the per-invoice list split by match status, the list for
 * several invoices, and the export that ends as a workbook announced through the message centre.
 * setUp builds a user whose group and single org equal that tenant, so the service sees the items
 * a1, a2 and c1, while the deleted invoice's item must stay out. message polls a remote endpoint
 * that records message-centre calls and is public and static so other tests can use it.
 */
package com.calnelor.phoenix.pim.query;

import static org.junit.Assert.assertEquals;

import com.calnelor.phoenix.pim.PimTestBase;
import com.calnelor.phoenix.pim.client.model.MsDetailListInvoiceRequest;
import com.calnelor.phoenix.pim.client.model.MsDetailListRequest;
import com.calnelor.phoenix.pim.client.model.MsDetailListResponse;
import com.calnelor.phoenix.pim.client.model.MsDetailRow;
import com.calnelor.phoenix.pim.client.model.MsExportDetailRequest;
import com.calnelor.phoenix.pim.client.model.MsParam;
import com.calnelor.phoenix.pim.client.model.MsParamGroup;
import com.calnelor.phoenix.pim.client.model.MsUserInfo;
import com.calnelor.phoenix.pim.service.PimDetailService;
import com.calnelor.phoenix.tools.enums.ResponseStatusEnum;
import com.calnelor.xplatframework.exception.ResultCode;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.web.client.RestTemplate;

/**
 * The line-item list, count, list by invoice and export of PimDetailService.
 */
public class PimDetailServiceTest extends PimTestBase {

    @Autowired
    private PimDetailService detailService;
    @Autowired
    private Environment environment;

    /**
     * Caller identity passed in each request; its group and org list decide which invoices are in
     * scope.
     */
    private MsUserInfo user;
    private Long a;
    private Long c;
    private Long a1;
    private Long a2;
    private Long c1;

    @Before
    public void setUp() {
        // A fresh tenant for each test keeps rows from other runs out of the scope.
        long tenant = 7_000_000_000L + new Random().nextInt(1_000_000_000);
        user = new MsUserInfo();
        user.setGroupId(tenant);
        user.setSysUserId(tenant + 7);
        user.setSysUserName("tester");
        user.setOrgIds(Collections.singletonList(tenant));
        a = rows.invoice("purchaser_group_id", tenant, "purchaser_org_id", tenant, "status", 1, "purchaser_name", "购方甲");
        c = rows.invoice("purchaser_group_id", tenant, "purchaser_org_id", tenant, "status", 1);
        Long deleted = rows.invoice("purchaser_group_id", tenant, "purchaser_org_id", tenant, "status", 9);
        // Item create times rise from a1 to c1, which fixes the expected newest-first order c1,
        // a2, a1.
        a1 = rows.item(a, "cargo_name", "热轧钢材", "tax_rate", "0.13", "item_match_status", "0", "create_time", "2024-01-01 00:00:00");
        a2 = rows.item(a, "cargo_name", "水泥", "tax_rate", "0.09", "item_match_status", "2", "create_time", "2024-01-02 00:00:00");
        c1 = rows.item(c, "cargo_name", "冷轧钢材", "tax_rate", "0.13", "item_match_status", "1", "create_time", "2024-01-03 00:00:00");
        rows.item(deleted, "cargo_name", "钢材");
    }

    @Test
    public void detailListAndCountFilterByInvoiceAndItemParams() {
        MsDetailListRequest request = new MsDetailListRequest();
        request.setUserInfo(user);
        // The status 9 invoice's item is left out, and the count comes back as a String.
        assertEquals(Arrays.asList(c1, a2, a1), itemIds(detailService.getDetailList(request).getResult()));
        assertEquals("3", detailService.getDetailCount(request).getResult());

        // Here type 0 params apply to invoice fields and type 1 to item fields. The cargo value
        // occurs inside a1's and c1's names, not at their start, and the purchaser filter keeps
        // only a1; the unknown key changes nothing.
        request.setParamGroups(Collections.singletonList(new MsParamGroup().params(Arrays.asList(
                param(0, "purchaserName", "eq", "购方甲"), param(1, "cargoName", "", "钢"), param(1, "unknown", "", "x")))));
        List<MsDetailRow> list = detailService.getDetailList(request).getResult();
        assertEquals(Arrays.asList(a1), itemIds(list));
        assertEquals(a, list.get(0).getInvoiceId());
        assertEquals("购方甲", list.get(0).getPurchaserName());
        // The count follows the same filters as the list.
        assertEquals("1", detailService.getDetailCount(request).getResult());

        // An empty condition with '#'-separated values acts as any-of. taxRate keeps a1 and c1,
        // then item match status 1 or 2 keeps c1 alone, since a1's status is 0.
        request.setParamGroups(Collections.singletonList(new MsParamGroup().params(Arrays.asList(param(0, "id", "in", a + "#" + c),
                param(1, "taxRate", "", "0.13"), param(1, "itemMatchStatus", "", "1#2")))));
        assertEquals(Arrays.asList(c1), itemIds(detailService.getDetailList(request).getResult()));

        request.setUserInfo(new MsUserInfo());
        // A user without group and orgs is refused with PARAM_IS_BLANK.
        assertEquals(ResultCode.PARAM_IS_BLANK.code(), detailService.getDetailList(request).getCode());
    }

    @Test
    public void detailListOfAnInvoiceSplitsByMatchStatusAndOfSeveralInvoicesHasThemAll() {
        MsDetailListInvoiceRequest request = new MsDetailListInvoiceRequest();
        request.setInvoiceId(a);
        // Requested status 1 returns a2, whose stored match status is 2, and status 0 returns a1.
        request.setItemMatchStatus("1");
        MsDetailListResponse unmatched = detailService.getDetailListInvoiceId(request);
        assertEquals(Arrays.asList(a2), itemIds(unmatched.getResult()));
        assertEquals(Integer.valueOf(1), unmatched.getTotal());
        // matchErrTotal is 1 here, counting a2.
        assertEquals(Integer.valueOf(1), unmatched.getMatchErrTotal());
        assertEquals("购方甲", unmatched.getResult().get(0).getPurchaserName());
        request.setItemMatchStatus("0");
        assertEquals(Arrays.asList(a1), itemIds(detailService.getDetailListInvoiceId(request).getResult()));

        List<MsDetailRow> all = detailService.getDetailListInvoiceId(Arrays.asList(a, c)).getResult();
        // Ids are sorted before comparing so the check does not depend on the list's order; each
        // item keeps its own invoice id.
        assertEquals(Arrays.asList(a1, a2, c1), itemIds(all).stream().sorted().collect(Collectors.toList()));
        assertEquals(Arrays.asList(a, a, c), all.stream().map(MsDetailRow::getInvoiceId).sorted().collect(Collectors.toList()));
        // An empty id list yields FAIL.
        assertEquals(ResponseStatusEnum.FAIL.getCode(), detailService.getDetailListInvoiceId(new ArrayList<>()).getCode());
    }

    @Test
    public void exportDetailSendsTheUserAWorkbookOfTheItems() throws Exception {
        MsExportDetailRequest request = new MsExportDetailRequest();
        request.setUserInfo(user);
        // pageId 3 is accepted and 2 is rejected with PARAM_IS_INVALID; the file itself is only
        // reachable through the notice.
        request.setPageId(3);
        assertEquals(ResultCode.SUCCESS.code(), detailService.exportDetail(request).getCode());
        // The title argument is a regex. The file URL from the notice is downloaded and read as
        // rows of cells.
        List<List<String>> sheet = InvoiceExportTest.read(message(environment, user.getSysUserId(), "发票明细导出").path("fileUrl").asText());
        // One header row plus the three items, with c1 first as in the list order.
        assertEquals(4, sheet.size());
        assertEquals("明细ID", sheet.get(0).get(0));
        assertEquals(String.valueOf(c1), sheet.get(1).get(0));
        request.setPageId(2);
        assertEquals(ResultCode.PARAM_IS_INVALID.code(), detailService.exportDetail(request).getCode());
    }

    /**
     * Builds a filter param; in the cases above, type chooses invoice or item fields.
     */
    private static MsParam param(int type, String key, String condition, String value) {
        MsParam param = new MsParam();
        param.setParamType(type);
        param.setParamKey(key);
        param.setParamCondition(condition);
        param.setParamValue(value);
        return param;
    }

    private static List<Long> itemIds(List<MsDetailRow> rows) {
        return rows.stream().map(MsDetailRow::getItemId).collect(Collectors.toList());
    }

    /**
     * The latest message-centre notice sent to the user whose title matches the pattern, waited for up to 20 s.
     */
    public static JsonNode message(Environment environment, Long userId, String title) throws Exception {
        // Reads back the recorded calls to the user-messages path from the host named by
        // remote.host.
        String url = environment.getProperty("remote.host") + "/stand-in/received?path=/api/message/v1/user-messages";
        // Fetches at least once, then retries every 200 ms; once the 20,000 ms deadline passes
        // with no match it returns null.
        for (long deadline = System.currentTimeMillis() + 20000; ; Thread.sleep(200)) {
            JsonNode found = null;
            // Later matches overwrite earlier ones, so the last matching entry in the reply's
            // order wins.
            for (JsonNode message : new ObjectMapper().readTree(new RestTemplate().getForObject(url, String.class))) {
                // matches anchors both ends, so the whole title must fit the pattern, and
                // sysUserId must equal userId.
                if (message.path("userInfo").path("sysUserId").asLong() == userId && message.path("titleName").asText().matches(title)) {
                    found = message;
                }
            }
            if (found != null || System.currentTimeMillis() > deadline) {
                return found;
            }
        }
    }
}
