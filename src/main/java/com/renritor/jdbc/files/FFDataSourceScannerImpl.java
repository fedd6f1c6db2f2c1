/*
 * Walks the data source's path in sorted order, keeps the regular files whose path relative to the
 * root matches the configured glob, and asks the table scanner which table sources each file
 * holds. Each (file, source name) pair is grouped under the table path the partitioning resolver
 * derives, so files resolving to the same path become one table. Each group is then handed to the
 * table scanner, and the resulting tables form the returned database.
 */
package com.renritor.jdbc.files;

import com.renritor.jdbc.files.api.FFDataSource;
import com.renritor.jdbc.files.api.FFProperties;
import com.renritor.jdbc.files.database.FFDatabase;
import com.renritor.jdbc.files.database.FFTableProperties;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public record FFDataSourceScannerImpl<V, TP extends FFTableProperties, P extends FFProperties>(
    FFPartitionedTableScannerImpl<V, TP> tableScanner,
    FFPartitioningResolver partitioningResolver
) implements FFDataSourceScanner<V, TP, P> {
    @Override
    public FFDatabase scan(FFDataSource<P> dataSource) throws IOException {
        // The "glob:" prefix selects glob syntax, so a wildcard such as "**.{parquet}" can match
        // files in nested folders.
        PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + dataSource.properties().wildcard());
        Path root = dataSource.root();
        Map<Path, List<Map.Entry<Path, String>>> tablePaths = new LinkedHashMap<>();
        // Sorting fixes the order in which files, and so tables and rows, are met; the try block
        // closes the walk stream.
        try (Stream<Path> paths = Files.walk(dataSource.path()).sorted()) {
            for (Path dataPath : (Iterable<Path>) paths::iterator) {
                // Matching uses the path relative to the root, not the absolute path, so the glob
                // is written relative to the root.
                if (!Files.isRegularFile(dataPath) || !matcher.matches(root.relativize(dataPath))) {
                    continue;
                }
                for (String tableSourceName : tableScanner.getTableSourceNames(dataPath)) {
                    // The LinkedHashMap keeps tables in the order their first file was found, and
                    // each list keeps its files in walk order.
                    tablePaths.computeIfAbsent(
                        partitioningResolver.resolveTablePath(dataPath, tableSourceName),
                        key -> new ArrayList<>()).add(Map.entry(dataPath, tableSourceName));
                }
            }
        }
        List<FFDatabase.Table> tables = new ArrayList<>();
        for (Map.Entry<Path, List<Map.Entry<Path, String>>> entry : tablePaths.entrySet()) {
            tables.add(tableScanner.scanTable(entry.getKey(), entry.getValue()));
        }
        return new FFDatabase(tables);
    }
}
