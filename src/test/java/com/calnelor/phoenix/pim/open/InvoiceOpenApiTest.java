/*
 * Drives the invoice open API over HTTP and the InvoiceOpenService bean directly, then checks the
 * database rows each call leaves behind. setUp gives each test a random tenant id, and tearDown
 * uses it to delete the bill, covering-warrant and voucher rows. The HTTP tests write JSON bodies
 * with single quotes; json() turns these into double quotes before post() sends them. Results are
 * read back through col(), which joins columns of one invoice with '|', and through vouchers(),
 * which the asynchronous tests poll. The Elasticsearch test changes two private fields of the
 * shared service bean and must set them back in its finally block.
 */
package com.calnelor.phoenix.pim.open;

import static com.calnelor.phoenix.pim.SyncTestSupport.poll;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.calnelor.phoenix.pim.PimTestBase;
import com.calnelor.phoenix.pim.bean.AccountantInfo;
import com.calnelor.phoenix.pim.bean.CoveringWarrantBean;
import com.calnelor.phoenix.pim.bean.WarrantBillBean;
import com.calnelor.phoenix.pim.service.InvoiceOpenService;
import com.calnelor.phoenix.tools.util.DateUtil;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * The open API's other endpoints, and the accountant and warrant intake through the service.
 */
public class InvoiceOpenApiTest extends PimTestBase {

    @Autowired
    private TestRestTemplate http;
    @Autowired
    private Environment env;
    @Autowired
    private InvoiceOpenService invoiceOpenService;

    /**
     * Tenant id for the current test, set before each test and used by tearDown to find its rows.
     */
    private long tenant;

    @Before
    public void setUp() {
        // The value lies from 5,000,000,000 up to but not including 6,000,000,000. That is above
        // the int range and far from the fixed group ids 1, 2 and 61 used elsewhere in this class,
        // so rows of earlier runs are unlikely to clash.
        tenant = 5_000_000_000L + new Random().nextInt(1_000_000_000);
    }

    @After
    public void tearDown() {
        // Deletes by group_id or tenant_id because the accountant and warrant tests write their
        // bills, warrants and vouchers under the random tenant.
        rows.jdbc().update("delete from pim_bills_info where group_id = ?", tenant);
        rows.jdbc().update("delete from pim_invoice_covering_warrant where group_id = ?", tenant);
        rows.jdbc().update("delete from pim_accounting_voucher where tenant_id = ?", tenant);
    }

    @Test
    public void customFieldsOnlyOfTheFieldList() throws Exception {
        Long id = rows.invoice("purchaser_group_id", tenant, "invoice_code", "C6", "status", 1);
        String invoice = "'invoiceNo':'" + col(id, "invoice_no") + "','invoiceCode':'C6','userInfo':{'groupId':" + tenant + ",'sysUserName':'u6'}";
        // bizTag1 and extField3 are both allowed keys, so the call returns code 1 and writes both
        // values along with the request's user name.
        assertEquals(1, post("custom-field", "{" + invoice + ",'fields':[{'fieldKey':'bizTag1','fieldValue':'T1'},"
                + "{'fieldKey':'extField3','fieldValue':'E3'}]}").path("code").asInt());
        // concat_ws yields 'T1|E3|u6', which is both new values plus the updating user.
        assertEquals("T1|E3|u6", col(id, "biz_tag1, ext_field3, update_user_name"));
        // A key outside the allowed list fails the request with the out-of-range message, and
        // invoice_code stays C6.
        assertEquals("该字段不在允许修改的字段范围内", post("custom-field", "{" + invoice + ",'fields':[{'fieldKey':'invoiceCode',"
                + "'fieldValue':'X'}]}").path("message").asText());
        assertEquals("C6", col(id, "invoice_code"));
    }

    @Test
    public void tagTaxDispositionOnlyForTheGroupsAllowed() throws Exception {
        // pim.tagTaxDisposition.groupIds is "1"
        String list = ",'tagTaxDispositionList':[{'tag':'" + rows.key() + "','taxRate':0.13,'disposition':'%s'}]}";
        // Two posts for the same tag under the allowed group 1 both succeed, the second with D2;
        // group 2 is refused for lack of permission.
        assertEquals(1, post("tag-tax-disposition", String.format("{'groupId':1" + list, "D1")).path("code").asInt());
        assertEquals(1, post("tag-tax-disposition", String.format("{'groupId':1" + list, "D2")).path("code").asInt());
        assertEquals("该账号没有权限", post("tag-tax-disposition", String.format("{'groupId':2" + list, "D3")).path("message").asText());
        // group_concat returns just 'D2': the second post replaced the tag's row instead of adding
        // one, and the refused post wrote nothing.
        assertEquals("D2", rows.jdbc().queryForObject("select group_concat(disposition) from pim_tag_tax_disposition where tag = ?",
                String.class, rows.key()));
    }

    @Test
    public void deleteByEachCommand() throws Exception {
        // tenant 61's ext field extField1 comes from recognition, extField2 not (purconfig stand-in)
        Long scanned = rows.invoice("purchaser_group_id", 61, "recog_invoice_image_url", "u1", "recog_status", 1,
                "recog_response_time", "2024-01-01 00:00:00", "ext_field1", "e1", "ext_field2", "e2");
        String user = "'userInfo':{'groupId':61,'sysUserId':6,'sysUserName':'u6'}";
        // deleteScanImage empties the image url, sets recog_status to 0 and nulls the response
        // time. It also empties ext_field1, which tenant 61 takes from recognition, while
        // ext_field2 keeps e2.
        assertEquals(1, post("invoice-delete", "{'operateType':'deleteScanImage','invoiceIds':[" + scanned + "]," + user + "}").path("code").asInt());
        // concat_ws skips NULL values, so ifnull keeps the cleared response time in its slot. The
        // six slots '', '0', '', '', 'e2', 'u6' give '|0|||e2|u6'.
        assertEquals("|0|||e2|u6", col(scanned, "recog_invoice_image_url, recog_status, ifnull(recog_response_time, ''), ext_field1, ext_field2, update_user_name"));

        Long recognized = rows.invoice("purchaser_group_id", 61, "invoice_orig", 1);
        Long fromAuth = rows.invoice("purchaser_group_id", 61, "invoice_orig", 2);
        // deleteScanImageAndInvoice removes the invoice of origin 1 but keeps the one of origin 2,
        // so one row remains and it still has origin 2.
        assertEquals(1, post("invoice-delete", "{'operateType':'deleteScanImageAndInvoice','invoiceIds':[" + recognized + "," + fromAuth + "],"
                + user + "}").path("code").asInt());
        assertEquals(Long.valueOf(1), rows.jdbc().queryForObject("select count(*) from pim_invoice_main where id in (?, ?)", Long.class, recognized, fromAuth));
        assertEquals("2", col(fromAuth, "invoice_orig"));
        // An unknown operateType returns code 0.
        assertEquals(0, post("invoice-delete", "{'operateType':'other','invoiceIds':[" + fromAuth + "]," + user + "}").path("code").asInt());
    }

    @Test
    public void cargoSumsFromTheDatabaseWithinAYear() throws Exception {
        cargoInvoices();
        // Worked sums: 甲 = 1.5 + 2 + 0.25 = 3.75 from statuses 1, 3 and 1, which leaves out the
        // status 9 invoice and the previous-year one. 乙 = 3 + 1 = 4.00 from statuses 1 and 6. 丙
        // has no items and comes back with an empty quantity, in the requested name order.
        assertEquals("[{'cargoName':'甲','quantity':'3.75'},{'cargoName':'乙','quantity':'4.00'},{'cargoName':'丙','quantity':''}]"
                .replace('\'', '"'), cargoSum("20240101").path("result").toString());
        // A start more than a year before the end is refused with the range message.
        assertEquals("开票日期范围不能超过1年", cargoSum("20230130").path("message").asText());
        // A body without cargoNames is refused with the empty-name message.
        assertEquals("商品名称不能为空", post("item-cargo-sum", "{'paperDrewDateStart':'20240101','paperDrewDateEnd':'20240131'}").path("message").asText());
    }

    @Test
    public void cargoSumsOfTheInvoicesElasticsearchFindsOnEveryPage() throws Exception {
        Long[] ids = cargoInvoices();
        RestTemplate es = new RestTemplate();
        String index = "http://" + env.getProperty("pim.elasticsearch.host") + ":" + env.getProperty("pim.elasticsearch.port")
                + "/" + env.getProperty("pim.elasticsearch.index");
        // Drops the index first so documents from an earlier run cannot add to the sums; the 4xx
        // for a missing index is ignored.
        try {
            es.delete(index);
        } catch (HttpClientErrorException notThere) {
            // no index yet
        }
        // The dynamic template maps every string field to keyword, so tax number and date values
        // are stored whole rather than analysed.
        es.put(index, json("{'mappings':{'_doc':{'dynamic_templates':[{'text':{'match_mapping_type':'string','mapping':{'type':'keyword'}}}]}}}"));
        // the index lacks the second invoice
        for (int i : new int[]{0, 3, 4}) {
            // refresh=true makes each document searchable before the query runs; every document
            // carries status 1, whatever its row's status is.
            es.put(index + "/_doc/" + ids[i] + "?refresh=true", json(String.format("{'id':%d,'purchaser_tax_no':'%s','paper_drew_date':'20240110','status':1}",
                    ids[i], rows.key())));
        }
        // The bean may be a proxy that does not hold the private fields, so they are set on the
        // object behind it.
        Object service = AopTestUtils.getUltimateTargetObject(invoiceOpenService);
        ReflectionTestUtils.setField(service, "itemSumQueryES", true);
        // A page size of 2 with three documents forces a second page, so the sums must include
        // what the last page returns.
        ReflectionTestUtils.setField(service, "itemSumQueryESPageSize", 2);
        try {
            // With the second invoice absent from the index, 甲 = 1.5 + 0.25 = 1.75, while 乙 = 3 +
            // 1 = 4.00 is unchanged.
            assertEquals("[{'cargoName':'甲','quantity':'1.75'},{'cargoName':'乙','quantity':'4.00'},{'cargoName':'丙','quantity':''}]"
                    .replace('\'', '"'), cargoSum("20240101").path("result").toString());
        } finally {
            // Puts back the database path and page size and drops the index even when the
            // assertion fails, since the bean is shared with the other tests.
            ReflectionTestUtils.setField(service, "itemSumQueryES", false);
            ReflectionTestUtils.setField(service, "itemSumQueryESPageSize", 1000);
            es.delete(index);
        }
    }

    @Test
    public void accountantInfoReplacesTheMonthsRecordsAndMakesTheirVouchers() throws Exception {
        // The year of the previous month, taken from the current yyyyMM; when the current month is
        // the first of the year, this is the previous year.
        String year = DateUtil.lastMonth(DateUtil.getCurDateTime("yyyyMM")).substring(0, 4);
        for (String company : new String[]{"C1", "C2"}) {
            AccountantInfo info = JSON.parseObject(String.format("{'accountantNo':'%sA','accountantYear':'%s','companyCode':'%s'}",
                    rows.key(), year, company), AccountantInfo.class);
            assertEquals(Integer.valueOf(1), invoiceOpenService.accountantInfo(tenant, 1, java.util.Collections.singletonList(info)).getCode());
        }
        // Only one bill row remains, business type 1 with company C2, so the second call replaced
        // the first one's record.
        assertEquals("1:C2", rows.jdbc().queryForObject("select group_concat(bussiness_type, ':', company_code) from pim_bills_info where group_id = ?",
                String.class, tenant));
        // Vouchers are made asynchronously, so the test polls until a status 1 voucher with this
        // accountant number exists.
        poll(() -> vouchers().equals(rows.key() + "A"));
    }

    @Test
    public void warrantsAndWarrantBillsAreTakenInThenUpdated() throws Exception {
        String year = DateUtil.lastMonth(DateUtil.getCurDateTime("yyyyMM")).substring(0, 4);
        for (String n : new String[]{"1", "2"}) {
            // The second warrant entry has an empty taxBillNo; the single row found later shows it
            // is not stored.
            assertEquals(Integer.valueOf(1), invoiceOpenService.acceptWarrant(JSON.parseObject(String.format("{'groupId':%d,'sysUserName':'u%s',"
                    + "'coveringWarrant':[{'taxBillNo':'%s','deductionMonth':'202401','effectiveAmount':%s},{'taxBillNo':''}]}",
                    tenant, n, rows.key(), n), CoveringWarrantBean.class)).getCode());
            assertEquals(Integer.valueOf(1), invoiceOpenService.acceptWarrantBill(JSON.parseObject(String.format("{'groupId':%d,'sysUserName':'u%s',"
                    + "'warrantBill':[{'accountantNo':'%sB','accountantYear':'%s','companyCode':'C1','section':'S%s'}]}",
                    tenant, n, rows.key(), year, n), WarrantBillBean.class)).getCode());
        }
        // One row remains: tax_amount 2 comes from the second round's effective amount, creator u1
        // from the first round and updater u2 from the second, so round two updated round one's
        // row.
        assertEquals("2.000000|u1|u2", rows.jdbc().queryForObject("select group_concat(concat_ws('|', tax_amount, create_user_name, update_user_name))"
                + " from pim_invoice_covering_warrant where group_id = ?", String.class, tenant));
        // The bill row likewise keeps u1 as creator and takes section S2 and updater u2, with
        // business type 2.
        assertEquals("2|S2|u1|u2", rows.jdbc().queryForObject("select group_concat(concat_ws('|', bussiness_type, section, create_user_name, update_user_name))"
                + " from pim_bills_info where group_id = ?", String.class, tenant));
        poll(() -> vouchers().equals(rows.key() + "B"));
    }

    /**
     * Each row holds a date, a status, then cargo name and quantity pairs, and all share
     * rows.key() as purchaser tax number. Only the first five ids are returned; the sixth, a year
     * earlier, exists only to be left out of the range.
     */
    private Long[] cargoInvoices() {
        Long[] ids = new Long[5];
        Object[][] invoices = {{"20240105", 1, "甲", 1.5, "乙", 3}, {"20240110", 3, "甲", 2}, {"20240110", 9, "甲", 100}, {"20240110", 1, "甲", 0.25},
                {"20240131", 6, "乙", 1}, {"20230105", 1, "甲", 100}};
        for (int i = 0; i < invoices.length; i++) {
            Object[] invoice = invoices[i];
            Long id = rows.invoice("purchaser_tax_no", rows.key(), "paper_drew_date", invoice[0], "status", invoice[1]);
            for (int j = 2; j < invoice.length; j += 2) {
                rows.item(id, "cargo_name", invoice[j], "quantity", invoice[j + 1]);
            }
            if (i < 5) {
                ids[i] = id;
            }
        }
        return ids;
    }

    private JsonNode cargoSum(String start) throws Exception {
        return post("item-cargo-sum", "{'purchaserTaxNo':'" + rows.key() + "','paperDrewDateStart':'" + start
                + "','paperDrewDateEnd':'20240131','cargoNames':['甲','乙','丙']}");
    }

    /**
     * ifnull turns the NULL that group_concat gives over no rows into an empty string, so the poll
     * can compare with equals.
     */
    private String vouchers() {
        return rows.jdbc().queryForObject("select ifnull(group_concat(accountant_no), '') from pim_accounting_voucher where tenant_id = ? and status = 1",
                String.class, tenant);
    }

    /**
     * columns is pasted into the SQL, so it may hold expressions; because concat_ws drops NULL
     * values, callers wrap nullable columns in ifnull to keep positions.
     */
    private String col(Long id, String columns) {
        return rows.jdbc().queryForObject("select concat_ws('|', " + columns + ") from pim_invoice_main where id = ?", String.class, id);
    }

    private JsonNode post(String path, String body) {
        return http.postForObject("/ms/api/v1/pim/invoice/open/" + path, json(body), JsonNode.class);
    }

    /**
     * A literal single quote therefore cannot appear in any body; the UTF-8 content type keeps the
     * Chinese cargo names intact.
     */
    private static HttpEntity<String> json(String body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        return new HttpEntity<>(body.replace('\'', '"'), headers);
    }
}
