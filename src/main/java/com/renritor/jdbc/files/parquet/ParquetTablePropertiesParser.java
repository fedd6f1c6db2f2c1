/*
 * The input map is ignored and the shared EMPTY instance is always returned, so no table gets
 * table-specific properties.
 */
package com.renritor.jdbc.files.parquet;

import com.renritor.jdbc.files.FFTablePropertiesParser;

import java.util.Map;

/**
 * Currently, Parquet tables don't have any table-specific properties.
 */
public class ParquetTablePropertiesParser implements FFTablePropertiesParser<ParquetTableProperties> {
    @Override
    public ParquetTableProperties parseTableProperties(Map<String, String> properties) {
        return ParquetTableProperties.EMPTY;
    }
}
