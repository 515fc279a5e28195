package com.calnelor.phoenix.pim.bean;

import com.calnelor.phoenix.pim.common.util.PimCommonTools;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The invoice main example plus the columns to select (PimInvoiceMainDaoExt.selectByExample).
 * With no column added, every column is selected.
 */
public class PimInvoiceMainExtExample extends PimInvoiceMainExample {
    /**
     * The snake_case columns of pim_invoice_main, one per declared PimInvoiceMainEntity field.
     * The mapper splices the chosen columns into the SQL, so only these names are accepted.
     */
    private static final Set<String> COLUMNS;

    static {
        Set<String> columns = new HashSet<>();
        for (Field field : PimInvoiceMainEntity.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                columns.add(PimCommonTools.humpToUnderline(field.getName()));
            }
        }
        COLUMNS = Collections.unmodifiableSet(columns);
    }

    private final List<String> fields = new ArrayList<>();

    private Integer offset;

    private Integer limit;

    /**
     * Adds a column to the select list: a column name ("payment_status") or its property name
     * ("paymentStatus"). Throws IllegalArgumentException for a name that is no column of the table.
     */
    public PimInvoiceMainExtExample addField(String column) {
        String name = column(column);
        if (!fields.contains(name)) {
            fields.add(name);
        }
        return this;
    }

    public List<String> getFields() {
        return fields;
    }

    /**
     * The column of a column or property name; IllegalArgumentException for a name that is no
     * column of the table.
     */
    public static String column(String name) {
        String column = name == null ? null : PimCommonTools.humpToUnderline(name.trim());
        if (column == null || !COLUMNS.contains(column)) {
            throw new IllegalArgumentException("Unknown invoice column: " + name);
        }
        return column;
    }

    /**
     * The rows to skip and the most rows to read (LIMIT offset, limit); null reads every row.
     */
    public void setPage(Integer offset, Integer limit) {
        this.offset = offset;
        this.limit = limit;
    }

    public Integer getOffset() {
        return offset;
    }

    public Integer getLimit() {
        return limit;
    }
}
