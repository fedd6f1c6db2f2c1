/*
 * Describes one column: its source location, JDBC type, size and nullability, plus a reader that
 * turns a raw value into the column's object.
 */
package com.renritor.jdbc.base;

import org.jkiss.code.Nullable;

import java.util.function.Function;

public record ColumnInfo<V>(
    @Nullable String catalog,
    String schema,
    String table,
    String name,
    String label,
    int type,
    String typeName,
    int size,
    Function<V, Object> reader,
    int nullable
) {
}
