package com.renritor.jdbc.files.parquet;

import com.renritor.jdbc.files.FFFileReader;

import dev.hardwood.reader.RowReader;
import dev.hardwood.schema.FileSchema;
import dev.hardwood.schema.SchemaNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.utils.function.ThrowableSupplier;

/**
 * {@link FFFileReader} implementation for the Parquet format, reading files through Hardwood.
 *
 * <p>Each file is exposed as a single table. Every row is returned as one {@link ParquetValue} per
 * top-level column; per-value conversion is delegated to {@link ParquetConverter}.
 */
public class ParquetFileReader implements FFFileReader<ParquetValue> {
    /**
     * Exposes the file as exactly one unnamed table. tableOpened and finished track that single
     * pass.
     */
    private final dev.hardwood.reader.ParquetFileReader reader;
    private final RowReader rowReader;
    private final FileSchema schema;
    private boolean tableOpened;
    private boolean finished;

    /**
     * Takes ownership of the given reader; close() closes it together with the row reader obtained
     * here.
     */
    public ParquetFileReader(dev.hardwood.reader.ParquetFileReader reader) {
        this.reader = reader;
        this.rowReader = reader.rowReader();
        this.schema = reader.getFileSchema();
        this.tableOpened = false;
        this.finished = false;
    }

    public FileSchema getSchema() {
        return schema;
    }

    @Override
    public boolean openNextTable() throws IOException {
        return withErrorHandling(this::openNextTable0);
    }

    /**
     * True only on the first call, so the file yields exactly one table.
     */
    private boolean openNextTable0() throws IOException {
        if (!tableOpened) {
            tableOpened = true;
            return true;
        }
        return false;
    }

    @Override
    public String getCurrentTable() {
        // Always null, since the only table is unnamed.
        return null;
    }

    @Nullable
    @Override
    public ParquetValue[] readRow() throws IOException {
        return withErrorHandling(this::readRow0);
    }

    @Nullable
    private ParquetValue[] readRow0() throws IOException {
        // Returns null until openNextTable has run. The finished latch stops hasNext from being
        // queried again after exhaustion.
        if (!tableOpened || finished) {
            return null;
        }
        if (!rowReader.hasNext()) {
            finished = true;
            return null;
        }

        // rowReader.next() is called only after the has-more check so an exhausted iterator never throws.
        rowReader.next();

        // One cell per top-level column in schema order. Index i doubles as the accessor field
        // index.
        List<SchemaNode> fields = schema.getRootNode().children();
        int fieldCount = fields.size();
        ParquetValue[] row = new ParquetValue[fieldCount];
        for (int i = 0; i < fieldCount; i++) {
            SchemaNode field = fields.get(i);
            row[i] = new ParquetValue(ParquetConverter.readValue(rowReader, i, field));
        }
        return row;
    }

    @Override
    public void close() throws IOException {
        // The finally block still closes the underlying reader when the row reader's close throws.
        try {
            rowReader.close();
        } finally {
            reader.close();
        }
    }

    /**
     * Only these three types are intercepted; anything else propagates as is. An
     * UncheckedIOException without a missing-class or unsupported cause in its chain is rethrown
     * unchanged.
     */
    static <T, E extends Exception> T withErrorHandling(@NotNull ThrowableSupplier<T, E> action) throws E {
        try {
            return action.get();
        } catch (NoClassDefFoundError | UnsupportedOperationException | UncheckedIOException e) {
            // Walk the cause chain: a missing class or unsupported codec is reported as a LinkageError
            // with an installation hint, keeping the original failure attached as suppressed.
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                if (cause instanceof NoClassDefFoundError || cause instanceof UnsupportedOperationException) {
                    LinkageError error = new LinkageError(
                        "Required Parquet or compression-codec classes are missing from the runtime class-path. "
                            + "Add Hardwood ('dev.hardwood:hardwood-core') and any codec you use, such as Snappy "
                            + "('org.xerial.snappy:snappy-java'), Zstd, LZ4, etc., then restart the application. "
                            + "See the installation guide: https://docs.example/Database-driver-Parquet/"
                    );
                    error.addSuppressed(e);
                    throw error;
                }
            }
            throw e;
        }
    }
}
