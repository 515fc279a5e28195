/*
 * Holds constants built once at class load. These are the header names and matching alignments of
 * the pay-status failure workbook, and two unmodifiable field sets that say which main-invoice
 * properties the sync copies. Each set entry is built by field, which derives the getter and
 * setter names from the property name, and fields wraps the entries in an unmodifiable HashSet, so
 * their order is not kept.
 */
package com.calnelor.phoenix.pim.common.util;

import cn.hutool.core.util.StrUtil;

import com.calnelor.phoenix.pim.client.model.PimFieldBean;

import org.apache.poi.ss.usermodel.HorizontalAlignment;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 公共常量
 */
public class PimCommonUtil {

    private PimCommonUtil() {
    }

    /**
     * 付款状态修改失败通知: the columns of the failure workbook and their alignment.
     */
    public static final String[] UPDATE_INVOICE_PAYSTATUS_FAIL_NOTICE_NAME_LIST = {"发票号码", "发票代码", "销方公司名称", "付款日期", "付款金额", "失败原因"};

    /**
     * Same length and order as the name list, because PimExcelUtil indexes both by column. The
     * fourth column, the date, is centred and the fifth, the amount, is right-aligned.
     */
    public static final HorizontalAlignment[] UPDATE_INVOICE_PAYSTATUS_FAIL_NOTICE_ALIGN_LIST = {HorizontalAlignment.LEFT,
            HorizontalAlignment.LEFT, HorizontalAlignment.LEFT, HorizontalAlignment.CENTER, HorizontalAlignment.RIGHT, HorizontalAlignment.LEFT};

    /**
     * 国税底账认证字段: copied from MsPimInvoiceSyncAuthMain to PimInvoiceMainEntity.
     */
    public static final Set<PimFieldBean> SYNC_AUTH_FIELDS_MAIN = fields(
            field("authStatus", Integer.class, Integer.class), field("authUse", Integer.class, Integer.class),
            field("authBussiDate", String.class, String.class), field("authTaxPeriod", String.class, String.class),
            field("authRequestTime", Date.class, Date.class), field("authResponseTime", Date.class, Date.class),
            field("effectiveTaxAmount", String.class, BigDecimal.class));

    /**
     * 发票公共字段: copied from MsPimInvoiceSyncAuthMain to PimInvoiceMainEntity.
     */
    public static final Set<PimFieldBean> SYNC_COMM_FIELDS_MAIN = fields(
            field("invoiceType", String.class, String.class), field("paperDrewDate", String.class, String.class),
            field("purchaserGroupId", Long.class, Long.class), field("purchaserOrgId", Long.class, Long.class),
            field("purchaserTaxNo", String.class, String.class), field("purchaserName", String.class, String.class),
            field("sellerTaxNo", String.class, String.class), field("sellerName", String.class, String.class),
            field("amountWithTax", String.class, BigDecimal.class), field("amountWithoutTax", String.class, BigDecimal.class),
            field("taxAmount", String.class, BigDecimal.class));

    /**
     * Derives the accessor names by upper-casing the first letter and adding a prefix, e.g.
     * "authStatus" gives getAuthStatus and setAuthStatus. The two types let the read type differ
     * from the write type, as with effectiveTaxAmount, read as String and set as BigDecimal.
     */
    private static PimFieldBean field(String name, Class<?> getterType, Class<?> setterType) {
        return new PimFieldBean(name, StrUtil.upperFirstAndAddPre(name, "get"), StrUtil.upperFirstAndAddPre(name, "set"), getterType, setterType);
    }

    private static Set<PimFieldBean> fields(PimFieldBean... fields) {
        // The set's iteration order is unspecified, and whether duplicate entries collapse depends
        // on how PimFieldBean defines equality.
        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(fields)));
    }
}
