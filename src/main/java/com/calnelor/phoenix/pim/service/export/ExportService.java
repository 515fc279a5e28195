/*
 * Exports the invoices matching a custom export request to an Excel file, uploads it to object
 * storage and sends the requesting user a download link. The user's configured export columns are
 * loaded first and used twice: to choose which columns of ExportInvoiceHeadBean are written, and
 * as the field list of every page query. The matching rows are counted, and a zero count or one
 * above the configured limit ends the call with a failure response. Otherwise pages of 10000 rows
 * are written one after another into one sheet of a local file. The writer is finished, the file
 * is uploaded, a message is sent, and the local file is deleted.
 */
package com.calnelor.phoenix.pim.service.export;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.calnelor.phoenix.oss.Module;
import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomExportEntity;
import com.calnelor.phoenix.pim.service.PimExternalService;
import com.calnelor.phoenix.pim.service.PimQueryService;
import com.calnelor.xplatframework.model.MSResponse;
import com.calnelor.xplatframework.model.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <  自定义导出公用接口 >
 */
@Service
public class ExportService {

    private final static Logger log = LoggerFactory.getLogger(ExportService.class);

    @Autowired
    private PimQueryService pimQueryService;

    @Autowired
    private PimInvoiceMainDaoExt pimInvoiceMainDaoExt;

    @Autowired
    private PimSettings pimSettings;

    @Autowired
    private OssUtil ossUtil;

    @Autowired
    private PimExternalService pimExternalService;

    /**
     * Expected rejections, meaning no match or too many matches, come back as a Fail response
     * rather than an exception. Errors from paging, writing, upload or messaging propagate to the
     * caller.
     */
    public MsPimInvoiceResponse exportInvoice(MsPimInvoiceDownloadCustomExportRequest request) throws Exception {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        List<PimInvoiceCustomExportEntity> customExportEntityList = pimQueryService.getPimInvoiceCustomExportEntities(request);
        //构建导出列表
        List<String> fields = customExportEntityList.stream().map(PimInvoiceCustomExportEntity::getFieldKey).collect(Collectors.toList());
        PimInvoiceMainExtExample pimInvoiceMainExtExample = new PimInvoiceMainExtExample();
        //拼装查询条件
        pimQueryService.handleCustomizeQueryItem(request, pimInvoiceMainExtExample, request.getParamGroups());
        // The count runs on the example built just above. The page requests below are built
        // separately but carry the same paramGroups, orgIds and group id.
        Long count = pimInvoiceMainDaoExt.countByExample(pimInvoiceMainExtExample);
        if (count.compareTo(0L) <= 0) {
            return response.code(Response.Fail).message("导出失败,根据当前条件尚未查询到发票,请重新筛选");
        } else if (count.compareTo(pimSettings.getExportLimit()) > 0) {
            return response.code(Response.Fail).message("已经超出导出限制,当前限制为:" + pimSettings.getExportLimit());
        }
        //查询分页查询
        int pageSize = 10000;
        // count is at most the export limit, which is set well below the int range, so it fits here.
        int sumCount = Integer.parseInt(String.valueOf(count));
        // Ceiling division gives the number of pages: 25000 rows give 2 full pages plus a
        // remainder of 5000, so 3 pages, while 20000 rows give exactly 2.
        int page = ((sumCount % pageSize) == 0) ? (sumCount / pageSize) : (sumCount / pageSize) + 1;
        MsPimInvoiceGetPageRequest msPimInvoiceGetPageRequest = new MsPimInvoiceGetPageRequest();
        msPimInvoiceGetPageRequest.setParamGroups(request.getParamGroups());
        msPimInvoiceGetPageRequest.setOrgIds(request.getOrgIds());
        msPimInvoiceGetPageRequest.setUserGroupId(request.getGroupId());
        msPimInvoiceGetPageRequest.setFields(fields);
        TimeInterval timer = DateUtil.timer();
        //文件名
        String fileName = "发票导出_" + System.currentTimeMillis() + ".xlsx";
        // The file name is a relative path, so the workbook is written in the process working
        // directory. Only the fields in the list become columns.
        ExcelWriter excelWriter = EasyExcel.write(fileName, ExportInvoiceHeadBean.class)
                .includeColumnFiledNames(fields)
                .registerWriteHandler(CellStyleUtil.getHorizontalCellStyleStrategy())
                .build();
        WriteSheet writeSheet = EasyExcel.writerSheet("发票主信息").build();
        try {
            // Page indexes start at 1 and run through the last partial page.
            for (int i = 1; i <= page; i++) {
                msPimInvoiceGetPageRequest.setPageIndex(i);
                // This must stay equal to pageSize above, or the page count would no longer match
                // the rows fetched and rows would be skipped or fetched again.
                msPimInvoiceGetPageRequest.setPageRowCount(10000);
                MsPimInvoiceGetPageResponse pimQueryServicePage = pimQueryService.getPage(msPimInvoiceGetPageRequest, false);
                // A page with a null result is skipped. Each non-null page is appended below the
                // earlier rows of the same sheet.
                Optional.ofNullable(pimQueryServicePage.getResult()).ifPresent(x -> excelWriter.write(x, writeSheet));
            }
        } catch (Exception e) {
            // A failed page or write closes the writer and removes the partial file before the error goes on.
            excelWriter.finish();
            new File(fileName).delete();
            throw e;
        }
        log.info("分批写入耗时:{}", timer.intervalSecond());
        // The writer must be finished before the file is read for upload, or the uploaded workbook
        // would be incomplete.
        excelWriter.finish();
        //上传oss
        final File file = new File(fileName);
        // The stream is closed by try-with-resources before the finally block deletes the file.
        // The delete runs whether the upload and message succeed or throw.
        try (InputStream inputStream = new FileInputStream(file)) {
            final String ossKey = ossUtil.uploadFileByInputStream(fileName, inputStream, Module.PURCHASER, true);
            //获取文件地址
            final String downloadUrl = ossUtil.fileKeyToDownloadUrlViaPlatform(ossKey);
            //发送消息到消息中心
            pimExternalService.sendUserMessage(request.getGroupId(), request.getDownloadUserId(), request.getDownloadUserName(), "发票导出", fileName, downloadUrl);
            return response.code(MSResponse.OK).message("发票正在导出,请您稍后到消息中心查看!");
        } finally {
            //删除本地文件
            file.delete();
        }

    }
}
