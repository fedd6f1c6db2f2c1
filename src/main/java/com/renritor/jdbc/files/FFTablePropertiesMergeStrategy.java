/*
 * Combines the table properties of files merged into one table; by default the first file's
 * properties win.
 */
package com.renritor.jdbc.files;

public interface FFTablePropertiesMergeStrategy<TP> {
    default TP mergeTableProperties(TP first, TP next) {
        return first;
    }
}
