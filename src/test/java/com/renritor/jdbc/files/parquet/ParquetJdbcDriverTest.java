/*
 * Tests the Parquet driver end to end through DriverManager against files under
 * src/test/resources. The tests cover closing, metadata listings with LIKE patterns, typed values,
 * merging partitioned files under two strategies, a missing codec, row windows and the advertised
 * properties. connect takes property name and value pairs, and rows turns each row's chosen
 * columns into one space-joined string for simple list comparisons.
 */
package com.renritor.jdbc.files.parquet;

import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.RejectedExecutionException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ParquetJdbcDriverTest {
    private static Connection connect(String path, String... properties) throws SQLException {
        Properties info = new Properties();
        // Properties come in name, value pairs; an odd count makes properties[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < properties.length; i += 2) {
            info.setProperty(properties[i], properties[i + 1]);
        }
        // The path is relative, so it resolves against the working directory the tests run in.
        return DriverManager.getConnection(ParquetJdbcDriver.DRIVER_PREFIX + "src/test/resources/" + path, info);
    }

    private static List<String> rows(ResultSet resultSet, String... columns) throws SQLException {
        List<String> rows = new ArrayList<>();
        while (resultSet.next()) {
            StringBuilder row = new StringBuilder();
            for (String column : columns) {
                // A null value is appended as "null", giving strings such as "3 null north".
                row.append(resultSet.getObject(column)).append(' ');
            }
            // Trimming drops the trailing space; with no columns named, each row becomes an empty
            // string, which is enough for counting.
            rows.add(row.toString().trim());
        }
        return rows;
    }

    @Test
    void connectsAndReleasesReadersOnClose() throws SQLException {
        // A single file is also accepted as the connection path.
        connect("data/people.parquet").close();
        Connection connection = connect("data");
        Statement statement = connection.createStatement();
        connection.close();
        assertTrue(connection.isClosed());
        // A statement created before close fails afterwards with RejectedExecutionException rather
        // than SQLException.
        assertThrows(RejectedExecutionException.class, () -> statement.executeQuery("select * from people"));
        assertThrows(SQLException.class, () -> connect("missing"));
        // A URL without the driver's prefix yields null instead of an exception, as JDBC drivers
        // do for URLs they don't handle.
        assertNull(new ParquetJdbcDriver().connect("jdbc:other:data", new Properties()));
    }

    @Test
    void listsTablesAndColumns() throws SQLException {
        DatabaseMetaData metaData = connect("data").getMetaData();
        assertEquals(List.of("a__b events", "default people"),
            rows(metaData.getTables(null, null, null, null), "TABLE_SCHEM", "TABLE_NAME"));
        // "def%" matches "default" and "_" in "p_ople" stands for any one character.
        assertEquals(List.of("people"), rows(metaData.getTables(null, "def%", "p_ople", null), "TABLE_NAME"));
        // "%a%" keeps name, amount, day and tags; their ordinal positions 2, 3, 4 and 6 show that
        // the skipped columns still count. DATA_TYPE values are java.sql.Types codes, and NULLABLE
        // 1 is columnNullable.
        assertEquals(List.of("name 12 VARCHAR 1 2", "amount 3 DECIMAL 1 3", "day 91 DATE 1 4", "tags 2003 ARRAY 1 6"),
            rows(metaData.getColumns(null, "default", "people", "%a%"),
                "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "NULLABLE", "ORDINAL_POSITION"));
    }

    @Test
    void selectsAllRows() throws SQLException {
        // The expected Date and Timestamp below are built while the default zone is still GMT-5,
        // the same zone the driver reads under; the default is reset only afterwards.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-5"));
        Statement statement = connect("data").createStatement();
        ResultSet resultSet = statement.executeQuery("SELECT * FROM default.people;");
        assertEquals(Types.DECIMAL, resultSet.getMetaData().getColumnType(3));
        assertTrue(resultSet.next());
        Object[] expected = {1, "Ann", new BigDecimal("12.50"), Date.valueOf("2024-01-02"),
            Timestamp.valueOf("2024-01-02 03:04:05"), List.of("x", "y"), Map.of("a", 1, "b", "p")};
        TimeZone.setDefault(null);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], resultSet.getObject(i + 1));
        }
        // With no columns named, rows just counts the rows left after the first one.
        assertEquals(4, rows(resultSet).size());
        assertTrue(statement.execute("select * from events"));
        assertEquals(List.of("7 e"), rows(statement.getResultSet(), "n", "what"));
        // Statements other than SELECT are rejected with a message showing the accepted form.
        assertTrue(assertThrows(SQLException.class, () -> statement.execute("delete from people"))
            .getMessage().contains("SELECT * FROM"));
        assertTrue(assertThrows(SQLException.class, () -> statement.execute("select * from nope"))
            .getMessage().contains("nope"));
    }

    @Test
    void mergesPartitionedFiles() throws SQLException {
        // Each entry holds a partitioning strategy and the schema it is expected to produce, split
        // on the space.
        for (String strategy : new String[]{"folder default", "pattern sales"}) {
            String[] parts = strategy.split(" ");
            Connection connection = connect("parts", "partitioningStrategy", parts[0]);
            assertEquals(List.of(parts[1] + " sales id", parts[1] + " sales amount", parts[1] + " sales region"),
                rows(connection.getMetaData().getColumns(null, null, null, null),
                    "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME"));
            // Rows from a file that lacks a merged column hold null for it: ids 1 and 2 have no
            // region, and id 3 has no amount.
            assertEquals(List.of("1 10.5 null", "2 20.5 null", "3 null north"),
                rows(connection.createStatement().executeQuery("select * from " + parts[1] + ".sales"),
                    "id", "amount", "region"));
        }
    }

    @Test
    void reportsMissingCodec() {
        // A file needing the snappy codec fails with a LinkageError naming snappy-java.
        assertTrue(assertThrows(LinkageError.class, () -> connect("snappy")).getMessage().contains("snappy-java"));
    }

    @Test
    void readsRowWindow() throws SQLException {
        Statement statement = connect("data", "firstRow", "2", "rowCount", "2").createStatement();
        // firstRow counts from 1, so firstRow 2 with rowCount 2 returns ids 2 and 3.
        assertEquals(List.of("2", "3"), rows(statement.executeQuery("select * from people"), "id"));
    }

    @Test
    void listsEveryProperty() throws SQLException {
        List<String> properties = new ArrayList<>();
        for (DriverPropertyInfo property : new ParquetJdbcDriver().getPropertyInfo("", new Properties())) {
            // Every property needs a real description, here more than nine characters.
            assertTrue(property.description.length() > 9);
            properties.add(property.name + "=" + property.value);
        }
        // Defaults appear in declaration order, and a null default prints as "null".
        assertEquals(List.of("partitioningStrategy=none", "partitioningRegex=^(.+)[_-].*$", "firstRow=1",
            "rowCount=-1", "wildcard=**.{parquet}", "tmpFolder=null"), properties);
    }
}
