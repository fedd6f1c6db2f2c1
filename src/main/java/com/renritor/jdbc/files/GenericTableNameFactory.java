/*
 * Derives schema and table names from a table path taken relative to the data source root.
 */
package com.renritor.jdbc.files;

import com.renritor.jdbc.files.api.FFDataSource;
import com.renritor.jdbc.files.database.FFSchemaName;

import java.io.File;
import java.nio.file.Path;

public record GenericTableNameFactory(FFDataSource<?> dataSource) {
    public FFSchemaName getSchemaName(Path tablePath) {
        Path folder = dataSource.root().relativize(tablePath).getParent();
        // Folder names are joined with __, so root/a/b/t gives schema a__b; a path directly under
        // the root gives default.
        return new FFSchemaName(folder == null ? "default" : folder.toString().replace(File.separator, "__"));
    }

    public String getTableName(Path tablePath) {
        return tablePath.getFileName().toString();
    }
}
