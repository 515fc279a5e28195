/*
 * Runs the invoice line-item export on Spring's async executor. exportDetail counts the line items
 * of the user's orgs and refuses an empty or oversized export by message. Otherwise it writes the
 * items page by page into a temporary workbook, stores it through PimQueryService and sends the
 * download address through PimExternalService. Every outcome, failure included, reaches the user
 * as a message, and the temporary file is deleted once it exists.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.calnelor.phoenix.pim.client.model.MsDetailRow;
import com.calnelor.phoenix.pim.client.model.MsExportDetailRequest;
import com.calnelor.phoenix.pim.client.model.MsUserInfo;
import com.calnelor.phoenix.pim.common.mapstuct.PimDetailMapper;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.service.export.CellStyleUtil;
import com.calnelor.phoenix.tools.enums.InvoiceStatusEnum;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * The work the services hand over to run after the request has been answered.
 */
@Service
public class PimAsyncService {

    private static final Logger log = LoggerFactory.getLogger(PimAsyncService.class);

    /**
     * Rows read and written per page; for example, 25,000 items take three pages, at offsets 0,
     * 10000 and 20000.
     */
    private static final int PAGE_SIZE = 10000;

    /**
     * The statuses of the detail list: every one but deleted.
     */
    private static final List<Integer> STATUS = Stream.of(InvoiceStatusEnum.values())
            .filter(r -> !r.code().equals(InvoiceStatusEnum.DELETED.code())).map(InvoiceStatusEnum::code).collect(Collectors.toList());

    @Autowired
    PimInvoiceMainDaoExt pimInvoiceMainDaoExt;

    @Autowired
    PimDetailMapper pimDetailMapper;

    @Autowired
    PimSettings pimSettings;

    @Autowired
    PimQueryService pimQueryService;

    @Autowired
    PimExternalService pimExternalService;

    /**
     * Exports the line items of the invoices of the user's orgs (the detail list, newest first) as
     * a workbook, stores it and sends the user a message with its address; no more than
     * maxCustomExportNum rows, and none is refused by a message too.
     */
    @Async
    public void exportDetail(MsExportDetailRequest request) {
        MsUserInfo user = request.getUserInfo();
        String title = "发票明细导出";
        File file = null;
        try {
            long count = pimInvoiceMainDaoExt.countDetailWithoutParam(user.getOrgIds(), STATUS);
            // Zero items and more than maxCustomExportNum items are both refused before any file
            // is made, each with its own message.
            if (count <= 0 || count > pimSettings.getMaxCustomExportNum()) {
                pimExternalService.sendUserMessage(user.getGroupId(), user.getSysUserId(), user.getSysUserName(), title,
                        count <= 0 ? "导出失败,尚未查询到发票明细" : "已经超出导出限制,当前限制为:" + pimSettings.getMaxCustomExportNum(), null);
                return;
            }
            // The timestamped name is the one the user sees and the last part of the storage key;
            // the temporary file has a generated name of its own.
            String fileName = "发票明细导出_" + System.currentTimeMillis() + ".xlsx";
            file = File.createTempFile("pim-detail", ".xlsx");
            ExcelWriter excelWriter = EasyExcel.write(file, MsDetailRow.class).registerWriteHandler(CellStyleUtil.getHorizontalCellStyleStrategy()).build();
            WriteSheet writeSheet = EasyExcel.writerSheet("发票明细").build();
            // Pages are ordered by create_time descending, so the sheet lists the newest items
            // first; the loop stops once offset reaches count.
            for (int offset = 0; offset < count; offset += PAGE_SIZE) {
                excelWriter.write(pimDetailMapper.beanToRow(pimInvoiceMainDaoExt.selectDetailWithoutParam(user.getOrgIds(), STATUS, "i.create_time", "desc", offset, PAGE_SIZE)), writeSheet);
            }
            // finish writes the workbook out to the file and must come before store reads it.
            excelWriter.finish();
            pimExternalService.sendUserMessage(user.getGroupId(), user.getSysUserId(), user.getSysUserName(), title, fileName, pimQueryService.store(file, fileName));
        } catch (Exception e) {
            log.error("发票明细导出失败:{}", request, e);
            pimExternalService.sendUserMessage(user.getGroupId(), user.getSysUserId(), user.getSysUserName(), title, "发票明细导出失败", null);
        } finally {
            // file is still null when the export is refused or fails before createTempFile.
            if (file != null) {
                file.delete();
            }
        }
    }
}
