/*
 * Holds a data source's path and properties; root is the path itself for a folder, otherwise the
 * file's folder.
 */
package com.renritor.jdbc.files.api;

import java.nio.file.Files;
import java.nio.file.Path;

public record FFDataSource<P extends FFProperties>(Path path, P properties) {
    public Path root() {
        return Files.isDirectory(path) ? path : path.getParent();
    }
}
