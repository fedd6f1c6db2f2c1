/*
 * Reads rows table by table: open the next table, then read rows until readRow returns null.
 */
package com.renritor.jdbc.files;

import org.jkiss.code.Nullable;

import java.io.Closeable;
import java.io.IOException;

public interface FFFileReader<V> extends Closeable {
    boolean openNextTable() throws IOException;

    @Nullable
    String getCurrentTable();

    @Nullable
    V[] readRow() throws IOException;
}
