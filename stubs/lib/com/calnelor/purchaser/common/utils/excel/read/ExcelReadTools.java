/*
 * Stand-in for the company purchaser library's ExcelReadTools
 * (com.calnelor.purchaser.common.utils.excel.read): reads a workbook's sheet into beans by header
 * title (EasyExcel, @ExcelProperty), refuses more rows than the limit, and gives each row whose
 * repeat key other rows share the numbers of those rows (repeatRowNums).
 */
package com.calnelor.purchaser.common.utils.excel.read;

import com.alibaba.excel.EasyExcel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

public class ExcelReadTools<T> {

    public static <T> ExcelReadTools<T> newInstance() {
        return new ExcelReadTools<>();
    }

    /**
     * The rows of the sheet named sheetTitle, the header row first; rows count from 1 as in Excel.
     */
    public List<T> importExcel(File file, String sheetTitle, Class<T> type, long maxRows, RepeatSetFunction<T> repeatSet) throws ExcelException {
        List<T> rows = EasyExcel.read(file).head(type).sheet(sheetTitle).doReadSync();
        if (rows.size() > maxRows) {
            throw new ExcelException(ExcelExceptionEnum.LINE_NUM_ERROR);
        }
        Map<Object, List<Integer>> rowNums = new LinkedHashMap<>();
        for (int i = 0; i < rows.size(); i++) {
            repeatSet.repeat(rows.get(i));
            Object key = PropertyAccessorFactory.forBeanPropertyAccess(rows.get(i)).getPropertyValue("repeatKey");
            if (key != null) {
                rowNums.computeIfAbsent(key, k -> new ArrayList<>()).add(i + 2);
            }
        }
        for (List<Integer> nums : rowNums.values()) {
            for (int i = 0; nums.size() > 1 && i < nums.size(); i++) {
                int own = nums.get(i);
                BeanWrapper row = PropertyAccessorFactory.forBeanPropertyAccess(rows.get(own - 2));
                row.setPropertyValue("repeatRowNums", nums.stream().filter(n -> n != own).map(String::valueOf).collect(Collectors.joining(",")));
            }
        }
        return rows;
    }
}
