/*
 * A record holding a raw map of table properties; EMPTY is a shared instance with an empty map,
 * and toPropertiesMap returns the held map itself.
 */
package com.renritor.jdbc.files.parquet;

import com.renritor.jdbc.files.database.FFTableProperties;

import java.util.Map;

/**
 * Currently, Parquet tables don't have any table-specific properties.
 */
public record ParquetTableProperties(Map<String, String> rawProperties) implements FFTableProperties {
    public static final ParquetTableProperties EMPTY = new ParquetTableProperties(Map.of());

    @Override
    public Map<String, String> toPropertiesMap() {
        return rawProperties;
    }
}
