/*
 * Sorts the rows that EasyExcel parses from a spreadsheet into valid and invalid lists and keeps a
 * count of each. The reader calls invoke once per row and then doAfterAllAnalysed, and the caller
 * reads the getters after that. A row is invalid only when its accountant number is empty. State
 * lives on the instance, so reusing one listener adds to the earlier counts and lists.
 */
package com.calnelor.phoenix.pim.service.report;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.alibaba.fastjson.JSON;
import com.google.api.client.util.Lists;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountingVoucherImportListener extends AnalysisEventListener<AccountingVoucherImportBean> {
    private static final Logger log = LoggerFactory.getLogger(AccountingVoucherImportListener.class);

    /**
     * After each invoke, rows equals validRows plus invalidRows.
     */
    private Integer rows = 0;
    private Integer validRows = 0;
    private Integer invalidRows = 0;
    private List<AccountingVoucherImportBean> validDatas = Lists.newArrayList();
    private List<AccountingVoucherImportBean> invalidDatas = Lists.newArrayList();

    /**
     * 这个每一条数据解析都会来调用
     */
    @Override
    public void invoke(AccountingVoucherImportBean data, AnalysisContext context) {
        log.info("解析到一条数据:{}", JSON.toJSONString(data));
        rows += 1;
        if (checkData(data)) {
            validRows += 1;
            validDatas.add(data);
        } else {
            invalidRows += 1;
            invalidDatas.add(data);
        }
    }

    /**
     * 所有数据解析完成了 都会来调用
     */
    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
        log.info("所有数据解析完成");
    }

    /**
     * 校验数据
     */
    private boolean checkData(AccountingVoucherImportBean data) {
        //校验必输项
        if (StringUtils.isEmpty(data.getAccountantNo())) {
            // The reason is written onto the bean itself, so each invalid row carries its own
            // error text out through getInvalidDatas.
            data.setErrorContent("会计凭证号不能为空");
            return false;
        }
        return true;
    }

    public Integer getRows() {
        return rows;
    }

    public Integer getValidRows() {
        return validRows;
    }

    public Integer getInvalidRows() {
        return invalidRows;
    }

    /**
     * Returns the field itself, so a caller that changes the list changes the listener's state.
     */
    public List<AccountingVoucherImportBean> getValidDatas() {
        return validDatas;
    }

    public List<AccountingVoucherImportBean> getInvalidDatas() {
        return invalidDatas;
    }
}
