/*
 * Reads optional per-table settings from a properties file beside a data file and lets the parser
 * turn them into table properties.
 */
package com.renritor.jdbc.files;

import org.jkiss.code.Nullable;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

/**
 * Reads a table's external properties from a {@code <data file>.properties} beside its data file.
 */
public record FFExternalMetadataReaderImpl<TP>(FFTablePropertiesParser<TP> parser) {
    @Nullable
    @SuppressWarnings("unchecked")
    public TP readTableProperties(Path dataPath) throws IOException {
        // For orders.parquet the settings file is orders.parquet.properties; when it does not
        // exist the result is null.
        Path file = dataPath.resolveSibling(dataPath.getFileName() + ".properties");
        if (!Files.exists(file)) {
            return null;
        }
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            properties.load(reader);
        }
        // The cast holds because load stores only string keys and values.
        return parser.parseTableProperties((Map<String, String>) (Map<?, ?>) properties);
    }
}
