/*
 * Merges two structures read for the same table into one, combining columns by name and delegating
 * the merging of properties.
 */
package com.renritor.jdbc.files;

import com.renritor.jdbc.base.ColumnInfo;
import com.renritor.jdbc.files.database.FFTableProperties;
import com.renritor.jdbc.files.database.FFTableStructure;

import java.util.ArrayList;
import java.util.List;

public record FFTableStructureMergeStrategy<V, TP extends FFTableProperties>(
    FFTablePropertiesMergeStrategy<TP> propertiesMergeStrategy
) {
    /**
     * Keeps first's columns in their order, then appends those of next's columns whose names are
     * new; on a name clash, first's column definition wins. Example: [a,b] and [b,c] give [a,b,c].
     */
    public FFTableStructure<V, TP> merge(FFTableStructure<V, TP> first, FFTableStructure<V, TP> next) {
        List<ColumnInfo<V>> columns = new ArrayList<>(first.columns());
        for (ColumnInfo<V> column : next.columns()) {
            if (columns.stream().noneMatch(c -> c.name().equals(column.name()))) {
                columns.add(column);
            }
        }
        return new FFTableStructure<>(
            columns,
            propertiesMergeStrategy.mergeTableProperties(first.tableProperties(), next.tableProperties()));
    }
}
