/*
 * Contract for reading a data file's table layout: which table sources a file holds and, for each
 * source under a given schema, its columns and table properties.
 */
package com.renritor.jdbc.files;

import com.renritor.jdbc.files.database.FFSchemaName;
import com.renritor.jdbc.files.database.FFTableProperties;
import com.renritor.jdbc.files.database.FFTableStructure;

import org.jkiss.code.Nullable;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

public interface FFDataFileMetadataReader<V, TP extends FFTableProperties> {
    FFTableStructure<V, TP> getTableStructure(
        FFSchemaName schemaName,
        Path dataPath,
        String tableSourceName,
        @Nullable TP tableProperties
    ) throws IOException;

    List<String> getTableSourceNames(Path dataPath) throws IOException;
}
