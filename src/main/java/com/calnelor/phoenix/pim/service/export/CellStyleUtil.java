/*
 * Builds the EasyExcel style strategy the exports apply to head and content rows.
 */
package com.calnelor.phoenix.pim.service.export;

import com.alibaba.excel.write.metadata.style.WriteCellStyle;
import com.alibaba.excel.write.metadata.style.WriteFont;
import com.alibaba.excel.write.style.HorizontalCellStyleStrategy;

import org.apache.poi.ss.usermodel.HorizontalAlignment;

/**
 * The cell styles of the exports.
 */
public class CellStyleUtil {

    /**
     * The class cannot be instantiated; it offers only its static factory.
     */
    private CellStyleUtil() {
    }

    /**
     * A bold, centred head and left-aligned content.
     */
    public static HorizontalCellStyleStrategy getHorizontalCellStyleStrategy() {
        // Each call builds new style objects, so one export's strategy shares no style instances
        // with another's.
        WriteCellStyle headStyle = new WriteCellStyle();
        WriteFont headFont = new WriteFont();
        headFont.setBold(true);
        headStyle.setWriteFont(headFont);
        headStyle.setHorizontalAlignment(HorizontalAlignment.CENTER);
        WriteCellStyle contentStyle = new WriteCellStyle();
        contentStyle.setHorizontalAlignment(HorizontalAlignment.LEFT);
        // The strategy applies headStyle to head rows and contentStyle to every content row.
        return new HorizontalCellStyleStrategy(headStyle, contentStyle);
    }
}
