/*
 * Matches table columns to file columns by name.
 */
package com.renritor.jdbc.files;

import com.renritor.jdbc.base.ColumnInfo;

import java.util.List;

public class FFOrderMappingStrategy {
    /**
     * Entry i holds the file index of table column i, or -1 if there is none; with duplicate file
     * names the last match wins. Example: table [a,b] and file [b,x] give [-1,0].
     */
    public int[] mapColumns(List<? extends ColumnInfo<?>> tableColumns, List<? extends ColumnInfo<?>> fileColumns) {
        int[] mapping = new int[tableColumns.size()];
        for (int i = 0; i < mapping.length; i++) {
            mapping[i] = -1;
            for (int j = 0; j < fileColumns.size(); j++) {
                if (fileColumns.get(j).name().equals(tableColumns.get(i).name())) {
                    mapping[i] = j;
                }
            }
        }
        return mapping;
    }
}
