/*
 * Answers JDBC metadata questions for the scanned database. Product and driver details come from
 * the driver; there are no transactions, and identifiers are quoted with double quotes. Table and
 * column listings are built in memory as H2 SimpleResultSets from the database's tables, filtered
 * by SQL LIKE patterns turned into regular expressions, where a null pattern matches everything.
 * The catalog and table-type arguments are ignored.
 */
package com.renritor.jdbc.files.api;

import com.renritor.jdbc.base.ColumnInfo;
import com.renritor.jdbc.base.JdbcProxy;
import com.renritor.jdbc.files.database.FFDatabase;

import org.h2.tools.SimpleResultSet;
import org.jkiss.code.Nullable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.List;

public class FFDatabaseMetaData {
    private final FFConnection connection;
    private final FFDatabase database;

    public FFDatabaseMetaData(FFConnection connection, FFDatabase database) {
        this.connection = connection;
        this.database = database;
    }

    public String getDatabaseProductName() {
        return connection.getDriver().getSupportedDataSourceFormat().name();
    }

    public String getDatabaseProductVersion() {
        return getDriverVersion();
    }

    public String getDriverName() {
        return connection.getDriver().getDriverIdentifier();
    }

    public String getDriverVersion() {
        // For example, major version 1 and minor version 2 give "1.2".
        return connection.getDriver().getMajorVersion() + "." + connection.getDriver().getMinorVersion();
    }

    public int getDefaultTransactionIsolation() {
        // No isolation level, which matches a connection that always reports auto-commit.
        return Connection.TRANSACTION_NONE;
    }

    public String getIdentifierQuoteString() {
        return "\"";
    }

    public String getExtraNameCharacters() {
        return "";
    }

    public Connection getConnection() {
        return JdbcProxy.wrap(Connection.class, connection);
    }

    public ResultSet getTables(
        String catalog,
        @Nullable String schemaPattern,
        @Nullable String tableNamePattern,
        String[] types
    ) {
        SimpleResultSet result = new SimpleResultSet();
        for (String name : new String[]{"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE"}) {
            result.addColumn(name, Types.VARCHAR, 0, 0);
        }
        for (FFDatabase.Table table : tables(schemaPattern, tableNamePattern)) {
            // TABLE_CAT is always null and TABLE_TYPE always "TABLE", whatever types were asked
            // for.
            result.addRow(null, table.schemaName().name(), table.name(), "TABLE");
        }
        return result;
    }

    public ResultSet getColumns(
        String catalog,
        @Nullable String schemaPattern,
        @Nullable String tableNamePattern,
        @Nullable String columnNamePattern
    ) {
        SimpleResultSet result = new SimpleResultSet();
        for (String name : new String[]{"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE",
            "TYPE_NAME", "COLUMN_SIZE", "NULLABLE", "ORDINAL_POSITION"}) {
            // TABLE_CAT, TABLE_SCHEM, TABLE_NAME, COLUMN_NAME and TYPE_NAME become VARCHAR;
            // DATA_TYPE, COLUMN_SIZE, NULLABLE and ORDINAL_POSITION become INTEGER.
            result.addColumn(name, name.contains("_NAME") || name.startsWith("TABLE") ? Types.VARCHAR : Types.INTEGER, 0, 0);
        }
        for (FFDatabase.Table table : tables(schemaPattern, tableNamePattern)) {
            // An index loop is used so that ORDINAL_POSITION is the column's place in the full
            // list, not among the columns that pass the filter.
            for (int i = 0; i < table.columns().size(); i++) {
                ColumnInfo<?> column = table.columns().get(i);
                if (like(columnNamePattern, column.name())) {
                    // Catalog and schema are taken from the column itself, while the table name
                    // comes from the table.
                    result.addRow(column.catalog(), column.schema(), table.name(), column.name(), column.type(),
                        column.typeName(), column.size(), column.nullable(), i + 1);
                }
            }
        }
        return result;
    }

    private List<FFDatabase.Table> tables(@Nullable String schemaPattern, @Nullable String tableNamePattern) {
        // A table is kept only if both patterns match, and the database's table order is
        // preserved.
        return database.tables().stream()
            .filter(t -> like(schemaPattern, t.schemaName().name()) && like(tableNamePattern, t.name()))
            .toList();
    }

    private static boolean like(@Nullable String pattern, String value) {
        // The pattern is quoted literally, and each % or _ closes and reopens the quote around .*
        // or .; for example, "def%" becomes "\Qdef\E.*\Q\E", which matches "default".
        // String.matches needs the whole value to match, and the match is case-sensitive.
        return pattern == null
            || value.matches(("\\Q" + pattern + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"));
    }
}
