/*
 * Creates a scanner for one data source, given a future tied to the connection's end; the driver
 * completes that future itself when scanning fails.
 */
package com.renritor.jdbc.files;

import com.renritor.jdbc.files.api.FFDataSource;
import com.renritor.jdbc.files.api.FFProperties;
import com.renritor.jdbc.files.database.FFTableProperties;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

public interface FFDataSourceScannerFactory<V, TP extends FFTableProperties, P extends FFProperties> {
    FFDataSourceScanner<V, TP, P> createDataSourceScanner(
        FFDataSource<P> dataSource,
        CompletableFuture<Void> connectionClosedFuture
    ) throws IOException;
}
