/*
 * Tests the custom invoice export by both routes: a RabbitMQ message that a listener turns into a
 * workbook, and a direct ExportService call. It also tests the inner query that loads invoices by
 * id. setUp makes three status 1 invoices under a random tenant: two in the tenant's own org with
 * sellers 甲 and 丙, one in org tenant + 1. The assertions expect their numbers to be rows.key()
 * followed by 0, 1 and 2. Each export stores a workbook that read() parses back and sends the user
 * a message with its URL.
 */
package com.calnelor.phoenix.pim.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.excel.EasyExcel;
import com.calnelor.phoenix.pim.PimTestBase;
import com.calnelor.phoenix.pim.bean.InvoiceExportBean;
import com.calnelor.phoenix.pim.client.model.MsGetPimInvoiceByIdsRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParam;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParamGroup;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.PimFullFieldResponse;
import com.calnelor.phoenix.pim.client.model.PimInvoiceMainFields;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.phoenix.pim.rabbitmq.RabbitMqQueues;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.pim.service.PimInvoiceInnerQueryService;
import com.calnelor.phoenix.pim.service.export.ExportService;
import com.calnelor.purchaser.common.utils.JsonUtils;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.purconfig.client.model.fieldConfig.CustomExportDTO;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

/**
 * The custom export (RabbitMQ listener and ExportService) and the inner query by ids.
 */
public class InvoiceExportTest extends PimTestBase {

    @Autowired
    private RabbitTemplate rabbitTemplate;
    @Autowired
    private ExportService exportService;
    @Autowired
    private PimSettings pimSettings;
    @Autowired
    private PimInvoiceInnerQueryService innerQueryService;
    @Autowired
    private Environment environment;

    private long tenant;
    private long user;
    private Long a;
    private Long c;

    @Before
    public void setUp() {
        tenant = 7_000_000_000L + new Random().nextInt(1_000_000_000);
        // The downloading user id; column choices and export messages are keyed by it.
        user = tenant + 5;
        a = rows.invoice("purchaser_group_id", tenant, "purchaser_org_id", tenant, "status", 1, "seller_name", "甲");
        c = rows.invoice("purchaser_group_id", tenant, "purchaser_org_id", tenant, "status", 1, "seller_name", "丙");
        // This invoice lies outside org tenant, so exports limited to that org leave it out.
        rows.invoice("purchaser_group_id", tenant, "purchaser_org_id", tenant + 1, "status", 1);
    }

    @After
    public void tearDown() {
        rows.jdbc().update("delete from pim_invoice_custom_export where group_id = ?", tenant);
        rows.jdbc().update("delete from pim_invoice_download where group_id = ?", tenant);
    }

    @Test
    public void exportMessageStoresTheWorkbookRecordsItAndTellsTheUser() throws Exception {
        // A pending download record; its id goes into the message, and the listener is expected to
        // update it.
        rows.jdbc().update("insert into pim_invoice_download (group_id, status) values (?, 0)", tenant);
        Long downloadId = rows.jdbc().queryForObject("select id from pim_invoice_download where group_id = ?", Long.class, tenant);
        MsPimInvoiceDownloadCustomExportRequest request = request(group("sellerName", "eq", "甲"));
        PimInvoiceDownloadEntity download = new PimInvoiceDownloadEntity();
        download.setId(downloadId);
        // total 1 matches the one invoice with seller 甲, and the columns travel in the bean rather
        // than coming from saved choices.
        InvoiceExportBean bean = InvoiceExportBean.builder().downloadEntity(download).request(request).total(1L)
                .customExportDTOS(Arrays.asList(column("invoiceNo"), column("sellerName"))).build();
        // The bean is sent as JSON on the topic exchange, with the export queue's name as routing
        // key.
        rabbitTemplate.convertAndSend("topicExchange", RabbitMqQueues.EXPORT_INVOICE_QUEUE, JsonUtils.writeObjectToJson(bean));

        Map<String, Object> record = null;
        // Polls every 200 ms for up to 20 seconds until status leaves 0; on timeout the last
        // record read is kept, and the status assertion below fails.
        for (long deadline = System.currentTimeMillis() + 20000; System.currentTimeMillis() < deadline; Thread.sleep(200)) {
            record = rows.jdbc().queryForMap("select status, file_name, file_url from pim_invoice_download where id = ?", downloadId);
            if (!Integer.valueOf(0).equals(record.get("status"))) {
                break;
            }
        }
        assertEquals(1, record.get("status"));
        List<List<String>> sheet = read((String) record.get("file_url"));
        // The head row holds the titles for invoiceNo and sellerName, followed by the single 甲
        // invoice.
        assertEquals(Arrays.asList(Arrays.asList("发票号码", "销方名称"), Arrays.asList(rows.key() + "0", "甲")), sheet);
        // The user's export message carries the same file URL that the record stores.
        assertEquals(record.get("file_url"), PimDetailServiceTest.message(environment, user, "发票导出").path("fileUrl").asText());
    }

    @Test
    public void exportInvoiceWritesTheChosenColumnsAndRefusesNoneOrOverTheLimit() throws Exception {
        // sellerName is inserted before invoiceNo, yet the workbook puts invoice number first, so
        // column order does not follow insertion.
        rows.jdbc().update("insert into pim_invoice_custom_export (group_id, user_id, field_key) values (?, ?, 'sellerName'), (?, ?, 'invoiceNo')",
                tenant, user, tenant, user);
        // With no param groups, the only filters are the tenant and its org.
        MsPimInvoiceResponse response = exportService.exportInvoice(request());
        assertEquals(Integer.valueOf(1), response.getCode());
        List<List<String>> sheet = read(PimDetailServiceTest.message(environment, user, "发票导出").path("fileUrl").asText());
        // Invoice c (丙) comes before a (甲), so the later invoice is first; the org tenant + 1
        // invoice is absent.
        assertEquals(Arrays.asList(Arrays.asList("发票号码", "销方名称"), Arrays.asList(rows.key() + "1", "丙"), Arrays.asList(rows.key() + "0", "甲")), sheet);

        // without orgIds, every org of the tenant and no other tenant
        rows.invoice("purchaser_group_id", tenant + 1, "status", 1);
        // fulllike on rows.key() matches every invoice number made here, including the one just
        // added under tenant + 1, so only the tenant filter keeps that one out.
        MsPimInvoiceDownloadCustomExportRequest everyOrg = request(group("invoiceNo", "fulllike", rows.key()));
        everyOrg.setOrgIds(null);
        assertEquals(Integer.valueOf(1), exportService.exportInvoice(everyOrg).getCode());
        sheet = read(PimDetailServiceTest.message(environment, user, "发票导出").path("fileUrl").asText());
        // The sorted numbers 0, 1 and 2 cover both orgs of the tenant and none of tenant + 1.
        assertEquals(Arrays.asList(rows.key() + "0", rows.key() + "1", rows.key() + "2"),
                sheet.stream().skip(1).map(row -> row.get(0)).sorted().collect(Collectors.toList()));

        // A filter that matches nothing returns the no-invoice message.
        assertEquals("导出失败,根据当前条件尚未查询到发票,请重新筛选", exportService.exportInvoice(request(group("sellerName", "eq", "无"))).getMessage());
        long limit = pimSettings.getExportLimit();
        // Two invoices match against a limit of 1, so the export is refused; the limit is restored
        // before the asserts, so a failure cannot leave it changed.
        pimSettings.setExportLimit(1);
        try {
            response = exportService.exportInvoice(request());
        } finally {
            pimSettings.setExportLimit(limit);
        }
        assertEquals(Integer.valueOf(0), response.getCode());
        assertEquals("已经超出导出限制,当前限制为:1", response.getMessage());
    }

    @Test
    public void getInvoiceByIdsReadsTheChosenFieldsOrAll() {
        MsGetPimInvoiceByIdsRequest request = new MsGetPimInvoiceByIdsRequest();
        request.setInvoiceIds(Arrays.asList(a, c));
        // Without fields every column is read, so purchaserGroupId is filled.
        List<PimInvoiceMainFields> all = innerQueryService.getInvoiceByIds(request).getResult();
        assertEquals(Arrays.asList(a, c), all.stream().map(PimInvoiceMainFields::getId).sorted().collect(Collectors.toList()));
        assertEquals(Long.valueOf(tenant), all.get(0).getPurchaserGroupId());

        request.setFields(Arrays.asList("id", "sellerName"));
        List<PimInvoiceMainFields> some = innerQueryService.getInvoiceByIds(request).getResult();
        assertEquals(2, some.size());
        // With fields id and sellerName, only those two are filled and purchaserGroupId stays
        // null.
        assertTrue(some.stream().allMatch(f -> f.getSellerName() != null && f.getId() != null && f.getPurchaserGroupId() == null));

        request.setInvoiceIds(Collections.emptyList());
        // An empty id list is answered with PARAM_IS_BLANK and no result.
        PimFullFieldResponse blank = innerQueryService.getInvoiceByIds(request);
        assertEquals(ResultCode.PARAM_IS_BLANK.code(), blank.getCode());
        assertNull(blank.getResult());
    }

    /**
     * With no groups the list is empty and no condition is added.
     */
    private MsPimInvoiceDownloadCustomExportRequest request(MsPimInvoiceParamGroup... groups) {
        MsPimInvoiceDownloadCustomExportRequest request = new MsPimInvoiceDownloadCustomExportRequest();
        request.setGroupId(tenant);
        request.setOrgIds(Collections.singletonList(tenant));
        request.setDownloadUserId(user);
        request.setDownloadUserName("tester");
        request.setParamGroups(Arrays.asList(groups));
        return request;
    }

    private static MsPimInvoiceParamGroup group(String key, String condition, String value) {
        MsPimInvoiceParam param = new MsPimInvoiceParam();
        param.setParamKey(key);
        param.setParamCondition(condition);
        param.setParamValue(value);
        return new MsPimInvoiceParamGroup().params(Collections.singletonList(param));
    }

    private static CustomExportDTO column(String key) {
        CustomExportDTO column = new CustomExportDTO();
        column.setFieldKey(key);
        return column;
    }

    /**
     * The rows of the stored workbook, head first.
     */
    static List<List<String>> read(String url) {
        // headRowNumber(0) reads the title row as data so it comes out first; the URL is a file
        // URI, read from local disk.
        List<Map<Integer, String>> sheet = EasyExcel.read(new File(URI.create(url))).headRowNumber(0).sheet().doReadSync();
        // Each row map's values, in the map's iteration order, become one list.
        return sheet.stream().map(row -> row.values().stream().collect(Collectors.toList())).collect(Collectors.toList());
    }
}
