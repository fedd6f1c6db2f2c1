/*
 * Chooses the path that names a source's table according to the partitioning strategy.
 */
package com.renritor.jdbc.files;

import com.renritor.jdbc.files.api.FFProperties.PartitioningStrategy;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public record FFPartitioningResolver(PartitioningStrategy strategy, Pattern regex) {
    /**
     * With the default regex, source sales_eu-01 under PATTERN resolves to a sibling named
     * sales_eu; under FOLDER, every file in a folder resolves to that folder.
     */
    public Path resolveTablePath(Path dataPath, String tableSourceName) {
        Matcher matcher = regex.matcher(tableSourceName);
        return switch (strategy) {
            case NONE -> dataPath.resolveSibling(tableSourceName);
            case FOLDER -> dataPath.getParent();
            case PATTERN -> dataPath.resolveSibling(matcher.matches() ? matcher.group(1) : tableSourceName);
        };
    }
}
