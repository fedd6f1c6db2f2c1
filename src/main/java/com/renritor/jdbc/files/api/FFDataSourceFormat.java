/*
 * Lists the supported file formats and the file extensions that identify each; Parquet files end
 * in parquet.
 */
package com.renritor.jdbc.files.api;

import java.util.List;

public enum FFDataSourceFormat {
    PARQUET("parquet");

    private final List<String> fileExtensions;

    FFDataSourceFormat(String... fileExtensions) {
        this.fileExtensions = List.of(fileExtensions);
    }

    public List<String> fileExtensions() {
        return fileExtensions;
    }
}
