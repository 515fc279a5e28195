/*
 * Inserts and later deletes the rows of one test through a JdbcTemplate. invoice and item build an
 * INSERT from alternating column/value arguments and return the generated id. Invoice numbers are
 * the key plus a running index, and invoice ids are remembered so cleanUp can delete their items,
 * main rows and history. cleanUp also removes send logs and tax dispositions matched by the key.
 * Items are reached only through invoices made by invoice().
 */
package com.calnelor.phoenix.pim.repository;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * Inserts the rows of one test (with a key unique to it) and deletes them again.
 */
public class RepositoryTestRows {
    private final JdbcTemplate jdbc;
    /**
     * "UT" followed by the first 12 hex digits of a dashless random UUID, 14 characters in all;
     * uniqueness is random, not checked against the database.
     */
    private final String key = "UT" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    /**
     * Grows once per invoice() call and supplies both the index in each invoice number and the ids
     * that cleanUp walks.
     */
    private final List<Long> invoiceIds = new ArrayList<>();

    public RepositoryTestRows(DataSource dataSource) {
        this.jdbc = new JdbcTemplate(dataSource);
    }

    /**
     * A unique text for this test's invoice numbers, tax numbers, cargo names and tags.
     */
    public String key() {
        return key;
    }

    public JdbcTemplate jdbc() {
        return jdbc;
    }

    /**
     * Inserts an invoice with this test's invoice number plus the given column/value pairs.
     */
    public Long invoice(Object... columnsAndValues) {
        // The number is the key plus the count of earlier invoices, so a test's first invoice is
        // key+"0", its second key+"1", and so on.
        Long id = insert("pim_invoice_main", "invoice_no", key + invoiceIds.size(), columnsAndValues);
        invoiceIds.add(id);
        return id;
    }

    /**
     * The item id is not recorded; cleanUp deletes the item only through its invoice id, so the
     * invoice must come from invoice().
     */
    public Long item(Long invoiceId, Object... columnsAndValues) {
        return insert("pim_invoice_item", "invoice_id", invoiceId, columnsAndValues);
    }

    public void cleanUp() {
        for (Long id : invoiceIds) {
            jdbc.update("delete from pim_invoice_item where invoice_id = ?", id);
            jdbc.update("delete from pim_invoice_main where id = ?", id);
            jdbc.update("delete from pim_invoice_history where invoice_id = ?", id);
        }
        // The LIKE prefix matches every invoice number built at invoice(), since all of them start
        // with the key.
        jdbc.update("delete from p_invoice_send_log where invoice_no like ?", key + "%");
        jdbc.update("delete from pim_tag_tax_disposition where tag = ?", key);
    }

    /**
     * Pairs in columnsAndValues are column, value; e.g. ("a", 1, "b", 2) with first column
     * invoice_no gives "insert into t (invoice_no, a, b) values (?, ?, ?)" with values [first, 1,
     * 2]. Column names go into the SQL text and values are bound. An odd count overruns the array
     * at the value step.
     */
    private Long insert(String table, String firstColumn, Object firstValue, Object[] columnsAndValues) {
        StringBuilder columns = new StringBuilder(firstColumn);
        StringBuilder marks = new StringBuilder("?");
        // One slot per pair plus one for the first column: four arguments give three values.
        Object[] values = new Object[columnsAndValues.length / 2 + 1];
        values[0] = firstValue;
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            columns.append(", ").append(columnsAndValues[i]);
            marks.append(", ?");
            values[i / 2 + 1] = columnsAndValues[i + 1];
        }
        String sql = "insert into " + table + " (" + columns + ") values (" + marks + ")";
        KeyHolder keys = new GeneratedKeyHolder();
        jdbc.update(con -> {
            java.sql.PreparedStatement ps = con.prepareStatement(sql, java.sql.Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            return ps;
        }, keys);
        // Expects the insert to return one numeric generated key, which becomes the row id.
        return keys.getKey().longValue();
    }
}
