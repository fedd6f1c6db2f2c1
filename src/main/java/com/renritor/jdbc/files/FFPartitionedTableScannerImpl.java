/*
 * Builds one table from all the (file, table-source name) pairs grouped under a table path. The
 * schema and table names come from that path. Each source's structure is read together with its
 * external table properties, and the structures are folded pairwise by the merge strategy into the
 * table's columns. Rows are not read during the scan: the table gets a supplier that, each time it
 * is called, opens every source file, skips to the named table and maps the file's rows into the
 * merged column order.
 */
package com.renritor.jdbc.files;

import com.renritor.jdbc.base.ColumnInfo;
import com.renritor.jdbc.files.database.FFDatabase;
import com.renritor.jdbc.files.database.FFSchemaName;
import com.renritor.jdbc.files.database.FFTableProperties;
import com.renritor.jdbc.files.database.FFTableStructure;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public record FFPartitionedTableScannerImpl<V, TP extends FFTableProperties>(
    GenericTableNameFactory tableNameFactory,
    FFDataFileMetadataReader<V, TP> metadataReader,
    FFExternalMetadataReaderImpl<TP> externalMetadataReader,
    FFTableReaderFactory<V, TP> tableReaderFactory,
    FFOrderMappingStrategy orderMappingStrategy,
    FFTableStructureMergeStrategy<V, TP> structureMergeStrategy
) {
    public List<String> getTableSourceNames(Path dataPath) throws IOException {
        return metadataReader.getTableSourceNames(dataPath);
    }

    /**
     * The sources list must not be empty: with none, structure stays null and columns() throws.
     */
    public FFDatabase.Table scanTable(Path tablePath, List<Map.Entry<Path, String>> sources) throws IOException {
        FFSchemaName schemaName = tableNameFactory.getSchemaName(tablePath);
        String tableName = tableNameFactory.getTableName(tablePath);
        // Insertion order is kept so that rows come out source by source, in the order the sources
        // were given.
        Map<Map.Entry<Path, String>, FFTableStructure<V, TP>> fileStructures = new LinkedHashMap<>();
        FFTableStructure<V, TP> structure = null;
        for (Map.Entry<Path, String> source : sources) {
            FFTableStructure<V, TP> fileStructure = metadataReader.getTableStructure(
                schemaName,
                source.getKey(),
                source.getValue(),
                externalMetadataReader.readTableProperties(source.getKey()));
            fileStructures.put(source, fileStructure);
            // The first structure is taken as is and later ones are folded left to right, so
            // sources A, B, C give merge(merge(A, B), C).
            structure = structure == null ? fileStructure : structureMergeStrategy.merge(structure, fileStructure);
        }
        List<ColumnInfo<V>> columns = structure.columns();
        // The lambda captures the merged columns and per-file structures, so every call re-reads
        // all files from disk.
        return new FFDatabase.Table(schemaName, tableName, columns, () -> readRows(columns, fileStructures));
    }

    private List<Object[]> readRows(
        List<ColumnInfo<V>> columns,
        Map<Map.Entry<Path, String>, FFTableStructure<V, TP>> fileStructures
    ) throws IOException {
        List<Object[]> rows = new ArrayList<>();
        for (Map.Entry<Map.Entry<Path, String>, FFTableStructure<V, TP>> entry : fileStructures.entrySet()) {
            List<ColumnInfo<V>> fileColumns = entry.getValue().columns();
            // mapping[i] is an index into this file's columns or negative when column i is absent;
            // for example, the mapping [0, -1, 1] turns file values {5, "north"} into the row {5,
            // null, "north"}.
            int[] mapping = orderMappingStrategy.mapColumns(columns, fileColumns);
            try (FFFileReader<V> reader = tableReaderFactory.createReader(
                entry.getKey().getKey(),
                entry.getValue().tableProperties()
            )) {
                // The empty loop only advances tables until the current one has this source's
                // name, or until no more tables open or the current one is null.
                while (reader.openNextTable() && reader.getCurrentTable() != null
                    && !reader.getCurrentTable().equals(entry.getKey().getValue())) {
                }
                for (V[] values = reader.readRow(); values != null; values = reader.readRow()) {
                    Object[] row = new Object[mapping.length];
                    for (int i = 0; i < mapping.length; i++) {
                        if (mapping[i] >= 0) {
                            // Values are converted by the file column's reader, not the merged
                            // column's, since each file may store the column differently.
                            row[i] = fileColumns.get(mapping[i]).reader().apply(values[mapping[i]]);
                        }
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }
}
