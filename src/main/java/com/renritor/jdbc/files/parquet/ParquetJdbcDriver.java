/*
 * A JDBC driver for Parquet files that registers itself with DriverManager when the class loads
 * and plugs Parquet-specific pieces into the generic file-driver base class. The base receives the
 * URL prefix and version, and this class supplies its factories: properties, database metadata,
 * per-file scanners and data-source scanners. Each file scanner creates one
 * ParquetFileReaderFactory bound to the connection's close future and shares it between the schema
 * reader and the table reader factory. The data-source scanner wraps a file scanner with a
 * partitioning resolver configured from the connection properties.
 */
package com.renritor.jdbc.files.parquet;

import com.renritor.jdbc.files.FFDataSourceScanner;
import com.renritor.jdbc.files.FFDataSourceScannerFactory;
import com.renritor.jdbc.files.FFDataSourceScannerImpl;
import com.renritor.jdbc.files.FFExternalMetadataReaderImpl;
import com.renritor.jdbc.files.FFFileScannerFactory;
import com.renritor.jdbc.files.FFOrderMappingStrategy;
import com.renritor.jdbc.files.FFPartitionedTableScannerImpl;
import com.renritor.jdbc.files.FFPartitioningResolver;
import com.renritor.jdbc.files.FFPropertiesFactory;
import com.renritor.jdbc.files.FFTablePropertiesMergeStrategy;
import com.renritor.jdbc.files.FFTableStructureMergeStrategy;
import com.renritor.jdbc.files.GenericTableNameFactory;
import com.renritor.jdbc.files.api.FFConnection;
import com.renritor.jdbc.files.api.FFDataSource;
import com.renritor.jdbc.files.api.FFDataSourceFormat;
import com.renritor.jdbc.files.api.FFDatabaseMetaData;
import com.renritor.jdbc.files.api.FFJdbcDriver;
import com.renritor.jdbc.files.database.FFDatabase;

import java.io.IOException;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

public class ParquetJdbcDriver extends FFJdbcDriver<
    ParquetValue,
    ParquetTableProperties,
    ParquetProperties> {
    public static final String DRIVER_NAME = "DBeaver Parquet JDBC Driver";
    /**
     * Connection URLs must start with this prefix; the constructor hands it to the base driver
     * together with the version numbers.
     */
    public static final String DRIVER_PREFIX = "jdbc:dbeaver:file:parquet:";

    public static final int DRIVER_VERSION_MAJOR = 1;
    public static final int DRIVER_VERSION_MINOR = 0;

    static {
        // The static initializer runs once when the class loads, so loading the class is enough to
        // register an instance. A SQLException here is rethrown unchecked, which surfaces as
        // ExceptionInInitializerError and leaves the class unusable.
        try {
            DriverManager.registerDriver(new ParquetJdbcDriver());
        } catch (SQLException e) {
            throw new RuntimeException("Error registering driver", e);
        }
    }

    public ParquetJdbcDriver() {
        super(
            DRIVER_PREFIX,
            DRIVER_VERSION_MAJOR,
            DRIVER_VERSION_MINOR);
    }

    @Override
    public String getDriverIdentifier() {
        return DRIVER_NAME;
    }

    @Override
    protected FFDatabaseMetaData createDatabaseMetaData(
        FFConnection connection,
        String jdbcUrl,
        FFDatabase database
    ) {
        // A new properties factory is created for each metadata object; it holds no state.
        return new ParquetDatabaseMetaData(
            connection,
            jdbcUrl,
            database,
            getPropertiesFactory());
    }

    @Override
    public FFDataSourceFormat getSupportedDataSourceFormat() {
        return FFDataSourceFormat.PARQUET;
    }

    @Override
    public FFFileScannerFactory<ParquetValue, ParquetTableProperties, ParquetProperties> getFileScannerFactory() {
        // Every scanner gets its own reader factory bound to that connection's close future. The
        // same factory instance feeds both the metadata reader and the table reader factory, so
        // schema reads and row reads share it.
        return (dataSource, connectionClosedFuture) -> {
            ParquetFileReaderFactory parquetFileReaderFactory = new ParquetFileReaderFactory(connectionClosedFuture);
            // Table properties from external metadata go through ParquetTablePropertiesParser,
            // which always yields EMPTY. The merge strategy is an anonymous subclass that
            // overrides nothing.
            return new FFPartitionedTableScannerImpl<>(
                new GenericTableNameFactory(dataSource),
                new ParquetMetadataReader(dataSource.properties(), parquetFileReaderFactory),
                new FFExternalMetadataReaderImpl<>(new ParquetTablePropertiesParser()),
                new ParquetTableReaderFactory(dataSource.properties(), parquetFileReaderFactory),
                new FFOrderMappingStrategy(),
                new FFTableStructureMergeStrategy<>(new FFTablePropertiesMergeStrategy<>(){})
            );
        };
    }

    @Override
    public FFDataSourceScannerFactory<ParquetValue, ParquetTableProperties, ParquetProperties> getDataSourceScannerFactory(
        ParquetProperties properties
    ) {
        // The partitioning strategy and regex come from the properties passed to this method, not
        // from dataSource.properties(), and are read only when a scanner is created.
        return new FFDataSourceScannerFactory<>() {
            @Override
            public FFDataSourceScanner<ParquetValue, ParquetTableProperties, ParquetProperties> createDataSourceScanner(
                FFDataSource<ParquetProperties> dataSource,
                CompletableFuture<Void> connectionClosedFuture
            ) throws IOException {
                // A fresh file scanner is built through getFileScannerFactory on every call, so
                // scanners share no reader factory.
                return new FFDataSourceScannerImpl<>(
                    getFileScannerFactory().createScanner(dataSource, connectionClosedFuture),
                    new FFPartitioningResolver(
                        properties.getPartitioningStrategy(),
                        properties.getPartitioningRegex()
                    )
                );
            }
        };
    }

    @Override
    public FFPropertiesFactory<ParquetProperties> getPropertiesFactory() {
        // Both overloads wrap their input in ParquetProperties, so the base driver can build
        // settings from either java.util.Properties or a string map.
        return new FFPropertiesFactory<>(){
            @Override
            public ParquetProperties createProperties(Properties properties) {
                return new ParquetProperties(properties);
            }

            @Override
            public ParquetProperties createProperties(Map<String, String> properties) {
                return new ParquetProperties(properties);
            }
        };
    }
}
