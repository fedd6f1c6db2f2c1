/*
 * Opens Parquet files through one shared Hardwood instance, which is closed when the connection's
 * closed future completes, and applies the firstRow and rowCount window to each reader.
 */
package com.renritor.jdbc.files.parquet;

import com.renritor.jdbc.files.FFFileReader;
import com.renritor.jdbc.files.OffsetLimitFileReader;
import com.renritor.jdbc.files.api.FFProperties;

import dev.hardwood.Hardwood;
import dev.hardwood.InputFile;

import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

class ParquetFileReaderFactory {
    private final Hardwood hardwood = Hardwood.create();

    ParquetFileReaderFactory(CompletableFuture<Void> connectionClosedFuture) {
        connectionClosedFuture.thenRun(hardwood::close);
    }

    FFFileReader<ParquetValue> createReader(
        Path dataPath,
        ParquetProperties properties,
        ParquetTableProperties tableProperties
    ) throws IOException {
        ParquetFileReader reader = ParquetFileReader.withErrorHandling(
            () -> new ParquetFileReader(hardwood.open(InputFile.of(dataPath))));
        long firstRow = properties.getProperty(FFProperties.FIRST_ROW_PROPERTY);
        long rowCount = properties.getProperty(FFProperties.ROW_COUNT_PROPERTY);
        // Wraps the reader only when a window is set: firstRow 3 and rowCount 2 give offset 2 and
        // limit 2, that is rows 3 and 4; the defaults 1 and -1 return the reader unwrapped.
        return firstRow > 1 || rowCount >= 0 ? new OffsetLimitFileReader<>(reader, firstRow - 1, rowCount) : reader;
    }
}
