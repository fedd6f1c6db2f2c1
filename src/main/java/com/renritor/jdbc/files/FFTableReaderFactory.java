/*
 * Opens a row reader for one data file with its table properties.
 */
package com.renritor.jdbc.files;

import java.io.IOException;
import java.nio.file.Path;

public interface FFTableReaderFactory<V, TP> {
    FFFileReader<V> createReader(Path dataPath, TP tableProperties) throws IOException;
}
