/*
 * Connection settings stored as a string map and read through typed property descriptors that
 * parse the value on each access. The common partitioning and row-window properties are declared
 * here; subclasses add their own and name the file wildcard.
 */
package com.renritor.jdbc.files.api;

import org.jkiss.code.Nullable;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class FFProperties {
    public enum PartitioningStrategy { NONE, FOLDER, PATTERN }

    /**
     * Parsed case-insensitively in the ROOT locale, so pattern and PATTERN both work; an unknown
     * name throws IllegalArgumentException from valueOf.
     */
    public static final FFPropertyInfo<PartitioningStrategy> PARTITIONING_STRATEGY_PROPERTY = new FFPropertyInfo<>(
        "partitioningStrategy",
        "none: a table per file; folder: a folder's files; pattern: files matching partitioningRegex",
        value -> PartitioningStrategy.valueOf(value.toUpperCase(Locale.ROOT)),
        true,
        "none");
    /**
     * The default puts everything before the last underscore or hyphen into group 1; for example,
     * sales_eu-01 gives sales_eu.
     */
    public static final FFPropertyInfo<Pattern> PARTITIONING_REGEX_PROPERTY = new FFPropertyInfo<>(
        "partitioningRegex",
        "File name pattern of the pattern strategy; group 1 names the table",
        Pattern::compile,
        true,
        "^(.+)[_-].*$");
    public static final FFPropertyInfo<Long> FIRST_ROW_PROPERTY = new FFPropertyInfo<>(
        "firstRow", "First row of each file to read, from 1", Long::valueOf, true, "1");
    public static final FFPropertyInfo<Long> ROW_COUNT_PROPERTY = new FFPropertyInfo<>(
        "rowCount", "Most rows to read of each file, -1 for all", Long::valueOf, true, "-1");

    private final Map<String, String> properties;

    protected FFProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    /**
     * Copies the entries whose keys and values are strings, defaults included, into a map; other
     * entries are dropped.
     */
    protected FFProperties(Properties properties) {
        this(properties.stringPropertyNames().stream()
            .collect(Collectors.toMap(Function.identity(), properties::getProperty)));
    }

    public static FFPropertyInfo<String> buildWildcardProperty(String defaultWildcard) {
        return new FFPropertyInfo<>(
            "wildcard", "Glob of the files to read, relative to the folder", Function.identity(), true, defaultWildcard);
    }

    public static Path parsePath(String value) {
        return Path.of(value);
    }

    @Nullable
    public <T> T getProperty(FFPropertyInfo<T> property) {
        // A value given in the connection settings overrides the default, and with neither the
        // result is null; otherwise the parser runs on every call and its exceptions propagate.
        String value = properties.getOrDefault(property.name(), property.defaultValue());
        return value == null ? null : property.parser().apply(value);
    }

    public abstract String wildcard();

    public abstract List<FFPropertyInfo<?>> implementationProperties();

    public List<FFPropertyInfo<?>> allProperties() {
        // The common properties come first, then the implementation's own, and getPropertyInfo
        // shows them in this order.
        return Stream.concat(
            Stream.of(PARTITIONING_STRATEGY_PROPERTY, PARTITIONING_REGEX_PROPERTY, FIRST_ROW_PROPERTY, ROW_COUNT_PROPERTY),
            implementationProperties().stream()).toList();
    }

    public PartitioningStrategy getPartitioningStrategy() {
        return getProperty(PARTITIONING_STRATEGY_PROPERTY);
    }

    public Pattern getPartitioningRegex() {
        return getProperty(PARTITIONING_REGEX_PROPERTY);
    }
}
