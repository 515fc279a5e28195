/*
 * Tests the payment-status import and the payment update by invoice ids. Each import test writes
 * an Excel file under the local OSS directory, points the request's fileUrl at it and runs
 * processorExcelImportSqsData. It then checks the invoices' payment columns, history and send log,
 * and the message-centre notice, including the failure workbook that notice links. setUp picks a
 * random purchaser group per test and builds the request that upload and message both read, so it
 * must run before them.
 */
package com.calnelor.phoenix.pim.service;

import static com.calnelor.phoenix.pim.SyncTestSupport.sends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.excel.EasyExcel;
import com.calnelor.phoenix.pim.PimTestBase;
import com.calnelor.phoenix.pim.bean.ImportModifyPaymentStatusBean;
import com.calnelor.phoenix.pim.client.model.MsImportModifyPaymentStatusDataRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMultiResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoicePaymentRequest;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.phoenix.pim.query.PimDetailServiceTest;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

/**
 * The payment-status import (F1) and the payment update by invoice ids (F2).
 */
public class PimPaymentStatusServiceTest extends PimTestBase {

    @Autowired
    private PimPaymentStatusService service;
    @Autowired
    private PimSettings pimSettings;
    @Autowired
    private Environment env;

    /**
     * Random per test so invoices of parallel or repeated runs do not share a group; org + 1 also
     * serves as another org and as the user id, org + 2 as a user with no orgs.
     */
    private long org;
    private MsImportModifyPaymentStatusDataRequest request;

    @Before
    public void setUp() {
        // nextInt gives 0 to 999,999,999, so org lies between 8,000,000,000 and 8,999,999,999,
        // beyond the int range.
        org = 8_000_000_000L + new Random().nextInt(1_000_000_000);
        request = new MsImportModifyPaymentStatusDataRequest();
        request.setUserGroupId(org);
        request.setOrgIds(Collections.singletonList(org));
        // The user id org + 1 is also the op_user_id expected in the history row.
        request.setSysUserId(org + 1);
        request.setSysUserName("payer");
    }

    @Test
    public void importPaysPermittedInvoicesAndSendsTheFailuresAsAWorkbook() throws Exception {
        // The four invoices get numbers key+0 to key+3 in this order; other is outside the
        // request's orgIds.
        Long full = invoice(org, "100.00", 0, "0");
        Long part = invoice(org, "200.00", 0, "0");
        Long twice = invoice(org, "300.00", 0, "0");
        Long other = invoice(org + 1, "100.00", 0, "0");
        // Rows name invoices by index: full is paid 100, part 50.5, twice is listed twice with 10
        // and 20, and other gets 10.
        upload(row(0, "100"), row(1, "50.5"), row(2, "10"), row(2, "20"), row(3, "10"));
        assertTrue(service.processorExcelImportSqsData(request));

        // 100 of 100 gives status 2, and 50.5 of 200 gives status 1; the date comes from the row
        // and the user name from the request.
        assertEquals("2 100.000000 20240315 payer", payment(full));
        assertEquals("1 50.500000 20240315 payer", payment(part));
        // A duplicated invoice is paid by neither of its rows, and the invoice outside the user's
        // orgs is untouched.
        assertEquals("0 0.000000 null null", payment(twice));
        assertEquals("0 0.000000 null null", payment(other));
        assertEquals(1, rows.jdbc().queryForObject("select count(*) from pim_invoice_history where invoice_id = ? and op_flag = 1"
                + " and op_user_id = ? and op_remark like '付款状态修改:%'", Integer.class, full, org + 1).intValue());
        assertEquals("[1:1, 2:1, 3:1]", sends(rows.jdbc(), rows.key() + 0, 3).toString());

        JsonNode message = message("部分成功");
        try (Workbook workbook = WorkbookFactory.create(new File(URI.create(message.path("fileUrl").asText())))) {
            Sheet sheet = workbook.getSheet("付款状态修改列表");
            assertEquals("必填", sheet.getRow(0).getCell(0).getCellComment().getString().getString());
            List<String> failures = new ArrayList<>();
            // Row 0 is the header; column 0 holds the invoice number and column 5 the failure
            // reason.
            for (int i = 0; i <= sheet.getLastRowNum(); i++) {
                Row row = sheet.getRow(i);
                failures.add(row.getCell(0).getStringCellValue() + " " + row.getCell(5).getStringCellValue());
            }
            // Both duplicate rows are reported, each with the same reason.
            assertEquals(Arrays.asList("发票号码 失败原因", rows.key() + "2 发票重复", rows.key() + "2 发票重复", rows.key() + "3 无发票操作权限"), failures);
        }
    }

    @Test
    public void importRefusesMoreRowsThanTheLimitAndAUserWithoutOrgs() throws Exception {
        Long id = invoice(org, "100.00", 0, "0");
        upload(row(0, "10"), row(1, "20"));
        // PimSettings is a shared bean, so the old limit is restored in finally; otherwise later
        // tests would run with a limit of 1.
        long limit = pimSettings.getMaxImportUpdatePayStatusNum();
        pimSettings.setMaxImportUpdatePayStatusNum(1);
        try {
            // The call returns true even though the import is refused; the refusal is only
            // reported in the notice.
            assertTrue(service.processorExcelImportSqsData(request));
        } finally {
            pimSettings.setMaxImportUpdatePayStatusNum(limit);
        }
        assertEquals("导入失败！文件中的数据不允许超过1条", message("导入失败").path("messageContent").asText());

        request.setOrgIds(null);
        // A new user id makes message() find this refusal instead of the earlier notice sent to
        // org + 1.
        request.setSysUserId(org + 2);
        assertTrue(service.processorExcelImportSqsData(request));
        assertEquals("你没有操作发票付款状态的权限", message("导入失败").path("messageContent").asText());
        // Neither refused import changed the invoice.
        assertEquals("0 0.000000 null null", payment(id));
    }

    @Test
    public void updatePaymentInfoSavesAHigherStatusAndRefusesALowerOne() {
        Long partPaid = invoice(org, "100.00", 1, "30");
        Long paid = invoice(org, "100.00", 2, "100");
        MsPimInvoicePaymentRequest payment = new MsPimInvoicePaymentRequest();
        // "12a5" is not a number, so the update returns code 0.
        payment.setPaymentAmount("12a5");
        payment.setPaymentStatus(2);
        payment.setPaymentDate("20240315");
        payment.setInvoiceIds(Collections.singletonList(partPaid));
        assertEquals(Integer.valueOf(0), service.updatePaymentInfo(payment).getCode());

        payment.setPaymentAmount("100.00");
        // Status 2 over a stored status 1 is accepted.
        MsPimInvoiceMultiResponse response = service.updatePaymentInfo(payment);
        assertEquals("修改成功", response.getMessage());
        assertEquals(Integer.valueOf(1), response.getSuccessNum());
        // The payment user name stays null because this request names no user.
        assertEquals("2 100.000000 20240315 null", payment(partPaid));

        payment.setPaymentStatus(1);
        payment.setInvoiceIds(Collections.singletonList(paid));
        // Status 1 below a stored status 2 is refused, and the row keeps its values.
        assertEquals("修改失败，付款状态错误", service.updatePaymentInfo(payment).getMessage());
        assertEquals("2 100.000000 null null", payment(paid));
    }

    /**
     * purchaser_group_id is always the request's group while purchaser_org_id varies, so an
     * invoice of org + 1 is in the group but outside the request's orgIds.
     */
    private Long invoice(long orgId, String amountWithTax, int paymentStatus, String paid) {
        return rows.invoice("invoice_code", "PAY11", "purchaser_group_id", org, "purchaser_org_id", orgId, "status", 1,
                "amount_with_tax", amountWithTax, "payment_status", paymentStatus, "payment_amount", paid);
    }

    /**
     * The number is the key plus the invoice index, and the code PAY11 matches the one used by
     * invoice().
     */
    private ImportModifyPaymentStatusBean row(int invoice, String amount) {
        return new ImportModifyPaymentStatusBean(rows.key() + invoice, "PAY11", "销方", "20240315", amount);
    }

    /**
     * The file is named by the key so each test gets its own, and its parent folders are created
     * before EasyExcel writes; the sheet name is the one the failure workbook also uses.
     */
    private void upload(ImportModifyPaymentStatusBean... beans) {
        request.setFileUrl("payment/" + rows.key() + ".xlsx");
        File file = new File(env.getProperty("oss.local-dir"), request.getFileUrl());
        file.getParentFile().mkdirs();
        EasyExcel.write(file, ImportModifyPaymentStatusBean.class).sheet("付款状态修改列表").doWrite(Arrays.asList(beans));
    }

    /**
     * ifnull keeps unset date and user name visible as "null", because concat_ws would drop them.
     */
    private String payment(Long id) {
        return rows.jdbc().queryForObject("select concat_ws(' ', payment_status, payment_amount, ifnull(payment_date, 'null'),"
                + " ifnull(payment_user_name, 'null')) from pim_invoice_main where id = ?", String.class, id);
    }

    /**
     * The last message-centre notice to the request's user whose title ends with the outcome.
     */
    private JsonNode message(String outcome) throws Exception {
        // The regex accepts any middle part of the title and fixes only its prefix and the
        // outcome.
        return PimDetailServiceTest.message(env, request.getSysUserId(), "修改发票付款状态-.*-" + outcome);
    }
}
