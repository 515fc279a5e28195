/*
 * Exercises invoice rollback, logistics push and tracking, and attached image storage, partly over
 * the operate HTTP endpoints and partly through the service beans. Each test makes invoices under
 * a random tenant. post() sends the same body for every operation, naming code C1 and the
 * invoice's generated number, so calls differ only in path and invoice. Pushes go to the
 * configured middle URL, and one test reads back what the remote host received at the tenant's
 * goods path. tearDown deletes the attached image rows of the tenant's invoices.
 */
package com.calnelor.phoenix.pim.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calnelor.phoenix.pim.PimTestBase;
import com.calnelor.phoenix.pim.client.model.LogisticsTrackResponse;
import com.calnelor.phoenix.pim.client.model.UserInfo;
import com.calnelor.phoenix.pim.common.OpenapiSettings;
import com.calnelor.phoenix.pim.common.util.SecuritySHA1Utils;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageEntity;
import com.calnelor.phoenix.pim.service.PimInvoiceAttachImageService;
import com.calnelor.phoenix.pim.service.PimPushLogisticsService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestClientException;

/**
 * Image rollback check, rollback and track over HTTP; the logistics push and track and the
 * attached image URLs through the beans.
 */
public class InvoiceOperateTest extends PimTestBase {

    @Autowired
    private TestRestTemplate http;
    @Autowired
    private Environment environment;
    @Autowired
    private PimInvoiceMainDao pimInvoiceMainDao;
    @Autowired
    private PimPushLogisticsService pimPushLogisticsService;
    @Autowired
    private PimInvoiceAttachImageService pimInvoiceAttachImageService;
    @Autowired
    private OpenapiSettings openapiSettings;

    private final ObjectMapper json = new ObjectMapper();
    private long tenant;

    @Before
    public void setUp() {
        // The value lies from 7,000,000,000 up to but not including 8,000,000,000; tenant + 1 then
        // serves as a second tenant that owns none of the rows.
        tenant = 7_000_000_000L + new Random().nextInt(1_000_000_000);
    }

    @After
    public void tearDown() {
        // Image rows are matched through the tenant's invoices.
        rows.jdbc().update("delete from pim_invoice_attach_image where invoice_id in (select id from pim_invoice_main where purchaser_group_id = ?)", tenant);
    }

    @Test
    public void rollbackCheckPassesOnlyForARecognisedImageNotYetWithLogistics() throws Exception {
        // Image statuses 3 and 2 both come with recog_status 1; the status 2 invoice is pushed so
        // that it already has logistics.
        Long recognised = recognisedInvoice(3);
        Long unrecognised = rows.invoice("invoice_code", "C1", "purchaser_group_id", tenant, "recog_status", 0);
        Long pushed = recognisedInvoice(2);
        pimPushLogisticsService.triggerInvoiceToLogistics(pimInvoiceMainDao.selectByPrimaryKey(pushed));

        // A passing check returns code 1 with commitStatus "1" and echoes the invoice number and
        // operation.
        JsonNode ok = post("image-back-check", recognised);
        assertEquals(1, ok.path("code").asInt());
        assertEquals(no(recognised), ok.path("data").path("invoiceNo").asText());
        assertEquals("1", ok.path("data").path("commitStatus").asText());
        assertEquals("back", ok.path("data").path("operateType").asText());
        // Refusals in turn: the image is not recognised, the invoice is already pushed, and, once
        // the invoice is moved to tenant + 1, it is not found for this tenant.
        assertRefused(post("image-back-check", unrecognised), "发票影像未识别，无需回退");
        assertRefused(post("image-back-check", pushed), "发票已推送物流，不能回退");
        rows.jdbc().update("update pim_invoice_main set purchaser_group_id = ? where id = ?", tenant + 1, recognised);
        assertRefused(post("image-back-check", recognised), "未查询到该发票");
        // Moves the invoice back so the final assertion reads the tenant's own row.
        rows.jdbc().update("update pim_invoice_main set purchaser_group_id = ? where id = ?", tenant, recognised);
        // the check changes nothing
        assertEquals(1, pimInvoiceMainDao.selectByPrimaryKey(recognised).getRecogStatus().intValue());
    }

    @Test
    public void rollbackKeepsTheImagesAsAttachedAndClearsRecognitionThenTheTrackIsEmpty() throws Exception {
        Long id = recognisedInvoice(3);
        JsonNode back = post("image-back", id);
        assertEquals(1, back.path("code").asInt());
        // Rollback answers commitStatus "0", unlike the check's "1".
        assertEquals("0", back.path("data").path("commitStatus").asText());

        Map<String, Object> row = rows.jdbc().queryForMap("select * from pim_invoice_main where id = ?", id);
        // The recognition fields are reset to 0 and empty strings, and the row records the
        // request's user.
        assertEquals(0, row.get("recog_status"));
        assertEquals(0, row.get("recog_image_status"));
        assertEquals("", row.get("recog_invoice_image_url"));
        assertEquals("", row.get("recog_deduction_image_url"));
        assertEquals("tester", row.get("update_user_name"));
        // The cleared URLs survive as attached images with imageFrom 0: file type 2 holds the
        // invoice image and file type 1 the deduction image.
        assertEquals("invoice.png", urls(0, id).get(2));
        assertEquals("deduct.png", urls(0, id).get(1));
        // rolled back once: a second rollback is refused
        assertRefused(post("image-back", id), "发票影像未识别，无需回退");

        JsonNode track = post("track", id);
        assertEquals(1, track.path("code").asInt());
        // After rollback the track has no entries.
        assertEquals(0, track.path("data").size());
    }

    @Test
    public void twoSheetPushIsTrackedByItsFirstSheetAndASingleSheetByItsOwn() throws Exception {
        // The status 3 invoice pushes sheets 1 and 2, and the status 2 invoice pushes sheet 2
        // only, which makes three goods in all.
        Long both = recognisedInvoice(3);
        Long invoiceSheet = recognisedInvoice(2);
        pimPushLogisticsService.triggerInvoiceToLogistics(pimInvoiceMainDao.selectByPrimaryKey(both));
        pimPushLogisticsService.triggerInvoiceToLogistics(pimInvoiceMainDao.selectByPrimaryKey(invoiceSheet));

        String goodsPath = "/api/" + tenant + "/enterprise/v1/logistics/goods";
        JsonNode sent = json.readTree(http.getForObject(environment.getProperty("remote.host") + "/stand-in/received?path=" + goodsPath, String.class));
        assertEquals(3, sent.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(no(both), sent.get(i).path("invoiceNo").asText());
            assertEquals(i + 1, sent.get(i).path("invoiceSheet").asInt());
            // Each goods code is the SHA-1 of INV#C1#<invoice number>#<sheet>; for example, sheet
            // 1 hashes 'INV#C1#' + number + '#1'.
            assertEquals(SecuritySHA1Utils.shaEncode("INV#C1#" + no(both) + "#" + (i + 1)), sent.get(i).path("goodsCode").asText());
            assertEquals("销方", sent.get(i).path("sellerName").asText());
        }
        assertEquals(2, sent.get(2).path("invoiceSheet").asInt());

        UserInfo user = UserInfo.builder().groupId(tenant).build();
        // Tracking the two-sheet invoice returns one entry, the one for sheet 1.
        LogisticsTrackResponse track = pimPushLogisticsService.invoiceTrack("C1", no(both), 3, user);
        assertEquals(1, track.getResult().size());
        assertEquals(1, ((Map<?, ?>) track.getResult().get(0)).get("invoiceSheet"));
        // Over HTTP the single-sheet invoice is tracked by its own sheet 2.
        JsonNode single = post("track", invoiceSheet);
        assertEquals(1, single.path("data").size());
        assertEquals(2, single.path("data").get(0).path("invoiceSheet").asInt());
        // another tenant sees none of it
        assertTrue(pimPushLogisticsService.invoiceTrack("C1", no(both), 3, UserInfo.builder().groupId(tenant + 1).build()).getResult().isEmpty());

        // an unreachable logistics platform fails the push
        String middleUrl = openapiSettings.getMiddleUrl();
        // Nothing listens on port 1, so the push fails; the URL is set back in finally because the
        // settings bean is shared.
        openapiSettings.setMiddleUrl("http://127.0.0.1:1");
        try {
            pimPushLogisticsService.triggerInvoiceToLogistics(pimInvoiceMainDao.selectByPrimaryKey(invoiceSheet));
            // fail throws an AssertionError, which the RestClientException catch does not take, so
            // a push that succeeds fails the test.
            fail("pushed");
        } catch (RestClientException expected) {
            // the caller learns of it
        } finally {
            openapiSettings.setMiddleUrl(middleUrl);
        }
    }

    @Test
    public void attachedImageUrlsAreAddedThenUpdatedPerFileType() {
        Long id = rows.invoice("invoice_code", "C1", "purchaser_group_id", tenant);
        Map<Integer, String> first = new HashMap<>();
        first.put(2, "a.png");
        // The blank URL for file type 1 is skipped, so only the type 2 row is added.
        first.put(1, " ");
        pimInvoiceAttachImageService.handleInvoiceUrl(1, id, first);
        List<PimInvoiceAttachImageEntity> added = pimInvoiceAttachImageService.queryInvoiceUrl(1, id);
        assertEquals(1, added.size());

        Map<Integer, String> second = new HashMap<>();
        second.put(2, "b.png");
        second.put(1, "c.png");
        // The second call changes type 2 to b.png and adds type 1 as c.png.
        pimInvoiceAttachImageService.handleInvoiceUrl(1, id, second);
        assertEquals("b.png", urls(1, id).get(2));
        assertEquals("c.png", urls(1, id).get(1));
        // The type 2 row keeps its id, so it was updated in place rather than replaced.
        assertEquals(added.get(0).getId(), pimInvoiceAttachImageService.queryInvoiceUrl(1, id).stream()
                .filter(x -> x.getFileType() == 2).findFirst().get().getId());
        // other sources and a missing invoice id are left alone
        assertTrue(pimInvoiceAttachImageService.queryInvoiceUrl(0, id).isEmpty());
        pimInvoiceAttachImageService.handleInvoiceUrl(1, null, second);
        // No row with a null invoice id holds b.png, so max(id) is NULL.
        assertNull(rows.jdbc().queryForObject("select max(id) from pim_invoice_attach_image where invoice_id is null and image_url = 'b.png'", Long.class));
    }

    private Long recognisedInvoice(int recogImageStatus) {
        return rows.invoice("invoice_code", "C1", "purchaser_group_id", tenant, "recog_status", 1, "recog_image_status", recogImageStatus,
                "recog_invoice_image_url", "invoice.png", "recog_deduction_image_url", "deduct.png", "seller_name", "销方");
    }

    private String no(Long id) {
        return pimInvoiceMainDao.selectByPrimaryKey(id).getInvoiceNo();
    }

    /**
     * Collectors.toMap throws on a repeated key, so these reads also require one row per file
     * type.
     */
    private Map<Integer, String> urls(int imageFrom, Long id) {
        return pimInvoiceAttachImageService.queryInvoiceUrl(imageFrom, id).stream()
                .collect(Collectors.toMap(PimInvoiceAttachImageEntity::getFileType, PimInvoiceAttachImageEntity::getImageUrl));
    }

    private JsonNode post(String operation, Long id) throws Exception {
        // operateType is always back, and the user is tester with sysUserId 5.
        String body = "{\"invoiceCode\":\"C1\",\"invoiceNo\":\"" + no(id) + "\",\"operateType\":\"back\","
                + "\"userInfo\":{\"groupId\":" + tenant + ",\"sysUserId\":5,\"sysUserName\":\"tester\"}}";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return json.readTree(http.postForObject("/ms/api/v1/pim/invoice/operate/" + operation, new HttpEntity<>(body, headers), String.class));
    }

    /**
     * Refusals come back as a body with code 0 and a message rather than as an HTTP error.
     */
    private void assertRefused(JsonNode response, String message) {
        assertEquals(0, response.path("code").asInt());
        assertEquals(message, response.path("message").asText());
    }
}
