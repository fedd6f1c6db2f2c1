/*
 * Pairs a table's columns with its table properties.
 */
package com.renritor.jdbc.files.database;

import com.renritor.jdbc.base.ColumnInfo;

import java.util.List;

public record FFTableStructure<V, TP extends FFTableProperties>(List<ColumnInfo<V>> columns, TP tableProperties) {
}
