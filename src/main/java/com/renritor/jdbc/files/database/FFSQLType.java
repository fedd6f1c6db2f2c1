/*
 * SQL types the driver reports; each constant's name matches a JDBCType, whose java.sql.Types code
 * getVendorTypeNumber returns.
 */
package com.renritor.jdbc.files.database;

import java.sql.JDBCType;

public enum FFSQLType {
    ARRAY, STRUCT, VARCHAR, DECIMAL, DATE, TIME, TIMESTAMP, NULL, BOOLEAN, INTEGER, BIGINT, REAL, DOUBLE, VARBINARY;

    public int getVendorTypeNumber() {
        return JDBCType.valueOf(name()).getVendorTypeNumber();
    }

    public String getName() {
        return name();
    }
}
