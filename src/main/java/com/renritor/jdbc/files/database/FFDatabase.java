/*
 * In-memory catalog of tables, each with its schema, name and columns, and with rows supplied on
 * demand by a loader that may fail with IOException.
 */
package com.renritor.jdbc.files.database;

import com.renritor.jdbc.base.ColumnInfo;

import org.jkiss.utils.function.ThrowableSupplier;

import java.io.IOException;
import java.util.List;

public record FFDatabase(List<Table> tables) {
    public record Table(
        FFSchemaName schemaName,
        String name,
        List<? extends ColumnInfo<?>> columns,
        ThrowableSupplier<List<Object[]>, IOException> rows
    ) {
    }
}
