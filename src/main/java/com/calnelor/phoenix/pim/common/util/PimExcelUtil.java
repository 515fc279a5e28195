/*
 * Builds an in-memory XSSF workbook with a single sheet and returns it unwritten. The header row
 * is created column by column, together with that column's style, width and optional comment, and
 * then each data row is written under it using the column styles.
 */
package com.calnelor.phoenix.pim.common.util;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excel 工具: workbooks written with POI.
 */
public class PimExcelUtil {

    private PimExcelUtil() {
    }

    /**
     * One sheet: the header row of names (the cells whose name headComments has carry it as their
     * comment), then the rows, each column aligned as aligns says.
     */
    public static XSSFWorkbook createXSSFWorkbook(String sheetName, String[] names, HorizontalAlignment[] aligns, List<String[]> rows,
                                                  Map<String, String> headComments) {
        XSSFWorkbook workbook = new XSSFWorkbook();
        XSSFSheet sheet = workbook.createSheet(sheetName);
        Drawing<?> drawing = sheet.createDrawingPatriarch();
        // One style per column, created once and shared by every data cell in that column.
        XSSFCellStyle[] styles = new XSSFCellStyle[names.length];
        XSSFRow head = sheet.createRow(0);
        for (int i = 0; i < names.length; i++) {
            styles[i] = workbook.createCellStyle();
            // aligns is indexed by column, so it must be at least as long as names.
            styles[i].setAlignment(aligns[i]);
            head.createCell(i).setCellValue(names[i]);
            // Widths are in 1/256 of a character, so 20 * 256 makes every column twenty characters
            // wide.
            sheet.setColumnWidth(i, 20 * 256);
            // headComments must not be null; a name that has no entry gets no comment.
            String text = headComments.get(names[i]);
            if (text != null) {
                ClientAnchor anchor = workbook.getCreationHelper().createClientAnchor();
                anchor.setCol1(i);
                // The comment box spans from column i to i + 3 and from row 0 to row 5, e.g. for
                // column 2 it covers columns 2 to 5.
                anchor.setCol2(i + 3);
                anchor.setRow1(0);
                anchor.setRow2(5);
                Comment comment = drawing.createCellComment(anchor);
                comment.setString(workbook.getCreationHelper().createRichTextString(text));
                head.getCell(i).setCellComment(comment);
            }
        }
        for (int r = 0; r < rows.size(); r++) {
            // Data rows start at row 1, below the header.
            XSSFRow row = sheet.createRow(r + 1);
            // A row shorter than names leaves its trailing cells uncreated, and values beyond the
            // number of names are dropped.
            for (int i = 0; i < names.length && i < rows.get(r).length; i++) {
                row.createCell(i).setCellValue(rows.get(r)[i]);
                row.getCell(i).setCellStyle(styles[i]);
            }
        }
        return workbook;
    }
}
