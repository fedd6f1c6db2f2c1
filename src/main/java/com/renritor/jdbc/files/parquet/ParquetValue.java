package com.renritor.jdbc.files.parquet;

/**
 * A single Parquet cell value, already converted by {@link ParquetConverter}.
 * NULL means a {@code null} {@link #value()}.
 */
public record ParquetValue(Object value) {
}
