/*
 * Path helpers for file names and extension globs.
 */
package com.renritor.jdbc.files.utils;

import java.nio.file.Path;
import java.util.List;

public final class FFIOUtils {
    private FFIOUtils() {
    }

    /**
     * Drops everything from the last dot on; a name whose only dot comes first, such as .hidden,
     * is kept whole.
     */
    public static String truncateFileExtension(Path path) {
        String name = path.getFileName().toString();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * For example, [parquet, pq] gives **.{parquet,pq}.
     */
    public static String wildcardForExtensions(List<String> extensions) {
        return "**.{" + String.join(",", extensions) + "}";
    }
}
