/*
 * Holds the driver, URL and scanned database behind the JDBC Connection interface, handing out
 * metadata and statements that JdbcProxy wraps in JDBC interfaces. Open or closed state lives in a
 * shared future: close completes it and isClosed reports whether it is done. Transaction and
 * read-only settings are fixed, and their setters do nothing.
 */
package com.renritor.jdbc.files.api;

import com.renritor.jdbc.base.JdbcProxy;
import com.renritor.jdbc.files.database.FFDatabase;

import org.jkiss.code.Nullable;

import java.sql.DatabaseMetaData;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.concurrent.CompletableFuture;

public class FFConnection {
    private final FFJdbcDriver<?, ?, ?> driver;
    private final String url;
    private final FFDatabase database;
    private final CompletableFuture<Void> closedFuture;

    FFConnection(FFJdbcDriver<?, ?, ?> driver, String url, FFDatabase database, CompletableFuture<Void> closedFuture) {
        this.driver = driver;
        this.url = url;
        this.database = database;
        this.closedFuture = closedFuture;
    }

    FFJdbcDriver<?, ?, ?> getDriver() {
        return driver;
    }

    public DatabaseMetaData getMetaData() {
        // Builds a fresh metadata object on each call, through the driver.
        return JdbcProxy.wrap(DatabaseMetaData.class, driver.createDatabaseMetaData(this, url, database));
    }

    public boolean getAutoCommit() {
        return true;
    }

    public void setAutoCommit(boolean autoCommit) {
        // Read-only: nothing to commit.
    }

    public void setReadOnly(boolean readOnly) {
        // Always read-only.
    }

    @Nullable
    public String getCatalog() {
        return null;
    }

    public Statement createStatement() {
        // Every statement queries the same scanned database.
        return JdbcProxy.wrap(Statement.class, new FFStatement(database));
    }

    @Nullable
    public SQLWarning getWarnings() {
        return null;
    }

    public boolean isClosed() {
        // isDone is also true if the future was completed elsewhere, exceptionally or by
        // cancellation.
        return closedFuture.isDone();
    }

    public void close() {
        // Completing an already completed future has no effect, so repeated close calls are
        // harmless.
        closedFuture.complete(null);
    }
}
