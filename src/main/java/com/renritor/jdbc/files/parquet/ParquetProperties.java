/*
 * Holds the connection settings for Parquet sources: a file wildcard built from the Parquet file
 * extensions and a temporary folder path. Values come from a Properties object or a string map and
 * are read through the typed property descriptors, and implementationProperties lists exactly
 * these two.
 */
package com.renritor.jdbc.files.parquet;

import com.renritor.jdbc.files.api.FFDataSourceFormat;
import com.renritor.jdbc.files.api.FFProperties;
import com.renritor.jdbc.files.api.FFPropertyInfo;
import com.renritor.jdbc.files.utils.FFIOUtils;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ParquetProperties extends FFProperties {
    public static final FFPropertyInfo<String> WILDCARD_PROPERTY = buildWildcardProperty(
        FFIOUtils.wildcardForExtensions(FFDataSourceFormat.PARQUET.fileExtensions()));

    /**
     * The folder value is parsed as a Path by FFProperties.parsePath and is marked as not
     * overridable.
     */
    public static final FFPropertyInfo<Path> TMP_FOLDER_PROPERTY = FFPropertyInfo.<Path>builder()
        .withName("tmpFolder")
        .withDescription("Temporary folder for storing downloaded Parquet files from cloud storages")
        .withParser(FFProperties::parsePath)
        .isOverridable(false)
        .build();

    /**
     * The no-argument form starts from an empty map, so every property falls back to its default.
     */
    public ParquetProperties() {
        super(Map.of());
    }

    public ParquetProperties(Map<String, String> properties) {
        super(properties);
    }

    public ParquetProperties(Properties properties) {
        super(properties);
    }

    public Path tmpFolder() {
        return getProperty(TMP_FOLDER_PROPERTY);
    }

    public String wildcard() {
        return getProperty(WILDCARD_PROPERTY);
    }

    @Override
    public List<FFPropertyInfo<?>> implementationProperties() {
        return List.of(WILDCARD_PROPERTY, TMP_FOLDER_PROPERTY);
    }
}
