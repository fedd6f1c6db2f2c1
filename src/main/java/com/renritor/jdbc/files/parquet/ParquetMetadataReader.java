/*
 * Reads the schema of one Parquet file and describes it as a table whose columns are the top-level
 * schema fields. Each file opens through the shared reader factory, is unwrapped to the Parquet
 * reader to reach its schema, and is closed again without any rows being read. Every file yields
 * exactly one table source name.
 */
package com.renritor.jdbc.files.parquet;

import com.renritor.jdbc.base.ColumnInfo;
import com.renritor.jdbc.files.FFDataFileMetadataReader;
import com.renritor.jdbc.files.FFFileReader;
import com.renritor.jdbc.files.OffsetLimitFileReader;
import com.renritor.jdbc.files.database.FFSQLType;
import com.renritor.jdbc.files.database.FFSchemaName;
import com.renritor.jdbc.files.database.FFTableStructure;
import com.renritor.jdbc.files.utils.FFIOUtils;

import dev.hardwood.metadata.RepetitionType;
import dev.hardwood.schema.FileSchema;
import dev.hardwood.schema.SchemaNode;

import org.jkiss.code.Nullable;

import java.io.IOException;
import java.nio.file.Path;
import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.List;

class ParquetMetadataReader implements FFDataFileMetadataReader<ParquetValue, ParquetTableProperties> {
    private final ParquetProperties properties;
    private final ParquetFileReaderFactory readerFactory;

    ParquetMetadataReader(
        ParquetProperties properties,
        ParquetFileReaderFactory readerFactory
    ) {
        this.properties = properties;
        this.readerFactory = readerFactory;
    }

    @Override
    public FFTableStructure<ParquetValue, ParquetTableProperties> getTableStructure(
        FFSchemaName schemaName,
        Path dataPath,
        String tableSourceName,
        @Nullable ParquetTableProperties tableProperties
    ) throws IOException {
        // A null table property set is replaced with EMPTY before the reader is created.
        ParquetTableProperties effectiveTableProperties = tableProperties != null ? tableProperties : ParquetTableProperties.EMPTY;
        // try-with-resources closes the reader, and with it the Hardwood reader, even when type
        // mapping throws.
        try (FFFileReader<ParquetValue> reader = readerFactory.createReader(
            dataPath,
            properties,
            effectiveTableProperties
        )) {
            // The factory may wrap the Parquet reader in an OffsetLimitFileReader, so it is
            // unwrapped here before the schema is read.
            FileSchema schema = getParquetFileReader(reader).getSchema();
            List<SchemaNode> fields = schema.getRootNode().children();
            List<ColumnInfo<ParquetValue>> columnInfos = new ArrayList<>(fields.size());
            for (int i = 0; i < fields.size(); i++) {
                SchemaNode field = fields.get(i);
                FFSQLType type = ParquetConverter.toSQLType(field);
                // Only REQUIRED fields are reported as non-nullable; OPTIONAL and REPEATED fields
                // are nullable.
                int nullable = field.repetitionType() == RepetitionType.REQUIRED
                    ? DatabaseMetaData.columnNoNulls
                    : DatabaseMetaData.columnNullable;
                // Columns are appended in schema order, so index i is always the current end of
                // the list. ParquetValue::value unwraps each cell into its converted object.
                columnInfos.add(i, new ColumnInfo<>(
                    null,
                    schemaName.name(),
                    tableSourceName,
                    field.name(),
                    field.name(),
                    type.getVendorTypeNumber(),
                    type.getName(),
                    -1,
                    ParquetValue::value,
                    nullable
                ));
            }
            // The structure always carries EMPTY table properties, whatever was passed in.
            return new FFTableStructure<>(columnInfos, ParquetTableProperties.EMPTY);
        }
    }

    @Override
    public List<String> getTableSourceNames(Path dataPath) {
        return List.of(FFIOUtils.truncateFileExtension(dataPath));
    }

    private ParquetFileReader getParquetFileReader(FFFileReader<ParquetValue> reader) {
        // The cast assumes the wrapped reader is a ParquetFileReader; any other reader type throws
        // ClassCastException.
        if (reader instanceof OffsetLimitFileReader<ParquetValue> limitReader) {
            return (ParquetFileReader) limitReader.getUnderlyingReader();
        }
        return (ParquetFileReader) reader;
    }
}
