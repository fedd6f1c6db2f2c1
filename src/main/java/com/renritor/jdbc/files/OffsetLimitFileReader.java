/*
 * Skips the leading rows of each table and caps how many rows follow, wrapping another file
 * reader.
 */
package com.renritor.jdbc.files;

import org.jkiss.code.Nullable;

import java.io.IOException;

public class OffsetLimitFileReader<V> implements FFFileReader<V> {
    private final FFFileReader<V> reader;
    private final long offset;
    private final long limit;
    /**
     * Counts the rows taken from the current table, skipped ones included.
     */
    private long position;

    public OffsetLimitFileReader(FFFileReader<V> reader, long offset, long limit) {
        this.reader = reader;
        this.offset = offset;
        this.limit = limit;
    }

    public FFFileReader<V> getUnderlyingReader() {
        return reader;
    }

    @Override
    public boolean openNextTable() throws IOException {
        // Reset so that each table is skipped and capped on its own.
        position = 0;
        return reader.openNextTable();
    }

    @Nullable
    @Override
    public String getCurrentTable() {
        return reader.getCurrentTable();
    }

    @Nullable
    @Override
    public V[] readRow() throws IOException {
        for (; position < offset; position++) {
            if (reader.readRow() == null) {
                return null;
            }
        }
        // A negative limit means no limit. With offset 2 and limit 2, reads return rows 3 and 4,
        // then null once position reaches 4.
        if (limit >= 0 && position >= offset + limit) {
            return null;
        }
        position++;
        return reader.readRow();
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
