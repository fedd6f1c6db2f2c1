/*
 * Database metadata for Parquet connections, built on the shared base from the connection and its
 * scanned database.
 */
package com.renritor.jdbc.files.parquet;

import com.renritor.jdbc.files.FFPropertiesFactory;
import com.renritor.jdbc.files.api.FFConnection;
import com.renritor.jdbc.files.api.FFDatabaseMetaData;
import com.renritor.jdbc.files.database.FFDatabase;

class ParquetDatabaseMetaData extends FFDatabaseMetaData {
    ParquetDatabaseMetaData(
        FFConnection connection,
        String jdbcUrl,
        FFDatabase database,
        FFPropertiesFactory<ParquetProperties> propertiesFactory
    ) {
        super(connection, database);
    }
}
