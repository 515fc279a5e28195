package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.client.model.ReportCompanyDTO;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimAuthUseEnum;
import com.calnelor.phoenix.pim.common.enums.PimInvoiceTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceDiffDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceSnapshotDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDiffEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDiffExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSnapshotEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSnapshotExample;
import com.calnelor.phoenix.tools.enums.ChargeUpStatusEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * A company's monthly invoice report. generateCompanyReport takes the invoices of the company
 * (purchaser tax number, not deleted) that belong to the month M (generateMonth, yyyyMM): drawn
 * in M, or with auth month M. They replace the month's last snapshot, and every change against
 * that one is kept as diff rows (companyReport returns all of the month's, oldest first; the
 * month's first report has nothing to compare with and notes none).
 * <p>
 * "Certified in M": auth status 勾选成功 or 确认抵扣, with auth month M (the auth tax period, or
 * the month of the auth business date when there is no tax period). What each row counts:
 * <pre>
 *  1  certified in M, auth use 抵扣, type s (专用发票)
 *  2  certified in M, auth use 抵扣, type v (机动车发票)
 *  3  = 1 + 2
 *  4  certified in M, auth use 抵扣, any other type
 *  5  = 3 + 4
 *  6  certified in M, auth use not 抵扣 (不抵扣 or none), type s or v
 *  7  certified in M, auth use not 抵扣, any other type
 *  8  = 6 + 7
 *  9  auth status 待勾选 or none
 * 10  auth status 勾选中
 * 11  auth status 勾选失败 or 勾选异常
 * 12  auth status 不可勾选
 * 13  = 9 + 10 + 11 + 12
 * 14  勾选成功 or 确认抵扣 with an auth month other than M
 * 15  = 13 + 14 (not certified in M)
 * 16  certified in M, charge-up status 已记账
 * 17  certified in M, not 已记账
 * 18  not certified in M, 已记账
 * 19  not certified in M, not 已记账
 * 20  = 16 + 17 + 18 + 19 (every invoice of the report)
 * 21  invoice status neither 正常 nor 默认 (作废, 红冲, 部分红冲, 红字待确认, 异常, 失控)
 * </pre>
 * The sum rows list nothing of their own and are not served.
 */
@Service
public class ReportCompanyService {

    private static final Map<Integer, BiPredicate<PimInvoiceSnapshotEntity, String>> ROWS = new HashMap<>();

    /**
     * The snapshot fields compared between two reports.
     */
    private static final Map<String, Function<PimInvoiceSnapshotEntity, Object>> FIELDS = new LinkedHashMap<>();

    /**
     * The field name of a diff row for an invoice that came into (old value null) or left (new
     * value null) the report; the value is the invoice number.
     */
    private static final String INVOICE = "invoice";

    static {
        ROWS.put(1, (e, m) -> certified(e, m) && deduction(e) && type(e, PimInvoiceTypeEnum.S));
        ROWS.put(2, (e, m) -> certified(e, m) && deduction(e) && type(e, PimInvoiceTypeEnum.V));
        ROWS.put(4, (e, m) -> certified(e, m) && deduction(e) && !type(e, PimInvoiceTypeEnum.S, PimInvoiceTypeEnum.V));
        ROWS.put(6, (e, m) -> certified(e, m) && !deduction(e) && type(e, PimInvoiceTypeEnum.S, PimInvoiceTypeEnum.V));
        ROWS.put(7, (e, m) -> certified(e, m) && !deduction(e) && !type(e, PimInvoiceTypeEnum.S, PimInvoiceTypeEnum.V));
        ROWS.put(9, (e, m) -> e.getAuthStatus() == null || auth(e, PimAuthStatusEnum.PRE_AUTH));
        ROWS.put(10, (e, m) -> auth(e, PimAuthStatusEnum.IN_AUTH));
        ROWS.put(11, (e, m) -> auth(e, PimAuthStatusEnum.FAIL_AUTH, PimAuthStatusEnum.ABNORMAL_AUTH));
        ROWS.put(12, (e, m) -> auth(e, PimAuthStatusEnum.NOT_ALLOW));
        ROWS.put(14, (e, m) -> auth(e, PimAuthStatusEnum.SUCCESS_AUTH, PimAuthStatusEnum.DEDUCTION_SUCCESS) && !m.equals(authMonth(e)));
        ROWS.put(16, (e, m) -> certified(e, m) && chargedUp(e));
        ROWS.put(17, (e, m) -> certified(e, m) && !chargedUp(e));
        ROWS.put(18, (e, m) -> !certified(e, m) && chargedUp(e));
        ROWS.put(19, (e, m) -> !certified(e, m) && !chargedUp(e));
        ROWS.put(21, (e, m) -> !PimStatusEnum.NORMAL.code().equals(e.getStatus()) && !PimStatusEnum.DEFAULT.code().equals(e.getStatus()));

        FIELDS.put("invoiceType", PimInvoiceSnapshotEntity::getInvoiceType);
        FIELDS.put("paperDrewDate", PimInvoiceSnapshotEntity::getPaperDrewDate);
        FIELDS.put("amountWithoutTax", PimInvoiceSnapshotEntity::getAmountWithoutTax);
        FIELDS.put("taxAmount", PimInvoiceSnapshotEntity::getTaxAmount);
        FIELDS.put("status", PimInvoiceSnapshotEntity::getStatus);
        FIELDS.put("authStatus", PimInvoiceSnapshotEntity::getAuthStatus);
        FIELDS.put("authUse", PimInvoiceSnapshotEntity::getAuthUse);
        FIELDS.put("authTaxPeriod", PimInvoiceSnapshotEntity::getAuthTaxPeriod);
        FIELDS.put("authBussiDate", PimInvoiceSnapshotEntity::getAuthBussiDate);
        FIELDS.put("chargeUpStatus", PimInvoiceSnapshotEntity::getChargeUpStatus);
    }

    private final PimInvoiceMainDao pimInvoiceMainDao;

    private final PimInvoiceSnapshotDao pimInvoiceSnapshotDao;

    private final PimInvoiceDiffDao pimInvoiceDiffDao;

    public ReportCompanyService(PimInvoiceMainDao pimInvoiceMainDao, PimInvoiceSnapshotDao pimInvoiceSnapshotDao,
                                PimInvoiceDiffDao pimInvoiceDiffDao) {
        this.pimInvoiceMainDao = pimInvoiceMainDao;
        this.pimInvoiceSnapshotDao = pimInvoiceSnapshotDao;
        this.pimInvoiceDiffDao = pimInvoiceDiffDao;
    }

    @Transactional(rollbackFor = Exception.class)
    public Boolean generateCompanyReport(ReportCompanyDTO request) {
        String taxNo = request.getCompanyTaxNo();
        String month = request.getGenerateMonth();
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.or().andPurchaserTaxNoEqualTo(taxNo).andStatusNotEqualTo(PimStatusEnum.DELETED.code()).andPaperDrewDateLike(month + "%");
        example.or().andPurchaserTaxNoEqualTo(taxNo).andStatusNotEqualTo(PimStatusEnum.DELETED.code()).andAuthTaxPeriodEqualTo(month);
        example.or().andPurchaserTaxNoEqualTo(taxNo).andStatusNotEqualTo(PimStatusEnum.DELETED.code()).andAuthBussiDateLike(month + "%");
        example.setOrderByClause("id");
        List<PimInvoiceSnapshotEntity> snapshot = pimInvoiceMainDao.selectByExample(example).stream()
                .map(invoice -> toSnapshot(invoice, taxNo, month)).collect(Collectors.toList());

        List<PimInvoiceSnapshotEntity> last = pimInvoiceSnapshotDao.selectByExample(snapshotExample(request));
        if (!last.isEmpty()) {
            List<PimInvoiceDiffEntity> diffs = diff(last, snapshot);
            if (!diffs.isEmpty()) {
                pimInvoiceDiffDao.batchInsert(diffs);
            }
            pimInvoiceSnapshotDao.deleteByExample(snapshotExample(request));
        }
        if (!snapshot.isEmpty()) {
            pimInvoiceSnapshotDao.batchInsert(snapshot);
        }
        return Boolean.TRUE;
    }

    public List<PimInvoiceDiffEntity> companyReport(ReportCompanyDTO request) {
        PimInvoiceDiffExample example = new PimInvoiceDiffExample();
        example.or().andCompanyTaxNoEqualTo(request.getCompanyTaxNo()).andGenerateMonthEqualTo(request.getGenerateMonth());
        example.setOrderByClause("id");
        return pimInvoiceDiffDao.selectByExample(example);
    }

    public List<PimInvoiceSnapshotEntity> searchRow1(ReportCompanyDTO request) {
        return searchRow(request, 1);
    }

    public List<PimInvoiceSnapshotEntity> searchRow2(ReportCompanyDTO request) {
        return searchRow(request, 2);
    }

    public List<PimInvoiceSnapshotEntity> searchRow4(ReportCompanyDTO request) {
        return searchRow(request, 4);
    }

    public List<PimInvoiceSnapshotEntity> searchRow6(ReportCompanyDTO request) {
        return searchRow(request, 6);
    }

    public List<PimInvoiceSnapshotEntity> searchRow7(ReportCompanyDTO request) {
        return searchRow(request, 7);
    }

    public List<PimInvoiceSnapshotEntity> searchRow9(ReportCompanyDTO request) {
        return searchRow(request, 9);
    }

    public List<PimInvoiceSnapshotEntity> searchRow10(ReportCompanyDTO request) {
        return searchRow(request, 10);
    }

    public List<PimInvoiceSnapshotEntity> searchRow11(ReportCompanyDTO request) {
        return searchRow(request, 11);
    }

    public List<PimInvoiceSnapshotEntity> searchRow12(ReportCompanyDTO request) {
        return searchRow(request, 12);
    }

    public List<PimInvoiceSnapshotEntity> searchRow14(ReportCompanyDTO request) {
        return searchRow(request, 14);
    }

    public List<PimInvoiceSnapshotEntity> searchRow16(ReportCompanyDTO request) {
        return searchRow(request, 16);
    }

    public List<PimInvoiceSnapshotEntity> searchRow17(ReportCompanyDTO request) {
        return searchRow(request, 17);
    }

    public List<PimInvoiceSnapshotEntity> searchRow18(ReportCompanyDTO request) {
        return searchRow(request, 18);
    }

    public List<PimInvoiceSnapshotEntity> searchRow19(ReportCompanyDTO request) {
        return searchRow(request, 19);
    }

    public List<PimInvoiceSnapshotEntity> searchRow21(ReportCompanyDTO request) {
        return searchRow(request, 21);
    }

    private List<PimInvoiceSnapshotEntity> searchRow(ReportCompanyDTO request, int row) {
        return pimInvoiceSnapshotDao.selectByExample(snapshotExample(request)).stream()
                .filter(e -> ROWS.get(row).test(e, request.getGenerateMonth())).collect(Collectors.toList());
    }

    private static PimInvoiceSnapshotExample snapshotExample(ReportCompanyDTO request) {
        PimInvoiceSnapshotExample example = new PimInvoiceSnapshotExample();
        example.or().andCompanyTaxNoEqualTo(request.getCompanyTaxNo()).andGenerateMonthEqualTo(request.getGenerateMonth());
        example.setOrderByClause("id");
        return example;
    }

    private static boolean certified(PimInvoiceSnapshotEntity e, String month) {
        return auth(e, PimAuthStatusEnum.SUCCESS_AUTH, PimAuthStatusEnum.DEDUCTION_SUCCESS) && month.equals(authMonth(e));
    }

    private static String authMonth(PimInvoiceSnapshotEntity e) {
        return StringUtils.isNotBlank(e.getAuthTaxPeriod()) ? e.getAuthTaxPeriod() : StringUtils.left(e.getAuthBussiDate(), 6);
    }

    private static boolean auth(PimInvoiceSnapshotEntity e, PimAuthStatusEnum... statuses) {
        for (PimAuthStatusEnum status : statuses) {
            if (status.code().equals(e.getAuthStatus())) {
                return true;
            }
        }
        return false;
    }

    private static boolean deduction(PimInvoiceSnapshotEntity e) {
        return PimAuthUseEnum.DEDUCTION.code().equals(e.getAuthUse());
    }

    private static boolean type(PimInvoiceSnapshotEntity e, PimInvoiceTypeEnum... types) {
        for (PimInvoiceTypeEnum type : types) {
            if (type.code().equals(e.getInvoiceType())) {
                return true;
            }
        }
        return false;
    }

    private static boolean chargedUp(PimInvoiceSnapshotEntity e) {
        return ChargeUpStatusEnum.CHARGE.value().equals(e.getChargeUpStatus());
    }

    private static PimInvoiceSnapshotEntity toSnapshot(PimInvoiceMainEntity invoice, String taxNo, String month) {
        PimInvoiceSnapshotEntity e = new PimInvoiceSnapshotEntity();
        e.setGenerateMonth(month);
        e.setCompanyTaxNo(taxNo);
        e.setInvoiceId(invoice.getId());
        e.setInvoiceNo(invoice.getInvoiceNo());
        e.setInvoiceCode(invoice.getInvoiceCode());
        e.setInvoiceType(invoice.getInvoiceType());
        e.setPaperDrewDate(invoice.getPaperDrewDate());
        e.setAmountWithoutTax(invoice.getAmountWithoutTax());
        e.setTaxAmount(invoice.getTaxAmount());
        e.setStatus(invoice.getStatus());
        e.setAuthStatus(invoice.getAuthStatus());
        e.setAuthUse(invoice.getAuthUse());
        e.setAuthTaxPeriod(invoice.getAuthTaxPeriod());
        e.setAuthBussiDate(invoice.getAuthBussiDate());
        e.setChargeUpStatus(invoice.getChargeUpStatus());
        return e;
    }

    private static List<PimInvoiceDiffEntity> diff(List<PimInvoiceSnapshotEntity> last, List<PimInvoiceSnapshotEntity> now) {
        Map<Long, PimInvoiceSnapshotEntity> before = last.stream()
                .collect(Collectors.toMap(PimInvoiceSnapshotEntity::getInvoiceId, Function.identity(), (a, b) -> a, LinkedHashMap::new));
        List<PimInvoiceDiffEntity> diffs = new ArrayList<>();
        for (PimInvoiceSnapshotEntity after : now) {
            PimInvoiceSnapshotEntity old = before.remove(after.getInvoiceId());
            if (old == null) {
                diffs.add(diff(after, INVOICE, null, after.getInvoiceNo()));
                continue;
            }
            FIELDS.forEach((name, field) -> {
                String oldValue = text(field.apply(old));
                String newValue = text(field.apply(after));
                if (!Objects.equals(oldValue, newValue)) {
                    diffs.add(diff(after, name, oldValue, newValue));
                }
            });
        }
        before.values().forEach(old -> diffs.add(diff(old, INVOICE, old.getInvoiceNo(), null)));
        return diffs;
    }

    private static PimInvoiceDiffEntity diff(PimInvoiceSnapshotEntity e, String fieldName, String oldValue, String newValue) {
        PimInvoiceDiffEntity diff = new PimInvoiceDiffEntity();
        diff.setGenerateMonth(e.getGenerateMonth());
        diff.setCompanyTaxNo(e.getCompanyTaxNo());
        diff.setInvoiceId(e.getInvoiceId());
        diff.setInvoiceNo(e.getInvoiceNo());
        diff.setInvoiceCode(e.getInvoiceCode());
        diff.setFieldName(fieldName);
        diff.setOldValue(oldValue);
        diff.setNewValue(newValue);
        return diff;
    }

    private static String text(Object value) {
        return value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros().toPlainString() : Objects.toString(value, null);
    }
}
