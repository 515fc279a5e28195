/*
 * Triggers xxl-job handlers over HTTP and checks their effects on disk and in the database. run
 * posts a trigger to the executor with a random log id and the current time, then polls the log
 * endpoint with the same pair. post attaches the JSON content type and the access token to each
 * call. The clean-file test writes files for two days under the local OSS folder and expects only
 * one day's files removed. The flush-time test seeds four invoices whose update_time and
 * flush_time differ, then checks which rows were brought into line and which were redistributed.
 */
package com.calnelor.phoenix.pim.xxljob;

import static com.calnelor.phoenix.pim.SyncTestSupport.poll;
import static com.calnelor.phoenix.pim.SyncTestSupport.sends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.phoenix.pim.PimTestBase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * The xxl-job handlers run through the executor's /run, their outcome read back from its /log, as
 * the admin does.
 */
public class XxlJobHandlersTest extends PimTestBase {
    @Autowired
    private Environment env;

    @Test
    public void cleanFileRemovesTheDaysRequestFilesOnly() throws Exception {
        // The request folders live under oss.local-dir, in temp/purchaser.
        Path oss = Paths.get(env.getProperty("oss.local-dir"), "temp/purchaser");
        Path in = write(oss.resolve("inReq/19990101/a.pdf"));
        Path out = write(oss.resolve("outReq/19990101/x/b.pdf"));
        // inReq and outReq both get a file for 19990101, the day passed to the handler. outReq's
        // file sits one folder deeper, and only inReq gets a file for the next day.
        Path otherDay = write(oss.resolve("inReq/19990102/c.pdf"));

        assertTrue(run("CleanFileJobHandler", "19990101").contains("ReturnT [code=200"));
        // The handler must also remove the inReq day folder itself, not just its files.
        assertFalse(Files.exists(in) || Files.exists(out) || Files.exists(in.getParent()));
        assertTrue(Files.exists(otherDay));
        // The kept file is deleted here, so it is not left behind for later runs.
        Files.delete(otherDay);
    }

    @Test
    public void flushTimeRealignsTheWindowsRowsBesidesFilteredTenantsAndRedistributesOptedIn() throws Exception {
        // All four rows start unaligned. Only the first three have an update_time ahead of now, so
        // only they fall in a window that starts now. Tenant 43 is listed in filterTenantCode
        // below.
        Long optedIn = invoice(41L, "now() + interval 1 hour");
        Long filtered = invoice(43L, "now() + interval 1 hour");
        Long optedOut = invoice(42L, "now() + interval 1 hour");
        Long outsideWindow = invoice(41L, "now() - interval 1 minute");

        // minute 0: the window starts now, so only this test's future-dated rows are in it
        String log = run("PimFlushTimeHandler", "{\"minute\":0,\"filterTenantCode\":[\"43\"]}");
        assertTrue(log, log.contains("ReturnT [code=200"));
        // The opted-out tenant 42 is realigned as well, so realignment does not depend on opting
        // in.
        assertTrue(aligned(optedIn) && aligned(optedOut));
        assertFalse(aligned(filtered) || aligned(outsideWindow));
        // Suffix 0 is matched to the first row seeded, the opted-in tenant 41, which gets three
        // send entries. Suffix 2, the opted-out tenant 42, gets no send-log rows.
        assertEquals(3, sends(rows.jdbc(), rows.key() + "0", 3).size());
        assertEquals(0, rows.jdbc().queryForObject("select count(*) from p_invoice_send_log where invoice_no = ?", Integer.class, rows.key() + "2").intValue());

        // With no parameter, the handler's log must report code 500.
        assertTrue(run("PimFlushTimeHandler", null).contains("ReturnT [code=500"));
    }

    private Long invoice(Long groupId, String updateTime) {
        Long id = rows.invoice("purchaser_group_id", groupId);
        // updateTime is an SQL expression placed into the statement as text. flush_time is set two
        // hours back, so no seeded row starts aligned.
        rows.jdbc().update("update pim_invoice_main set update_time = " + updateTime + ", flush_time = now() - interval 2 hour where id = ?", id);
        return id;
    }

    private boolean aligned(Long id) {
        // True only once the handler has set flush_time equal to update_time.
        return rows.jdbc().queryForObject("select update_time = flush_time from pim_invoice_main where id = ?", Boolean.class, id);
    }

    private static Path write(Path file) throws Exception {
        // Creates the parent folders first, because the test files sit in nested day folders that
        // do not exist yet.
        Files.createDirectories(file.getParent());
        return Files.write(file, new byte[] {1});
    }

    /**
     * Runs the handler and returns its job log once it has ended.
     */
    private String run(String handler, String param) throws Exception {
        // The executor listens on this host at the port from xxl.job.executor.port.
        String executor = "http://127.0.0.1:" + env.getProperty("xxl.job.executor.port");
        // nextLong(1, Integer.MAX_VALUE) gives 1 to Integer.MAX_VALUE - 1, so runs are very
        // unlikely to share a log id.
        long logId = ThreadLocalRandom.current().nextLong(1, Integer.MAX_VALUE);
        // The executor files the job log by this time together with logId, so the log request must
        // send the same pair.
        long logDateTime = System.currentTimeMillis();
        // jobId comes from handler.hashCode(), so every run of one handler shares a job id and,
        // with SERIAL_EXECUTION, queues behind the previous run.
        JSONObject trigger = new JSONObject().fluentPut("jobId", handler.hashCode()).fluentPut("executorHandler", handler)
                .fluentPut("executorParams", param).fluentPut("glueType", "BEAN").fluentPut("executorBlockStrategy", "SERIAL_EXECUTION")
                .fluentPut("logId", logId).fluentPut("logDateTime", logDateTime);
        // Code 200 here only means the trigger was accepted. The handler's outcome is read from
        // its log.
        assertTrue(post(executor + "/run", trigger).contains("\"code\":200"));
        JSONObject logParam = new JSONObject().fluentPut("logDateTim", logDateTime).fluentPut("logId", logId).fluentPut("fromLineNum", 1);
        return poll(() -> {
            // logContent can be null before the log exists. Only a log containing execute end is
            // returned, so callers can search it for the ReturnT code.
            String content = JSON.parseObject(post(executor + "/log", logParam)).getJSONObject("content").getString("logContent");
            return content != null && content.contains("execute end") ? content : null;
        });
    }

    private String post(String url, JSONObject body) {
        HttpHeaders headers = new HttpHeaders();
        // The body is JSON text, so the content type is set explicitly.
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The executor checks this token on each request.
        headers.set("XXL-JOB-ACCESS-TOKEN", env.getProperty("xxl.job.accessToken"));
        return new TestRestTemplate().postForObject(url, new HttpEntity<>(body.toJSONString(), headers), String.class);
    }
}
