/*
 * Contract for turning a configured data source into an FFDatabase of tables; scanning reads the
 * files, so it may fail with IOException.
 */
package com.renritor.jdbc.files;

import com.renritor.jdbc.files.api.FFDataSource;
import com.renritor.jdbc.files.api.FFProperties;
import com.renritor.jdbc.files.database.FFDatabase;
import com.renritor.jdbc.files.database.FFTableProperties;

import java.io.IOException;

public interface FFDataSourceScanner<V, TP extends FFTableProperties, P extends FFProperties> {
    FFDatabase scan(FFDataSource<P> dataSource) throws IOException;
}
