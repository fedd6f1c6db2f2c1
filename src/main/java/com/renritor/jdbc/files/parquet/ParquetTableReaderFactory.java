/*
 * Adapts the Parquet reader factory to the generic table reader interface by binding the
 * connection's properties, so callers pass only the file and its table properties.
 */
package com.renritor.jdbc.files.parquet;

import com.renritor.jdbc.files.FFFileReader;
import com.renritor.jdbc.files.FFTableReaderFactory;

import java.io.IOException;
import java.nio.file.Path;

record ParquetTableReaderFactory(ParquetProperties properties, ParquetFileReaderFactory readerFactory)
    implements FFTableReaderFactory<ParquetValue, ParquetTableProperties> {
    @Override
    public FFFileReader<ParquetValue> createReader(Path dataPath, ParquetTableProperties tableProperties)
        throws IOException {
        return readerFactory.createReader(dataPath, properties, tableProperties);
    }
}
