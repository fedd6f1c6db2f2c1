/*
 * Runs the one query form this driver understands, SELECT * FROM table, against the scanned
 * in-memory database and returns the rows as an H2 SimpleResultSet. execute stores the result for
 * getResultSet, and getMoreResults and close drop it.
 */
package com.renritor.jdbc.files.api;

import com.renritor.jdbc.base.ColumnInfo;
import com.renritor.jdbc.files.database.FFDatabase;

import org.h2.tools.SimpleResultSet;
import org.jkiss.code.Nullable;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFStatement {
    /**
     * Group 1 is the whole name, group 2 the optional schema and group 3 the table, each of which
     * may be double-quoted; select * from sales.orders; gives sales and orders.
     */
    private static final Pattern SELECT_ALL = Pattern.compile(
        "\\s*select\\s+\\*\\s+from\\s+((?:\"?([^\\s\".]+)\"?\\.)?\"?([^\\s\".;]+)\"?)\\s*;?\\s*",
        Pattern.CASE_INSENSITIVE);

    private final FFDatabase database;
    private ResultSet resultSet;

    FFStatement(FFDatabase database) {
        this.database = database;
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        Matcher matcher = SELECT_ALL.matcher(sql);
        if (!matcher.matches()) {
            throw new SQLException("Only SELECT * FROM [schema.]table is supported, not: " + sql);
        }
        // Without a schema, the first table of that name in catalog order is used; names are
        // compared case-sensitively.
        FFDatabase.Table table = database.tables().stream()
            .filter(t -> (matcher.group(2) == null || t.schemaName().name().equals(matcher.group(2)))
                && t.name().equals(matcher.group(3)))
            .findFirst()
            .orElseThrow(() -> new SQLException("Table not found: " + matcher.group(1)));
        SimpleResultSet result = new SimpleResultSet();
        for (ColumnInfo<?> column : table.columns()) {
            // Column labels become the result's column names, and the scale passed is 0.
            result.addColumn(column.label(), column.type(), column.typeName(), column.size(), 0);
        }
        try {
            // Loads all rows into memory at query time; a read failure becomes an SQLException.
            for (Object[] row : table.rows().get()) {
                result.addRow(row);
            }
        } catch (IOException e) {
            throw new SQLException(e.getMessage(), e);
        }
        return result;
    }

    public boolean execute(String sql) throws SQLException {
        resultSet = executeQuery(sql);
        return true;
    }

    @Nullable
    public ResultSet getResultSet() {
        return resultSet;
    }

    public boolean getMoreResults() {
        resultSet = null;
        return false;
    }

    @Nullable
    public SQLWarning getWarnings() {
        return null;
    }

    public void close() {
        resultSet = null;
    }
}
