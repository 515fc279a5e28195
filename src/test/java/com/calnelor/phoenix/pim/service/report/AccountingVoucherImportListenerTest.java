/*
 * Writes a three-row workbook in memory, reads it back through AccountingVoucherImportListener,
 * and checks the row counts and what CustomsMapper makes of the accepted and rejected rows. The
 * middle row has no voucher number and is the one set aside.
 */
package com.calnelor.phoenix.pim.service.report;

import static org.junit.Assert.assertEquals;

import com.alibaba.excel.EasyExcel;
import com.calnelor.phoenix.pim.PimTestBase;
import com.calnelor.phoenix.pim.bean.ExportMessageBean;
import com.calnelor.phoenix.pim.client.model.UserInfo;
import com.calnelor.phoenix.pim.common.mapstuct.CustomsMapper;
import com.calnelor.phoenix.pim.repository.model.PimAccountingVoucherEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class AccountingVoucherImportListenerTest extends PimTestBase {
    @Autowired
    private CustomsMapper customsMapper;

    @Test
    public void workbookRowsWithoutVoucherNumberAreSetAside() {
        ByteArrayOutputStream workbook = new ByteArrayOutputStream();
        // Two header columns, remark then voucher number, which AccountingVoucherImportBean reads;
        // the second row leaves the number null.
        EasyExcel.write(workbook).head(Arrays.asList(Collections.singletonList("备注"), Collections.singletonList("会计凭证号")))
                .sheet("凭证").doWrite(Arrays.asList(Arrays.asList("一月", "PZ-001"), Arrays.asList("二月", null),
                        Arrays.asList("三月", "PZ-003")));

        AccountingVoucherImportListener listener = new AccountingVoucherImportListener();
        EasyExcel.read(new ByteArrayInputStream(workbook.toByteArray()), AccountingVoucherImportBean.class, listener).sheet().doRead();

        assertEquals(Integer.valueOf(3), listener.getRows());
        assertEquals(Integer.valueOf(2), listener.getValidRows());
        assertEquals(Integer.valueOf(1), listener.getInvalidRows());
        UserInfo user = UserInfo.builder().sysUserId(7L).sysUserName("张三").groupId(70L).build();
        // Valid rows keep sheet order without the rejected one, so index 1 is PZ-003. The mapper
        // takes tenant from groupId, creator from sysUserId and updater name from sysUserName,
        // with status 1.
        PimAccountingVoucherEntity voucher = customsMapper.toAccountingVoucher(listener.getValidDatas().get(1), user);
        assertEquals(Arrays.asList("PZ-003", 1, 70L, 7L, "张三"), Arrays.asList(voucher.getAccountantNo(), voucher.getStatus(),
                voucher.getTenantId(), voucher.getCreateUserId(), voucher.getUpdateUserName()));
        List<ExportMessageBean> refused = customsMapper.voucherToExportMessageBean(listener.getInvalidDatas());
        assertEquals(1, refused.size());
        // The refused row keeps its null number and gets the message that the voucher number must
        // not be empty.
        assertEquals(null, refused.get(0).getAccountantNo());
        assertEquals("会计凭证号不能为空", refused.get(0).getErrorContent());
    }
}
