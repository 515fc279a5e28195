package com.calnelor.phoenix.pim.service;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.calnelor.phoenix.oss.Module;
import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.pim.bean.InvoiceExportBean;
import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParam;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParamGroup;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRow;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceDownloadDao;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceCustomExportDaoExt;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomExportEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.service.export.CellStyleUtil;
import com.calnelor.phoenix.pim.service.export.ExportInvoiceHeadBean;
import com.calnelor.purconfig.client.model.fieldConfig.CustomExportDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The invoice query of the database and the custom export.
 */
@Service
public class PimQueryService {

    private static final Logger log = LoggerFactory.getLogger(PimQueryService.class);

    /**
     * The SQL operators of the param conditions; fulllike, leftlike, in and notIn are built apart,
     * an unknown condition is an equality.
     */
    private static final Map<String, String> OPERATORS = new HashMap<>();

    static {
        OPERATORS.put("eq", "=");
        OPERATORS.put("noteq", "<>");
        OPERATORS.put("gt", ">");
        OPERATORS.put("lt", "<");
        OPERATORS.put("gteq", ">=");
        OPERATORS.put("lteq", "<=");
    }

    private static final int EXPORT_PAGE_SIZE = 10000;

    @Autowired
    PimInvoiceMainDaoExt pimInvoiceMainDaoExt;

    @Autowired
    PimInvoiceCustomExportDaoExt pimInvoiceCustomExportDaoExt;

    @Autowired
    PimInvoiceDownloadDao pimInvoiceDownloadDao;

    @Autowired
    OssUtil ossUtil;

    @Autowired
    PimExternalService pimExternalService;

    /**
     * One page (pageIndex from 1, pageRowCount rows, 20 by default; every row without pageIndex) of
     * the invoices of the request's tenant (userGroupId) and orgs that are not deleted and match one
     * of its param groups, newest first, with the total count. With idOnly only the ids are read,
     * else the request's fields (every column when none).
     */
    public MsPimInvoiceGetPageResponse getPage(MsPimInvoiceGetPageRequest request, boolean idOnly) {
        PimInvoiceMainExtExample example = new PimInvoiceMainExtExample();
        addQueryItems(example, request.getUserGroupId(), request.getOrgIds(), request.getParamGroups());
        MsPimInvoiceGetPageResponse response = new MsPimInvoiceGetPageResponse();
        response.setTotal(pimInvoiceMainDaoExt.countByExample(example));
        Optional.ofNullable(idOnly ? Collections.singletonList("id") : request.getFields()).ifPresent(fields -> fields.forEach(example::addField));
        if (request.getPageIndex() != null) {
            int size = request.getPageRowCount() == null ? 20 : request.getPageRowCount();
            example.setPage((request.getPageIndex() - 1) * size, size);
        }
        example.setOrderByClause("create_time desc, id desc");
        response.setResult(pimInvoiceMainDaoExt.selectByExample(example).stream().map(entity -> {
            MsPimInvoiceRow row = new MsPimInvoiceRow();
            BeanUtils.copyProperties(entity, row);
            return row;
        }).collect(Collectors.toList()));
        return response;
    }

    /**
     * Adds the export request's conditions to the example: its tenant and orgs, and the param groups.
     */
    public void handleCustomizeQueryItem(MsPimInvoiceDownloadCustomExportRequest request, PimInvoiceMainExtExample example, List<MsPimInvoiceParamGroup> paramGroups) {
        addQueryItems(example, request.getGroupId(), request.getOrgIds(), paramGroups);
    }

    /**
     * The export columns the requesting user chose.
     */
    public List<PimInvoiceCustomExportEntity> getPimInvoiceCustomExportEntities(MsPimInvoiceDownloadCustomExportRequest request) {
        return pimInvoiceCustomExportDaoExt.selectByUser(request.getGroupId(), request.getDownloadUserId());
    }

    /**
     * Writes the export of the message (its request's invoices, its columns, total rows) as a
     * workbook, stores it, records the outcome on the download record and sends the user a message
     * with the file's address. False when the export failed.
     */
    public boolean handleDownloadCustomExportNew(InvoiceExportBean invoiceExportBean) {
        MsPimInvoiceDownloadCustomExportRequest request = invoiceExportBean.getRequest();
        PimInvoiceDownloadEntity download = Optional.ofNullable(invoiceExportBean.getDownloadEntity()).orElseGet(PimInvoiceDownloadEntity::new);
        download.setGroupId(request.getGroupId());
        download.setUserId(request.getDownloadUserId());
        download.setUserName(request.getDownloadUserName());
        download.setTotal(invoiceExportBean.getTotal());
        String fileName = "发票导出_" + System.currentTimeMillis() + ".xlsx";
        File file = null;
        try {
            List<String> fields = invoiceExportBean.getCustomExportDTOS().stream().map(CustomExportDTO::getFieldKey).collect(Collectors.toList());
            long total = invoiceExportBean.getTotal();
            file = File.createTempFile("pim-export", ".xlsx");
            MsPimInvoiceGetPageRequest pageRequest = new MsPimInvoiceGetPageRequest();
            pageRequest.setParamGroups(request.getParamGroups());
            pageRequest.setOrgIds(request.getOrgIds());
            pageRequest.setUserGroupId(request.getGroupId());
            pageRequest.setFields(fields);
            pageRequest.setPageRowCount(EXPORT_PAGE_SIZE);
            ExcelWriter excelWriter = EasyExcel.write(file, ExportInvoiceHeadBean.class).includeColumnFiledNames(fields)
                    .registerWriteHandler(CellStyleUtil.getHorizontalCellStyleStrategy()).build();
            WriteSheet writeSheet = EasyExcel.writerSheet("发票主信息").build();
            // at least one page, so a workbook without invoices still has its head
            for (int i = 1; i == 1 || (i - 1L) * EXPORT_PAGE_SIZE < total; i++) {
                pageRequest.setPageIndex(i);
                excelWriter.write(getPage(pageRequest, false).getResult(), writeSheet);
            }
            excelWriter.finish();
            download.setFileUrl(store(file, fileName));
            download.setFileName(fileName);
            download.setStatus(1);
            pimExternalService.sendUserMessage(request.getGroupId(), request.getDownloadUserId(), request.getDownloadUserName(), "发票导出", fileName, download.getFileUrl());
            return true;
        } catch (Exception e) {
            log.error("发票池自定义导出失败:{}", request, e);
            download.setStatus(2);
            download.setRemark(StringUtils.left(String.valueOf(e.getMessage()), 500));
            pimExternalService.sendUserMessage(request.getGroupId(), request.getDownloadUserId(), request.getDownloadUserName(), "发票导出", "发票导出失败", null);
            return false;
        } finally {
            download.setUpdateTime(new Date());
            if (download.getId() == null) {
                pimInvoiceDownloadDao.insertSelective(download);
            } else {
                pimInvoiceDownloadDao.updateByPrimaryKeySelective(download);
            }
            Optional.ofNullable(file).ifPresent(File::delete);
        }
    }

    /**
     * Stores the file in OSS under a key of its own and returns its download address.
     */
    public String store(File file, String fileName) throws Exception {
        try (InputStream inputStream = new FileInputStream(file)) {
            String ossKey = ossUtil.uploadFileByInputStream("tmp/notification_files/" + UUID.randomUUID() + "/" + fileName, inputStream, Module.PURCHASER, true);
            return ossUtil.fileKeyToDownloadUrlViaPlatform(ossKey);
        }
    }

    /**
     * One ORed criteria per param group (one when there is none), each with the tenant, orgs and
     * not-deleted status, and the group's params ANDed.
     */
    private void addQueryItems(PimInvoiceMainExtExample example, Long groupId, List<Long> orgIds, List<MsPimInvoiceParamGroup> paramGroups) {
        List<MsPimInvoiceParamGroup> groups = CollectionUtils.isEmpty(paramGroups) ? Collections.singletonList(null) : paramGroups;
        for (MsPimInvoiceParamGroup group : groups) {
            PimInvoiceMainExample.Criteria criteria = example.or().andStatusNotEqualTo(PimStatusEnum.DELETED.code());
            if (groupId != null) {
                criteria.andPurchaserGroupIdEqualTo(groupId);
            }
            if (CollectionUtils.isNotEmpty(orgIds)) {
                criteria.andPurchaserOrgIdIn(orgIds);
            }
            if (group != null && group.getParams() != null) {
                group.getParams().forEach(param -> addParam(criteria, param));
            }
        }
    }

    /**
     * The param as a condition on its column (the snake_case of paramKey; an unknown key is
     * refused). Several values are '#'-joined, and "" stands for the empty value. A param without
     * a value, or with a blank one for other conditions than eq, adds nothing.
     */
    private void addParam(PimInvoiceMainExample.Criteria criteria, MsPimInvoiceParam param) {
        String value = param == null ? null : param.getParamValue();
        String condition = param == null ? null : StringUtils.defaultString(param.getParamCondition());
        if (value == null || !"eq".equals(condition) && StringUtils.isBlank(value)) {
            return;
        }
        String column = PimInvoiceMainExtExample.column(param.getParamKey());
        switch (condition) {
            case "fulllike":
                criteria.andColumnCondition(column + " like", "%" + value + "%");
                break;
            case "leftlike":
                criteria.andColumnCondition(column + " like", "%" + value);
                break;
            case "in":
            case "notIn":
                List<String> values = Arrays.stream(value.split("#")).map(v -> "\"\"".equals(v) ? "" : v).collect(Collectors.toList());
                criteria.andColumnCondition(column + ("in".equals(condition) ? " in" : " not in"), values);
                break;
            default:
                criteria.andColumnCondition(column + " " + OPERATORS.getOrDefault(condition, "="), value);
        }
    }
}
